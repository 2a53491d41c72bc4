/*
 * Wraps android.util.Log at five levels, three overloads each; the varargs overloads run the
 * message through String.format, the Throwable-only ones log it unchanged. Each returns the int
 * that Log returns.
 */
package unnamed;

import android.util.Log;

public class TagLogger {
    private static final String EMPTY = "";
    private static final String TAG = TagLogger.class.getSimpleName();

    public static int verbose(String tag, String msg, Object... args) {
        return Log.v(tag, format(msg, args));
    }

    public static int verbose(String tag, String msg, Throwable thr) {
        return Log.v(tag, msg, thr);
    }

    public static int verbose(String tag, String msg, Throwable thr, Object... args) {
        return Log.v(tag, format(msg, args), thr);
    }

    /**
     * A call with only a tag and a message lands here with an empty args array, so the message is
     * still formatted; "100%" then fails to format and is logged unchanged.
     */
    public static int debug(String tag, String msg, Object... args) {
        return Log.d(tag, format(msg, args));
    }

    /**
     * With a Throwable as the third argument and nothing after it, Java picks this overload over
     * the varargs one, so a "%" in msg stays literal.
     */
    public static int debug(String tag, String msg, Throwable thr) {
        return Log.d(tag, msg, thr);
    }

    public static int debug(String tag, String msg, Throwable thr, Object... args) {
        return Log.d(tag, format(msg, args), thr);
    }

    public static int warn(String tag, String msg, Object... args) {
        return Log.w(tag, format(msg, args));
    }

    public static int warn(String tag, String msg, Throwable thr) {
        return Log.w(tag, msg, thr);
    }

    public static int warn(String tag, String msg, Throwable thr, Object... args) {
        return Log.w(tag, format(msg, args), thr);
    }

    public static int info(String tag, String msg, Object... args) {
        return Log.i(tag, format(msg, args));
    }

    public static int info(String tag, String msg, Throwable thr) {
        return Log.i(tag, msg, thr);
    }

    public static int info(String tag, String msg, Throwable thr, Object... args) {
        return Log.i(tag, format(msg, args), thr);
    }

    public static int error(String tag, String msg, Object... args) {
        return Log.e(tag, format(msg, args));
    }

    public static int error(String tag, String msg, Throwable thr) {
        return Log.e(tag, msg, thr);
    }

    public static int error(String tag, String msg, Throwable thr, Object... args) {
        return Log.e(tag, format(msg, args), thr);
    }

    // 文字列を適用
    private static String format(String msg, Object... args) {
        // A null message becomes the empty string, so String.format never receives null.
        if (msg == null) msg = EMPTY;

        String result = msg;

        try {
            result = String.format(msg, args);
        } catch (RuntimeException e) {
            // On a bad pattern or mismatched arguments the raw message is used, and a warning goes
            // out under this class's tag; that warning's own pattern is valid, so the call back
            // through warn stops after one level.
            String fmtErrorMsg = "format error. reason=%s, format=%s";
            warn(TAG, fmtErrorMsg, e.getMessage(), msg);
            result = msg;
        }

        return result;
    }
}
