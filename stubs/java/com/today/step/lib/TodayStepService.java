// Stand-in for TodayStepCounter's TodayStepService: counts steps per day from the phone's step counter sensor.
package com.today.step.lib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps one count per day ("yyyy-MM-dd" -> steps) in its own preferences. TYPE_STEP_COUNTER reports
 * the steps since boot, so each event adds the rise since the last reading (kept as well) to today's
 * count; the very first reading only sets that baseline (today counts 0), and a reading below the
 * last one means the phone rebooted, so the whole reading is new steps.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String KEY_LAST_READING = "last_reading";
    private static final int NOTIFICATION_ID = 1001;

    private SharedPreferences mPreferences;
    private SensorManager mSensorManager;

    private final ISportStepInterface.Stub mBinder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return mPreferences.getInt(format(new Date()), 0);
        }

        @Override
        public String getTodaySportStepArrayByDate(String date) {
            return mPreferences.contains(date) ? new JSONArray().put(dayJson(date)).toString() : "";
        }

        @Override
        public String getTodaySportStepArrayByStartDateAndDays(String date, int days) {
            JSONArray array = new JSONArray();
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            } catch (ParseException e) {
                return array.toString();
            }
            for (int i = 0; i < days; i++) {
                String day = format(calendar.getTime());
                if (mPreferences.contains(day)) {
                    array.put(dayJson(day));
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            return array.toString();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPreferences = getSharedPreferences("today_step", MODE_PRIVATE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Only the step counter sensor is used, where the library falls back to the accelerometer
        // on phones without one; with no such sensor here, registerListener gets null, returns
        // false and no steps are ever counted.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_NORMAL);
        showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(this);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long reading = (long) event.values[0];
        long last = mPreferences.getLong(KEY_LAST_READING, -1);
        // Each reading's rise goes wholly to the day it arrives, so steps walked before midnight
        // but reported after it count for the new day.
        long added = last < 0 ? 0 : (reading < last ? reading : reading - last);
        String today = format(new Date());
        mPreferences.edit()
                .putLong(KEY_LAST_READING, reading)
                .putInt(today, (int) (mPreferences.getInt(today, 0) + added))
                .apply();
        showNotification();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void showNotification() {
        Intent click = new Intent(BaseClickBroadcast.ACTION).setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, TodayStepManager.CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("今日步数 " + mPreferences.getInt(format(new Date()), 0))
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }

    private JSONObject dayJson(String date) {
        try {
            return new JSONObject().put("date", date).put("steps", mPreferences.getInt(date, 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
