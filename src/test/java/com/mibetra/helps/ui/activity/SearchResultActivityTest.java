/*
 * Tests the photo search result screen against the local stub server. It draws PNG photos with the
 * JDK imaging classes and opens the screen on one. It then waits for the loading dialog to close
 * and checks the hint, the toasts and which views are shown. The search service address and the
 * app key are static, so setUp saves them and tearDown puts them back. The first test also drives
 * the bridge page by hand: it marks the page ready, reads the evaluated script and replies to it.
 */
package com.mibetra.helps.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.mibetra.helps.R;
import com.mibetra.helps.ui.dialog.LoadingDialog;
import com.youdao.ocr.question.SearchingImageQuestion;
import com.youdao.sdk.app.YouDaoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    private StubServer server;
    private String serviceUrl;
    private String appKey;
    private SearchResultActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Saved so tearDown can restore it, because the static value lasts beyond this test.
        serviceUrl = SearchingImageQuestion.serviceUrl;
        appKey = YouDaoApplication.mAppKey;
        SearchingImageQuestion.serviceUrl = server.baseUrl() + "ocr/question";
    }

    @After
    public void tearDown() {
        SearchingImageQuestion.serviceUrl = serviceUrl;
        YouDaoApplication.mAppKey = appKey;
        server.stop();
    }

    @Test
    public void answerGoesToTheBridgePageAndTheVideoRevealsIt() throws Exception {
        // 300 x 200: the stand-in's bank answers its first question for this size
        search(photo(300, 200, true));
        assertEquals(activity.getString(R.string.scan_sucess), text(R.id.tv_hint));
        View video = activity.findViewById(R.id.iv);
        View answerBlock = activity.findViewById(R.id.rl);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, answerBlock.getVisibility());

        // the call waits for the page; once ready, the page's handler gets the question
        BridgeWebView web = activity.findViewById(R.id.web_view);
        // Nothing is sent to the page before it reports that it is ready.
        assertNull(shadowOf((WebView) web).getLastEvaluatedJavascript());
        BridgeWebView.Bridge page = (BridgeWebView.Bridge) shadowOf((WebView) web)
                .getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        // ready is what the page's script calls once the bridge has loaded; only then is the
        // queued call evaluated.
        page.ready();
        idle();
        String call = shadowOf((WebView) web).getLastEvaluatedJavascript();
        assertTrue(call, call.startsWith("JsBridge._handle(\"getQuestionData\","));
        assertTrue(call, call.contains("解方程：3x + 5 = 20") && call.contains("x = 5") && call.contains("一元一次方程"));
        // Cuts the callback id out of the end of the script, between the last comma-quote pair and
        // the closing two characters. For a call ending ,"cb_1") the result is cb_1. Replying with
        // it sends the text back to the activity, which shows it as a toast.
        page.reply(call.substring(call.lastIndexOf(",\"") + 2, call.length() - 2), "已显示题目与答案");
        idle();
        assertEquals("已显示题目与答案", ShadowToast.getTextOfLatestToast());

        // Tapping the video first opens a confirmation; only its positive button reveals the
        // answer block.
        video.performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, answerBlock.getVisibility());
        assertEquals(View.GONE, video.getVisibility());
    }

    @Test
    public void emptyAnswerOrServiceErrorShowTheFailHint() throws Exception {
        // a blank photo: the service finds nothing
        search(photo(200, 200, false));
        assertEquals(activity.getString(R.string.scan_fail), text(R.id.tv_hint));
        assertEquals("对不起，没有搜到这道题", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.iv).getVisibility());

        // no app key: the service refuses the request
        YouDaoApplication.mAppKey = "";
        search(photo(300, 200, true));
        assertEquals(activity.getString(R.string.scan_fail), text(R.id.tv_hint));
        assertEquals("101service error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoStillOver512KAtQualityZeroIsSearchedAsItIs() throws Exception {
        // black and white noise: its JPEG stays above 512 KB of Base64 even at quality 0
        BufferedImage image = new BufferedImage(1500, 1500, BufferedImage.TYPE_BYTE_BINARY);
        // A fixed seed makes the same pattern, and so the same file size, on every run.
        Random random = new Random(1);
        for (int y = 0; y < 1500; y++) {
            for (int x = 0; x < 1500; x++) {
                // On a one-bit image, setRGB maps each colour to the nearer of black or white.
                image.setRGB(x, y, random.nextBoolean() ? 0xFFFFFF : 0);
            }
        }
        File file = File.createTempFile("noise", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(image, "png", file);
        search(file);
        assertEquals(activity.getString(R.string.scan_sucess), text(R.id.tv_hint));
    }

    /** Opens the result screen on the photo and waits until the search has answered. */
    private void search(File photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("path", photo.getPath());
        activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // the local service may answer while the screen starts: wait for the shown spinner to close
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // Polls up to 500 times at 20 ms, about 10 seconds, until the spinner has been dismissed.
        for (int i = 0; i < 500 && !shadowOf(loading).hasBeenDismissed(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(loading.isShowing());
    }

    /**
     * Draws a white image, optionally with a black bar at (20, 20) that is half the width across
     * and 30 px tall. At 300 × 200 the bar is 150 × 30. The file is written to the app's cache
     * folder.
     */
    private static File photo(int width, int height, boolean withText) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        if (withText) {
            g.setColor(Color.BLACK);
            g.fillRect(20, 20, width / 2, 30);
        }
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(image, "png", file);
        return file;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs everything already queued on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
