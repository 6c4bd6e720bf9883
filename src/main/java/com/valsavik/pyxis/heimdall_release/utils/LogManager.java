package com.valsavik.pyxis.heimdall_release.utils;

import android.util.Log;

import com.valsavik.pyxis.heimdall_release.MainApp;

/**
 * Logs only when MainApp.DEBUG is set. The tag is the caller's file name without ".java", and the
 * message is prefixed with "[method::line]".
 */
public class LogManager {

    /**
     * Logs a message with {@link android.util.Log#ERROR} Log.Level
     * @param msg of message to log
     */
    public static final void error(String msg) {
        if (MainApp.DEBUG) {
            // On Android, frames 0 and 1 are the stack-trace calls and frame 2 is this method, so
            // frame 3 is the caller. Calling through another wrapper would tag the wrong method.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            Log.e(ste.getFileName().replace(".java", ""), buildLogMsg(ste, msg));
        }
    }

    /**
     * Logs a message with {@link android.util.Log#WARN} Log.Level
     * @param msg of message to log
     */
    public static final void warning(String msg) {
        if (MainApp.DEBUG) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            Log.w(ste.getFileName().replace(".java", ""), buildLogMsg(ste, msg));
        }
    }

    /**
     * Logs a message with {@link android.util.Log#INFO} Log.Level
     * @param msg of message to log
     */
    public static final void info(String msg) {
        if (MainApp.DEBUG) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            Log.i(ste.getFileName().replace(".java", ""), buildLogMsg(ste, msg));
        }
    }

    /**
     * Logs a message with {@link android.util.Log#DEBUG} Log.Level
     * @param msg of message to log
     */
    public static final void debug(String msg) {
        if (MainApp.DEBUG) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            Log.d(ste.getFileName().replace(".java", ""), buildLogMsg(ste, msg));
        }
    }

    /**
     * Logs a message with {@link android.util.Log#VERBOSE} Log.Level
     * @param msg of message to log
     */
    public static final void verbose(String msg) {
        if (MainApp.DEBUG) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            Log.v(ste.getFileName().replace(".java", ""), buildLogMsg(ste, msg));
        }
    }

    /**
     * Make a specified form for a debug message
     * @param ste : StackTraceElement
     * @param msg : message
     * @return formatted message
     */
    public static String buildLogMsg(StackTraceElement ste, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(ste.getMethodName());
        sb.append("::");
        sb.append(ste.getLineNumber());
        sb.append("]");
        sb.append(msg);

        return sb.toString();
    }

}
