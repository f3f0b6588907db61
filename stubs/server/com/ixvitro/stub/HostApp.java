/*
 * Robolectric host for the app (test-side): the manifest's ApplicationEx, with what a phone and a user would have
 * done before it starts: the step sensor present, the step service created and handed to bindService (Robolectric
 * records bindService but starts no service), and the debug server address preferences that Config reads pointing
 * at the stand-in ApiServer on this machine (one server per Robolectric sandbox, started here, with the PayServer).
 */
package com.ixvitro.stub;

import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.ixvitro.health.R;
import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.common.Config;
import com.today.step.lib.TodayStepService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

public class HostApp extends ApplicationEx {

    public static ApiServer server;
    public static TodayStepService stepService;
    private static File h5Package;

    @Override
    public void onCreate() {
        if (server == null) {
            try {
                server = new ApiServer().start();
                server.startOnPort(80); // the H5 version service's host, mapped to 127.0.0.1 by stubs/server/hosts
            } catch (Exception e) {
                System.err.println("[HostApp] " + e); // without port 80 only the H5 cache check fails
            }
            try {
                new PayServer().start(443); // the pay server's host, mapped likewise
            } catch (Exception e) {
                System.err.println("[HostApp] " + e); // without port 443 only the pay calls fail
            }
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(getString(R.string.debug_key_used_custom_server_address), true)
                .putString(getString(R.string.debug_key_custom_server_address), server.baseUrl())
                .commit();

        shadowOf((SensorManager) getSystemService(SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        stepService = Robolectric.setupService(TodayStepService.class);
        Intent intent = new Intent(this, TodayStepService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, TodayStepService.class), stepService.onBind(intent));
        if (h5Package != null) {
            h5Package.delete(); // a new install has no H5 package unpacked (Config keeps the first app's cache folder)
        }
        super.onCreate();
        h5Package = new File(Config.getH5PageCacheFile());
    }
}
