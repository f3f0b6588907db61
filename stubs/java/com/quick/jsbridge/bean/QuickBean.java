// Stand-in for QuickHybrid's QuickBean: what the page container shows.
package com.quick.jsbridge.bean;

import java.io.Serializable;

public class QuickBean implements Serializable {

    public String pageUrl;

    /**
     * The callers give 1 only for the first tab of HomeActivity and -1 elsewhere; this container shows every
     * page alike, whatever the value.
     */
    public int pageStyle = -1;

    /**
     * The container's own top bar, in the current theme: -1 none (the page draws its own), 0 back button and
     * title (pages opened on their own), 1 title only (tabs of HomeActivity).
     */
    public int topbarStyle = -1;

    /**
     * The callers give 1 only for MainActivity's home tab and -1 elsewhere; this container loads every page alike.
     */
    public int loadStyle = -1;

    public QuickBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public QuickBean(String pageUrl, int pageStyle, int topbarStyle) {
        this(pageUrl);
        this.pageStyle = pageStyle;
        this.topbarStyle = topbarStyle;
    }

    public QuickBean(String pageUrl, int pageStyle, int topbarStyle, int loadStyle) {
        this(pageUrl, pageStyle, topbarStyle);
        this.loadStyle = loadStyle;
    }
}
