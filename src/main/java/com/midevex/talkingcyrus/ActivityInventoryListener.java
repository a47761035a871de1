/*
 * Handles the owned-purchase query that follows a successful setup. A success marks billing
 * initialized and hands every verified purchase to consumeAsync, whose outcomes go to the
 * activity's consumeListener.
 */
package com.midevex.talkingcyrus;

import com.midevex.talkingcyrus.billing.util.BillingResult;
import com.midevex.talkingcyrus.billing.util.InventoryFinishedListener;
import com.midevex.talkingcyrus.billing.util.Purchase;

import java.util.List;

/**
 * Marks billing initialized and consumes each owned purchase.
 */
class ActivityInventoryListener implements InventoryFinishedListener {
    private final BaseActivity activity;

    ActivityInventoryListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryFinished(BillingResult result, List<Purchase> purchases) {
        if(result.isFailure()) {
            this.activity.errorMessage = result.getMessage();
            // On failure, initialized keeps its old value and nothing is consumed.
            return;
        }

        // This is set before any consumption finishes, and also when the list is empty.
        this.activity.initialized = true;
        for(Purchase purchase : purchases) {
            this.activity.billingHelper.consumeAsync(purchase, this.activity.consumeListener);
        }
    }
}
