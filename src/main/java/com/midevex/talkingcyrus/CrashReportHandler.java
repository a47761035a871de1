/*
 * Turns any uncaught exception into the app's error dialog.
 */
package com.midevex.talkingcyrus;

import android.content.Context;
import android.os.Handler;

/**
 * The process-wide handler for uncaught exceptions. It runs on the failing thread, keeps the
 * exception's message in the activity's errorMessage and shows it in the error dialog on the UI
 * thread.
 */
class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final BaseActivity activity;

    CrashReportHandler(Context context, BaseActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // This is written on the failing thread; an exception with a null message leaves
        // errorMessage null.
        this.activity.errorMessage = exception.getMessage();
        // The post is needed because the dialog must be built on the UI thread. It reads
        // errorMessage when the post runs, not at this point.
        new Handler(this.context.getMainLooper()).post(() -> this.activity.showErrorDialog(this.activity.errorMessage));
    }
}
