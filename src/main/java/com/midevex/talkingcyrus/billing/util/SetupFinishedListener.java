/*
 * Callback for BillingHelper.startSetup; any nonzero response means billing cannot be used.
 */
package com.midevex.talkingcyrus.billing.util;

public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
