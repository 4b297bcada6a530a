/*
 * Checks the helper launcher in Robolectric against a fresh local stub server for each test. It
 * covers the first-start policy dialog and its two page links, the permission request and its
 * answers, the data load into the static Urls lists, the one-second splash and the hand-off to
 * MainActivity. Permission prompts are answered by feeding the recorded request intent back as the
 * system's result. Background work is awaited by sleeping and draining the main looper.
 */
package com.mibetra.helps.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.by.zhangying.adhelper.dialog.PermissionDialog;
import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.Constants;
import com.mibetra.helps.ad.util.SharedPreUtils;
import com.mibetra.helps.https.Urls;
import com.mibetra.helps.ui.activity.MainActivity;
import com.mibetra.helps.ui.activity.WebActivity;
import com.mibetra.helps.ui.dialog.UserPolicyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * The extra under which the system's permission request intent carries the permission names;
     * the reply reuses it next to the results extra.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        Urls.BASE_URL = server.baseUrl();
        // Urls.Grade is static and is what the waits poll, so it is cleared to stop a value from
        // an earlier test from ending the wait.
        Urls.Grade = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartAgreesGrantsLoadsKindsAndOpensMain() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserPolicyDialog && dialog.isShowing());
        // Nothing is requested before the user agrees.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.findViewById(R.id.tv_user).performClick();
        // tv_user starts WebActivity with flg 2 and tv_yinsi with flg 1; assertWebPage checks both
        // the target and the extra.
        assertWebPage(shadowOf(activity).getNextStartedActivity(), 2);
        dialog.findViewById(R.id.tv_yinsi).performClick();
        assertWebPage(shadowOf(activity).getNextStartedActivity(), 1);

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores the first-start flag, which the second start below relies on to skip the
        // dialog.
        assertTrue(SharedPreUtils.getInstance().getBoolean(Constants.IS_FIRST_START, false));
        grantAll(activity, PackageManager.PERMISSION_GRANTED);

        waitFor(() -> Urls.Grade != null);
        assertEquals(14, Urls.Grade.size());
        assertEquals("一年级", Urls.Grade.get(0).getName());
        assertTrue(Urls.Type.size() > 4 && Urls.Word.size() > 0 && Urls.Level.size() > 0);
        passSplash();
        assertOpensMain(activity);

        // the second start skips the dialog and asks for the permissions at once
        ShadowDialog.reset();
        // The preference written above persists within this test, so this start finds the flag
        // already set.
        LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(200, shadowOf(second).getLastRequestedPermission().requestCode);
    }

    @Test
    public void refusalAndServerDownStillOpenMain() {
        // Stopping the server first makes the data load fail. The test expects a toast and a null
        // Urls.Grade as a result.
        server.stop();
        // Setting the flag beforehand skips the policy dialog, so the launcher asks for
        // permissions as soon as it starts.
        SharedPreUtils.getInstance().putBoolean(Constants.IS_FIRST_START, true);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // first refusal: the explanation dialog asks again; second refusal: start goes on, once
        grantAll(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog permissionDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(permissionDialog instanceof PermissionDialog && permissionDialog.isShowing());
        permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grantAll(activity, PackageManager.PERMISSION_DENIED);
        // Only the explanation dialog has ever been shown, so the second refusal does not bring it
        // back.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        waitFor(() -> "数据初始化失败，请检查当前网络状态".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Urls.Grade);
        passSplash();
        assertOpensMain(activity);
        // A second start of MainActivity would appear here, and none is expected.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Answers the open permission prompt as the system does, all granted or all denied. */
    private static void grantAll(LaunchActivity activity, int result) {
        // Robolectric records a permission request as a started activity with the system's request
        // action, so the prompt is taken from that queue.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        String[] permissions = prompt.getStringArrayExtra(NAMES);
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The shadow application's grants are updated as well, so later permission checks
            // agree with the reply.
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(permissions);
        }
        // receiveResult delivers the reply as if the prompt had finished. The activity then gets
        // it through its permission result callback.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra(NAMES, permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertWebPage(Intent intent, int flg) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(flg, intent.getIntExtra("flg", 0));
    }

    /** The splash stand-in closes after one second. */
    private static void passSplash() {
        // Runs the tasks already queued, then moves the clock on one second so the delayed close
        // fires.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertOpensMain(LaunchActivity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls up to 400 times at 50 ms, about 20 seconds, draining the main looper each time so
     * callbacks posted by background threads run. It fails if the condition is still false at the
     * end.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
