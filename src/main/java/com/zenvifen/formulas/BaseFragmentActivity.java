/*
 * Gives the app's formula screens a shared base: a locale loaded from saved preferences, an action
 * bar with an options menu, an expandable navigation drawer, banner and interstitial ads, and
 * downloadable language packs. onCreate applies the locale and builds the action bar before the
 * superclass runs, then initView and initListView set up the drawer, dialogs and listeners;
 * updateData and getLastPosition are hooks with default bodies. The static mPosition is shared by
 * every instance and records the current screen, with -2 meaning the about page. Language packs
 * come from the language dialog or a first launch, go through an OkHttp download to a zip on
 * external storage, are extracted into a per-language folder, and then saveCurrentLanguage stores
 * the code and restarts the screen. The storage paths for that flow are set only in onResume, once
 * write permission is granted.
 */
package com.zenvifen.formulas;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvifen.formulas.tools.ToolActivity;
import com.zenvifen.formulas.util.Constant;
import com.zenvifen.formulas.util.CustomTypefaceSpan;
import com.zenvifen.formulas.util.UnZipUtil;
import com.zenvifen.formulas.util.Utils;
import com.zenvifen.mathformulas.MainActivity;
import com.mibetra.helps.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as its own listener for drawer item clicks, the language dialog and every expandable-list
 * group and child event, so the registration calls in initListView and initView pass this.
 */
public class BaseFragmentActivity extends AdsFragmentActivity implements
        AdapterView.OnItemClickListener, LanguageDialog.LanguageDialogListener,
        ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener {

    /**
     * Download client timeouts, applied with TimeUnit.SECONDS: 300 is five minutes to connect or
     * write a request, and 900 is fifteen minutes to read the response.
     */
    public static final int CONNECT_TIMEOUT_VALUE = 300;
    public static final int READ_TIMEOUT_VALUE = 900;
    public static final int WRITE_TIMEOUT_VALUE = 300;
    /**
     * Request code passed to requestPermissions in onResume and matched again in
     * onRequestPermissionsResult.
     */
    private final static int PERMISSION_ACCESS_EXTERNAL_STORAGE = 1000;

    protected ActionBar mActionBar;
    protected MenuItem actionAdd, actionEdit, actionDelete, actionDone, actionLanguage;
    protected MenuItem actionUp, actionDown;
    /**
     * Static, so the value is shared by all subclasses and survives activity recreation; initView
     * turns -2 into the about page and -1 into 0.
     */
    protected static int mPosition = 0;
    /**
     * Static, so initLanguage runs once per process rather than on every onCreate; it is set to
     * true before the locale is applied.
     */
    protected static boolean isInitLanguage = false;
    protected FragmentActivity mCurrentFragment;
    protected LanguageDialog mLanguageDialog;
    protected RateAppDialogFragment mRateAppDialog;
    protected AlertAdmodDialogFragment mAlterAdmod;

    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;

    protected ExpandableListView expandListView;
    protected ExpandableListAdapter expandAdapter;
    protected List<String> _listDataHeader;
    protected HashMap<String, List<String>> _listDataChild;
    protected int[] _listIconHeader, _listIconChild;

    /**
     * Set to 1 by the drawer toggle when the drawer opens and to 0 when it closes.
     */
    protected int backToExitPressedStep = 0;

    /**
     * Order matters: the stored locale is applied before any view is inflated, the action bar is
     * fetched before super.onCreate, and initView must run before the drawer can be opened,
     * because mDrawerLayout and expandListView are only assigned there.
     */
    protected void onCreate(Bundle savedInstanceState) {
        Utils.changeLocaleConfiguration(this);

        if (!isInitLanguage) {
            initLanguage();
        }

        initActionBar();
        super.onCreate(savedInstanceState);
        initView();
        initiate();

        // Screens whose layout has a drawer start with it open; layouts without drawer_layout
        // leave mDrawerLayout null and skip this.
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(expandListView);
        }
    }

    /**
     * Wraps the base context so resources resolve in the saved language from the very first
     * lookup; the code comes from the "language_code" preference and falls back to
     * Constant.LanguageCode.
     */
    public void attachBaseContext(Context newBase) {
        Resources res = newBase.getResources();
        Configuration config = res.getConfiguration();
        String languageCode = Utils.getSharedPreferencesString(newBase, "language_code", Constant.LanguageCode);
        Locale myLocale = new Locale(languageCode);
        Utils.setDefaultLocale(config, myLocale);
        // createConfigurationContext exists only from API 17, so on older devices the base context
        // is attached unchanged and setLocal's updateConfiguration does the work instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.attachBaseContext(newBase.createConfigurationContext(config));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Banner listener. Every callback only logs, except onAdOpened, which counts banner clicks and
     * hides the banner after each click.
     */
    private AdListener bannerAdsAdRequest = new AdListener() {
        private String adListenerName = "bannerAdsAdRequest";

        public void onAdClosed() {
            super.onAdClosed();
            Log.i("mapp", String.format("Ads %s/%s/onAdClosed",
                    providerAdsType, adListenerName));
        }

        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.i("mapp", String.format("Ads %s/%s/onAdFailedToLoad",
                    providerAdsType, adListenerName));
        }

        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.i("mapp", String.format("Ads %s/%s/onAdLeftApplication",
                    providerAdsType, adListenerName));
        }

        public void onAdLoaded() {
            super.onAdLoaded();
            Log.i("mapp", String.format("Ads %s/%s/onAdLoaded",
                    providerAdsType, adListenerName));
        }

        public void onAdOpened() {
            super.onAdOpened();
            Log.i("mapp", String.format("Ads %s/%s/onAdOpened",
                    providerAdsType, adListenerName));
            // Counts clicks in stored state. Suppose MAX_CLICK_BANNER_ADVIEW is 3 and two clicks
            // are stored: this click makes 3, so the banner is removed, the count resets to 0 and
            // the next show time is pushed out. With 1 stored, the count becomes 2, and the banner
            // is removed and scheduled for a refresh.
            int clickCount = getClickBannerCount();
            clickCount++;
            if (clickCount >= Constant.MAX_CLICK_BANNER_ADVIEW) {
                if (mAdView != null) {
                    mainLayout.removeView(mAdView);
                    mAdView = null;
                    Utils.makeText(BaseFragmentActivity.this, getString(R.string.message_click_ad2, clickCount), Toast.LENGTH_LONG);
                }
                // Resetting here means the click limit starts again once the banner returns at the
                // next show time.
                clickCount = 0;
                setNextTimeShowBannerAds();
            } else {
                if (mAdView != null) {
                    mainLayout.removeView(mAdView);
                    mAdView = null;
                    setNextTimeRefreshBannerAds();
                    checkAndShowAdsIfNextTimeRefreshBannerOver30s();
                }

                String message = getString(R.string.message_click_ad, Constant.MAX_CLICK_BANNER_ADVIEW, clickCount);
                Utils.makeText(BaseFragmentActivity.this, message, Toast.LENGTH_LONG);
            }
            // Stores the count on both branches, so the reset to 0 is saved as well.
            setClickBannerCount(clickCount);
        }
    };

    /**
     * Interstitial listener. Ads are shown as soon as they load, and opens are counted toward a
     * cool-down.
     */
    private AdListener interstitialAdsAdRequest = new AdListener() {
        private String adListenerName = "interstitialAdsAdRequest";

        public void onAdClosed() {
            super.onAdClosed();
            Log.i("mapp", String.format("Ads %s/%s/onAdClosed",
                    providerAdsType, adListenerName));
        }

        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.i("mapp", String.format("Ads %s/%s/onAdFailedToLoad",
                    providerAdsType, adListenerName));
        }

        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.i("mapp", String.format("Ads %s/%s/onAdLeftApplication",
                    providerAdsType, adListenerName));
        }

        public void onAdLoaded() {
            super.onAdLoaded();
            Log.i("mapp", String.format("Ads %s/%s/onAdLoaded",
                    providerAdsType, adListenerName));
            // Shows the interstitial as soon as it finishes loading, so initInterstitialAds
            // effectively means "show one when ready".
            mInterstitialAd.show();
        }

        public void onAdOpened() {
            super.onAdOpened();
            Log.i("mapp", String.format("Ads %s/%s/onAdOpened",
                    providerAdsType, adListenerName));
            // Uses equality, not >=, so the counter resets exactly when it reaches
            // MAX_OPEN_INTERSTITIAL_AD. For example, with a max of 2 the second open stores 0 and
            // sets the next allowed show time.
            int openAdsCount = getOpenInterstitialCount();
            openAdsCount++;
            if (openAdsCount == Constant.MAX_OPEN_INTERSTITIAL_AD) {
                openAdsCount = 0;
                setNextTimeToShowInterstitial();
            }

            setOpenInterstitialCount(openAdsCount);
        }
    };

    /**
     * Creates and loads a banner unless a stored next-show time says to wait. An empty preference
     * means no wait has been set, so the banner is shown.
     */
    protected void initBannerAds() {
        boolean isShow = false;
        String nextTimeStr = Utils.getSharedPreferencesString(this, "NEXT_TIME_SHOW_BANNER_ADVIEW", "");
        if ("".equals(nextTimeStr)) {
            isShow = true;
        } else {
            // Shows the banner when Utils.compareWithCurrentDate returns zero or more for the
            // stored time; a negative result ends the method without creating an AdView.
            int compareVal = Utils.compareWithCurrentDate(nextTimeStr);
            if (compareVal >= 0) {
                isShow = true;
            }
        }

        if (!isShow) {
            Log.i("mapp", "FreeVersion dismis admod to " + nextTimeStr);
            return;
        }

        Log.i("mapp", "Init admod...");
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/BANNER_AD_UNIT_ID");
        mAdView.setAdSize(AdSize.BANNER);
        // The banner is added to mainLayout before loading, so bannerAdsAdRequest can later remove
        // it from the same layout.
        mainLayout.addView(mAdView);
        mAdView.setAdListener(bannerAdsAdRequest);
        mAdView.loadAd(new AdRequest.Builder()
                .build());
    }

    /**
     * Each call replaces mInterstitialAd with a new instance bound to interstitialAdsAdRequest and
     * starts a load at once.
     */
    protected void initInterstitialAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.setAdListener(interstitialAdsAdRequest);
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Skips the request while an ad is already loading or loaded, so repeated calls do not
        // stack loads.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Requires R.id.layout_main and R.id.left_menu_drawer_expand in the content layout;
     * initListView dereferences expandListView without a null check.
     */
    protected void initView() {
        mainLayout = findViewById(R.id.layout_main);
        expandListView = findViewById(R.id.left_menu_drawer_expand);
        initListView();

        // -2 sends the screen to the about page. mPosition is set to 0 here, but
        // replaceToAboutFragment sets it back to -2 straight away.
        if (mPosition == -2) {
            mPosition = 0;
            replaceToAboutFragment();
        } else if (mPosition == -1) {
            mPosition = 0;
        }

        if (mPosition > -1) {
        }

        // The dialogs are created once per activity; timeRateApp, remindAdmod and the language
        // menu items show these instances.
        mRateAppDialog = new RateAppDialogFragment();
        mLanguageDialog = new LanguageDialog();
        mLanguageDialog.setListener(this);

        mAlterAdmod = new AlertAdmodDialogFragment();

        final BaseFragmentActivity activity = this;

        mAlterAdmod.setEvent(new AlertAdmodDialogFragment.AlertAdmodDialogFragmentEvent() {

            @Override
            public void onCloseClick(View v) {
                // Counts closes of the ad reminder in "admod_click_times". The default is 1, so
                // the first close stores 2.
                int clickTimes = Utils.getSharedPreferencesInt(activity,
                        "admod_click_times", 1);

                clickTimes++;
                Utils.setSharedPreferencesInt(activity,
                        "admod_click_times", clickTimes);
            }
        });

    }

    /**
     * getActionBar can return null under themes without an action bar, so every use after this
     * depends on the check.
     */
    protected void initActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setNavigationMode(8);

            // On phones (IsTablet == 0) the home icon acts as an Up button; tablets keep the plain
            // title.
            if (Constant.IsTablet == 0) {
                mActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * The drawer is optional: when the layout lacks drawer_layout, mDrawerLayout stays null and
     * the drawer calls in this class check for that.
     */
    protected void initListView() {
        View view = this.findViewById(R.id.drawer_layout);
        if (view != null) {
            mDrawerLayout = (DrawerLayout) view;
        }

        // The adapter is attached only if it was already assigned before this runs; if it is null
        // here, the list stays empty.
        if (expandAdapter != null) {
            expandListView.setAdapter(expandAdapter);
        }

        expandListView.setOnGroupExpandListener(this);
        expandListView.setOnGroupClickListener(this);
        expandListView.setOnChildClickListener(this);

        // The toggle links the action bar home icon to the drawer; onPostCreate syncs its state
        // and onOptionsItemSelected forwards menu clicks to it.
        if (mDrawerLayout != null) {
            mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                    mDrawerLayout, /* DrawerLayout object */
                    R.drawable.ic_drawer, /* nav drawer icon to replace 'Up' caret */
                    R.string.drawer_open, /* "open drawer" description */
                    R.string.drawer_close /* "close drawer" description */
            ) {

                // These overrides record the drawer state in backToExitPressedStep without calling
                // the superclass methods.
                public void onDrawerClosed(View view) {
                    backToExitPressedStep = 0;
                }

                public void onDrawerOpened(View drawerView) {
                    backToExitPressedStep = 1;
                }
            };
            // Set the drawer toggle as the DrawerListener
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        }
    }

    /**
     * Hook that subclasses override to show content for a drawer position; here it does nothing.
     */
    protected void updateData(int position) {
    }

    /**
     * On tablets the title becomes "appname - title". The whole string is drawn with the Khmer.ttf
     * typeface span, and any failure, such as a null mActionBar, is logged rather than thrown.
     */
    protected void setTitleActionBar(String title) {
        try {
            if (Constant.IsTablet == 1) {
                String appname = getString(R.string.app_name);
                title = appname + " - " + title;
            }

            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan(this, "Khmer.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mActionBar.setTitle(s);
        } catch (Exception e) {
            Log.e("mapp", "BaseFragmentAcitivty/setTitleActionBar: " + e);
        }
    }

    /**
     * Marks the static flag before applying the locale, so later onCreate calls in the same
     * process skip this.
     */
    protected void initLanguage() {
        String languageCode = Utils.getSharedPreferencesString(this, "language_code", Constant.LanguageCode);
        isInitLanguage = true;
        setLocal(languageCode, false);
    }

    /**
     * Applies languageCode to the default Locale and to this activity's resources. When isRefesh
     * is true it restarts mCurrentFragment's class, which must then be non-null.
     */
    protected void setLocal(String languageCode, boolean isRefesh) {

        Locale myLocale = new Locale(languageCode);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // "zh-rTW" is a resource qualifier, not a language tag, so new Locale would treat the
        // whole string as the language; the predefined Traditional Chinese locale is used instead.
        if (languageCode.equals("zh-rTW")) {
            Utils.setDefaultLocale(conf, Locale.TRADITIONAL_CHINESE);
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        } else {
            Utils.setDefaultLocale(conf, myLocale);
            Locale.setDefault(myLocale);
        }

        // zh-rTW always goes through updateConfiguration, whatever the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !languageCode.equals("zh-rTW")) {
            createConfigurationContext(conf);
        } else {
            res.updateConfiguration(conf, dm);
        }

        // The refresh starts a new activity with CLEAR_TOP and NEW_TASK so that the new locale
        // takes effect in its views.
        if (isRefesh) {
            Intent refresh = new Intent(this, mCurrentFragment.getClass());
            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(refresh);
        }
    }

    /**
     * Remembers the chosen drawer position in the shared static, closes the drawer and lets the
     * subclass load that position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mPosition = position;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(expandListView);
        }
        updateData(position);
    }

    /**
     * Called by LanguageDialog. English is applied directly. Other languages need an extracted
     * pack folder under unzipLocation, which onResume sets only after storage permission is
     * granted; otherwise the user is asked whether to download it.
     */
    @Override
    public void onItemChanged(final String languageCode, String languageName) {
        // For example, with code "fr" this is ".../unzipFolder/fr", the folder unZipFile extracts
        // into.
        String pathOfZipFolderLanguageCode = unzipLocation + languageCode;
        File fileZipCode = new File(pathOfZipFolderLanguageCode);

        if (languageCode.equalsIgnoreCase("en")) {
            saveCurrentLanguage(languageCode);
        } else if (!fileZipCode.exists()) {
            new SweetAlertDialog(BaseFragmentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getString(R.string.alert))
                    .setContentText(getString(R.string.text_asking_download_language_package) + " \n\n" + languageName + "\n")
                    .setConfirmText(getString(R.string.btn_yes))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            // The download is asynchronous; the language is saved only after the
                            // zip downloads and extracts without error.
                            downloadFile(languageCode);
                        }
                    })
                    .setCancelText(getString(R.string.btn_cancel))
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();

        } else {
            saveCurrentLanguage(languageCode);
        }
    }

    /**
     * Syncing in onPostCreate runs after the saved instance state has been restored, so the drawer
     * icon matches whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * The switch never returns early, so every item also reaches the drawer toggle and then the
     * superclass. The toggle returns true only for the home item when a drawer exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mPosition = 0;
                break;
            case R.id.action_language:
                // Both the toolbar and menu variants of the language action open the same dialog
                // instance.
                mLanguageDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.action_language_menu:
                mLanguageDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.action_home:
                mPosition = 0;
                // CLEAR_TOP brings an existing MainActivity to the front and closes the activities
                // above it, instead of stacking a new copy.
                Intent itent = new Intent(this, MainActivity.class);
                itent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(itent);
                break;
            case R.id.action_tools:
                Intent itent1 = new Intent(this, ToolActivity.class);
                itent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(itent1);
                break;
            case R.id.action_rate_app:
                // Opens the Play Store page for the fixed package name. Without a market app the
                // ActivityNotFoundException is only logged.
                String packageName = "com.zenvifen.mathformulas.lite";
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Log.e("mapp", "BaseFragmentActivity/rate app " + e);
                }
                break;
            // After confirmation, this resets the favorites file by deleting Constant.FavoriteFile
            // and copying the bundled asset Fun/index.html to the same path.
            case R.id.action_reload_fun:
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(R.string.alert);
                dialog.setMessage(getString(R.string.action_reload_fun_content));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    File file = new File(Constant.FavoriteFile);
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    // copyAsset writes to the path even though the file was just
                                    // deleted; file.getPath() still gives the target path.
                                    Utils.copyAsset(getAssets(),
                                            "Fun/index.html",
                                            file.getPath());

                                    Log.e("mapp", "Copy Fun folder complete");

                                    // Reloads only when the current screen is the favorites
                                    // position, so other screens are not redrawn.
                                    if (isFavoriteScreenPosition()) {
                                        updateData(mPosition);
                                    }
                                } catch (Exception ex) {
                                    Log.e("mapp", "BaseFragmentActivity/dialog.setButton " + ex);
                                }
                            }
                        });
                dialog.show();
                break;
            default:
                break;
        }

        // Without a drawer, mDrawerToggle is null and the call falls through to the superclass.
        if (mDrawerToggle != null) {
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows AboutFragment in R.id.frame and marks mPosition as -2, so a recreated activity returns
     * to the about page through initView.
     */
    private void replaceToAboutFragment() {
        mPosition = -2;

        setTitleActionBar(getResources().getString(R.string.action_about));
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        AboutFragment about = new AboutFragment();
        transaction.replace(R.id.frame, about);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Sets the menu layout inflater factory after inflating the menu; initOptionMenu then
        // caches item references for subclasses.
        Utils.setFactoryMenuLayoutInflater(getLayoutInflater());
        initOptionMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * findItem returns null for ids missing from R.menu.main, so subclasses must check these
     * fields before use.
     */
    protected void initOptionMenu(Menu menu) {
        actionAdd = menu.findItem(R.id.action_add);
        actionEdit = menu.findItem(R.id.action_edit);
        actionDelete = menu.findItem(R.id.action_delete);
        actionLanguage = menu.findItem(R.id.action_language);
        actionDone = menu.findItem(R.id.action_doneFavorite);
        actionUp = menu.findItem(R.id.action_upFavorite);
        actionDown = menu.findItem(R.id.action_downFavorite);
    }

    /**
     * Waits Constant.DELAY_SHOW_RATE_APP ms, then tries to show the rate dialog on the UI thread.
     * If show throws, for instance after the state has been saved, the cancel is skipped and the
     * 60000 ms period retries once a minute until it succeeds.
     */
    protected void timeRateApp() {
        final Timer autoUpdate = new Timer();
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            mRateAppDialog.show(getSupportFragmentManager(),
                                    "");
                            autoUpdate.cancel();
                            autoUpdate.purge();
                        } catch (Exception ex) {
                            Log.e("mapp", "BaseFragmentActivity/timeRateApp " + ex);
                        }
                    }
                });
            }
        }, Constant.DELAY_SHOW_RATE_APP, 60000);
    }

    /**
     * Same retry pattern as timeRateApp, for the ad reminder dialog, starting after
     * Constant.DELAY_SHOW_ADMOD ms.
     */
    protected void remindAdmod() {
        final Timer autoUpdate = new Timer();
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            mAlterAdmod.show(getSupportFragmentManager(), "");
                            autoUpdate.cancel();
                            autoUpdate.purge();
                        } catch (Exception ex) {
                            Log.e("mapp", "BaseFragmentActivity/timeAdMod " + ex);
                        }
                    }
                });
            }
        }, Constant.DELAY_SHOW_ADMOD, 60000);
    }

    /**
     * Clears the adapter's selection and returns false, so the list still performs its default
     * expand or collapse.
     */
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        expandAdapter.resetSelected();
        return false;
    }

    /**
     * Returns false, so the click is not marked as handled; the drawer closes whether or not it
     * exists in the layout.
     */
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(expandListView);
        }
        return false;
    }

    /**
     * Expanding a group also closes the drawer when there is one.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(expandListView);
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * With the default getLastPosition of 13, the favorites screen is position 11 (13 - 2);
     * subclasses that override getLastPosition move it.
     */
    protected boolean isFavoriteScreenPosition() {
        int lastPosition = this.getLastPosition();
        return mPosition == (lastPosition - 2);
    }

    protected int getLastPosition() {
        return 13;
    }

    /**
     * The banner is paused before the superclass pause and resumed before the superclass resume.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }

        // Each resume without the permission clears the stored flag and asks again; the granted
        // branch below is the only place the storage paths are assigned.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            Utils.setSharedPreferencesBoolean(this, "ACCESS_EXTERNAL_STORAGE_PERMISSION_GRANTED", false);
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_ACCESS_EXTERNAL_STORAGE);
        } else {
            Utils.setSharedPreferencesBoolean(this, "ACCESS_EXTERNAL_STORAGE_PERMISSION_GRANTED", true);
            // All pack paths live under this folder: zips download to downloadedZipFile.zip and
            // extract to unzipFolder/<code>/. createDir throws a RuntimeException if the folder
            // cannot be made.
            pathOfPackageName = "/mnt/sdcard//MathsFormulas";
            createDir(new File(pathOfPackageName));

            unzipLocation = "/mnt/sdcard//MathsFormulas/unzipFolder/";
            storezipFileLocation = "/mnt/sdcard//MathsFormulas/downloadedZipFile.zip";
            createNomediaFile();

            // On first launch, a non-English device language triggers a silent pack download. The
            // flag is cleared before the download, so a failed download is not retried on a later
            // launch.
            if (Utils.getSharedPreferencesBoolean(this, "IS_FIRST_OPEN_APP", true)) {

                Utils.setSharedPreferencesBoolean(this, "IS_FIRST_OPEN_APP", false);
                Locale locale = Locale.getDefault();
                String languageCode = locale.getLanguage();
                if (!languageCode.equalsIgnoreCase("en")) {
                    downloadFileInBackground(languageCode);
                }
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The result arrays are empty when the request is cancelled, so the length check keeps that
     * case in the denied branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ACCESS_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.setSharedPreferencesBoolean(this, "ACCESS_EXTERNAL_STORAGE_PERMISSION_GRANTED", true);
                    // Once permission is granted, MainActivity is brought back with CLEAR_TOP, so
                    // its onResume runs again with storage available.
                    Intent itent = new Intent(this, MainActivity.class);
                    itent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(itent);
                } else {
                    Utils.setSharedPreferencesBoolean(this, "ACCESS_EXTERNAL_STORAGE_PERMISSION_GRANTED", false);
                }
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * These stay null until onResume finds write permission granted; the download and unzip
     * methods read them.
     */
    private String storezipFileLocation;
    private String unzipLocation;
    private String pathOfPackageName;

    /**
     * Stores the code in the static Constant.LanguageCode and in preferences, which
     * attachBaseContext reads, then applies it and restarts the screen.
     */
    private void saveCurrentLanguage(String languageCode) {
        Constant.LanguageCode = languageCode;
        // Save default languageCode

        Utils.setSharedPreferencesString(this, "language_code", languageCode);

        // ToolActivity instances also record that the language changed, in the
        // "IS_CHANGED_LANGUAGE" flag.
        if (this instanceof ToolActivity) {
            Utils.setSharedPreferencesBoolean(this, "IS_CHANGED_LANGUAGE", true);
        }

        setLocal(languageCode, true);
    }

    /**
     * Downloads without any dialog or connectivity check; failures are only logged. Used for the
     * first-launch pack.
     */
    private void downloadFileInBackground(String languageCode) {

        String baseUrlFile = Constant.LanguagePackUrl;
        // The URL is the base URL plus "<code>.zip"; for example, code "fr" fetches
        // LanguagePackUrl + "fr.zip".
        String downloadUrl = languageCode + ".zip";
        StringBuilder urlDownloadFile = new StringBuilder(baseUrlFile);
        urlDownloadFile.append(downloadUrl);

        Log.d(this.getClass().getSimpleName(), urlDownloadFile.toString());

        Request request = new Request.Builder()
                .url(urlDownloadFile.toString())
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_VALUE, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_VALUE, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_VALUE, TimeUnit.SECONDS)
                .build();
        // enqueue runs these callbacks on an OkHttp worker thread, so file writing happens off the
        // UI thread and only unzipping and saving are posted back to it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Inside the Callback, this refers to the anonymous callback, so the log tag is
                // its class name rather than the activity's.
                Log.d(this.getClass().getSimpleName() , "Failed can not download file");
                Log.d(this.getClass().getSimpleName() , e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // The whole body is read into memory with bytes() and written over the
                        // single shared zip path, replacing any earlier download.
                        FileOutputStream fos = new FileOutputStream(storezipFileLocation);
                        fos.write(response.body().bytes());
                        fos.close();


                        // Unzip and locale change run on the UI thread, because
                        // saveCurrentLanguage restarts the activity.
                        BaseFragmentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (unZipFile(languageCode, storezipFileLocation)) {
                                    saveCurrentLanguage(languageCode);
                                }
                            }
                        });

                    } catch (Exception e) {
                        Log.d(this.getClass().getSimpleName() , "Failed write file after downloaded");
                        Log.d(this.getClass().getSimpleName() , e.getMessage());
                    }

                } else {
                    Log.d(this.getClass().getSimpleName() , "Failed download file");
                    Log.d(this.getClass().getSimpleName() , response.body().string());
                }
            }
        });

    }

    /**
     * Interactive version of the pack download: it checks connectivity first, shows a blocking
     * progress dialog, and on network failure shows an apology dialog.
     */
    private void downloadFile(String languageCode) {
        if (Utils.isConnectedToInternet(this)) {
            String baseUrlFile = Constant.LanguagePackUrl;
            String downloadUrl = languageCode + ".zip";
            StringBuilder urlDownloadFile = new StringBuilder(baseUrlFile);
            urlDownloadFile.append(downloadUrl);

            Log.d(this.getClass().getSimpleName(), urlDownloadFile.toString());

            Request request = new Request.Builder()
                    .url(urlDownloadFile.toString())
                    .build();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_VALUE, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT_VALUE, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_VALUE, TimeUnit.SECONDS)
                    .build();

            // setCancelable(false) keeps the user on this screen until a callback dismisses the
            // dialog, which every response and failure path does.
            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.text_downloading));
            pDialog.setCancelable(false);
            pDialog.show();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    pDialog.dismiss();
                    BaseFragmentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new SweetAlertDialog(BaseFragmentActivity.this)
                                    .setTitleText(getString(R.string.text_opps))
                                    .setContentText(getString(R.string.text_say_sorry_when_no_internet_connection))
                                    .show();
                        }
                    });

                    Log.d(this.getClass().getSimpleName(), "Failed can not download file");
                    Log.d(this.getClass().getSimpleName(), e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // On success the zip is written in the callback and then extracted on the UI
                    // thread; a non-success HTTP code only dismisses the dialog and logs the body.
                    if (response.isSuccessful()) {
                        try {
                            FileOutputStream fos = new FileOutputStream(storezipFileLocation);
                            fos.write(response.body().bytes());
                            fos.close();


                            BaseFragmentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (unZipFile(languageCode, storezipFileLocation)) {
                                        saveCurrentLanguage(languageCode);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            Log.d(this.getClass().getSimpleName(), "Failed write file after downloaded");
                            Log.d(this.getClass().getSimpleName(), e.getMessage());
                        } finally {
                            // The dialog is dismissed in finally, so a write exception still
                            // releases the blocked screen.
                            pDialog.dismiss();
                        }

                    } else {
                        pDialog.dismiss();
                        Log.d(this.getClass().getSimpleName(), "Failed download file");
                        Log.d(this.getClass().getSimpleName(), response.body().string());
                    }
                }
            });

        } else {
            new SweetAlertDialog(this)
                    .setTitleText(getString(R.string.text_opps))
                    .setContentText(getString(R.string.text_say_sorry_when_no_internet_connection))
                    .show();
        }

    }

    /**
     * Extracts the archive into unzipLocation/<directoryName>/ and returns true only if every step
     * finishes without an exception. Files written before a failure stay on disk.
     */
    private boolean unZipFile(String directoryName, String zipLocationFile) {
        boolean isUnzipSuccessful = false;

        File archive = new File(zipLocationFile);
        // For example, "fr" with the default paths gives
        // "/mnt/sdcard//MathsFormulas/unzipFolder/fr/".
        String fullPathFolderUnzipName = unzipLocation + directoryName + "/";

        try {
            ZipFile zipfile = new ZipFile(archive);
            for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                unzipEntry(zipfile, entry, fullPathFolderUnzipName);
            }
            zipfile.close();

            // After the per-entry pass, the same archive and folder are also given to UnZipUtil;
            // an exception from it also makes the result false.
            new UnZipUtil(zipLocationFile, fullPathFolderUnzipName).unzip();

            isUnzipSuccessful = true;
        } catch (Exception e) {
            isUnzipSuccessful = false;
        }

        return isUnzipSuccessful;
    }

    /**
     * Directory entries only create their folder. File entries create any missing parent folders
     * and are then copied one byte at a time through buffered streams. The path goes through
     * resolveEntryFile first, so an entry that resolves outside outputDir throws before anything
     * is written.
     */
    private void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {
        if (entry.isDirectory()) {
            createDir(resolveEntryFile(outputDir, entry.getName()));
            return;
        }

        File outputFile = resolveEntryFile(outputDir, entry.getName());
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }

        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
        int b;
        while ((b = inputStream.read()) != -1) {
            outputStream.write(b);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved first. For example,
     * entry "../x" under "/a/b" gives "/a/x", which neither equals "/a/b" nor starts with "/a/b/",
     * and an IOException is thrown.
     */
    private File resolveEntryFile(String outputDir, String entryName) throws IOException {
        File dir = new File(outputDir);
        File file = new File(dir, entryName);
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling such as "/a/bc" from passing the prefix test for
        // "/a/b".
        if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    /**
     * Succeeds if the folder already exists or mkdirs creates it; otherwise it throws an unchecked
     * exception, which unZipFile catches but onResume does not.
     */
    private void createDir(File dir) {
        if (dir.exists() || dir.mkdirs()) {
            return;
        }

        throw new RuntimeException("Can not create dir " + dir);
    }

    /**
     * Creates an empty .nomedia file in the unzip folder, the Android marker that keeps the media
     * scanner out of that directory; an existing file is left as it is.
     */
    private void createNomediaFile() {
        File file = new File(unzipLocation + ".nomedia");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.d("Write file", e.getMessage());
            }
        } else {
            Log.d("Write file", ".nomedia is existed");
        }
    }

}
