/*
 * Tests the news page of MainActivity against a stub server started for each test. It checks the
 * nine channel tabs, their lists loaded from the server, the row layouts, the article link and the
 * article screen's back handling. Each channel is a child fragment of the news page. Every one
 * must have an adapter before any rows are read, and a list is laid out by hand at 1080 × 1920 so
 * its rows exist as children.
 */
package com.mibetra.helps.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.https.Urls;
import com.mibetra.helps.ui.activity.MainActivity;
import com.mibetra.helps.ui.fragment.news.activity.WebNewsActivity;
import com.mibetra.helps.ui.fragment.news.fragment.TiyuFragment;
import com.mibetra.helps.ui.fragment.news.fragment.ToutiaoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        Urls.BASE_URL = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nineChannelsListTheirNewsAndOpenArticles() {
        // openNews builds a fresh MainActivity and switches it to the news tab.
        NewsFragment news = openNews();
        TabLayout tabs = news.getView().findViewById(R.id.tab_tl_indicator);
        String[] names = {"头条", "社会", "国内", "国际", "军事", "科技", "财经", "体育", "时尚"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        }
        // Every channel is awaited, not only the first, so no answer can arrive while the later
        // steps run.
        waitAllLoaded(news);

        RecyclerView top = list(news, ToutiaoFragment.class);
        // getChildCount counts laid-out rows; both rows fit in the 1920 px height set in list.
        assertEquals(2, top.getChildCount());
        assertEquals("城市公园新增百亩绿地", text(top.getChildAt(0), R.id.tv_news_title));
        assertEquals(View.GONE, top.getChildAt(0).findViewById(R.id.iv_news_2).getVisibility());
        assertEquals(View.VISIBLE, top.getChildAt(1).findViewById(R.id.iv_news_2).getVisibility());
        assertEquals(View.GONE, top.getChildAt(1).findViewById(R.id.iv_news_3).getVisibility());
        // the info ad of row 0 gets the activity
        assertEquals(1, ((ViewGroup) top.getChildAt(0).findViewById(R.id.frame_ad)).getChildCount());

        top.getChildAt(0).findViewById(R.id.ll_news).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebNewsActivity.class.getName(), article.getComponent().getClassName());
        // The expected URL is the server's base address plus the item path, so it follows
        // whichever port the server took.
        assertEquals(server.baseUrl() + "files/news/top1.html", article.getStringExtra("url"));

        // Index 7 is the eighth name in names, whose page is TiyuFragment.
        tabs.getTabAt(7).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting a tab can create further pages, so the wait is repeated before the list is
        // read.
        waitAllLoaded(news);
        RecyclerView sport = list(news, TiyuFragment.class);
        assertEquals("国家队在亚洲杯预选赛中取胜", text(sport.getChildAt(0), R.id.tv_news_title));

        // the article page; back steps through its history first
        WebNewsActivity web = Robolectric.buildActivity(WebNewsActivity.class, article).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals(article.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        // Back steps through the WebView history while canGoBack is true, and finishes the screen
        // only once it is false.
        shadowOf(webView).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void stoppedServerLeavesListEmpty() throws Exception {
        // Stopped before the activity starts, so every channel request fails.
        server.stop();
        NewsFragment news = openNews();
        // A fixed half second of draining, because there is no condition to wait for; after it the
        // adapter must still be unset.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment top = news.getChildFragmentManager().getFragments().get(0);
        assertTrue(top instanceof ToutiaoFragment);
        // A failed load leaves the RecyclerView with no adapter at all, rather than an empty one.
        assertNull(adapterOf(top));
    }

    private NewsFragment openNews() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The news page is found by its type among the activity's fragments; the error below is
        // thrown if the click did not add it.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment) {
                return (NewsFragment) fragment;
            }
        }
        throw new AssertionError("no news page");
    }

    private static RecyclerView list(NewsFragment news, Class<?> channel) {
        // get throws if the news page holds no page of that channel type.
        Fragment page = news.getChildFragmentManager().getFragments().stream()
                .filter(channel::isInstance).findFirst().get();
        waitFor(() -> adapterOf(page) != null);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // Measuring and laying out at a fixed size makes the RecyclerView create its row views, so
        // getChildAt returns rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Waits until every channel page in the pager has its list, so no answer is left in flight. */
    private static void waitAllLoaded(NewsFragment news) {
        waitFor(() -> news.getChildFragmentManager().getFragments().stream().allMatch(f -> adapterOf(f) != null));
    }

    /**
     * Null means the page has no adapter yet. A page whose view is null would throw here.
     */
    private static RecyclerView.Adapter<?> adapterOf(Fragment page) {
        return ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Up to 400 rounds of 50 ms, about 20 seconds, draining the main looper each round. It fails
     * if the condition is still false at the end.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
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
