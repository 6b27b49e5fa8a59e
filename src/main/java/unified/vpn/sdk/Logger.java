/*
 * Tagged logger that writes to logcat and appends each line, prefixed by level and tag, to one
 * static list shared by every logger. getLogDump joins that list with newlines. Both the append
 * and the dump hold the list's own lock, so threads can log while a dump is taken.
 */
package unified.vpn.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes to logcat and keeps the last lines of every logger for the log dump.
 */
public class Logger {
    private static final int MAX_LINES = 500;
    private static final List<String> LINES = new ArrayList<>();
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }

    public void info(String message) {
        Log.i(tag, message);
        keep("I", message);
    }

    public void warning(Throwable e) {
        Log.w(tag, e);
        keep("W", Log.getStackTraceString(e));
    }

    public void error(Throwable e) {
        Log.e(tag, "", e);
        keep("E", Log.getStackTraceString(e));
    }

    private void keep(String level, String message) {
        synchronized (LINES) {
            // Once 500 lines are kept, the oldest is dropped before each add, so the list never
            // grows past MAX_LINES. For example, the 501st line pushes out the first.
            if (LINES.size() == MAX_LINES) {
                LINES.remove(0);
            }
            LINES.add(level + "/" + tag + ": " + message);
        }
    }

    public static String getLogDump() {
        synchronized (LINES) {
            return String.join("\n", LINES);
        }
    }
}
