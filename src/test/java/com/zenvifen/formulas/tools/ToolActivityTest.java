/*
 * Tests ToolActivity: its expanded side menu, the conversion pages, the calculators with their
 * results and refusals, and user formulas kept in MathsFormulas/formulas.json. Helpers drive the
 * activity as a user would: open clicks a drawer child, menu selects an options item, finishLoad
 * ends a page load, and pageSaves answers for the editor page through the HtmlViewer bridge. setUp
 * deletes formulas.json and makes AsyncTasks run on the calling thread; tearDown deletes the file
 * again and removes DIR only if the test's setUp found no DIR.
 */
package com.zenvifen.formulas.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.zenvifen.formulas.ConversionFragment;
import com.zenvifen.formulas.FormulaFragment;
import com.zenvifen.formulas.util.Constant;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {
    private static final File DIR = new File("/mnt/sdcard/MathsFormulas");
    private static final File FORMULAS = new File(DIR, "formulas.json");
    /**
     * True when setUp found no DIR, so tearDown removes the directory the app created.
     */
    private boolean madeDir;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
        madeDir = !DIR.exists();
        FORMULAS.delete();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        FORMULAS.delete();
        if (madeDir) {
            DIR.delete();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ToolActivity start() {
        ToolActivity activity = Robolectric.buildActivity(ToolActivity.class).setup().get();
        idle();
        return activity;
    }

    private static ExpandableListView list(ToolActivity activity) {
        return (ExpandableListView) activity.findViewById(R.id.left_menu_drawer_expand);
    }

    private static Fragment open(ToolActivity activity, int group, int child) {
        // Calls the activity's child-click handler directly, with a null view and id 0, then
        // returns the fragment now in R.id.frame.
        activity.onChildClick(list(activity), null, group, child, 0);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static Fragment shown(ToolActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static WebView web(Fragment fragment) {
        return (WebView) fragment.getView();
    }

    /** Lets the shown page finish loading and returns what the fragment then ran in it. */
    private static String finishLoad(Fragment fragment) {
        WebView web = web(fragment);
        // Runs the WebViewClient's onPageFinished for the last URL; the fragment answers by
        // loading a javascript: URL, which is then the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return shadowOf(web).getLastLoadedUrl();
    }

    private static MenuItem item(ToolActivity activity, int id) {
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    private static void menu(ToolActivity activity, int id) {
        activity.onOptionsItemSelected(item(activity, id));
        idle();
    }

    /** Calls HtmlViewer.saveFormula as the editor page does. */
    private static void pageSaves(Fragment fragment, String json) throws Exception {
        Object viewer = shadowOf(web(fragment)).getJavascriptInterface("HtmlViewer");
        // getDeclaredMethod finds the method on the viewer's own class even when it is not public,
        // and setAccessible allows the call.
        Method save = viewer.getClass().getDeclaredMethod("saveFormula", String.class);
        save.setAccessible(true);
        save.invoke(viewer, json);
        idle();
        idle();
    }

    private static String saved() throws Exception {
        return new String(Files.readAllBytes(FORMULAS.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void opensExpandedAndLoadsEveryConversionPage() throws Exception {
        ToolActivity activity = start();
        ExpandableListView list = list(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Five groups, all expanded on start; group 0 holds the conversion pages under header_5
        // and group 3 starts with "Quadratic equation".
        assertEquals(5, adapter.getGroupCount());
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            assertTrue("group " + g, list.isGroupExpanded(g));
        }
        assertEquals(activity.getString(R.string.header_5), adapter.getGroup(0));
        assertEquals("Quadratic equation", adapter.getChild(3, 0));

        // conversions_free lists the asset URL of each page; each of the first eight is opened in
        // turn.
        String[] pages = activity.getResources().getStringArray(R.array.conversions_free);
        for (int i = 0; i < 8; i++) {
            Fragment fragment = open(activity, 0, i);
            assertTrue(fragment instanceof ConversionFragment);
            assertEquals(pages[i], shadowOf(web(fragment)).getLastLoadedUrl());
            // Strips the asset prefix so AssetManager.open checks the file exists; it throws if it
            // does not.
            activity.getAssets().open(pages[i].substring("file:///android_asset/".length())).close();
            // After loading, each page is translated with the current language code and a null
            // second argument.
            assertEquals("javascript:translate('" + Constant.LanguageCode + "',null)", finishLoad(fragment));
        }
    }

    /**
     * Each row: group, child, inputs, the shown text. Rows cover the figures of every
     * calculator and each way it refuses input.
     */
    private static final String[][] CASES = {
            {"1", "0", "3,4,5", "Perimeter: 12\nArea: 6\nAngles: A = 36.8699°, B = 53.1301°, C = 90°"},
            {"1", "0", "3,,5", "Please fill in every field."},
            {"1", "0", "3,4,x", "Please enter numbers only."},
            {"1", "0", "0,4,5", "Lengths must be greater than 0."},
            {"1", "0", "1,2,3", "These sides cannot form a triangle."},
            {"1", "1", "1", "Circumference: 6.2832\nArea: 3.1416"},
            {"1", "1", "-1", "Lengths must be greater than 0."},
            {"1", "2", "3,4", "Slant height: 5\nLateral area: 47.1239\nTotal area: 75.3982\nVolume: 37.6991"},
            {"1", "2", "3,0", "Lengths must be greater than 0."},
            {"1", "3", "4,2", "Perimeter: 8\nArea: 4\nInterior angle: 90°"},
            {"1", "3", "2.5,2", "The number of sides must be a whole number of at least 3."},
            {"1", "3", "5,0", "Lengths must be greater than 0."},
            {"2", "0", "3", "Area: 113.0973\nVolume: 113.0973"},
            {"2", "0", "0", "Lengths must be greater than 0."},
            {"2", "1", "2,5", "Lateral area: 62.8319\nTotal area: 87.9646\nVolume: 62.8319"},
            {"2", "1", "-2,5", "Lengths must be greater than 0."},
            {"2", "2", "4,1,4", "Slant height: 5\nLateral area: 78.5398\nTotal area: 131.9469\nVolume: 87.9646"},
            {"2", "2", "4,0,4", "Lengths must be greater than 0."},
            {"2", "3", "4,6,4", "Base area: 36\nSlant height: 5\nLateral area: 60\nTotal area: 96\nVolume: 48"},
            {"2", "3", "2,6,4", "The number of sides must be a whole number of at least 3."},
            {"2", "3", "4,6,0", "Lengths must be greater than 0."},
            {"3", "0", "1,-3,2", "Δ = 1\nx1 = 2, x2 = 1"},
            {"3", "0", "1,2,1", "Δ = 0.0\nOne double root: x = -1"},
            {"3", "0", "1,0,1", "Δ = -4\nNo real root"},
            {"3", "0", "0,2,1", "a must not be 0."},
            {"3", "1", "1,1,3,1,-1,1", "x = 2, y = 1"},
            {"3", "1", "1,1,1,2,2,3", "No solution"},
            {"3", "1", "1,1,1,2,2,2", "Infinitely many solutions"},
            {"3", "1", "0,0,1,0,0,0", "No solution"},
            {"4", "0", "0,0,3,4", "Distance: 5"},
            {"4", "1", "0,0,4,0,0,3", "Area: 6"},
            {"4", "1", "0,0,1,1,2,2", "The three points lie on one line."},
    };

    @Test
    public void calculatorsComputeAndRefuseBadInput() {
        ToolActivity activity = start();
        for (String[] c : CASES) {
            View page = open(activity, Integer.parseInt(c[0]), Integer.parseInt(c[1])).getView();
            LinearLayout inputs = (LinearLayout) page.findViewById(R.id.inputs);
            // The -1 limit keeps trailing empty strings: "3,4," splits into three values, the last
            // one empty.
            String[] values = c[2].split(",", -1);
            int field = 0;
            // Fills the EditText children in order and skips other views; the check below then
            // requires exactly one value per field.
            for (int i = 0; i < inputs.getChildCount(); i++) {
                if (inputs.getChildAt(i) instanceof EditText) {
                    ((EditText) inputs.getChildAt(i)).setText(values[field++]);
                }
            }
            assertEquals(c[2], values.length, field);
            page.findViewById(R.id.btn_calc).performClick();
            // The whole result text must match, so formatting counts: "3,4,5" shows "Perimeter:
            // 12", "Area: 6" and the three angles.
            assertEquals(c[2], c[3], ((TextView) page.findViewById(R.id.tv_result)).getText().toString());
        }
    }

    @Test
    public void ownFormulaIsAddedShownEditedAndDeleted() throws Exception {
        ToolActivity activity = start();
        menu(activity, R.id.action_add);
        Fragment editor = shown(activity);
        assertTrue(editor instanceof FormulaFragment);
        // A new formula opens tool.html with the language code as query; after loading it calls
        // editFormula with an empty string.
        assertEquals("file:///android_asset/Customized/tool.html?" + Constant.LanguageCode,
                shadowOf(web(editor)).getLastLoadedUrl());
        assertEquals("javascript:customized.fullMode = false; customized.editFormula(\"\")", finishLoad(editor));
        // Saving only asks the page to run saveFormula; the page's answer is played by pageSaves.
        menu(activity, R.id.popup_menu_save);
        assertEquals("javascript: customized.saveFormula()", shadowOf(web(editor)).getLastLoadedUrl());

        // stored, listed first under its own header
        pageSaves(editor, "{\"title\":\"Pythagoras\",\"data\":\"YWJj\"}");
        // formulas.json holds a JSON array of title and data objects; storing the first formula
        // adds a sixth group, header_6, placed first.
        assertEquals("[{\"title\":\"Pythagoras\",\"data\":\"YWJj\"}]", saved());
        assertEquals(activity.getString(R.string.save_formula_success), ShadowToast.getTextOfLatestToast());
        ExpandableListAdapter adapter = list(activity).getExpandableListAdapter();
        assertEquals(6, adapter.getGroupCount());
        assertEquals(activity.getString(R.string.header_6), adapter.getGroup(0));
        assertEquals("Pythagoras", adapter.getChild(0, 0));

        // Opening a stored formula loads template.html and passes its data to loadFormula; the
        // edit item becomes visible.
        Fragment viewer = open(activity, 0, 0);
        assertEquals("file:///android_asset/Customized/template.html?" + Constant.LanguageCode,
                shadowOf(web(viewer)).getLastLoadedUrl());
        assertEquals("javascript:customized.fullMode = false; customized.loadFormula(\"YWJj\")", finishLoad(viewer));
        assertTrue(item(activity, R.id.action_edit).isVisible());

        // Saving an edit replaces the entry in place: the file still has one object and the group
        // still has one child, now titled "Euler".
        menu(activity, R.id.action_edit);
        editor = shown(activity);
        assertEquals("javascript:customized.fullMode = false; customized.editFormula(\"YWJj\")", finishLoad(editor));
        pageSaves(editor, "{\"title\":\"Euler\",\"data\":\"ZGVm\"}");
        assertEquals("[{\"title\":\"Euler\",\"data\":\"ZGVm\"}]", saved());
        // The adapter fetched earlier shows the change, so the list updates that same adapter.
        assertEquals("Euler", adapter.getChild(0, 0));
        assertEquals(1, adapter.getChildrenCount(0));
        // a quote or a line break in a formula's data stays inside the script's string
        menu(activity, R.id.action_edit);
        // The data is e'1 followed by a real line break; the script keeps the single quote as is
        // inside its double-quoted string and writes the line break as a backslash-n escape.
        pageSaves(shown(activity), "{\"title\":\"Euler\",\"data\":\"e'1\\n\"}");
        assertEquals("javascript:customized.fullMode = false; customized.loadFormula(\"e'1\\n\")",
                finishLoad(open(activity, 0, 0)));

        // Delete asks for confirmation; after yes the file holds "[]", the header group is empty
        // and the frame shows a ConversionFragment again.
        menu(activity, R.id.action_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_delete), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        idle();
        assertEquals("[]", saved());
        assertEquals(0, adapter.getChildrenCount(0));
        assertTrue(shown(activity) instanceof ConversionFragment);
    }

    @Test
    public void discardedNewFormulaGoesBackToTheToolItLeft() {
        ToolActivity activity = start();
        // Opens conversion page 2, starts a new formula and discards it; the frame returns to the
        // conversion page at position 2.
        open(activity, 0, 2);
        menu(activity, R.id.action_add);
        menu(activity, R.id.popup_menu_discard);
        assertEquals(2, ((ConversionFragment) shown(activity)).getmPosition());
    }

    @Test
    public void homeLeavesAndLastToolIsReopened() {
        ToolActivity activity = start();
        // Group 2, child 0 opens Tool7bHinhCauFragment; home finishes the activity and stores
        // IS_AT_TOOL as false.
        assertTrue(open(activity, 2, 0) instanceof Tool7bHinhCauFragment);
        menu(activity, R.id.action_home);
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(ToolActivity.IS_AT_TOOL, true));

        // A new ToolActivity reopens the tool that was shown last.
        assertTrue(shown(start()) instanceof Tool7bHinhCauFragment);
    }
}
