// Stand-in for QuickHybrid's ThemeBean: the look of the page container's top bar (resource ids).
package com.quick.core.ui.app;

public class ThemeBean {
    public String themeId;
    /** Top bar background (drawable or colour resource). */
    public int topbarImage;
    /** Back button image (drawable resource). */
    public int topbarBackImage;
    /** Colour resource for the back button and the title. */
    public int topbarFilterColor;
}
