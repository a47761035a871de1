/*
 * Receives the purchase flow's outcome from BillingHelper.handleActivityResult and, on success,
 * passes the verified purchase straight to consumeAsync.
 */
package com.midevex.talkingcyrus;

import com.midevex.talkingcyrus.billing.util.BillingResult;
import com.midevex.talkingcyrus.billing.util.Purchase;
import com.midevex.talkingcyrus.billing.util.PurchaseFinishedListener;

/**
 * Consumes a completed purchase; a failed one leaves its message in errorMessage.
 */
class ActivityPurchaseListener implements PurchaseFinishedListener {
    private final BaseActivity activity;

    ActivityPurchaseListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if(result.isFailure()) {
            this.activity.errorMessage = result.getMessage();
            // A failed or cancelled flow hands over a null purchase, so returning here keeps it
            // away from consumeAsync.
            return;
        }

        this.activity.billingHelper.consumeAsync(purchase, this.activity.consumeListener);
    }
}
