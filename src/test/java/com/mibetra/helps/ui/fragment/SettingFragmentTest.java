/*
 * Robolectric test that switches MainActivity to its settings tab and checks the page there:
 * version text, title, ad slot, and the screen each row starts. click() taps a row, runs the main
 * looper, and asserts and returns the started Intent. loadedUrl() then starts a WebActivity from
 * the privacy or user Intent to check the title it shows and read the URL its WebView loaded.
 */
package com.mibetra.helps.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.Constants;
import com.mibetra.helps.ui.activity.CollectionActivity;
import com.mibetra.helps.ui.activity.IssueHelpActivity;
import com.mibetra.helps.ui.activity.MainActivity;
import com.mibetra.helps.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void settingsShowVersionAndOpenEachRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_setting).performClick();
        // Lets the tab switch's fragment work run before the fragments are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null unless the loop finds a SettingFragment, so the lookups below depend on it.
        View page = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // one page at a time: only the settings page shows
            assertEquals(fragment instanceof SettingFragment, fragment.isVisible());
            if (fragment instanceof SettingFragment) {
                page = fragment.getView();
            }
        }
        assertEquals("V1.5", ((TextView) page.findViewById(R.id.tv_version_code)).getText().toString());
        assertEquals("设置", ((TextView) page.findViewById(R.id.tool_title)).getText().toString());
        // The ad container must hold exactly one child view.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.frame_ad)).getChildCount());

        Intent privacy = click(main, page, R.id.ll_yinsi, WebActivity.class);
        assertEquals("隐私声明", privacy.getStringExtra("title"));
        // The privacy and user Intents both go to WebActivity and differ only by title and by flg,
        // 1 here and 2 below; loadedUrl later shows which URL each pair leads to.
        assertEquals(1, privacy.getIntExtra("flg", 0));
        Intent user = click(main, page, R.id.ll_user, WebActivity.class);
        assertEquals("用户协议", user.getStringExtra("title"));
        assertEquals(2, user.getIntExtra("flg", 0));
        click(main, page, R.id.ll_issue, IssueHelpActivity.class);
        click(main, page, R.id.ll_collection, CollectionActivity.class);

        assertEquals(Constants.Url_YinSi, loadedUrl(privacy));
        assertEquals(Constants.Url_User_XieYi, loadedUrl(user));
    }

    private static Intent click(MainActivity main, View page, int row, Class<?> expected) {
        page.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Intent is taken off the shadow's queue, so each click sees only the screen it
        // started itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String loadedUrl(Intent intent) {
        // Builds the web screen from the row's own Intent, as a real start would deliver it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("title"), ((TextView) web.findViewById(R.id.tool_title)).getText().toString());
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
