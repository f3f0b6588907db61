// Stand-in for QuickHybrid's FrmApplication: the Application that the app's ApplicationEx extends.
package com.quick.core.application;

import android.app.Application;

public class FrmApplication extends Application {
}
