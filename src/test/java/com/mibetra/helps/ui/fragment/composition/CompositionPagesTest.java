/*
 * Robolectric tests for the three composition list pages (grade school, high school, college), run
 * against a local StubServer whose canned data the expected row counts follow. Before each test,
 * loadKinds points Urls.BASE_URL at that server and fills the static Urls kind lists the pages'
 * pickers read. show() hosts a fragment in a bare FragmentActivity. Since replies arrive
 * asynchronously, await and awaitRows poll while running the main looper. Rows include ads, so a
 * first page of ten compositions shows as 13 rows. Some tests point BASE_URL at a stopped server
 * to force failures and put it back afterwards; all share the static Urls state.
 */
package com.mibetra.helps.ui.fragment.composition;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.entity.CompositionKind;
import com.mibetra.helps.https.RequestManager;
import com.mibetra.helps.https.Urls;
import com.mibetra.helps.https.listener.OnCompositionKindListener;
import com.mibetra.helps.ui.activity.CompositionDetailActivity;
import com.mibetra.helps.ui.activity.MainActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompositionPagesTest {
    /**
     * Started once for the whole class and stopped after the last test; every test reuses it.
     */
    private static StubServer server;
    private FragmentActivity activity;
    private View page;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Loads the kinds into Urls as the start does. */
    @Before
    public void loadKinds() throws Exception {
        // Urls fields are static and outlive each test, so Type is cleared to make the wait below
        // depend on this load and not on a value left by an earlier test.
        Urls.BASE_URL = server.baseUrl();
        Urls.Type = null;
        // On success the four kind lists are filled; failure does nothing, so the await below then
        // times out and the test fails in setup.
        RequestManager.getInstance().compositionKind(new OnCompositionKindListener() {
            @Override
            public void onCompositionKindSuccess(CompositionKind kind) {
                Urls.Grade = kind.getData().getGrade();
                Urls.Word = kind.getData().getWord();
                Urls.Level = kind.getData().getLevel();
                Urls.Type = kind.getData().getType();
            }

            @Override
            public void onCompositionKindFail(int code, String msg) {
            }
        });
        await(() -> Urls.Type != null);
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s, running the main looper each round so
     * callbacks posted there can land, then asserts the condition one last time.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void show(Fragment fragment) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists when read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = fragment.getView();
    }

    private RecyclerView list() {
        return page.findViewById(R.id.recycler);
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The first row's name, null while the list is empty (as during a refresh). */
    private String firstName() {
        // Returns null when position 0 is not laid out, which is the case while the list is empty.
        RecyclerView.ViewHolder first = list().findViewHolderForAdapterPosition(0);
        return first == null ? null
                : ((TextView) first.itemView.findViewById(R.id.tv_composition_name)).getText().toString();
    }

    /** Waits for the row count and for a running refresh (its header's text) to end. */
    private void awaitRows(int count) throws InterruptedException {
        // The refresh layout's first child is read as the header.
        TextView refreshHeader = (TextView) ((ViewGroup) page.findViewById(R.id.refreshLayout)).getChildAt(0);
        await(() -> rows() == count && refreshHeader.getText().length() == 0);
        // The extra pause and looper run let work still queued after the count is reached finish
        // before the test goes on.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the picker grid with its header and taps the entry at index. */
    private void pick(int header, int index) {
        // The header tap opens the picker grid; index is an adapter position in that grid.
        page.findViewById(header).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = page.findViewById(R.id.recycleView_hint);
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void scrollToEnd() {
        // Scrolling to the last row is what asks the page for its next page.
        list().scrollToPosition(rows() - 1);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * All four events share one timestamp; the drag goes down by a 30 px step, then to toY, then
     * lifts. From 100 to 400, at the top of the list, it pulls down 300 px to start a refresh.
     */
    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, fromY + 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void eachPageListsFirstPageOfItsDefaultGradeAndARowOpensItsDetail() throws Exception {
        // Ten compositions with ads at 1, 6 and 11; the college grade has three (ad at 1).
        show(new GradeSchoolFragment());
        // 13 rows are ten compositions plus three ads.
        awaitRows(13);
        assertEquals("我的妈妈", firstName());
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompositionDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail Intent carries the tapped row's id, name, writer and date.
        assertEquals(1, intent.getIntExtra("id", 0));
        assertEquals("我的妈妈", intent.getStringExtra("name"));
        assertEquals("李华", intent.getStringExtra("writer"));
        assertEquals("2019-02-02", intent.getStringExtra("date"));

        show(new HighSchoolFragment());
        awaitRows(13);
        assertEquals("成长的烦恼", firstName());

        show(new CollegeFragment());
        // Three compositions plus one ad make 4 rows.
        awaitRows(4);
        assertEquals("青春的模样", firstName());
    }

    @Test
    public void pickersRequeryAndLockedGenreAsksAndPlaysVideoFirst() throws Exception {
        show(new GradeSchoolFragment());
        awaitRows(13);
        pick(R.id.ll_iv_gradle_layout, 1);
        assertEquals("二年级", text(R.id.tv_gradle));
        // After the grade pick the list is queried again and shrinks to 4 rows.
        awaitRows(4);
        pick(R.id.ll_words_layout, 1);
        awaitRows(3);
        pick(R.id.ll_genre_layout, 1);
        awaitRows(1);
        assertEquals("一次旅行", firstName());
        // An ordinary genre filters straight away with no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Entry 7 is a locked genre: its label shows at once, but a dialog asks first and the list
        // stays as it was.
        pick(R.id.ll_genre_layout, 7);
        assertEquals("写人", text(R.id.tv_genre));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_dialog_ok).performClick();
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals("一次旅行", firstName());
        // After the confirm, an alert dialog follows, and only its positive button leads to the
        // new list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        await(() -> "秋天的公园".equals(firstName()));
        assertEquals("书信", text(R.id.tv_genre));
    }

    @Test
    public void highSchoolGradePickKeepsGenre() throws Exception {
        // 初二 holds only genres 3 and 6: a grade pick that also set genre 写人 would find nothing.
        show(new HighSchoolFragment());
        awaitRows(13);
        pick(R.id.ll_iv_gradle_layout, 1);
        // Picking grade index 1 queries again and leaves the genre label at its placeholder.
        awaitRows(3);
        assertEquals("体裁", text(R.id.tv_genre));
        pick(R.id.ll_genre_layout, 3);
        awaitRows(1);
        assertNull(ShadowDialog.getLatestDialog());
        // Entry 6 is locked here too, so it asks instead of filtering.
        pick(R.id.ll_genre_layout, 6);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dismissedLockedGenreKeepsTheListsFilterForLoadMore() throws Exception {
        // 初一 has eleven compositions (two pages), only one of them a letter (书信)
        show(new HighSchoolFragment());
        awaitRows(13);
        pick(R.id.ll_genre_layout, 7);
        // Cancelling the locked genre puts its label back to the placeholder.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals("体裁", text(R.id.tv_genre));
        scrollToEnd();
        // 13 rows plus the eleventh composition make 14; a list still filtered to letters would
        // hold only one row.
        awaitRows(14);
    }

    @Test
    public void failedLoadMoreKeepsTheRowsAndAsksForThatPageAgain() throws Exception {
        // A server started and stopped at once yields a base URL where nothing answers.
        StubServer stopped = StubServer.start(0);
        stopped.stop();
        Fragment[] fragments = {new GradeSchoolFragment(), new HighSchoolFragment()};
        // First and second page row counts per fragment: grade school grows 13 to 26, high school
        // 13 to 14.
        int[][] counts = {{13, 26}, {13, 14}};
        for (int i = 0; i < fragments.length; i++) {
            show(fragments[i]);
            awaitRows(counts[i][0]);
            Urls.BASE_URL = stopped.baseUrl();
            scrollToEnd();
            ViewGroup refresh = page.findViewById(R.id.refreshLayout);
            // The refresh layout's last child is read as the load-more footer.
            TextView footer = (TextView) refresh.getChildAt(refresh.getChildCount() - 1);
            await(() -> footer.getText().length() == 0);
            assertEquals(View.VISIBLE, list().getVisibility());
            // The failed page adds nothing and removes nothing; the list stays visible with its
            // first-page rows.
            assertEquals(counts[i][0], rows());

            Urls.BASE_URL = server.baseUrl();
            // Scrolling away and back to the end asks again; reaching the second-page count shows
            // the same page was asked for and not skipped.
            list().scrollToPosition(0);
            shadowOf(getMainLooper()).idle();
            scrollToEnd();
            awaitRows(counts[i][1]);
        }
    }

    @Test
    public void pickerArrowTurnsWhenTheKindsDidNotLoad() {
        List<CompositionKind.DataBean.GradeBean> grades = Urls.Grade;
        // With no grades loaded, each page's expand control must still toggle its label; finally
        // restores the shared list for later tests.
        Urls.Grade = null;
        try {
            for (Fragment fragment : new Fragment[]{new GradeSchoolFragment(), new HighSchoolFragment(), new CollegeFragment()}) {
                show(fragment);
                page.findViewById(R.id.ll_point_layout).performClick();
                shadowOf(getMainLooper()).idle();
                assertEquals("收缩", text(R.id.tv_control));
                page.findViewById(R.id.ll_point_layout).performClick();
                shadowOf(getMainLooper()).idle();
                assertEquals("展开", text(R.id.tv_control));
            }
        } finally {
            Urls.Grade = grades;
        }
    }

    @Test
    public void loadMorePagesToTheEndUntilRefresh() throws Exception {
        show(new GradeSchoolFragment());
        awaitRows(13);
        scrollToEnd();
        awaitRows(26);
        scrollToEnd();
        // The third page holds a single composition; further scrolls add nothing because the end
        // was reached.
        awaitRows(27);
        scrollToEnd();
        // The pauses leave time for any further request to show up before the count is checked.
        Thread.sleep(200);
        scrollToEnd();
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(27, rows());

        list().scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        drag(page.findViewById(R.id.refreshLayout), 100, 400);
        // A refresh drops back to the first page, and the next scroll loads page two again, so the
        // page counter was reset.
        awaitRows(13);
        scrollToEnd();
        awaitRows(26);
    }

    @Test
    public void backToGradeSchoolOnTheBottomBarReloadsItsFirstPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_grade).performClick();
        // The grade-school page is found by its tag.
        page = main.getSupportFragmentManager().findFragmentByTag("page1").getView();
        awaitRows(13);
        scrollToEnd();
        awaitRows(26);
        main.findViewById(R.id.rb_news).performClick();
        // Leaving for the news tab and coming back reloads from the first page, dropping the
        // second page loaded above.
        main.findViewById(R.id.rb_grade).performClick();
        awaitRows(13);
    }

    @Test
    public void emptyFilterAndStoppedServerShowTheirHints() throws Exception {
        show(new GradeSchoolFragment());
        awaitRows(13);
        // Grade index 3 has no compositions: the hint shows and the list is hidden.
        pick(R.id.ll_iv_gradle_layout, 3);
        await(() -> page.findViewById(R.id.ll_data_hint).getVisibility() == View.VISIBLE);
        assertEquals("该年级暂未收录此类文章", text(R.id.tv_data_hint));
        assertFalse(list().getVisibility() == View.VISIBLE);

        StubServer stopped = StubServer.start(0);
        stopped.stop();
        Urls.BASE_URL = stopped.baseUrl();
        Thread.sleep(300);
        pick(R.id.ll_iv_gradle_layout, 0);
        // With the server stopped, the same hint area shows the no-network text.
        await(() -> "暂无网络".equals(text(R.id.tv_data_hint)));

        Urls.BASE_URL = server.baseUrl();
        // Once BASE_URL is back, a pull-down refresh brings the list and its first page back.
        drag(page.findViewById(R.id.refreshLayout), 100, 400);
        await(() -> list().getVisibility() == View.VISIBLE);
        awaitRows(13);
    }
}
