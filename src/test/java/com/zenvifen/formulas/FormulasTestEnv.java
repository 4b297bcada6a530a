/*
 * Shared set-up for the formulas tests. setUp records the default locale, creates DIR, points
 * external storage at /mnt/sdcard, makes AsyncTasks run on the calling thread, grants storage
 * permission, skips the first-open flow and resets static state, so it must run before any
 * activity is built. start builds and tracks activities so that tearDown can destroy them, after
 * which tearDown deletes DIR and restores the locale and language code.
 */
package com.zenvifen.formulas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

import com.mibetra.helps.R;
import com.zenvifen.formulas.util.Constant;
import com.zenvifen.formulas.util.Utils;
import com.zenvifen.mathformulas.MainActivity;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Set-up shared by the formulas tests: storage at /mnt/sdcard, no pack download, AsyncTasks in line. */
public class FormulasTestEnv {
    public static final File DIR = new File("/mnt/sdcard/MathsFormulas");
    public static final String FAVORITES = DIR + "/favorite.html";
    /**
     * Controllers from start, destroyed in start order by tearDown.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static Locale locale;

    public static Application setUp() {
        locale = Locale.getDefault();
        DIR.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
        // With this executor a task's background work runs inside the call that executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks the app as already opened so MainActivity skips its first-open behaviour.
        Utils.setSharedPreferencesBoolean(app, "IS_FIRST_OPEN_APP", false);
        BaseFragmentActivity.mPosition = 0;
        Constant.FavoriteFile = FAVORITES;
        return app;
    }

    public static void tearDown() {
        for (ActivityController<?> c : started) {
            try {
                // A test may already have finished or destroyed the activity, so a failing
                // lifecycle step is ignored.
                c.pause().stop().destroy();
            } catch (RuntimeException finishedByTest) {
            }
        }
        started.clear();
        delete(DIR);
        Locale.setDefault(locale);
        Constant.LanguageCode = "en";
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        // Runs work posted during creation before the caller looks at the activity.
        idle();
        return c.get();
    }

    public static MainActivity main() {
        return start(MainActivity.class, null);
    }

    public static WebView web(MainActivity a) {
        return (WebView) a.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    public static String lastUrl(MainActivity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** Detaches and attaches the shown page again, so its fragment makes its view anew. */
    public static Fragment reattach(MainActivity a) {
        FragmentManager fragments = a.getSupportFragmentManager();
        Fragment page = fragments.findFragmentById(R.id.frame);
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        return page;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(File f) {
        // Deletes children first because File.delete fails on a non-empty directory; listFiles is
        // null for a plain file or a missing path, which stops the loop.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }
}
