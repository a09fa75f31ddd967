package utils;

import android.util.Log;

/**
 * The app's logger: debug-level lines under a tag.
 */
public class Logger {
    public static void printd(String tag, String message) {
        Log.d(tag, message);
    }
}
