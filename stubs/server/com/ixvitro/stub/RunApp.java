/*
 * The start command (test-side; see README): Robolectric hosts the app as Android would — HostApp (the manifest's
 * ApplicationEx, pointed at the stand-in ApiServer it starts), then the launcher activity or the one named by
 * -Drun.activity, following the activities it starts — and writes a PNG and a text dump (visible views, latest toast)
 * of each screen to target/run/.
 */
package com.ixvitro.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quick.jsbridge.bean.QuickBean;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class RunApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Start {

        @Test
        public void run() throws Exception {
            File out = new File(System.getProperty("run.out", "target/run"));
            out.mkdirs();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass(System.getProperty("run.activity", "")));
            // a page container shows the page of its "bean" extra: the example page, as the debug screen opens it
            intent.putExtra("bean", new QuickBean("file:///android_asset/examples/index.html"));
            // the first screen, then up to two screens it starts on its own (e.g. a new install is sent to login)
            for (int screen = 1; screen <= 3 && intent != null; screen++) {
                Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().visible().get();
                save(activity, new File(out, screen + "-" + activity.getClass().getSimpleName()));
                for (int i = 0; i < 30 && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
                    Thread.sleep(100); // the server answers on other threads; their results arrive on the main looper
                    shadowOf(Looper.getMainLooper()).idle();
                }
                if (intent == null) {
                    save(activity, new File(out, screen + "-" + activity.getClass().getSimpleName()));
                }
            }
        }

        /** The manifest's activity whose class name ends with the given name; the launcher when none is given. */
        private static Class<?> activityClass(String name) throws Exception {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            if (name.isEmpty()) {
                return Class.forName(pm.getLaunchIntentForPackage(pkg).getComponent().getClassName());
            }
            for (ActivityInfo info : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.equals(name) || info.name.endsWith("." + name)) {
                    return Class.forName(info.name);
                }
            }
            throw new IllegalArgumentException("no activity " + name + " in the manifest");
        }

        private static void save(Activity activity, File base) throws Exception {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(base + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            try (PrintWriter txt = new PrintWriter(base + ".txt", "UTF-8")) {
                txt.println(activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
                dump(root, "", txt);
                txt.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("[RunApp] " + base + ".png");
        }

        private static void dump(View view, String indent, PrintWriter txt) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = view.getId() > 0 && view.getResources() != null ? resourceName(view) : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            txt.println(indent + view.getClass().getSimpleName() + id + text);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    dump(((ViewGroup) view).getChildAt(i), indent + "  ", txt);
                }
            }
        }

        private static String resourceName(View view) {
            try {
                return " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}
