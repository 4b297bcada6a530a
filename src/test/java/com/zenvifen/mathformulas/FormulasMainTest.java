/*
 * Robolectric tests that start the launcher, main and page activities through FormulasTestEnv and
 * check which activities they start, which URL they last load into the web view, and which
 * preferences they store. Each test gets a fresh Application from FormulasTestEnv.setUp and ends
 * with FormulasTestEnv.tearDown. Within one test, state from an earlier launch carries over, which
 * is what the repeated launches rely on. After steps that post work, idle() is called before the
 * assertions read titles, URLs or started intents.
 */
package com.zenvifen.mathformulas;

import static com.zenvifen.formulas.FormulasTestEnv.idle;
import static com.zenvifen.formulas.FormulasTestEnv.lastUrl;
import static com.zenvifen.formulas.FormulasTestEnv.main;
import static com.zenvifen.formulas.FormulasTestEnv.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mibetra.helps.R;
import com.zenvifen.formulas.AboutFragment;
import com.zenvifen.formulas.FormulasTestEnv;
import com.zenvifen.formulas.tools.ToolActivity;
import com.zenvifen.formulas.util.Constant;
import com.zenvifen.formulas.util.Utils;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start rules of the formulas app: first-launch dialog, drawer, chapters, search, restore, back, rating. */
@RunWith(RobolectricTestRunner.class)
public class FormulasMainTest {
    private Application app;

    @Before
    public void setUp() {
        app = FormulasTestEnv.setUp();
    }

    @After
    public void tearDown() {
        FormulasTestEnv.tearDown();
    }

    /**
     * Starts VjActivity with no intent; this is the entry point whose first-launch dialog the
     * first test drives.
     */
    private VjActivity launcher() {
        return FormulasTestEnv.start(VjActivity.class, null);
    }

    @Test
    public void firstLaunchAsksOnceThenOpensFormulas() {
        VjActivity vj = launcher();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Children 1 and 2 of the dialog's view are the two choices. Each must start XActivity
        // with flg equal to its index, so child 1 gives flg 1 and child 2 gives flg 2.
        for (int flg = 1; flg <= 2; flg++) {
            ((ViewGroup) shadowOf(dialog).getView()).getChildAt(flg).performClick();
            Intent page = shadowOf(vj).getNextStartedActivity();
            assertEquals(XActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(flg, page.getIntExtra("flg", 0));
        }
        XActivity page = FormulasTestEnv.start(XActivity.class, new Intent(app, XActivity.class).putExtra("flg", 1));
        // A volume-up key press on the opened page must leave the page running.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        // Declining the first-launch dialog must finish the launcher.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(vj.isFinishing());

        // The dialog appears again on the second launch, and accepting it opens MainActivity.
        vj = launcher();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(vj).getNextStartedActivity().getComponent().getClassName());

        // Once the dialog has been accepted, a third launch shows no new dialog. The latest dialog
        // is therefore still the second one, and the launch goes straight to MainActivity.
        vj = launcher();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(vj).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerEntriesOpenTheirPages() {
        MainActivity a = main();
        ExpandableListView list = a.findViewById(R.id.left_menu_drawer_expand);
        String[] titles = a.getResources().getStringArray(R.array.menu_items_free);
        String[] paths = a.getResources().getStringArray(R.array.path_image_formulas_free);
        for (int i = 0; i < 12; i++) {
            list.expandGroup(i);
            idle();
            assertEquals(titles[i], a.getActionBar().getTitle().toString());
            assertEquals(i < 11 ? paths[i] : "file://" + FormulasTestEnv.FAVORITES, lastUrl(a));
        }
        // After reattaching, the activity must still show the last opened page, which is the
        // favourites file.
        FormulasTestEnv.reattach(a);
        assertEquals("file://" + FormulasTestEnv.FAVORITES, lastUrl(a));
        // Group 12 starts ToolActivity, and group 13 puts AboutFragment into the frame instead of
        // loading a page.
        list.expandGroup(12);
        idle();
        assertEquals(ToolActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        list.expandGroup(13);
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AboutFragment);
    }

    @Test
    public void chaptersGoToAndPositionRestored() throws Exception {
        MainActivity a = main();
        ExpandableListView list = a.findViewById(R.id.left_menu_drawer_expand);
        list.expandGroup(3);
        idle();
        WebView web = web(a);
        // When the page finishes loading, the activity must call the page's translate with the
        // language code, the getChapters callback and chapter position 0.
        shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl(a));
        assertEquals("javascript:translate('" + Constant.LanguageCode + "',getChapters,0)", lastUrl(a));

        // The page answers through the HtmlViewer JavaScript interface. getChapters is invoked
        // reflectively with a JSON array, just as the page would send it, and the array's entries
        // become the children of group 3.
        Object page = shadowOf(web).getJavascriptInterface("HtmlViewer");
        Method chapters = page.getClass().getMethod("getChapters", String.class);
        chapters.setAccessible(true);
        chapters.invoke(page, "[\"Points and lines\",\"Conic sections\"]");
        idle();
        assertEquals("Conic sections", list.getExpandableListAdapter().getChild(3, 1));

        // Clicking child 1 of group 3 needs its flat list position. The click must make the page
        // jump with goto(1).
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1));
        View row = list.getExpandableListAdapter().getChildView(3, 1, false, null, list);
        list.performItemClick(row, flat, 0);
        idle();
        assertEquals("javascript:goto(1)", lastUrl(a));

        // opened again, the group shows one loading row until its chapters come back
        list.collapseGroup(3);
        list.expandGroup(3);
        layout(list);
        idle();
        a.RespondSubMenu(Arrays.asList("Points and lines", "Conic sections"));
        idle();
        // fewer chapters: the rows change only together with the list's redraw
        a.RespondSubMenu(Arrays.asList("Points and lines"));
        layout(list);
        idle();
        // After the shorter reply and a fresh layout, group 3 must hold exactly one child.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(3));

        // A new MainActivity restores group 3, whose title is Analytic geometry, and chapter 1,
        // which reaches the page as the last argument of translate.
        MainActivity again = main();
        assertEquals("Analytic geometry", again.getActionBar().getTitle().toString());
        web = web(again);
        shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl(again));
        assertEquals("javascript:translate('" + Constant.LanguageCode + "',getChapters,1)", lastUrl(again));
    }

    /** Lays the drawer list out now; each row must be a view of its own. */
    private static void layout(ViewGroup list) {
        // Exact specs of 480 by 2000 pixels make the list build its rows at once. Collecting the
        // children into a set catches any view added twice, because a duplicate would make the set
        // smaller than the child count.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        Set<View> rows = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        assertEquals(list.getChildCount(), rows.size());
    }

    @Test
    public void searchReachesThePage() {
        MainActivity a = main();
        SearchView search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // An apostrophe in a submitted query must be escaped inside the single-quoted searchQuery
        // call, so it's becomes it\'s.
        search.setQuery("it's", true);
        assertEquals("javascript:searchQuery('it\\'s')", lastUrl(a));
    }

    @Test
    public void backOpensDrawerThenAsksToClose() {
        MainActivity a = main();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // The test starts from a closed drawer; settle runs the slide to its end before the open
        // state is read.
        drawer.closeDrawers();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back shows a SweetAlertDialog. Cancel keeps the activity, and
        // confirm finishes it.
        a.onBackPressed();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(a.isFinishing());
    }

    private static void settle(DrawerLayout drawer) {
        // One second of looper time covers the drawer animation, and computeScroll applies the
        // final scroll step before idle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    @Test
    public void ratePromptScheduledByDateAndCount() {
        // The first start stores a rate date 400 days ahead and a count of 0; the second start
        // raises the count to 1.
        main();
        assertEquals(Utils.formatDate(Utils.addDateToCurrentDate(400)),
                Utils.getSharedPreferencesString(app, "rate_app_option1", ""));
        assertEquals(0, Utils.getSharedPreferencesInt(app, "rate_app_option2", -1));
        main();
        assertEquals(1, Utils.getSharedPreferencesInt(app, "rate_app_option2", -1));
        // Once show_rate_app is true, a further start leaves the count at 1.
        Utils.setSharedPreferencesBoolean(app, "show_rate_app", true);
        main();
        assertEquals(1, Utils.getSharedPreferencesInt(app, "rate_app_option2", -1));
    }
}
