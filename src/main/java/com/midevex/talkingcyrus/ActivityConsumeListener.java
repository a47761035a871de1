/*
 * Receives each consumption's outcome on the UI thread; a success changes nothing, so errorMessage
 * keeps whatever it held before.
 */
package com.midevex.talkingcyrus;

import com.midevex.talkingcyrus.billing.util.BillingResult;
import com.midevex.talkingcyrus.billing.util.ConsumeFinishedListener;
import com.midevex.talkingcyrus.billing.util.Purchase;

/**
 * A failed consumption leaves its message in errorMessage.
 */
class ActivityConsumeListener implements ConsumeFinishedListener {
    private final BaseActivity activity;

    ActivityConsumeListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        if(result.isFailure()) {
            // The last failure to arrive overwrites any earlier message.
            this.activity.errorMessage = result.getMessage();
        }
    }
}
