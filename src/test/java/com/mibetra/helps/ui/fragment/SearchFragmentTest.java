/*
 * Robolectric tests for the search page shown in MainActivity: its camera button, its grid of
 * tiles and the gold icon that leads to the lucky-draw web screen. open() builds the activity and
 * keeps the SearchFragment's view in page. tap, permission and answer then click a view or hand a
 * result back to the shadow activity, run the main looper, and return what started next. Each
 * started Intent is checked and then answered by hand, so the chain of permission request,
 * capture, crop and result screen is walked one step at a time in the order the fragment waits for
 * it. write() plays the camera and crop apps by putting a real image file where their output uri
 * points.
 */
package com.mibetra.helps.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.Constants;
import com.mibetra.helps.ui.activity.MainActivity;
import com.mibetra.helps.ui.activity.SearchResultActivity;
import com.mibetra.helps.ui.activity.TuiaWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Extra key under which the platform's permission-request Intent carries the asked names;
     * permission() copies it from the request into its reply so the answer matches what was asked.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * Set by open() and replaced on every call, so after a second open() both refer to the new
     * activity.
     */
    private MainActivity main;
    /**
     * Stays null if no SearchFragment is found among the activity's fragments.
     */
    private View page;

    /**
     * If several SearchFragment instances were present, the last one in the fragment list would
     * win.
     */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during start-up, such as fragment transactions, before the fragment
        // list is read.
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                page = fragment.getView();
            }
        }
    }

    @Test
    public void cameraAndTilesCaptureAndCropAfterThePermission() throws Exception {
        // as on a device, the app's external cache lies inside the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                RuntimeEnvironment.getApplication().getExternalCacheDir().getParentFile().toPath());
        open();

        // no camera permission: asked; refused, a toast and no capture
        Intent ask = tap(page.findViewById(R.id.iv_camera));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra(NAMES)[0]);
        // A denied reply starts no screen; the fragment's only visible response is the toast
        // checked next.
        assertNull(permission(ask, PackageManager.PERMISSION_DENIED));
        assertEquals("没有相机权限，无法拍照", ShadowToast.getTextOfLatestToast());

        // granted: the waiting capture runs; the crop cancelled, nothing opens
        ask = tap(page.findViewById(R.id.iv_camera));
        // The grant goes on the shadow application before the reply, so any later permission check
        // by the fragment also sees the camera allowed; the reply alone carries only the result
        // array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent capture = permission(ask, PackageManager.PERMISSION_GRANTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Answering the capture with RESULT_OK makes the fragment start the crop, which is the
        // next started Intent.
        Intent crop = answer(capture, Activity.RESULT_OK).getNextStartedActivity();
        assertNull(answer(crop, Activity.RESULT_CANCELED).getNextStartedActivity());

        // a tile starts the capture as well; cancelled, nothing opens
        RecyclerView tiles = page.findViewById(R.id.recycleView);
        assertEquals(8, tiles.getAdapter().getItemCount());
        // The camera permission granted above still holds within this test, so a tile goes
        // straight to capture with no new request.
        capture = tap(tiles.findViewHolderForAdapterPosition(5).itemView);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNull(answer(capture, Activity.RESULT_CANCELED).getNextStartedActivity());

        // the camera writes, the crop writes a large photo: the result screen opens on it, compressed
        capture = tap(tiles.findViewHolderForAdapterPosition(0).itemView);
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The shot is 60 x 60; only the crop output below is large.
        write(shot, 60);
        crop = answer(capture, Activity.RESULT_OK).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        // The crop asks for a square whose side is the shorter screen edge; on a 480 x 800 screen,
        // for example, outputX and outputY would both be 480.
        int side = Math.min(main.getResources().getDisplayMetrics().widthPixels,
                main.getResources().getDisplayMetrics().heightPixels);
        assertEquals(side, crop.getIntExtra("outputX", 0));
        assertEquals(side, crop.getIntExtra("outputY", 0));
        // Noise barely compresses, so this PNG is close to 600 x 600 x 3 = 1,080,000 bytes, above
        // the 500 KB bound below, which forces the fragment to shrink it before passing it on.
        write(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 600);
        Intent result = answer(crop, Activity.RESULT_OK).getNextStartedActivity();

        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        File photo = new File(result.getStringExtra("path"));
        // 500 * 1024 = 512,000 bytes is the upper bound; zero length would mean nothing was
        // written.
        assertTrue(photo.length() > 0 && photo.length() <= 500 * 1024);
        // ImageIO.read returns null when it cannot decode the file, so this proves the output is
        // still a readable image.
        assertNotNull(ImageIO.read(photo));
    }

    @Test
    public void goldIconOpensTheLuckyDrawFromItsDateOn() {
        open();
        View gold = page.findViewById(R.id.iv_tuia);
        assertEquals(View.VISIBLE, gold.getVisibility());
        Intent intent = tap(gold);
        assertEquals(TuiaWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constants.Url_TUIA, intent.getStringExtra("url"));
        // Starting the web screen from the same Intent checks that the url extra reaches its
        // WebView.
        TuiaWebActivity tuia = Robolectric.buildActivity(TuiaWebActivity.class, intent).setup().get();
        assertEquals(Constants.Url_TUIA, shadowOf((WebView) tuia.findViewById(R.id.btn_webview)).getLastLoadedUrl());
        // A volume key is not Back, so the screen must keep running.
        tuia.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(tuia.isFinishing());

        // YMD is a static field shared by every test, so it is saved here and put back in finally
        // whatever the assertions do.
        String ymd = Constants.YMD;
        try {
            Constants.YMD = "01/01/2999";
            // A fresh activity reads the changed date; with it set far in the future the icon is
            // hidden.
            open();
            assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_tuia).getVisibility());
        } finally {
            Constants.YMD = ymd;
        }
    }

    /** Taps a view; returns the screen it started, if any. */
    private Intent tap(View view) {
        view.performClick();
        idle();
        // getNextStartedActivity removes the Intent it returns from the shadow's queue and gives
        // null when none is left, so each started screen is seen once.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The system's answer to a permission request; returns the screen then started, if any. */
    private Intent permission(Intent ask, int result) {
        // The reply mirrors the platform's: the same names, plus one result per call, which fits
        // the single camera name asked for here.
        Intent data = new Intent().putExtra(NAMES, ask.getStringArrayExtra(NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // receiveResult finds the request code the ask Intent was started with and delivers data
        // as its result.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, data);
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Feeds resultCode with null data back to the screen that request started, so the fragment
     * must find its photo through the output uri and not in returned data; returns the shadow so
     * the caller can take the next started Intent.
     */
    private ShadowActivity answer(Intent request, int resultCode) {
        shadowOf(main).receiveResult(request, resultCode, null);
        idle();
        return shadowOf(main);
    }

    /** What a camera or crop app does: writes a noisy photo of side x side into the given uri. */
    private static void write(Uri uri, int side) throws Exception {
        // The image is always written as PNG, whatever the uri's name suggests, to the path left
        // after the leading "/external/" is stripped, e.g. "/external/a/b.jpg" becomes "a/b.jpg"
        // under external storage.
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 1 gives the same pixels on every run, so file sizes are repeatable.
        Random random = new Random(1);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // nextInt(0x1000000) yields any 24-bit colour from 0 to 0xFFFFFF.
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        // the app's FileProvider maps "external" to the external storage folder
        ImageIO.write(image, "png", new File(Environment.getExternalStorageDirectory(),
                uri.getPath().substring("/external/".length())));
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
