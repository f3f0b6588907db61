/*
 * Debug screen that loads the server and web-server address preferences from an XML resource, with
 * each summary tracking the value the user enters, and lets a developer open any H5 URL in
 * QuickWebLoader. onCreate first installs the custom layout and toolbar, then adds the
 * preferences, then wires up the URL field and button. The last URL launched is stored under
 * DEBUG_H5_URL and restored on the next visit. Back presses and toolbar navigation both finish
 * with RESULT_OK.
 */
package com.ixvitro.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;

import com.ixvitro.health.R;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.common.Config;
import com.ixvitro.health.ui2.StringUtils;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

public class DebugSettingsActivity extends PreferenceActivity {
    private static final String DEBUG_H5_URL = "debug_h5_url";

    private EditText et_url;
    private Button btn_debug;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure while building the toolbar is only logged, so the preferences below still
        // load.
        try {
            setActionBar();
        } catch (Exception e) {
            Log.e("", e.toString());
        }

        addPreferencesFromResource(R.xml.debug_preference);

        Preference serverAddress = findPreference(getString(R.string.debug_key_server_address));
        // The built-in addresses start with the values Config reports; each listener then copies
        // the entered text into the summary and returns true so the change is kept.
        serverAddress.setSummary(Config.getBaseUrl()); // 设置描述文本
        serverAddress.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                serverAddress.setSummary(newValue.toString());
                return true;
            }
        });

        Preference webServerAddress = findPreference(getString(R.string.debug_key_web_server_address));
        webServerAddress.setSummary(Config.getH5PageUrl());
        webServerAddress.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                webServerAddress.setSummary(newValue.toString());
                return true;
            }
        });

        String customServerAddressKey = getString(R.string.debug_key_custom_server_address);
        Preference customServerAddress = findPreference(customServerAddressKey);
        // Custom addresses show their stored value, or 未配置 when nothing is stored under that key.
        customServerAddress.setSummary(PreferenceHelper.getInstance().getStringWithDefault(customServerAddressKey, "未配置"));
        customServerAddress.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                customServerAddress.setSummary(newValue.toString());
                return true;
            }
        });

        String customWebServerAddressKey = getString(R.string.debug_key_custom_web_server_address);
        Preference customWebServerAddress = findPreference(customWebServerAddressKey);
        customWebServerAddress.setSummary(PreferenceHelper.getInstance().getStringWithDefault(customWebServerAddressKey, "未配置"));
        customWebServerAddress.setOnPreferenceChangeListener((preference, newValue) -> {
            customWebServerAddress.setSummary(newValue.toString());
            return true;
        });

        et_url = findViewById(R.id.et_url);
        // Restores the last URL launched; when none is stored, the bundled example page in assets
        // is offered instead.
        String url = PreferenceHelper.getInstance().getString(DEBUG_H5_URL);
        if (StringUtils.isEmpty(url)) {
            url = "file:///android_asset/examples/index.html";
        }
        et_url.setText(url);

        btn_debug = findViewById(R.id.btn_debug);
        // The trimmed URL is saved before launch so it reappears next time, and QuickWebLoader
        // receives it inside a QuickBean under the extra "bean".
        btn_debug.setOnClickListener(v -> {
            String website = et_url.getText().toString().trim();
            PreferenceHelper.getInstance().putString(DEBUG_H5_URL, website);
            Intent intent = new Intent(this, QuickWebLoader.class);
            QuickBean quickBean = new QuickBean(website);
            intent.putExtra("bean", quickBean);
            startActivity(intent);
        });
    }

    private void setActionBar() {
        setContentView(R.layout.activity_debug_settings);

        Toolbar toolbar = findViewById(R.id.abp_toolbar);
        toolbar.setTitle("设置调试信息"); // 显示标题内容在标题栏上
        toolbar.setClickable(true);
        // The back arrow comes from the theme's homeAsUpIndicator attribute rather than a fixed
        // drawable.
        toolbar.setNavigationIcon(getResIdFromAttribute(R.attr.homeAsUpIndicator)); // 返回图标
        toolbar.setNavigationOnClickListener(v -> DebugSettingsActivity.this.returnHome());// 设置事件
    }

    /**
     * 通过 attr 获取资源 id
     */
    private int getResIdFromAttribute(final int attr) {
        // Attribute 0 returns 0 at once; an attribute the theme does not resolve also leaves
        // resourceId at its zero default.
        if (attr == 0)
            return 0;
        final TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    public void onBackPressed() {
        // Back goes through returnHome, so it reports RESULT_OK just like the toolbar arrow.
        returnHome();
    }

    private void returnHome() {
        setResult(RESULT_OK);
        finish();
    }
}
