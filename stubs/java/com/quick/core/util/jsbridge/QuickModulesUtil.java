// Stand-in for QuickHybrid's QuickModulesUtil: bridge API name -> class name, from assets/quick_modules.properties.
package com.quick.core.util.jsbridge;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class QuickModulesUtil {

    /**
     * Returns the class name registered for apiName, or null when the file has none.
     */
    public static String getProperties(Context context, String apiName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("quick_modules.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties.getProperty(apiName);
    }
}
