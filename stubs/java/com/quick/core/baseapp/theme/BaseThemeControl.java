// Stand-in for QuickHybrid's BaseThemeControl: holds the themes the app sets up; the first one is used.
package com.quick.core.baseapp.theme;

import com.quick.core.ui.app.ThemeBean;

import java.util.List;

public class BaseThemeControl {

    private static BaseThemeControl instance;

    private List<ThemeBean> mThemes;

    public static synchronized BaseThemeControl getInstance() {
        if (instance == null) {
            instance = new BaseThemeControl();
        }
        return instance;
    }

    public void initTheme(List<ThemeBean> themes) {
        mThemes = themes;
    }

    public ThemeBean getSelectedTheme() {
        return mThemes.get(0);
    }
}
