/*
 * Drives both app entry screens from start to finish inside Robolectric, against a local stub
 * server, and records every screen it reaches. Each test first redirects the static server
 * addresses and external storage. It then builds the launcher from a launcher intent and accepts
 * the first dialog. Where a permission prompt follows, it answers that all permissions are
 * granted. It drains the main looper until the work that was started has settled, and builds
 * whichever screen the launcher started next. At each step, show walks the visible view tree for
 * texts and draws the window, with any dialog centred over it, into a PNG.
 */
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.https.Urls;
import com.youdao.ocr.question.SearchingImageQuestion;
import com.zenvifen.formulas.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The start: runs the stub server on the loopback address, points the app's server settings at it
 * and starts both launchers as the system would, printing the visible texts of every screen
 * reached and writing a PNG of its window under target/screens/.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * A relative path, so under Maven it resolves inside the module's target folder.
     */
    private static final File SCREENS = new File("target/screens");
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed, and the real address is read back later through baseUrl rather than
        // fixed here.
        server = StubServer.start(0);
        SCREENS.mkdirs();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The app reads its server addresses from static fields, so they must be set before any
     * activity is built or the screens would call elsewhere.
     */
    private static void pointAppAtServer() {
        Urls.BASE_URL = server.baseUrl();
        SearchingImageQuestion.serviceUrl = server.baseUrl() + "ocr/question";
        Constant.LanguagePackUrl = server.baseUrl() + "lang/";
        // The folder is made on the host file system and then reported to the app as its external
        // storage root.
        new File("/mnt/sdcard").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
    }

    @Test
    public void helperApp() throws Exception {
        pointAppAtServer();
        Activity launcher = Robolectric.buildActivity(com.mibetra.helps.ad.activity.LaunchActivity.class,
                launcherIntent(com.mibetra.helps.ad.activity.LaunchActivity.class)).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        show("helper-1-launch-policy", launcher, policy);
        // Agreeing is what makes the launcher request permissions; the request is read back just
        // below.
        policy.findViewById(R.id.tv_agree).performClick();

        // the system's permission prompt, answered "allow" for each permission asked
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        // One result per requested permission, all granted, in the same order as the request.
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // 200 is the request code the launcher uses, which LaunchActivityTest also asserts.
        launcher.onRequestPermissionsResult(200, asked, granted);
        // The data download finishes off the main thread. The loop sleeps in real time and drains
        // the main looper until Urls.Grade is filled, for at most 200 rounds of 50 ms, about 10
        // seconds. It does not fail on timeout.
        for (int i = 0; i < 200 && Urls.Grade == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        show("helper-2-splash", launcher, null);
        // Moving the looper clock on by two seconds lets the splash's delayed step run and start
        // the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(com.mibetra.helps.ui.activity.MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the main screen is built here from that
        // intent.
        Activity main = Robolectric.buildActivity(com.mibetra.helps.ui.activity.MainActivity.class, next).setup().get();
        waitForNetwork();
        show("helper-3-main", main, null);
    }

    @Test
    public void formulasApp() throws Exception {
        pointAppAtServer();
        Activity launcher = Robolectric.buildActivity(com.zenvifen.mathformulas.VjActivity.class,
                launcherIntent(com.zenvifen.mathformulas.VjActivity.class)).setup().get();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        show("formulas-1-launch-dialog", launcher, dialog);
        ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains posted work so the confirm handler has started the next screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(com.zenvifen.mathformulas.MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(com.zenvifen.mathformulas.MainActivity.class, next).setup().get();
        // the system's storage prompt, answered "allow"
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(main.getApplication()).grantPermissions(asked);
        // The request code is taken from the recorded request, so the result reaches the branch
        // that asked for it.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForNetwork();
        show("formulas-2-main", main, null);
    }

    /**
     * Matches what the system sends when the app icon is tapped. Both launchers are addressed
     * under the one package name.
     */
    private static Intent launcherIntent(Class<?> activity) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.mibetra.helps", activity.getName());
    }

    /**
     * Gives background requests about one second of real time: 20 rounds of 50 ms, each moving the
     * looper clock 50 ms so delayed posts run too. No condition is checked.
     */
    private static void waitForNetwork() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Prints the visible texts of the activity (and of the dialog over it) and writes a PNG. */
    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        if (dialog != null) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // Each size is clamped to at least 1, because createBitmap rejects zero sizes when the
        // root has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog window on the activity window. For example, a 1080 × 1920 root
            // and a 900 × 600 dialog put it at (90, 660).
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are dropped, so blank labels and empty fields are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
