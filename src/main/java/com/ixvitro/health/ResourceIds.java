package com.ixvitro.health;

/**
 * Resource ids that BaseActivity, NavigationBar and the login screens look up, under the names the
 * layouts give them; each points at the value aapt generates in R.
 */
public final class ResourceIds {

    public static final class Id {
        public static final int back = R.id.back;
        public static final int baseContainer = R.id.baseContainer;
        public static final int name = R.id.name;
        public static final int navigationBar = R.id.navigationBar;
        public static final int next = R.id.next;
        public static final int phoneNum = R.id.phoneNum;
        public static final int phoneRight = R.id.phoneRight;
        public static final int pwd = R.id.pwd;
        public static final int showPwd = R.id.showPwd;
    }

    public static final class styleable {
        // Positions are those NavigationBar.getAttrValue reads (res/values/attrs.xml keeps the order).
        public static final int[] NavigationBar = R.styleable.NavigationBar;
    }
}
