/*
 * Handles the end of BillingHelper.startSetup. It either records that billing is unsupported or
 * continues to the owned-purchase query, whose answer reaches the activity's inventoryListener.
 */
package com.midevex.talkingcyrus;

import com.midevex.talkingcyrus.billing.util.BillingResult;
import com.midevex.talkingcyrus.billing.util.SetupFinishedListener;

/**
 * A failed setup stores "appbillsupport" as false, so later starts skip setup. A successful one
 * marks setupStarted and reads the owned purchases.
 */
class BillingSetupListener implements SetupFinishedListener {
    private final BaseActivity activity;

    BillingSetupListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if(result.isFailure()) {
            // commit() writes the preference synchronously before it returns.
            this.activity.prefs.edit().putBoolean("appbillsupport", false).commit();
            return;
        }

        // setupStarted stays false after any failure.
        this.activity.setupStarted = true;
        this.activity.billingHelper.queryInventoryAsync(this.activity.inventoryListener);
    }
}
