/*
 * Tests billing through the app's own listeners against StoreBillingService: setup without a
 * store, consumption of owned purchases, signature checks and the purchase flow. Purchases are
 * signed with a key pair generated here. The helper built at launch, which uses the app's key,
 * rejects them until setUpWithTestKey rebuilds it with the test's public key.
 */
package com.midevex.talkingcyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.midevex.talkingcyrus.billing.util.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import store.StoreBillingService;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Generated once for the class and shared by all its tests.
     */
    private static final KeyPair KEYS = keyPair();
    private final Application application = RuntimeEnvironment.getApplication();

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        }
        catch(Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String purchase(String token) {
        // Every purchase has the sku coins; only the token differs, and the store is queried by
        // token.
        return "{\"productId\":\"coins\",\"purchaseToken\":\"" + token + "\"}";
    }

    private static String sign(String data) throws Exception {
        // Uses the same algorithm and UTF-8 bytes as BillingHelper.verifiedPurchase, so a
        // signature made here verifies under the matching public key.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /** Replaces the activity's helper with one built with the test's public key, set up by the app's own listener. */
    private static void setUpWithTestKey(BaseActivity activity) throws Exception {
        // Disposing first unbinds the launch helper's connection before that helper is replaced.
        activity.billingHelper.dispose();
        // This is reset so the await below waits for the new helper's inventory step, not the one
        // from launch.
        activity.initialized = false;
        activity.billingHelper = new BillingHelper(activity, Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP));
        activity.billingHelper.startSetup(new BillingSetupListener(activity));
        assertTrue(AppStart.await(() -> activity.initialized));
    }

    @Before
    public void registerMusic() {
        AppStart.registerMusic(this.application);
    }

    @Test
    public void withoutAStoreSetupFailsOnceAndLaterStartsSkipIt() throws Exception {
        BaseActivity first = AppStart.launch(this.application);
        // No store is installed, so setup fails at once and stores appbillsupport as false.
        assertFalse(first.setupStarted);
        assertFalse(first.prefs.getBoolean("appbillsupport", true));
        StoreBillingService.install(this.application);
        BaseActivity second = AppStart.launch(this.application);
        // This await is expected to time out: the stored false keeps the second launch from
        // starting setup, even with a store present.
        AppStart.await(() -> second.setupStarted);
        assertFalse(second.setupStarted);
    }

    @Test
    public void setupWithTheStoreConsumesOwnedPurchasesSignedWithTheKey() throws Exception {
        StoreBillingService store = StoreBillingService.install(this.application);
        BaseActivity activity = AppStart.launch(this.application);
        assertTrue(AppStart.await(() -> activity.initialized));
        assertTrue(activity.setupStarted);
        // The purchase is added after the launch helper's inventory step and is signed with the
        // test key, so only the rebuilt helper consumes it.
        store.addPurchase(purchase("owned"), sign(purchase("owned")));
        setUpWithTestKey(activity);
        assertTrue(AppStart.await(() -> !store.owns("owned")));
        // Setup, query and consumption all succeeded, so no failure message was left.
        assertEquals("", activity.errorMessage);
    }

    @Test
    public void purchasesFailingTheSignatureCheckStayUnconsumed() throws Exception {
        StoreBillingService store = StoreBillingService.install(this.application);
        store.addPurchase(purchase("signed"), sign(purchase("signed")));
        // The signature covers different data, so this purchase fails verification under any key.
        store.addPurchase(purchase("forged"), sign(purchase("other")));
        BaseActivity activity = AppStart.launch(this.application);
        assertTrue(AppStart.await(() -> activity.initialized));
        // With the app's key neither purchase verifies, so signed stays owned for the full wait.
        assertFalse(AppStart.await(() -> !store.owns("signed")));
        setUpWithTestKey(activity);
        assertTrue(AppStart.await(() -> !store.owns("signed")));
        assertFalse(AppStart.await(() -> !store.owns("forged")));
    }

    @Test
    public void unpaidPurchaseScreenEndsAsAFailure() throws Exception {
        StoreBillingService store = StoreBillingService.install(this.application);
        BaseActivity activity = AppStart.launch(this.application);
        assertTrue(AppStart.await(() -> activity.initialized));
        activity.billingHelper.launchPurchaseFlow(activity, "coins", 10001, activity.purchaseListener);
        // Finishing the screen without answerPaid comes back as a cancel, which reaches
        // errorMessage through ActivityPurchaseListener.
        store.finishPurchaseScreen(activity);
        assertEquals("User canceled the purchase.", activity.errorMessage);
    }

    @Test
    public void paidPurchaseIsConsumedAndOtherResultsPassBy() throws Exception {
        StoreBillingService store = StoreBillingService.install(this.application);
        BaseActivity activity = AppStart.launch(this.application);
        setUpWithTestKey(activity);
        activity.billingHelper.launchPurchaseFlow(activity, "coins", 10001, activity.purchaseListener);
        // Request code 7 is not the flow's 10001, so the helper ignores this result and keeps its
        // listener for the real answer.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_CANCELED, null);
        assertEquals("", activity.errorMessage);
        store.answerPaid(purchase("bought"), sign(purchase("bought")));
        store.finishPurchaseScreen(activity);
        // The verified purchase goes to consumeAsync, so the store stops owning its token.
        assertTrue(AppStart.await(() -> !store.owns("bought")));
        assertEquals("", activity.errorMessage);
    }
}
