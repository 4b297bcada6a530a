/*
 * Tests the language menu of MainActivity against a local StubServer: each test starts a server on
 * a free port and points Constant.LanguagePackUrl at its lang/ path, so packs are served from
 * StubServer.dataDir. English and any pack already unzipped under unzipFolder apply at once; any
 * other language asks, downloads, unzips, saves language_code and restarts MainActivity with
 * CLEAR_TOP. Downloads complete asynchronously, so those outcomes are polled with waitFor.
 * tearDown deletes the unzipped packs, the downloaded zip and whichever of ROOT or APP_DIR the
 * test created.
 */
package com.zenvifen.formulas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mibetra.helps.R;
import com.zenvifen.formulas.util.Constant;
import com.zenvifen.mathformulas.MainActivity;
import com.zenvifen.mathformulas.VjActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The language menu, pack download from the stub server, unzip, save and restart. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePackTest {
    private static final File ROOT = new File("/mnt/sdcard");
    private static final File APP_DIR = new File(ROOT, "MathsFormulas");
    private static final File UNZIPPED = new File(APP_DIR, "unzipFolder");

    private StubServer server;
    private File created;
    private Locale locale;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        locale = Locale.getDefault();
        // The outermost of ROOT and APP_DIR that did not exist yet, so tearDown deletes only what
        // this test made; null when both already existed.
        created = !ROOT.exists() ? ROOT : !APP_DIR.exists() ? APP_DIR : null;
        ROOT.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
        // Port 0 lets the system pick a free port.
        server = StubServer.start(0);
        Constant.LanguagePackUrl = server.baseUrl() + "lang/";
        Constant.LanguageCode = "en";
        // Static flag, reset so state from an earlier test does not carry over.
        BaseFragmentActivity.isInitLanguage = false;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the value is in place before any activity reads it.
        prefs.edit().putBoolean("IS_FIRST_OPEN_APP", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(locale);
        delete(UNZIPPED);
        delete(new File(APP_DIR, "downloadedZipFile.zip"));
        if (created != null) {
            delete(created);
        }
    }

    @Test
    public void menuShowsCurrentLanguage_englishAndUnzippedPackApplyAtOnce() {
        // The stored code is the one shown as checked: checkedCodes returns exactly ["fr"].
        prefs.edit().putString("language_code", "fr").commit();
        MainActivity activity = start();

        ListView list = openLanguageList(activity);
        assertEquals(Arrays.asList("fr"), checkedCodes(list));
        // English needs no pack: no download question appears, the code is applied and saved, and
        // the activity restarts.
        click(list, "en");
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("en", Constant.LanguageCode);
        assertEquals("en", prefs.getString("language_code", null));
        assertRestarted(activity);

        // An existing folder named for the code counts as an installed pack, even when empty.
        new File(UNZIPPED, "vi").mkdirs();
        list = openLanguageList(activity);
        assertEquals(Arrays.asList("en"), checkedCodes(list));
        click(list, "vi");
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("vi", prefs.getString("language_code", null));
        assertRestarted(activity);
    }

    @Test
    public void otherLanguageAsksDownloadsUnzipsSavesAndRestarts() throws Exception {
        MainActivity activity = start();
        click(openLanguageList(activity), "fr");

        // The question starts with the asking text and names the language as "Français - French".
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.getContentText().startsWith(activity.getString(R.string.text_asking_download_language_package)));
        assertTrue(ask.getContentText().contains("Français - French"));
        ask.findViewById(R.id.confirm_button).performClick();

        // Constant.LanguageCode changes only after the download and unzip, so waiting on it waits
        // for both.
        waitFor(() -> "fr".equals(Constant.LanguageCode));
        assertPackUnzipped("fr");
        assertEquals("fr", prefs.getString("language_code", null));
        assertRestarted(activity);
    }

    @Test
    public void noNetworkOrServerDownShowsTheSorryDialog() throws Exception {
        MainActivity activity = start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the sorry dialog shows at once and nothing is fetched.
        shadowOf(cm).setActiveNetworkInfo(null);
        confirmDownload(activity, "fr");
        assertSorry(activity);

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the server stopped the request fails; polling waits for a SweetAlertDialog of
        // NORMAL_TYPE before the sorry text is checked.
        server.stop();
        confirmDownload(activity, "fr");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.NORMAL_TYPE);
        assertSorry(activity);
        // A new server is started so tearDown has a running server to stop.
        server = StubServer.start(0);
    }

    @Test
    public void firstOpenOnNonEnglishSystemDownloadsThatPack() throws Exception {
        // A Vietnamese system locale, IS_FIRST_OPEN_APP removed and isFirst set to 1 make the
        // launch count as a first open; MainActivity is built from the intent that VjActivity
        // starts.
        Locale.setDefault(new Locale("vi"));
        prefs.edit().remove("IS_FIRST_OPEN_APP").commit();
        app.getSharedPreferences("loginUser", Context.MODE_PRIVATE).edit().putInt("isFirst", 1).commit();
        VjActivity launcher = Robolectric.buildActivity(VjActivity.class).setup().get();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        waitFor(() -> "vi".equals(prefs.getString("language_code", null)));
        assertPackUnzipped("vi");
        assertFalse(prefs.getBoolean("IS_FIRST_OPEN_APP", true));
        assertRestarted(activity);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears activities started during creation so assertRestarted sees only the restart
        // intent.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static ListView openLanguageList(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_language);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the dialog through the activity's mLanguageDialog field.
        return (ListView) activity.mLanguageDialog.getView().findViewById(R.id.language_listview);
    }

    private static List<String> checkedCodes(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time; each row's radio
            // button carries the language code as its tag.
            RadioButton radio = (RadioButton) list.getAdapter().getView(i, null, list).findViewById(R.id.rdo);
            if (radio.isChecked()) {
                codes.add((String) radio.getTag());
            }
        }
        return codes;
    }

    private static void click(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (code.equals(row.findViewById(R.id.rdo).getTag())) {
                // Passes the row's position as both position and id.
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + code);
    }

    private static void confirmDownload(MainActivity activity, String code) {
        click(openLanguageList(activity), code);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSorry(MainActivity activity) {
        SweetAlertDialog sorry = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.text_say_sorry_when_no_internet_connection), sorry.getContentText());
        // A failed download must leave no saved language and no unzipped fr folder.
        assertNull(prefs.getString("language_code", null));
        assertFalse(new File(UNZIPPED, "fr").exists());
    }

    private static void assertPackUnzipped(String code) throws Exception {
        // The unzipped lang.js must match, byte for byte, the file the server holds for that code.
        byte[] served = Files.readAllBytes(new File(StubServer.dataDir, "lang/" + code + "/lang.js").toPath());
        assertTrue(Arrays.equals(served, Files.readAllBytes(new File(UNZIPPED, code + "/lang.js").toPath())));
    }

    private static void assertRestarted(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds plus looper time, idling the
        // main looper so results posted from other threads run; the final assert fails if the
        // condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
