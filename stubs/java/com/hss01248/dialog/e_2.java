// Stand-in for the hss01248 dialog library's initialiser (obfuscated name kept as the app calls it).
package com.hss01248.dialog;

import android.content.Context;

public class e_2 {
    static Context sContext;

    /**
     * Keeps the application context, which e uses when no activity is recorded.
     */
    public static void a(Context context) {
        sContext = context.getApplicationContext();
    }
}
