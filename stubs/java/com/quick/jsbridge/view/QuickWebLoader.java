// Stand-in for QuickHybrid's QuickWebLoader: an activity showing the QuickFragment of its "bean" extra.
package com.quick.jsbridge.view;

import android.os.Bundle;

import com.quick.core.baseapp.baseactivity.RxAppCompatActivity;
import com.quick.core.util.app.AppManager;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.WebloaderControl;

public class QuickWebLoader extends RxAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            QuickBean bean = (QuickBean) getIntent().getSerializableExtra("bean");
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, QuickFragment.newInstance(bean)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        QuickFragment fragment = (QuickFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        WebloaderControl control = fragment.getWebloaderControl();
        if (control.getAutoCallbackEvent().isRegist("OnClickBack")) {
            control.getAutoCallbackEvent().onClickBack();
        } else {
            control.loadLastPage(false);
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
