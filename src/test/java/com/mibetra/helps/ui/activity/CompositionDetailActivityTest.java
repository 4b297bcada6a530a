/*
 * Tests the composition detail screen and the collection screen together, against one stub server
 * shared by the class. The detail text is fetched by id, and the collect toggle adds or removes
 * the entry. The collection list shows the change after a pause and resume. The second test checks
 * the messages shown for an unknown id and for a server that cannot be reached.
 */
package com.mibetra.helps.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.https.Urls;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompositionDetailActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Reset before each test, because the second test points Urls.BASE_URL at a stopped server.
     */
    @Before
    public void pointAtServer() {
        Urls.BASE_URL = server.baseUrl();
    }

    /**
     * Up to 250 rounds of 20 ms, about 5 seconds, draining the main looper each round so results
     * posted from request threads are applied.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Only id selects what is fetched. The name and date extras are carried along so the test can
     * check they are passed on from the collection list.
     */
    private static CompositionDetailActivity detail(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompositionDetailActivity.class)
                .putExtra("id", id).putExtra("name", "我的妈妈").putExtra("writer", "李华").putExtra("date", "2019-02-02");
        return Robolectric.buildActivity(CompositionDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsFullTextAndCollectingFillsAndEmptiesTheCollection() throws Exception {
        // The controller is kept so that pausing and resuming it later can make the screen reload
        // its list.
        ActivityController<CollectionActivity> collection = Robolectric.buildActivity(CollectionActivity.class).setup();
        assertEquals(View.VISIBLE, collection.get().findViewById(R.id.tv_collection_empty).getVisibility());

        CompositionDetailActivity detail = detail(1);
        assertEquals("我的妈妈", text(detail, R.id.tv_detail_name));
        await(() -> text(detail, R.id.tv_detail_content).equals("妈妈每天早上给我做早饭。\n我爱我的妈妈。"));
        assertEquals("收藏", text(detail, R.id.tv_collect));
        detail.findViewById(R.id.tv_collect).performClick();
        // The label switches at once on click, without waiting for any request.
        assertEquals("取消收藏", text(detail, R.id.tv_collect));

        // The collection is read again on resume, so pausing and resuming is what makes the new
        // entry appear.
        collection.pause().resume();
        RecyclerView list = collection.get().findViewById(R.id.rv_collection);
        // Draining lets the RecyclerView lay out, so the row at position 0 exists before it is
        // clicked.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, collection.get().findViewById(R.id.tv_collection_empty).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(collection.get()).getNextStartedActivity();
        assertEquals(CompositionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", 0));
        assertEquals("2019-02-02", opened.getStringExtra("date"));

        // The same id opened in a new screen instance shows as already collected, so the collected
        // state lasts beyond one instance.
        CompositionDetailActivity again = Robolectric.buildActivity(CompositionDetailActivity.class, opened).setup().get();
        assertEquals("取消收藏", text(again, R.id.tv_collect));
        again.findViewById(R.id.tv_collect).performClick();
        assertEquals("收藏", text(again, R.id.tv_collect));
        collection.pause().resume();
        // list is the same view as before, because the collection activity was only paused, not
        // recreated.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, collection.get().findViewById(R.id.tv_collection_empty).getVisibility());
    }

    @Test
    public void unknownIdAndStoppedServerSaySo() throws Exception {
        CompositionDetailActivity unknown = detail(999);
        await(() -> text(unknown, R.id.tv_detail_content).equals("未找到这篇作文"));

        // A server that is started and then stopped at once gives an address that nothing listens
        // on.
        StubServer stopped = StubServer.start(0);
        stopped.stop();
        Urls.BASE_URL = stopped.baseUrl();
        CompositionDetailActivity offline = detail(1);
        await(() -> text(offline, R.id.tv_detail_content).equals("暂无网络"));
    }
}
