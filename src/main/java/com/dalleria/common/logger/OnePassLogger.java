/*
 * Each log call formats "[method] message", writes it to the Android log, and appends it to the
 * log manager's current file while collection is on. The file path comes from OPLoggerManager at
 * each call, and the file is truncated once it reaches the maxSize set in LogFileSettings. File
 * writes are serialized on the class lock.
 */
package com.dalleria.common.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * The SDK's log calls: tag, method and message go to the Android log and, while the log manager
 * collects, to its log file (started afresh past maxSize MB). B is the holder of the
 * code's hidden-string decoder (identity: nothing is decoded).
 */
public final class OnePassLogger {
    private OnePassLogger() {
    }

    public static String B(String s) {
        return s;
    }

    /**
     * Blocks re-entry on the same thread: the class lock is reentrant, so a log call made while
     * the file is being written would otherwise recurse.
     */
    private static boolean writing;

    private static String line(String method, String msg) {
        return "[" + method + "] " + msg;
    }

    private static synchronized void toFile(String level, String tag, String line) {
        OPLoggerManager manager = OPLoggerManager.current();
        if (writing || !OPLoggerManager.GetIsCollectLog() || manager == null || manager.getRootDirPath() == null) {
            return;
        }
        writing = true;
        File file = new File(manager.getRootDirPath(), manager.setLogFileName());
        file.getParentFile().mkdirs();
        // Appends only below the limit, so maxSize 5 allows 5,242,880 bytes before the next line
        // overwrites the file. With maxSize 0, each line replaces the file. The 1024L factors make
        // the product a long, so it cannot overflow an int.
        boolean append = file.length() < LogFileSettings.getInstance().maxSize() * 1024L * 1024L;
        try (FileWriter out = new FileWriter(file, append)) {
            out.write(System.currentTimeMillis() + " " + level + "/" + tag + " " + line + "\n");
        } catch (Exception ignored) {
        } finally {
            // Resets the guard even after a failed write, so later lines are still written.
            writing = false;
        }
    }

    public static void d(String tag, String method, String msg) {
        Log.d(tag, line(method, msg));
        toFile("D", tag, line(method, msg));
    }

    public static void i(String tag, String method, String msg) {
        Log.i(tag, line(method, msg));
        toFile("I", tag, line(method, msg));
    }

    public static void w(String tag, String method, String msg) {
        Log.w(tag, line(method, msg));
        toFile("W", tag, line(method, msg));
    }

    public static void e(String tag, String method, String msg) {
        Log.e(tag, line(method, msg));
        toFile("E", tag, line(method, msg));
    }

    /**
     * Writes to the Android log only, never to the file. Each byte becomes two uppercase hex
     * digits, so {0x0A, 0xFF} gives "0AFF", and null data gives an empty string.
     */
    public static void printHex(String tag, String method, String msg, byte[] data) {
        StringBuilder hex = new StringBuilder();
        if (data != null) {
            for (byte b : data) hex.append(String.format("%02X", b));
        }
        Log.d(tag, method + " " + msg + " " + hex);
    }
}
