/*
 * Drives the debug settings screen that MainActivity's navigation bar opens. open() follows the
 * real click and the intent it starts, tap() clicks a preference row as the list would, and
 * summary() reads a preference's summary. The tests check the address summaries, the switch
 * between the default and a custom server address as seen through Config.getBaseUrl(), the
 * page-opening button, and the result code set when the screen is left.
 */
package com.ixvitro.health.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixvitro.health.R;
import com.ixvitro.health.TestSupport;
import com.ixvitro.health.common.Config;
import com.ixvitro.health.ui.DebugSettingsActivity;
import com.ixvitro.health.ui.main.MainActivity;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingsTest {

    /** The screen as MainActivity's navigation bar right action opens it. */
    private static DebugSettingsActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nv_right_text).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DebugSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent MainActivity produced, so whatever that intent
        // carries reaches it.
        return Robolectric.buildActivity(DebugSettingsActivity.class, intent).setup().get();
    }

    /** A tap on the preference's row in the screen's list. */
    private static EditTextPreference tap(DebugSettingsActivity screen, int key) {
        Preference preference = screen.findPreference(screen.getString(key));
        // The preference's order is used as its row position in the list view.
        screen.getListView().performItemClick(null, preference.getOrder(), 0);
        // Switches and other plain preferences return null, so getEditText() is called only on
        // edit-text rows.
        return preference instanceof EditTextPreference ? (EditTextPreference) preference : null;
    }

    private static String summary(DebugSettingsActivity screen, int key) {
        // String.valueOf turns a missing summary into the text null instead of throwing.
        return String.valueOf(screen.findPreference(screen.getString(key)).getSummary());
    }

    @Test
    public void summariesShowTheResolvedAddresses() {
        DebugSettingsActivity screen = open();
        assertEquals(TestSupport.server().baseUrl(), summary(screen, R.string.debug_key_server_address));
        assertEquals("https://h5.sample.example/#/", summary(screen, R.string.debug_key_web_server_address));
        assertEquals(TestSupport.server().baseUrl(), summary(screen, R.string.debug_key_custom_server_address));
        // No custom web address is set, so its summary shows the not-configured text.
        assertEquals("未配置", summary(screen, R.string.debug_key_custom_web_server_address));
    }

    @Test
    public void customAddressSwitchedOnChangesBaseUrl() {
        DebugSettingsActivity screen = open();
        // The first tap turns the switch off, so the base URL is the default address.
        tap(screen, R.string.debug_key_used_custom_server_address); // off
        assertEquals("https://api.sample.example/Template/", Config.getBaseUrl());
        tap(screen, R.string.debug_key_custom_server_address).getEditText().setText("http://debug.example/api");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work triggered by the dialog's button finish before the
        // summary is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://debug.example/api", summary(screen, R.string.debug_key_custom_server_address));
        tap(screen, R.string.debug_key_used_custom_server_address); // on
        // With the switch on, the custom address is used with a trailing slash added.
        assertEquals("http://debug.example/api/", Config.getBaseUrl());
    }

    @Test
    public void openButtonOpensTheTrimmedUrlAndRemembersIt() {
        DebugSettingsActivity screen = open();
        EditText url = screen.findViewById(R.id.et_url);
        assertEquals("file:///android_asset/examples/index.html", url.getText().toString());
        // Spaces are put around the URL to check that they are trimmed both in the opened page and
        // in the remembered value.
        url.setText(" http://h5.example/page.html ");
        screen.findViewById(R.id.btn_debug).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuickWebLoader.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://h5.example/page.html", ((QuickBean) intent.getSerializableExtra("bean")).pageUrl);
        // A fresh screen is opened to show that the URL was kept beyond the first activity's
        // field.
        url = open().findViewById(R.id.et_url);
        assertEquals("http://h5.example/page.html", url.getText().toString());
    }

    @Test
    public void backAndToolbarNavigationFinishWithOk() {
        DebugSettingsActivity screen = open();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        screen = open();
        Toolbar toolbar = screen.findViewById(R.id.abp_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation icon is taken to be the toolbar's ImageButton child, and clicking it
            // must finish the screen just as back does.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the navigation icon
            }
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
