/*
 * Sets up the state shared by the app's activities: a static storage directory, lists of image
 * file paths built under it, one looping background music player, and an in-app billing helper.
 * The constructor only creates the three billing listener objects, because no Context is usable
 * yet. onCreate does the real setup in a fixed order: preferences, volume stream, crash handler,
 * storage path, music, billing, then the image lists. onPause pauses the music and raises a paused
 * flag. onDestroy releases the player and disposes of billing only while that flag is set. Other
 * code reads the public lists and calls startBackgroundMusic or startBackgroundSound to play the
 * music.
 */
package com.midevex.talkingcyrus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.midevex.talkingcyrus.billing.util.BillingHelper;
import com.midevex.talkingcyrus.billing.util.ConsumeFinishedListener;
import com.midevex.talkingcyrus.billing.util.InventoryFinishedListener;
import com.midevex.talkingcyrus.billing.util.PurchaseFinishedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Several lifecycle callbacks are overridden here, and each one calls super. onCreate and onResume
 * call it first; onDestroy calls it last, after its own cleanup.
 */
public class BaseActivity extends Activity {
    /**
     * Static, so every instance shares it, and each onCreate overwrites it. It ends with a slash,
     * because loadImagePaths appends paths such as "port/image-001.jpg" straight onto it. If it
     * were still null when the lists were built, String.valueOf would put the text "null" at the
     * front of every path. onCreate avoids this by assigning it before calling loadImagePaths.
     */
    public static String storageDir;
    /**
     * Static, so every instance of the class draws from this one generator instead of seeding its
     * own.
     */
    protected static final Random random = new Random();
    /**
     * True from onResume until the next onPause. It starts false, so it reads false before the
     * first resume.
     */
    protected boolean isResumed;
    /**
     * Null until onCreate reaches the line that builds it. onDestroy sets it back to null, but
     * only when the activity had been paused.
     */
    public BillingHelper billingHelper;
    /**
     * Starts as an empty string rather than null, so reading it before any assignment gives "" and
     * not a NullPointerException.
     */
    public String errorMessage;
    /**
     * Each image list holds full file paths made from storageDir plus "port/" or "land/" and a
     * numbered jpg name. Every list stays null until loadImagePaths runs, and that only happens at
     * the end of onCreate. Repeated entries are real list elements: they make the list longer and
     * give that image more positions in it.
     */
    public List<String> portraitImagesA;
    public List<String> portraitImagesB;
    public List<String> portraitImagesC;
    public List<String> portraitImagesD;
    public List<String> portraitImagesE;
    public List<String> portraitImagesF;
    public List<String> portraitImagesG;
    public List<String> portraitImagesH;
    public List<String> portraitImagesI;
    public List<String> portraitImagesJ;
    /**
     * Holds 55 paths. It runs down from image-107 to image-084 (24 entries), repeats image-083
     * seven times, then runs back up from image-084 to image-107 (24 entries). So the sequence
     * ends where it starts.
     */
    public List<String> portraitImagesReversed;
    /**
     * The landscape lists are built the same way but take their files from the "land/" folder
     * under storageDir.
     */
    public List<String> landscapeImagesA;
    public List<String> landscapeImagesB;
    public List<String> landscapeImagesC;
    public List<String> landscapeImagesD;
    public List<String> landscapeImagesE;
    public List<String> landscapeImagesF;
    /**
     * This listener and the other two below are built in the constructor, each holding a reference
     * to this activity. They exist before billing setup starts.
     */
    ConsumeFinishedListener consumeListener;
    boolean initialized;
    private final String licenseKey;
    /**
     * Null when MediaPlayer.create fails in onCreate. Every use in this class checks for null
     * first, so the app keeps working without music.
     */
    private MediaPlayer backgroundMusic;
    /**
     * Set by onPause and cleared by onResume. onDestroy releases resources only when this is true.
     * In the usual lifecycle onPause runs before onDestroy, so it is true by then.
     */
    private boolean paused;
    boolean setupStarted;
    /**
     * Private preferences opened under the package name. onCreate reads the "appbillsupport" flag
     * from them to decide whether to start billing setup.
     */
    SharedPreferences prefs;
    InventoryFinishedListener inventoryListener;
    PurchaseFinishedListener purchaseListener;

    /**
     * Runs before the activity has a Context, so it only sets field defaults and builds the
     * listener objects. Anything that needs the system is left to onCreate.
     */
    public BaseActivity() {
        this.licenseKey = "YOUR_BASE64_PUBLIC_KEY";
        this.paused = false;
        this.initialized = false;
        this.setupStarted = false;
        this.errorMessage = "";
        this.purchaseListener = new ActivityPurchaseListener(this);
        this.consumeListener = new ActivityConsumeListener(this);
        this.inventoryListener = new ActivityInventoryListener(this);
    }

    /**
     * Builds every list in a fixed order and replaces any lists already stored. The whole body is
     * in one try block with an empty catch. If an exception is thrown partway, the lists already
     * built stay filled, the remaining ones keep their old values (null on the first run), and
     * nothing is reported.
     */
    private void loadImagePaths() {
        try {
            // portraitImagesB is built first. It holds image-065 through image-082, 18 entries.
            this.portraitImagesB = new ArrayList<String>();
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-065.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-066.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-067.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-068.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-069.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-070.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-071.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-072.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-073.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-074.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-075.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-076.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-077.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-078.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-079.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-080.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-081.jpg");
            this.portraitImagesB.add(String.valueOf(storageDir) + "port/image-082.jpg");
            // portraitImagesA holds image-001 through image-022, one entry each, 22 entries.
            this.portraitImagesA = new ArrayList<String>();
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-001.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-002.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-003.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-004.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-005.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-006.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-007.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-008.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-009.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-010.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-011.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-012.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-013.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-014.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-015.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-016.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-017.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-018.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-019.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-020.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-021.jpg");
            this.portraitImagesA.add(String.valueOf(storageDir) + "port/image-022.jpg");
            // portraitImagesD holds image-108 through image-126, 19 entries.
            this.portraitImagesD = new ArrayList<String>();
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-108.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-109.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-110.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-111.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-112.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-113.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-114.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-115.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-116.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-117.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-118.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-119.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-120.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-121.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-122.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-123.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-124.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-125.jpg");
            this.portraitImagesD.add(String.valueOf(storageDir) + "port/image-126.jpg");
            // portraitImagesC holds image-047 through image-064, 18 entries.
            this.portraitImagesC = new ArrayList<String>();
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-047.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-048.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-049.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-050.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-051.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-052.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-053.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-054.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-055.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-056.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-057.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-058.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-059.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-060.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-061.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-062.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-063.jpg");
            this.portraitImagesC.add(String.valueOf(storageDir) + "port/image-064.jpg");
            // portraitImagesE holds 32 entries. Some numbers repeat: image-040 appears eight
            // times, and image-041, image-042 and image-043 appear twice each. So the list is
            // longer than the span of numbers it covers.
            this.portraitImagesE = new ArrayList<String>();
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-024.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-025.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-026.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-027.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-028.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-029.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-030.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-031.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-032.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-033.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-034.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-035.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-036.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-037.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-039.jpg");
            // The first of eight consecutive image-040 entries, ending at the next image-041.
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-040.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-040.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-040.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-040.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-040.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-040.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-040.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-040.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-041.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-041.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-042.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-042.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-043.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-043.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-044.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-045.jpg");
            this.portraitImagesE.add(String.valueOf(storageDir) + "port/image-046.jpg");
            // portraitImagesG holds image-168 through image-179, 12 entries. Its last file,
            // image-179, is also the first entry of portraitImagesH.
            this.portraitImagesG = new ArrayList<String>();
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-168.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-169.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-170.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-171.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-172.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-173.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-174.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-175.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-176.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-177.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-178.jpg");
            this.portraitImagesG.add(String.valueOf(storageDir) + "port/image-179.jpg");
            // portraitImagesF holds image-151 through image-167, 17 entries.
            this.portraitImagesF = new ArrayList<String>();
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-151.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-152.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-153.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-154.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-155.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-156.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-157.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-158.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-159.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-160.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-161.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-162.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-163.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-164.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-165.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-166.jpg");
            this.portraitImagesF.add(String.valueOf(storageDir) + "port/image-167.jpg");
            // portraitImagesH holds 6 entries: image-179 through image-183, with image-183 listed
            // twice at the end.
            this.portraitImagesH = new ArrayList<String>();
            this.portraitImagesH.add(String.valueOf(storageDir) + "port/image-179.jpg");
            this.portraitImagesH.add(String.valueOf(storageDir) + "port/image-180.jpg");
            this.portraitImagesH.add(String.valueOf(storageDir) + "port/image-181.jpg");
            this.portraitImagesH.add(String.valueOf(storageDir) + "port/image-182.jpg");
            this.portraitImagesH.add(String.valueOf(storageDir) + "port/image-183.jpg");
            this.portraitImagesH.add(String.valueOf(storageDir) + "port/image-183.jpg");
            // portraitImagesI holds image-127 through image-150, 24 entries.
            this.portraitImagesI = new ArrayList<String>();
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-127.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-128.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-129.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-130.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-131.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-132.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-133.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-134.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-135.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-136.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-137.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-138.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-139.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-140.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-141.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-142.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-143.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-144.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-145.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-146.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-147.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-148.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-149.jpg");
            this.portraitImagesI.add(String.valueOf(storageDir) + "port/image-150.jpg");
            // portraitImagesJ starts with image-083 six times, then runs image-084 through
            // image-107, 30 entries in all. portraitImagesReversed walks these same files
            // backwards and then forwards again.
            this.portraitImagesJ = new ArrayList<String>();
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-084.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-085.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-086.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-087.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-088.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-089.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-090.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-091.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-092.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-093.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-094.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-095.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-096.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-097.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-098.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-099.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-100.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-101.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-102.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-103.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-104.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-105.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-106.jpg");
            this.portraitImagesJ.add(String.valueOf(storageDir) + "port/image-107.jpg");
            // Built separately from portraitImagesJ instead of being derived from it, so each list
            // can be changed on its own.
            this.portraitImagesReversed = new ArrayList<String>();
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-107.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-106.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-105.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-104.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-103.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-102.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-101.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-100.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-099.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-098.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-097.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-096.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-095.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-094.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-093.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-092.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-091.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-090.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-089.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-088.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-087.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-086.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-085.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-084.jpg");
            // The turning point of the sequence: seven image-083 entries between the descending
            // and the ascending runs.
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-083.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-084.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-085.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-086.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-087.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-088.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-089.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-090.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-091.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-092.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-093.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-094.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-095.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-096.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-097.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-098.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-099.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-100.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-101.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-102.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-103.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-104.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-105.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-106.jpg");
            this.portraitImagesReversed.add(String.valueOf(storageDir) + "port/image-107.jpg");
            // landscapeImagesA holds 24 entries from image-001 to image-016. image-008 appears
            // three times, and image-011 and image-012 appear four times each.
            this.landscapeImagesA = new ArrayList<String>();
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-001.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-002.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-003.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-004.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-005.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-006.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-007.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-008.jpg");
            // These two repeats of image-008, together with the line above, give three entries for
            // that file.
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-008.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-008.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-009.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-010.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-011.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-011.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-011.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-011.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-012.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-012.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-012.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-012.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-013.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-014.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-015.jpg");
            this.landscapeImagesA.add(String.valueOf(storageDir) + "land/image-016.jpg");
            // landscapeImagesB holds 33 entries from image-017 to image-041. Nine of them are
            // image-030.
            this.landscapeImagesB = new ArrayList<String>();
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-017.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-018.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-019.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-020.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-021.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-022.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-023.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-024.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-025.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-026.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-027.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-028.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-029.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-030.jpg");
            // These eight repeats of image-030 follow its first entry, for nine in a row.
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-030.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-030.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-030.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-030.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-030.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-030.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-030.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-030.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-031.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-032.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-033.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-034.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-035.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-036.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-037.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-038.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-039.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-040.jpg");
            this.landscapeImagesB.add(String.valueOf(storageDir) + "land/image-041.jpg");
            // landscapeImagesC holds image-043 through image-061, 19 entries.
            this.landscapeImagesC = new ArrayList<String>();
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-043.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-044.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-045.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-046.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-047.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-048.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-049.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-050.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-051.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-052.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-053.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-054.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-055.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-056.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-057.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-058.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-059.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-060.jpg");
            this.landscapeImagesC.add(String.valueOf(storageDir) + "land/image-061.jpg");
            // landscapeImagesD holds image-085 through image-103, 19 entries. It is built before
            // landscapeImagesE even though its numbers are higher.
            this.landscapeImagesD = new ArrayList<String>();
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-085.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-086.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-087.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-088.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-089.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-090.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-091.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-092.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-093.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-094.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-095.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-096.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-097.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-098.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-099.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-100.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-101.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-102.jpg");
            this.landscapeImagesD.add(String.valueOf(storageDir) + "land/image-103.jpg");
            // landscapeImagesE holds image-062 through image-079, 18 entries.
            this.landscapeImagesE = new ArrayList<String>();
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-062.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-063.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-064.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-065.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-066.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-067.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-068.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-069.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-070.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-071.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-072.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-073.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-074.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-075.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-076.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-077.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-078.jpg");
            this.landscapeImagesE.add(String.valueOf(storageDir) + "land/image-079.jpg");
            // landscapeImagesF holds image-104 through image-119, 16 entries. It is the last list
            // built, so any earlier exception leaves it unset.
            this.landscapeImagesF = new ArrayList<String>();
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-104.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-105.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-106.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-107.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-108.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-109.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-110.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-111.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-112.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-113.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-114.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-115.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-116.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-117.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-118.jpg");
            this.landscapeImagesF.add(String.valueOf(storageDir) + "land/image-119.jpg");
        } catch (Exception e) {
        }
    }

    // Closes the activity and sends the task to the background.
    static void finishAndMoveToBack(BaseActivity activity) {
        // Because the method is static, it acts on the activity passed in and not on any
        // particular instance. finish is called first, and then the whole task is moved back
        // without being destroyed.
        activity.finish();
        activity.moveTaskToBack(true);
    }

    /**
     * The message is wrapped in fixed text. For example, "timeout" is shown as "Error: timeout.
     * Please restart app..". The dialog cannot be cancelled, so the back key does not close it,
     * and OK is the only way out. Like any AlertDialog, it has to be shown from the UI thread.
     */
    final void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Error: " + message + ". Please restart app..");
        builder.setCancelable(false);
        // The OK button's behavior belongs entirely to ErrorDialogClickListener, which is handed
        // this activity.
        builder.setNeutralButton("OK", new ErrorDialogClickListener(this));
        builder.create().show();
    }

    /**
     * Returns a new DisplayMetrics object on each call, filled from the window's default display.
     * Callers can change it without affecting each other.
     */
    protected DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * False if onCreate could not create the player. Throws after onDestroy has released it, since
     * isPlaying is not valid on a released MediaPlayer.
     */
    public boolean isPlaying() {
        // The null check comes first, so a player that was never created reports false instead of
        // throwing.
        return (this.backgroundMusic != null) && (this.backgroundMusic.isPlaying());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first chance at every result and returns true for the ones
        // it handles. Only results it does not take reach the base Activity. billingHelper has to
        // be non-null here, and it is only set once onCreate gets past its construction.
        if(!this.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setup step shares this one try block with an empty catch. A throw at any step
        // silently skips all the later ones. For example, if the billing helper fails to
        // construct, setup is never started and the image lists stay null.
        try {
            // Prefs are opened first because the billing check below reads them.
            this.prefs = this.getSharedPreferences("com.midevex.talkingcyrus", MODE_PRIVATE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // The hardware volume keys adjust the same stream the background music is
                // assigned to below.
                this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }

            // Replaces the process-wide default handler for uncaught exceptions on all threads.
            // Each onCreate installs a new handler bound to the newest activity.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, this));
            // For example, with package com.midevex.talkingcyrus the value is the external storage
            // root followed by "/Android/data/com.midevex.talkingcyrus/". The first portrait path
            // then becomes that prefix plus "port/image-001.jpg".
            storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/";
            // MediaPlayer.create returns null when the resource cannot be loaded. The app then runs
            // without music, and billing setup and the image lists still go ahead.
            this.backgroundMusic = MediaPlayer.create(this, R.raw.background_music);
            if(this.backgroundMusic != null) {
                // The player is put on the music stream, which is the same one the volume keys
                // were tied to above. Looping keeps it replaying until it is paused, stopped or
                // released.
                this.backgroundMusic.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.backgroundMusic.setLooping(true);
            }
            // Built with this activity as its context. It stays unusable for purchases until the
            // startSetup call below reports back.
            this.billingHelper = new BillingHelper(this, "YOUR_BASE64_PUBLIC_KEY");
            // Turns on debug logging inside the helper for every billing call made from this
            // activity.
            this.billingHelper.enableDebugLogging(true);

            // The flag defaults to true, so setup runs on a first launch when nothing is stored.
            // Only a stored false skips it, and then the helper exists but is never set up.
            if(this.prefs.getBoolean("appbillsupport", true)) {
                // Setup finishes asynchronously. Its result goes to BillingSetupListener, which
                // holds this activity.
                this.billingHelper.startSetup(new BillingSetupListener(this));
            }

            // Runs last, so storageDir has already been set for this launch when the paths are
            // built.
            this.loadImagePaths();
        }
        catch(Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup is skipped when onDestroy arrives without a prior onPause having left paused
        // set. In that case the player is not released and the helper is not disposed.
        if(this.paused) {
            if(this.backgroundMusic != null) {
                // stop is called only on a playing player. A paused player goes straight to
                // release.
                if(this.backgroundMusic.isPlaying()) {
                    this.backgroundMusic.stop();
                }

                // Frees the player's native resources. The field still points at the released
                // player afterwards, so the isPlaying note above applies.
                this.backgroundMusic.release();
            }

            if(this.billingHelper != null) {
                this.billingHelper.dispose();
            }

            // Cleared after dispose so the field no longer holds the disposed helper.
            this.billingHelper = null;
            // Only asks the runtime to collect garbage; the collection is not guaranteed to run
            // right away.
            System.gc();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The player is paused only if it is playing, so a player that was never started, or is
        // already paused, is left alone.
        super.onPause();
        if((this.backgroundMusic != null) && (this.backgroundMusic.isPlaying())) {
            this.backgroundMusic.pause();
        }

        // onDestroy reads this flag to decide whether to clean up.
        this.paused = true;
        this.isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music is not restarted here. Playback resumes only when other code calls
        // startBackgroundMusic or startBackgroundSound again.
        this.paused = false;
        this.isResumed = true;
    }

    /**
     * Starts or resumes the looping music. A second call while it is already playing does nothing.
     * Any exception thrown by the player, for example one thrown by a player that has already been
     * released, is caught and ignored.
     */
    public void startBackgroundMusic() {
        try {
            if((this.backgroundMusic != null) && (!this.backgroundMusic.isPlaying())) {
                this.backgroundMusic.start();
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Same check and start as startBackgroundMusic but with no try block, so any exception from
     * the player is passed up to the caller.
     */
    public void startBackgroundSound() {
        if((this.backgroundMusic != null) && (!this.backgroundMusic.isPlaying())) {
            this.backgroundMusic.start();
        }
    }
}
