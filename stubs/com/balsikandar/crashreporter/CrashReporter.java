/*
 * Stand-in for the CrashReporter library, which no registry here serves: a small working replacement
 * with the members the app calls. initialize() writes the crash of an uncaught exception into the
 * folder it is given, then hands the exception on to the handler that was there before.
 */
package com.balsikandar.crashreporter;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReporter {

    private static String crashDir;

    public static void initialize(Context context, final String crashReportPath) {
        crashDir = crashReportPath;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeCrash(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /** This stand-in shows no notification, so there is nothing to turn off. */
    public static void disableNotification() {
    }

    private static void writeCrash(Thread thread, Throwable throwable) {
        File dir = new File(crashDir);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".txt")))) {
            out.println("Thread: " + thread.getName());
            throwable.printStackTrace(out);
        } catch (IOException ignored) {
            // nothing more can be done while the process is dying
        }
    }
}
