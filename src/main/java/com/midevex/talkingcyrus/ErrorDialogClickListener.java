/*
 * Wires the error dialog's button to BaseActivity.finishAndMoveToBack.
 */
package com.midevex.talkingcyrus;

import android.content.DialogInterface;

/**
 * The error dialog's OK: closes the activity and moves the task to the back.
 */
class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    private final BaseActivity activity;

    ErrorDialogClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so any button of the dialog ends the same way.
        BaseActivity.finishAndMoveToBack(this.activity);
    }
}
