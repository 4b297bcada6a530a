/*
 * Exercises the favorites feature under Robolectric: a long-press on an image in MainActivity's
 * WebView, the JavaScript calls the page fragment loads in reply, the HtmlViewer bridge methods
 * the page would call back, and the CameraFragmentActivity screen that adds or rewrites notes and
 * photos in the favorites HTML file. FormulasTestEnv.setUp gives every test fresh storage and
 * settings, and tearDown destroys the started activities and deletes the storage directory, so
 * files written by one test never reach the next. Assertions read the favorites file straight from
 * disk and compare exact HTML fragments, so the spacing and line breaks the app writes are part of
 * what is checked.
 */
package com.zenvifen.formulas;

import static com.zenvifen.formulas.FormulasTestEnv.DIR;
import static com.zenvifen.formulas.FormulasTestEnv.FAVORITES;
import static com.zenvifen.formulas.FormulasTestEnv.idle;
import static com.zenvifen.formulas.FormulasTestEnv.lastUrl;
import static com.zenvifen.formulas.FormulasTestEnv.main;
import static com.zenvifen.formulas.FormulasTestEnv.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.mibetra.helps.R;
import com.zenvifen.formulas.tools.ToolActivity;
import com.zenvifen.formulas.util.Utils;
import com.zenvifen.mathformulas.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Image menu, favorites page editing and reload, the note and photo screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * An image bundled in the app's assets; a favorite pointing here is refused for editing,
     * unlike images stored under DIR/images.
     */
    private static final String ASSET_IMAGE = "file:///android_asset/img/formula.png";
    private Application app;

    @Before
    public void setUp() {
        // Must run before any activity starts, because it points external storage and
        // Constant.FavoriteFile at DIR.
        app = FormulasTestEnv.setUp();
    }

    @After
    public void tearDown() {
        FormulasTestEnv.tearDown();
    }

    /**
     * Reads the whole favorites file as UTF-8; it throws if no test step has created the file yet.
     */
    private static String favorites() throws Exception {
        return new String(Files.readAllBytes(Paths.get(FAVORITES)), "UTF-8");
    }

    /**
     * Fakes a long-press on an image: the shadow WebView reports an IMAGE_TYPE hit with the given
     * URL, and the fragment in R.id.frame fills a fresh menu from it as the platform would. The
     * caller then triggers items with performItemAction.
     */
    private static ContextMenuBuilder longPress(MainActivity a, String image) {
        WebView web = web(a);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        // The menu info is null; the fragment takes the target from the WebView's hit-test result
        // set just above.
        a.getSupportFragmentManager().findFragmentById(R.id.frame).onCreateContextMenu(menu, web, null);
        return menu;
    }

    /**
     * Plays the page's side of the JavaScript bridge: it finds the object registered as
     * "HtmlViewer", invokes its one-String method of the given name, and then drains the main
     * looper so any toast, file write or activity start it posts has happened before the caller
     * asserts. getMethod finds only public methods, so the name must be a public one.
     */
    private static void page(MainActivity a, String method, String arg) throws Exception {
        Object viewer = shadowOf(web(a)).getJavascriptInterface("HtmlViewer");
        Method m = viewer.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(viewer, arg);
        idle();
    }

    /**
     * Only the latest toast is compared, so an older toast still matches if no newer one was
     * shown.
     */
    private static void assertToast(Activity a, int text) {
        assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formulaImageShareAndAdd() throws Exception {
        MainActivity a = main();
        // The "?v=1" query is kept: the add item passes the full URL, query included, to
        // getHtmlParentImage.
        ContextMenuBuilder menu = longPress(a, ASSET_IMAGE + "?v=1");
        // An asset image gives two items: index 0 shares and index 1 adds to favorites.
        assertEquals(2, menu.size());
        menu.performItemAction(menu.getItem(1), 0);
        assertEquals("javascript:getHtmlParentImage('" + ASSET_IMAGE + "?v=1')", lastUrl(a));
        // The page answers with the image's parent HTML, which is wrapped in a div and inserted
        // right after the body tag.
        page(a, "getHTML", "<h3>Sum</h3><p>a+b</p>");
        assertTrue(favorites().contains("<body>\n<div><h3>Sum</h3><p>a+b</p></div>\n"));
        assertToast(a, R.string.add_favorite_success);

        // Sharing starts a chooser whose EXTRA_INTENT carries the ACTION_SEND; the image is first
        // written to DIR/MathsFormulas_share.jpg and streamed from there.
        menu.performItemAction(menu.getItem(0), 0);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(DIR, "MathsFormulas_share.jpg");
        assertEquals(shared.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // A non-zero length shows the image bytes were really written, not only the path set.
        assertTrue(shared.length() > 0);
    }

    @Test
    public void favoritesPageRemoveEditMoveSaveAndReload() throws Exception {
        MainActivity a = main();
        ((ExpandableListView) a.findViewById(R.id.left_menu_drawer_expand)).expandGroup(11);
        // After group 11 is expanded, the long-press below gets the three-item menu that a file
        // under DIR/images produces.
        idle();
        // the tools screen's own pages leave those of the favorites page as they were
        FormulasTestEnv.start(ToolActivity.class, null);
        ContextMenuBuilder menu = longPress(a, "file://" + DIR + "/images/IMG_1.jpg?t=2");
        assertEquals(3, menu.size());
        menu.performItemAction(menu.getItem(1), 0);
        assertEquals("javascript:removeFavorite('images/IMG_1.jpg')", lastUrl(a));
        menu.performItemAction(menu.getItem(2), 0);
        assertEquals("javascript:editFavorite('images/IMG_1.jpg')", lastUrl(a));

        // getContentEditFavorite takes a JSON array of title, content and kind; an asset URL as
        // content is refused with a toast and nothing is started.
        page(a, "getContentEditFavorite", "[\"Sum\",\"" + ASSET_IMAGE + "\",\"IMAGE\"]");
        assertToast(a, R.string.can_not_edit_default_favorite);
        // An IMAGE entry starts the editor with type_get_photo 4 and the image path; a NOTE entry
        // uses type 5 and sends its text as content_send_intent, the same types camera() passes
        // below.
        page(a, "getContentEditFavorite", "[\"Photo\",\"images/IMG_1.jpg\",\"IMAGE\"]");
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(4, edit.getIntExtra("type_get_photo", 0));
        assertEquals("images/IMG_1.jpg", edit.getStringExtra("image_path_send_intent"));
        page(a, "getContentEditFavorite", "[\"Note\",\"line\",\"NOTE\"]");
        edit = shadowOf(a).getNextStartedActivity();
        assertEquals(5, edit.getIntExtra("type_get_photo", 0));
        assertEquals("line", edit.getStringExtra("content_send_intent"));

        // Each pair is an options-menu id, looked up by name through reflection on R.id, and the
        // script it must load; the script names must match the page's function names character for
        // character.
        String[][] steps = {{"action_edit", "setupMovingFavorite()"}, {"action_upFavorite", "upFavorive()"},
                {"action_downFavorite", "downFavorive()"}, {"action_delete", "removeFavorite()"},
                {"popup_menu_save", "doneMovingFavorite()"}};
        for (String[] step : steps) {
            shadowOf(a).clickMenuItem(R.id.class.getField(step[0]).getInt(null));
            assertEquals("javascript:" + step[1], lastUrl(a));
            // Every step except the final save leaves the done item visible, so the page stays in
            // moving mode until popup_menu_save ends it.
            boolean editing = !step[0].startsWith("popup");
            assertEquals(editing, shadowOf(a).getOptionsMenu().findItem(R.id.action_doneFavorite).isVisible());
        }
        String saved = "<html>\n<body>\n</body>\n</html>\n";
        // getAllHTML writes the page's HTML over the favorites file unchanged, toasts success and
        // reloads the file URL.
        page(a, "getAllHTML", saved);
        assertEquals(saved, favorites());
        assertToast(a, R.string.save_favorite_success);
        assertEquals("file://" + FAVORITES, lastUrl(a));

        // Reload asks first; only after the positive button does the file get rewritten with
        // content that includes "My first note".
        shadowOf(a).clickMenuItem(R.id.action_reload_fun);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(favorites().contains("My first note"));
        // Discard leaves moving mode by loading goto(0) in the page instead of saving.
        shadowOf(a).clickMenuItem(R.id.popup_menu_discard);
        idle();
        assertEquals("javascript:goto(0)", lastUrl(a));
    }

    /**
     * Starts the screen through FormulasTestEnv.start so tearDown destroys it. As used in this
     * file, type_get_photo 1 takes a camera photo, 2 uses a picked image file, 3 writes a new
     * note, 4 edits an image favorite and 5 edits a note; a null extra reads back as null.
     */
    private CameraFragmentActivity camera(int type, String path, String title, String content) {
        return FormulasTestEnv.start(CameraFragmentActivity.class, new Intent(app, CameraFragmentActivity.class)
                .putExtra("type_get_photo", type).putExtra("image_path_send_intent", path)
                .putExtra("title_send_intent", title).putExtra("content_send_intent", content));
    }

    /**
     * A null note leaves the field empty. On a validation failure the activity toasts and stays
     * open; on success it finishes.
     */
    private static void save(CameraFragmentActivity c, String title, String note) {
        ((EditText) c.findViewById(R.id.editTextTitle)).setText(title);
        ((EditText) c.findViewById(R.id.editTextNote)).setText(note);
        shadowOf(c).clickMenuItem(R.id.action_save);
    }

    @Test
    public void notesAreCheckedAddedAndEdited() throws Exception {
        // Seeds the favorites file from the asset Fun/index.html; new entries go right after its
        // body tag.
        Utils.copyAsset(app.getAssets(), "Fun/index.html", FAVORITES);
        CameraFragmentActivity c = camera(3, null, null, null);
        // A title of one space counts as missing, as does a one-space note, and the activity stays
        // open until both have text.
        save(c, " ", "text");
        assertToast(c, R.string.please_type_title);
        save(c, "Plan", " ");
        assertToast(c, R.string.please_type_note);
        assertFalse(c.isFinishing());
        // Line breaks in a note become "<br />\n" inside a load-more div headed by the title:
        // "one\ntwo" is stored as "one<br />\ntwo".
        save(c, "Plan", "one\ntwo");
        assertTrue(c.isFinishing());
        assertTrue(favorites().contains("<body>\n<div  class=\"load-more\">\n<h2>Plan</h2>one<br />\ntwo\n</div>\n"));

        // Type 5 fills the note field from content_send_intent; the saved entry then carries the
        // new title and text and ends with an extra blank line.
        c = camera(5, null, "Plan", "one\ntwo");
        assertEquals("one\ntwo", ((EditText) c.findViewById(R.id.editTextNote)).getText().toString());
        save(c, "Plan B", "three");
        assertTrue(favorites().contains("<div  class=\"load-more\">\n<h2>Plan B</h2>three\n\n</div>\n"));
    }

    @Test
    public void cameraWaitsForItsPhotoAcrossARestartAndOutlivesAFailedPhotoFile() throws Exception {
        // Built directly instead of through FormulasTestEnv.start so the controller can be
        // recreated; type 1 launches the camera capture during setup.
        ActivityController<CameraFragmentActivity> controller = Robolectric.buildActivity(CameraFragmentActivity.class,
                new Intent(app, CameraFragmentActivity.class).putExtra("type_get_photo", 1)).setup();
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();
        // recreate simulates a configuration change; the new instance must not launch the camera
        // again, so it still waits for the first capture's result.
        controller.recreate();
        CameraFragmentActivity c = controller.get();
        assertNull(shadowOf(c).getNextStartedActivity());
        // The activity made an IMG_ file in DIR before launching the capture; writing a 40x20 JPEG
        // into it plays the camera's part.
        File taken = DIR.listFiles((dir, name) -> name.startsWith("IMG_"))[0];
        try (FileOutputStream out = new FileOutputStream(taken)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK reaches the recreated instance, which shows the photo and removes the IMG_
        // file from DIR.
        shadowOf(c).receiveResult(capture, Activity.RESULT_OK, null);
        assertFalse(taken.exists());
        assertNotNull(((ImageView) c.findViewById(R.id.imgViewCamera)).getDrawable());

        // storage where no photo file can be made: the camera's answer and a save only report it
        Utils.copyAsset(app.getAssets(), "Fun/index.html", FAVORITES);
        // External storage now points at the favorites file, a regular file, so no photo file can
        // be created under it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FAVORITES));
        c = camera(1, null, null, null);
        // Both the capture result and the save only report the failure: the error toast shows and
        // the activity stays open.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK, null);
        save(c, "Shot", null);
        assertToast(c, R.string.error_when_add_favorite);
        assertFalse(c.isFinishing());
    }

    @Test
    public void photosAreRotatedAddedAndEdited() throws Exception {
        Utils.copyAsset(app.getAssets(), "Fun/index.html", FAVORITES);
        // 40 wide by 20 high, so a quarter turn is visible as swapped dimensions.
        File picked = new File(DIR, "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Type 2 opens an existing image file; an empty title is refused before anything is
        // written.
        CameraFragmentActivity c = camera(2, picked.getPath(), null, null);
        save(c, "", null);
        assertToast(c, R.string.please_type_title);
        // Rotating turns the shown bitmap a quarter turn: 40x20 becomes 20x40.
        shadowOf(c).clickMenuItem(R.id.action_rotate);
        Bitmap shown = ((BitmapDrawable) ((ImageView) c.findViewById(R.id.imgViewCamera)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // Saving copies the picked file into DIR/images under its own name and inserts an img div
        // that refers to it by relative path.
        save(c, "Board", null);
        assertTrue(c.isFinishing());
        assertTrue(new File(DIR, "images/pick.jpg").exists());
        assertTrue(favorites().contains("<body>\n<div><h2>Board</h2><img border=\"0\" src=\"images/pick.jpg\" /></div>\n"));

        // Type 4 pre-fills the title; saving rewrites the entry with the new title and the same
        // image path.
        c = camera(4, "images/pick.jpg", "Board", null);
        assertEquals("Board", ((EditText) c.findViewById(R.id.editTextTitle)).getText().toString());
        save(c, "Board 2", null);
        assertTrue(favorites().contains("<body>\n<div><h2>Board 2</h2><img border=\"0\" src=\"images/pick.jpg\" /></div>\n"));

        // A camera photo lands in an IMG_ file in DIR; after RESULT_OK that file leaves DIR and
        // the saved entry refers to images/ with the same file name.
        c = camera(1, null, null, null);
        Intent capture = shadowOf(c).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File taken = DIR.listFiles((dir, name) -> name.startsWith("IMG_"))[0];
        Files.copy(picked.toPath(), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(c).receiveResult(capture, Activity.RESULT_OK, null);
        assertFalse(taken.exists());
        save(c, "Shot", null);
        assertTrue(favorites().contains("<h2>Shot</h2><img border=\"0\" src=\"images/" + taken.getName() + "\" />"));
    }
}
