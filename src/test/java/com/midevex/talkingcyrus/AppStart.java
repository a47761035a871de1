/*
 * Launches the app's launcher activity under Robolectric with the store's billing service
 * installed. It starts the music, waits for billing to initialize, and prints the resulting state,
 * the image-list sizes and the helper's log lines. Its helper methods are shared by
 * BaseActivityTest and BillingTest.
 */
package com.midevex.talkingcyrus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import store.StoreBillingService;

/**
 * Starts the app on Robolectric's device as a phone's launcher does, with the store stand-in
 * installed, and prints what came of it. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** The host's part: Robolectric decodes no media, so it is told about the raw resource. */
    static void registerMusic(Application application) {
        // MediaInfo is keyed by data source, so this URI must match the one the activity gives its
        // player. Without it the music stays unloaded, as the test that skips registerMusic
        // expects.
        DataSource music = DataSource.toDataSource("android.resource://" + application.getPackageName() + "/" + R.raw.background_music);
        // Gives a duration of 1500 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(music, new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    /** Opens the activity that the launcher intent of the app resolves to. */
    static BaseActivity launch(Application application) throws Exception {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // asSubclass throws ClassCastException if the launcher activity is not a BaseActivity.
        Class<? extends BaseActivity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(BaseActivity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the UI thread's queue until condition holds, for the billing helper's background work. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of a 10 ms sleep, about two seconds in all. Each round runs the
        // UI queue so that posted listener calls happen.
        for(int i = 0; (i < 200) && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The final check is returned so callers can assert on it or, with negated conditions,
        // expect it to stay false.
        return condition.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        StoreBillingService.install(application);
        registerMusic(application);
        BaseActivity activity = launch(application);
        activity.startBackgroundMusic();
        // The outcome is not checked; printing goes on even if billing never initialized.
        await(() -> activity.initialized);
        System.out.println("Started " + activity.getClass().getName());
        System.out.println("storageDir: " + BaseActivity.storageDir);
        for(Field field : BaseActivity.class.getFields()) {
            // Every public field whose name contains Images is taken to be a List.
            if(field.getName().contains("Images")) {
                System.out.println(field.getName() + ": " + ((List<?>) field.get(activity)).size() + " images");
            }
        }

        Field music = BaseActivity.class.getDeclaredField("backgroundMusic");
        music.setAccessible(true);
        System.out.println("music playing: " + activity.isPlaying() + ", looping: " + ((MediaPlayer) music.get(activity)).isLooping());
        // getAll() yields null for appbillsupport when it was never stored.
        System.out.println("billing setupStarted: " + activity.setupStarted + ", initialized: " + activity.initialized + ", appbillsupport: " + activity.prefs.getAll().get("appbillsupport"));
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingHelper")) {
            System.out.println("BillingHelper: " + item.msg);
        }
    }
}
