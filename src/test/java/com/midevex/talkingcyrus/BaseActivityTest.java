/*
 * Checks BaseActivity's lifecycle under Robolectric: the image lists and looping music built at
 * launch, and a launch whose music cannot load. It also covers music pausing and release on
 * destroy, the non-cancelable error dialog and its path from an uncaught exception, and fresh
 * display metrics on each call. Each test opens its own activity through the AppStart helpers or
 * an ActivityController.
 */
package com.midevex.talkingcyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import store.StoreBillingService;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Reflection reaches backgroundMusic, which the tests cannot read directly.
     */
    private static MediaPlayer music(BaseActivity activity) throws Exception {
        Field field = BaseActivity.class.getDeclaredField("backgroundMusic");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    private static List<List<String>> lists(BaseActivity activity) {
        // The order here must match the sizes array in the first test, entry by entry.
        return Arrays.asList(activity.portraitImagesA, activity.portraitImagesB, activity.portraitImagesC, activity.portraitImagesD, activity.portraitImagesE, activity.portraitImagesF, activity.portraitImagesG, activity.portraitImagesH, activity.portraitImagesI, activity.portraitImagesJ, activity.portraitImagesReversed, activity.landscapeImagesA, activity.landscapeImagesB, activity.landscapeImagesC, activity.landscapeImagesD, activity.landscapeImagesE, activity.landscapeImagesF);
    }

    @Test
    public void launcherStartBuildsImageListsAndLoopingMusic() throws Exception {
        AppStart.registerMusic(this.application);
        BaseActivity activity = AppStart.launch(this.application);
        // These are the expected sizes of the lists, in the order lists returns them; for example,
        // 55 for portraitImagesReversed.
        int[] sizes = {22, 18, 18, 19, 32, 17, 12, 6, 24, 30, 55, 24, 33, 19, 19, 18, 16};
        List<List<String>> lists = lists(activity);
        for(int i = 0; i < sizes.length; i++) {
            assertEquals(sizes[i], lists.get(i).size());
        }

        // storageDir is static, so all instances share one value.
        assertTrue(BaseActivity.storageDir.endsWith("/Android/data/com.midevex.talkingcyrus/"));
        assertEquals(BaseActivity.storageDir + "port/image-065.jpg", activity.portraitImagesB.get(0));
        assertEquals(BaseActivity.storageDir + "land/image-119.jpg", activity.landscapeImagesF.get(15));
        // After launch the music is prepared and looping, but it starts only on
        // startBackgroundMusic.
        assertTrue(music(activity).isLooping());
        assertFalse(activity.isPlaying());
    }

    @Test
    public void musicThatCannotLoadStillSetsUpBillingAndLists() throws Exception {
        // registerMusic is not called here, so the player cannot load; the test expects a null
        // player and everything else still built.
        BaseActivity activity = AppStart.launch(this.application);
        assertNull(music(activity));
        assertNotNull(activity.billingHelper);
        assertTrue(lists(activity).stream().allMatch(list -> list != null));
        // With no player, startBackgroundMusic must return quietly without playing.
        activity.startBackgroundMusic();
        assertFalse(activity.isPlaying());
    }

    @Test
    public void musicPausesWithTheActivityAndIsReleasedOnDestroy() throws Exception {
        StoreBillingService.install(this.application);
        AppStart.registerMusic(this.application);
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        MediaPlayer music = music(activity);
        ShadowMediaPlayer player = shadowOf(music);
        // EMULATE makes calls in an invalid state behave as on a device, which lets the final
        // assertThrows see IllegalStateException after release.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity.startBackgroundMusic();
        // Advancing the clock 400 ms moves the playing position to 400; the second start must not
        // restart the music or move the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        activity.startBackgroundMusic();
        assertEquals(400, music.getCurrentPosition());
        // Pausing the activity pauses the player, and the 300 ms that follow do not advance the
        // position.
        controller.pause();
        assertFalse(activity.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Resuming alone does not restart the music; startBackgroundSound does, from position 400.
        controller.resume();
        assertFalse(activity.isPlaying());
        activity.startBackgroundSound();
        assertTrue(activity.isPlaying());
        assertEquals(400, music.getCurrentPosition());
        // Destroy must release the player (state END), drop billingHelper and unbind the one
        // billing connection.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertNull(activity.billingHelper);
        assertEquals(1, shadowOf(this.application).getUnboundServiceConnections().size());
        assertThrows(IllegalStateException.class, activity::startBackgroundSound);
        // After release, startBackgroundMusic is expected not to throw, unlike
        // startBackgroundSound.
        activity.startBackgroundMusic();
    }

    @Test
    public void errorDialogCannotBeCancelledAndOkClosesTheApp() throws Exception {
        AppStart.registerMusic(this.application);
        BaseActivity activity = AppStart.launch(this.application);
        activity.showErrorDialog("disk full");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error: disk full. Please restart app..", shadowOf(dialog).getMessage().toString());
        // The dialog is not cancelable, so only the neutral button closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling lets work posted by the click run before finish and move-to-back are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void uncaughtExceptionOnAnotherThreadEndsInTheErrorDialog() throws Exception {
        AppStart.registerMusic(this.application);
        BaseActivity activity = AppStart.launch(this.application);
        // The exception is thrown on a separate thread, so it goes to the uncaught-exception
        // handler instead of failing the test.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("no space left");
        });
        worker.start();
        worker.join();
        // The handler posts the dialog to the main looper, so the queue must run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no space left", activity.errorMessage);
        assertEquals("Error: no space left. Please restart app..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void displayMetricsAreNewOnEachCall() throws Exception {
        AppStart.registerMusic(this.application);
        BaseActivity activity = AppStart.launch(this.application);
        DisplayMetrics metrics = activity.getDisplayMetrics();
        // A new object is returned on each call, filled from the same display as the resources'
        // metrics.
        assertNotSame(metrics, activity.getDisplayMetrics());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, metrics.widthPixels);
    }
}
