/*
 * Robolectric tests for the formulas app's MainActivity, sharing setup through FormulasTestEnv,
 * whose setUp returns the application and whose tearDown runs after each test. main() builds the
 * activity and idle() runs the main looper. The tests call the activity's public ad and dialog
 * fields directly, then read the counters, flags and dates it keeps in shared preferences through
 * Utils. Expected dates are computed with the same Utils helpers the app uses.
 */
package com.zenvifen.formulas;

import static com.zenvifen.formulas.FormulasTestEnv.idle;
import static com.zenvifen.formulas.FormulasTestEnv.main;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.zenvifen.formulas.util.Utils;
import com.zenvifen.mathformulas.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** About links, rate prompt and store item, banner and interstitial counting, ad reminder. */
@RunWith(RobolectricTestRunner.class)
public class AdsRateAboutTest {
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
     * Formats today plus days; date(6) is the six-day rest checked below.
     */
    private String date(int days) {
        return Utils.formatDate(Utils.addDateToCurrentDate(days));
    }

    @Test
    public void bannerTapsRefreshThenRestForSixDays() {
        MainActivity a = main();
        View banner = a.mAdView;
        // Before the tap the banner sits in mainLayout; tapping removes it from its parent and
        // clears the field.
        assertSame(a.mainLayout, banner.getParent());
        banner.performClick();
        assertNull(banner.getParent());
        assertNull(a.mAdView);
        assertEquals(a.getString(R.string.message_click_ad, 2, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Utils.getSharedPreferencesInt(app, "CLICK_BANNER_ADVIEW_COUNT", 0));
        // After the first tap the banner rests 30 seconds, and the tap count stored is 1.
        assertEquals(Utils.formatDate(Utils.addSecondsToCurrentDate(30)),
                Utils.getSharedPreferencesString(app, "NEXT_TIME_SHOW_BANNER_ADVIEW", ""));

        // A rebuilt banner tapped a second time resets the count to 0 and sets the rest to six
        // days.
        a.initBannerAds();
        a.mAdView.performClick();
        assertNull(a.mAdView);
        assertEquals(a.getString(R.string.message_click_ad2, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Utils.getSharedPreferencesInt(app, "CLICK_BANNER_ADVIEW_COUNT", -1));
        assertEquals(date(6), Utils.getSharedPreferencesString(app, "NEXT_TIME_SHOW_BANNER_ADVIEW", ""));
        // A new activity started during that rest creates no banner.
        assertNull(main().mAdView);
    }

    @Test
    public void interstitialEvery21stClickAndRestAfterThreeOpenings() {
        // Seeded at 19, the counter reads 20 once the activity is built, so start-up itself adds
        // one.
        Utils.setSharedPreferencesInt(app, "CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT", 19);
        MainActivity a = main();
        assertEquals(20, Utils.getSharedPreferencesInt(app, "CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT", 0));
        assertNull(a.mInterstitialAd);
        Utils.setSharedPreferencesInt(app, "click_add_count", 1);
        // At 20 the call resets the counter to 0 and raises the opening count from 1 to 2.
        a.initiateInterstitialAds();
        assertEquals(0, Utils.getSharedPreferencesInt(app, "CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT", -1));
        assertEquals(2, Utils.getSharedPreferencesInt(app, "click_add_count", 0));
        Utils.setSharedPreferencesInt(app, "CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT", 20);
        // The third opening sets the opening count back to 0 and starts a six-day rest.
        a.initiateInterstitialAds();
        assertEquals(0, Utils.getSharedPreferencesInt(app, "click_add_count", -1));
        assertEquals(date(6), Utils.getSharedPreferencesString(app, "next_time_show_ad", ""));
        Utils.setSharedPreferencesInt(app, "CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT", 20);
        // During that rest the call leaves the counter at 20 untouched.
        a.initiateInterstitialAds();
        assertEquals(20, Utils.getSharedPreferencesInt(app, "CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT", 0));
    }

    @Test
    public void adReminderCountsCloseClicks() {
        MainActivity a = main();
        // Shown with an empty tag; idle() lets the show transaction run before the view is read.
        a.mAlterAdmod.show(a.getSupportFragmentManager(), "");
        idle();
        ViewGroup view = (ViewGroup) a.mAlterAdmod.getView();
        // The second child of the reminder's root view is tapped; afterwards the stored count
        // reads 2 and the dialog is removed.
        view.getChildAt(1).performClick();
        idle();
        assertEquals(2, Utils.getSharedPreferencesInt(app, "admod_click_times", 0));
        assertFalse(a.mAlterAdmod.isAdded());
    }

    @Test
    public void rateButtonsAndStoreItem() {
        MainActivity a = main();
        String store = "market://details?id=com.zenvifen.mathformulas.lite";
        int[] buttons = {R.id.btn_remind, R.id.btn_no_thanks, R.id.btn_rate_it};
        // Remind comes first, while both flags are still unset; the values persist, so the later
        // buttons are checked after they set them to true.
        for (int id : buttons) {
            a.mRateAppDialog.show(a.getSupportFragmentManager(), "");
            idle();
            a.mRateAppDialog.getView().findViewById(id).performClick();
            idle();
            assertFalse(a.mRateAppDialog.isAdded());
            boolean remind = id == R.id.btn_remind;
            assertEquals(!remind, Utils.getSharedPreferencesBoolean(app, "show_rate_app", false));
            assertEquals(!remind, Utils.getSharedPreferencesBoolean(app, "no_thanks", false));
        }
        // In the loop only the rate button started a screen, which the store Intent taken here
        // shows.
        assertEquals(store, shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.action_rate_app);
        assertEquals(store, shadowOf(a).getNextStartedActivity().getDataString());

        // a device without an app store
        shadowOf(app).checkActivities(true);
        a.mRateAppDialog.show(a.getSupportFragmentManager(), "");
        idle();
        a.mRateAppDialog.getView().findViewById(R.id.btn_rate_it).performClick();
        idle();
        assertFalse(a.mRateAppDialog.isAdded());
        shadowOf(a).clickMenuItem(R.id.action_rate_app);
        assertFalse(a.isFinishing());
    }

    @Test
    public void aboutShowsAndItsLinksStartIntents() {
        MainActivity a = main();
        ((ExpandableListView) a.findViewById(R.id.left_menu_drawer_expand)).expandGroup(13);
        // Expanding group 13 of the drawer opens the About page, whose view is then taken from the
        // fragment FormulasTestEnv.reattach returns.
        idle();
        View about = FormulasTestEnv.reattach(a).getView();
        assertEquals("Maths Formulas (Free)", ((TextView) about.findViewById(R.id.about_title)).getText().toString());
        int[] links = {R.id.tv_full, R.id.tv_fb, R.id.tv_physics};
        String[] targets = {"market://details?id=com.zenvifen.mf", "https://www.facebook.com/ExamplePage",
                "market://details?id=com.zenvifen.pf.free"};
        // Each link must start an Intent whose data matches the target at the same index.
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            assertEquals(targets[i], shadowOf(a).getNextStartedActivity().getDataString());
        }
        about.findViewById(R.id.tv_email).performClick();
        // The email link starts an Intent that wraps a send Intent in EXTRA_INTENT, as a chooser
        // does.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("About", a.getActionBar().getTitle().toString());
    }
}
