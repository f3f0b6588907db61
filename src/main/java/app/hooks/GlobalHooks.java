package app.hooks;

import android.util.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Process-wide hooks. An error that a disposed stream can no longer deliver (e.g. a request that
 * fails after bindUntilEvent ended it) reaches RxJava's global handler, which would crash the
 * app; it goes to the installed hook instead. Other errors there are bugs and crash as before.
 */
public class GlobalHooks {

    public interface Hook {
        void onUndeliverableError(Throwable error);
    }

    public static class DefaultHook implements Hook {
        @Override
        public void onUndeliverableError(Throwable error) {
            Log.w("GlobalHooks", "Undeliverable error", error);
        }
    }

    private static Hook sHook;

    public static void install(Hook hook) {
        sHook = hook;
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                sHook.onUndeliverableError(e.getCause());
            } else {
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
            }
        });
    }
}
