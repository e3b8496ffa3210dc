/*
 * Wraps Log.d behind the static enabled switch, which starts false. Most methods tag the line with
 * the calling class and prefix it with the calling method, both taken from stack frame 2. Frame 0
 * is formatMessage or callerTag, frame 1 the Logger method, and frame 2 its caller.
 */
package app.util;

import android.util.Log;

public class Logger {
    public static boolean enabled;

    public static void debugException(Exception e) {
        if (enabled)
            Log.d(callerTag(), formatMessage(String.valueOf(e)));
    }

    public static void debugMessage(String message) {
        if (enabled)
            Log.d(callerTag(), formatMessage(message));
    }

    public static void debugWithTrace(Exception e) {
        if (enabled)
            Log.d(callerTag(), formatMessage(""), e);
    }

    public static void log(String tag, String message) {
        if (enabled)
            Log.d(tag, message);
    }

    /**
     * Logs regardless of enabled.
     */
    public static void logMessage(String message) {
        Log.d(callerTag(), formatMessage(message));
    }

    private static String formatMessage(String message) {
        return "{" + new Exception().getStackTrace()[2].getMethodName() + "} " + message;
    }

    private static String callerTag() {
        return "[" + new Exception().getStackTrace()[2].getClassName() + "]";
    }
}
