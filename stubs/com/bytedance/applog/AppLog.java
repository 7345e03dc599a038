/*
 * Replacement for the Rangers AppLog SDK. It keeps the init config; each session change and game
 * event, which the SDK would upload, is written to the Android log (tag "AppLog") with the app id.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static InitConfig config;

    public static void init(Context context, InitConfig config) {
        AppLog.config = config;
        record("init " + config);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    /** Records an event and its values, given as name, value, name, value... */
    static void onEvent(String event, Object... namesAndValues) {
        StringBuilder record = new StringBuilder(event);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.append(' ').append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]);
        }
        record(record.toString());
    }

    private static void record(String record) {
        Log.i("AppLog", "app " + (config == null ? null : config.appId) + ": " + record);
    }
}
