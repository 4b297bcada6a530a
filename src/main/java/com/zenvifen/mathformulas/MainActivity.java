/*
 * Main screen of the formula browser. A drawer of expandable menu groups is built from string and
 * icon arrays. Picking a group swaps a WVFragment or AboutFragment into the frame, or for group 12
 * jumps to ToolActivity. onCreate settles the tablet and language values in Constant before
 * calling the base onCreate, and reloadApp then re-expands the group saved in shared preferences.
 * Group and child choices are stored under MAIN_POSITION_G and MAIN_POSITION_C, and the WVFragment
 * sends each group's submenu back through RespondSubMenu. Option items drive favorites editing,
 * notes and photos, whose results come back in onActivityResult.
 */
package com.zenvifen.mathformulas;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.Crashlytics;
import com.zenvifen.formulas.AboutFragment;
import com.zenvifen.formulas.BaseFragmentActivity;
import com.zenvifen.formulas.CameraFragmentActivity;
import com.zenvifen.formulas.ExpandableListAdapter;
import com.zenvifen.formulas.WVFragment;
import com.zenvifen.formulas.tools.ToolActivity;
import com.zenvifen.formulas.util.Constant;
import com.zenvifen.formulas.util.OptionExpandList;
import com.zenvifen.formulas.util.Utils;
import com.mibetra.helps.R;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseFragmentActivity
		implements SearchView.OnQueryTextListener, WVFragment.WVEvent {

	/**
	 * Request codes matched in onActivityResult; ACTION_TAKE_PHOTO is also sent as the
	 * type_get_photo extra.
	 */
	private static final int ACTION_TAKE_PHOTO = 1;
	private static final int ACTION_SEND_PHOTO_ACTIVITY = 2;
	private static final int ACTION_PICK_PHOTO = 3;
	private static final int ACTION_ADD_NOTE = 4;
	private String[] mFormualUrls;
	/**
	 * Image path handed to CameraFragmentActivity; filled from a returned image URI and null until
	 * one resolves.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Shared-preference keys for the last selected child and group.
	 */
	public static final String MAIN_POSITION_C = "main_position_c";
	private static final String MAIN_POSITION_G = "main_position_g";

	/**
	 * The WVFragment most recently put in the frame. It is null until a web-view group is shown,
	 * and it still points at that fragment while About is on screen.
	 */
	private WVFragment mFragment;
	private MenuItem mSearchItem;
	/**
	 * Language this activity last applied; reloadApp compares it with Constant.LanguageCode to
	 * decide whether to apply the locale again. It is static, so the value outlives this activity
	 * instance.
	 */
	public static String mLanguageCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onResume builds its restart intent from this reference.
		mCurrentFragment = this;
		// -1 means not yet known; the tablet check runs only while the value is -1 and caches 1 or
		// 0 in Constant.
		if (Constant.IsTablet == -1) {
			if (Utils.isTablet(getApplicationContext()))
				Constant.IsTablet = 1;
			else
				Constant.IsTablet = 0;
		}
		// get language code when first init
		Constant.LanguageCode = Utils.getSharedPreferencesString(this,
				"language_code", "null");
		// The stored default "null" means no language was chosen yet, so the system language is
		// used and isInitLanguage is set. Example: system "fr" gives "fr", while system "en" gives
		// "".
		if ("null".equals(Constant.LanguageCode)) {
			String sysLang = Locale.getDefault().getLanguage();
			// English is kept as "", the default language.
			if ("en".equals(sysLang)) {
				sysLang = "";
			}
			Constant.LanguageCode = sysLang;
			isInitLanguage = true;
		}
		mLanguageCode = Constant.LanguageCode;

		// Constant.LanguageCode and isInitLanguage are settled before the base onCreate runs.
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());

		// The rate prompt and ad reminder run only when Constant.FirstRun is set.
		if (Constant.FirstRun) {
			initRateApp();
			remindAdmod();
		}

		// Registers this activity as WVFragment's static OnClickMenu listener.
		WVFragment.OnClickMenu = this;
		reloadApp();

	}

	@Override
	public void onResume() {
		super.onResume();
		// restart the activity after a language change
		boolean isChangedLanguage = Utils.getSharedPreferencesBoolean(this,
				"IS_CHANGED_LANGUAGE", false);
		// The flag is cleared before relaunching, so the relaunched screen does not restart again
		// in its own onResume.
		if (isChangedLanguage) {
			Utils.setSharedPreferencesBoolean(this,
					"IS_CHANGED_LANGUAGE", false);
			Intent refresh = new Intent(this, mCurrentFragment.getClass());
			refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(refresh);
		}
	}

	/**
	 * Shows the rate prompt at most when show_rate_app is still false. Option 1 is a stored due
	 * date: it fires when no date is stored or compareWithCurrentDate returns 0 or more. Option 2
	 * is a launch counter that fires when the incremented count equals RATE_APP_OPTION2_VALUE.
	 * Either trigger calls timeRateApp, resets the counter to 0 and stores a new due date offset
	 * by RATE_APP_OPTION1_VALUE from today.
	 */
	private void initRateApp() {
		boolean isShowRateApp = Utils.getSharedPreferencesBoolean(this,
				"show_rate_app", false);
		if (!isShowRateApp) {
			boolean isShow1 = false;
			String rate_app1Str = Utils.getSharedPreferencesString(this,
					"rate_app_option1", "");
			if ("".equals(rate_app1Str)) {
				isShow1 = true;
			} else {
				if (Utils.compareWithCurrentDate(rate_app1Str) >= 0) {
					isShow1 = true;
				}
			}

			boolean isShow2 = false;
			int rate_app2 = Utils.getSharedPreferencesInt(this,
					"rate_app_option2", 0);
			// Example: stored 2 becomes 3. If 3 equals RATE_APP_OPTION2_VALUE the prompt fires and
			// 0 is saved; otherwise 3 is saved. Because the test is equality, a count already past
			// the value never fires by itself.
			rate_app2 = rate_app2 + 1;
			if (rate_app2 == Constant.RATE_APP_OPTION2_VALUE) {
				isShow2 = true;
			}
			if (isShow1 || isShow2) {
				timeRateApp();
				rate_app2 = 0;
				// next prompt date: 400 days from today
				Utils.setSharedPreferencesString(
						this,
						"rate_app_option1",
						Utils.formatDate(Utils.addDateToCurrentDate(Constant.RATE_APP_OPTION1_VALUE)));
			}
			Utils.setSharedPreferencesInt(this, "rate_app_option2",
					rate_app2);
		}
	}

	/**
	 * Restores where the user left off. If is_at_tool is set it reopens ToolActivity through
	 * updateData(12) and only logs a failure. Otherwise it applies a changed language, clamps
	 * mPosition, sets the title and expands the saved group while keeping group 12 collapsed.
	 */
	private void reloadApp() {
		// goto tool activity
		boolean is_at_tool = Utils.getSharedPreferencesBoolean(this,
				"is_at_tool", false);
		if (is_at_tool) {
			try {
				updateData(12);
			} catch (Exception e) {
				Log.e("mapp",
						"MainActivity/onResume/goto toolActivity:\n" + e);
			}
		}
		// recreate activity
		else {
			if (!mLanguageCode.equals(Constant.LanguageCode)) {
				setLocal(Constant.LanguageCode, true);
			}

			// Example: mPosition 14 with 14 headers gives 14 >= 14, so it falls back to 0 before
			// it indexes the adapter.
			if (mPosition >= _listDataHeader.size()) {
				mPosition = 0;
			}
			setTitleActionBar(mPosition);
			// Index 12 is the tool entry that updateData turns into ToolActivity, so it is kept
			// collapsed.
			int toolIndex = 12;
			expandListView.collapseGroup(toolIndex);
			int groupPosition = Utils.getSharedPreferencesInt(this,
					MAIN_POSITION_G, 0);
			expandListView.expandGroup(groupPosition);
		}
	}

	@Override
	protected void initView() {
		// The URL array exists before the copy task starts, because that task writes its last
		// entry.
		setContentView(R.layout.main);
		mFormualUrls = getResources().getStringArray(
				R.array.path_image_formulas_free);
		new CopyFunContent().execute("");
		super.initView();
	}

	/**
	 * Makes sure the MathsFormulas directory holds favorite.html, copying the bundled
	 * Fun/index.html only when the file is absent, so an existing file is never overwritten. It
	 * also records the path in Constant.FavoriteFile. A null directory path skips everything, and
	 * IO errors are only logged.
	 */
	private class CopyFunContent extends AsyncTask<String, String, String> {

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... arg0) {
			String path = Utils
					.createDirIfNotExists("MathsFormulas");
			if (path != null && path != "") {
				try {
					File file = new File(path, "favorite.html");
					Constant.FavoriteFile = file.getAbsoluteFile().getPath();
					mFormualUrls[mFormualUrls.length - 1] = "file://"
							+ Constant.FavoriteFile;
					if (!file.exists()) {
						Utils.copyAsset(getAssets(), "Fun/index.html",
								file.getPath());
						Log.e("mapp", "Copy Fun folder complete");
					}
				} catch (IOException e) {
					Log.e("mapp", "MainAcitity/CopyFunContent "
							+ e);
				}
			}

			return "";
		}
	}

	/**
	 * Drawer headers come from two parallel resource arrays, menu_icons_free and menu_items_free,
	 * which must line up index by index. The adapter is created here, before super.initListView
	 * runs.
	 */
	@Override
	protected void initListView() {
		expandListView.setVisibility(View.VISIBLE);
		expandListView.setGroupIndicator(null);
		Resources rs = getResources();

		TypedArray ta = rs.obtainTypedArray(R.array.menu_icons_free);

		_listIconHeader = new int[ta.length()];

		for (int i = 0; i < ta.length(); i++) {
			_listIconHeader[i] = ta.getResourceId(i, 0);
		}
		// The TypedArray is recycled only after every resource id has been copied out.
		ta.recycle();

		String[] mTexts = rs.getStringArray(R.array.menu_items_free);
		_listDataHeader = new ArrayList<String>();

		for (String d : mTexts) {
			_listDataHeader.add(d);
		}

		OptionExpandList option = new OptionExpandList(true, false);
		expandAdapter = new ExpandableListAdapter(this, _listDataHeader,
				_listIconHeader, null, null, option,
				R.layout.menu_list_group,
				R.layout.menu_list_item);
		super.initListView();
	}

	/**
	 * Connects the search action to this activity's query callbacks and sets the favorite-related
	 * item visibility before the base handler finishes the menu.
	 */
	@Override
	protected void initOptionMenu(Menu menu) {
		mSearchItem = menu.findItem(R.id.action_search);

		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(mSearchItem);
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.setOnQueryTextListener(this);
		showAddEditFavorite();
		super.initOptionMenu(menu);
	}

	/**
	 * Each change re-runs the search in the current page; text typed while no WVFragment exists is
	 * ignored. Returning true marks the event as handled.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		if (mFragment != null) {
			mFragment.searchWebview(newText);
		}

		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (mFragment != null) {
			mFragment.searchWebview(query);
		}
		return true;
	}

	/**
	 * Switches content for a menu group. Group 12 starts ToolActivity and returns early, so no
	 * commit, search toggle or favorite update happens. Group 13 collapses all groups and shows
	 * AboutFragment. Any other index gets a new WVFragment built from that position and the URL
	 * list. The search item is shown only for web-view groups, and it is touched only when the
	 * position differs from getLastPosition.
	 */
	@Override
	protected void updateData(int position) {
		mPosition = position;
		super.updateData(position);
		// Change title for current ActionBar
		setTitleActionBar(position);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		boolean visible = false;
		switch (position) {
		case 12:
			// Resetting to 0 makes later title and favorite checks refer to the first group, not
			// the tool entry.
			mPosition = 0;
			Intent intent = new Intent(this, ToolActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return;
		case 13:
			collapseExpandListView();
			AboutFragment about = new AboutFragment();
			fragmentTransaction.replace(R.id.frame, about);
			break;
		default:
			visible = true;
			mFragment = WVFragment.newInstance(this, position, mFormualUrls);
			fragmentTransaction.replace(R.id.frame, mFragment);
			break;
		}

		fragmentTransaction.commit();

		// Set visible or gone SearchView
		int lastPosition = getLastPosition();
		if (mSearchItem != null && position != lastPosition)
			mSearchItem.setVisible(visible);

		showAddEditFavorite();
	}

	/**
	 * The title is the adapter's header text at that index, so position must be a valid group
	 * index.
	 */
	private void setTitleActionBar(int position) {
		String title = (String) expandAdapter.getGroup(position);
		setTitleActionBar(title);
	}

	/**
	 * Remembers the language code and applies it.
	 * 
	 * @param language
	 *            : language code
	 * @param isRefesh
	 *            : passed on to the base implementation
	 */
	@Override
	protected void setLocal(String language, boolean isRefesh) {
		// Recorded before the base call, so reloadApp's comparison matches the language just
		// applied.
		mLanguageCode = language;
		super.setLocal(language, isRefesh);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	private void collapseExpandListView() {
		for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
			expandListView.collapseGroup(i);
		}
	}

	/**
	 * An IllegalStateException from the handler is only logged. Any other failure is logged and
	 * group 0 is expanded as a fallback. The base handler runs either way.
	 */
	@Override
    public void onGroupExpand(int groupPosition) {
        try {
            expandGroupHandler(groupPosition);
        } catch (IllegalStateException e) {
            Log.e("mapp", "MainActivity/expandGroupHandler (IllegalStateException)\n" + e);
        }catch (Exception e) {
            Log.e("mapp", "MainActivity/expandGroupHandler\n" + e);
            expandListView.expandGroup(0);
        }
		super.onGroupExpand(groupPosition);
	}

	/**
	 * Loads the group's content through updateData. Groups 12 and 13 are collapsed again right
	 * away. For any other group, the saved child resets to 0 when the group differs from the saved
	 * one, the group is saved, and null child data is passed to the adapter. Example: saved group
	 * 2, expanding 5 saves child 0 and group 5; expanding 5 again keeps the saved child.
	 */
	private void expandGroupHandler(int groupPosition){
		mPosition = groupPosition;
		updateData(groupPosition);

		switch (groupPosition) {
		case 12:
		case 13:
			super.onGroupExpand(groupPosition);
			expandListView.collapseGroup(groupPosition);
			break;
		default:
			int groupShared = Utils.getSharedPreferencesInt(this,
					MAIN_POSITION_G, 0);
			if (groupShared != groupPosition){
				Utils.setSharedPreferencesInt(this, MAIN_POSITION_C, 0);
			}
			Utils.setSharedPreferencesInt(this, MAIN_POSITION_G, groupPosition);
			expandAdapter.setDataChild(groupPosition, null, true);

			break;
		}
	}
	/**
	 * The fragment's submenu entries go to the adapter's current group, along with the saved child
	 * index.
	 */
	@Override
	public void RespondSubMenu(List<String> subMenus) {
		int groupPosition = expandAdapter.getGroupPosition();
		int childPosition = Utils.getSharedPreferencesInt(this, MAIN_POSITION_C,
				0);
		expandAdapter.setDataChild(groupPosition, childPosition, subMenus, false);
	}

	/**
	 * Saves group and child so later expansions and RespondSubMenu restore them. It then has the
	 * current WVFragment show that child and marks the clicked row as selected. A WVFragment must
	 * already exist, since mFragment is dereferenced.
	 */
	@Override
	public boolean onChildClick(ExpandableListView expandableListView,
			View view, int groupPosition, int childPosition, long id) {

		Utils.setSharedPreferencesInt(this, MAIN_POSITION_G, groupPosition);
		Utils.setSharedPreferencesInt(this, MAIN_POSITION_C, childPosition);

		mPosition = groupPosition;
		showAddEditFavorite();
		mFragment.updateData(groupPosition, childPosition);
		
		// change position selected
		expandAdapter.setSelectedChildView(view.getTag(), groupPosition, childPosition);
		// init showing interstitial ads
		initiateInterstitialAds();
		return super.onChildClick(expandableListView, view, groupPosition,
				childPosition, id);

	}

	/**
	 * Determine whether visible add option depend on CurrentPosition
	 */
	private void showAddEditFavorite() {
		// Nothing changes until the menu items exist. On the favorites screen add and edit show
		// while language and search hide; elsewhere it is the reverse. The editor actions are
		// hidden in both cases.
		boolean favoriteScreen = isFavoriteScreenPosition();
		if (actionAdd != null && actionEdit != null) {
			visibleActionEditor(false);
			visibleMainAction(favoriteScreen);
			visibleNotfavorite(!favoriteScreen);
		}
	}

	/**
	 * Only action_add returns true without calling the base handler; every other item, including
	 * those handled here, is also passed to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isUseWebViewPrint = true;
		switch (item.getItemId()) {
		case R.id.action_add:
			isUseWebViewPrint = false;
			break;
		case R.id.popup_menu_add_note:
			Intent addNote = new Intent(this, CameraFragmentActivity.class);
			addNote.putExtra("type_get_photo", Constant.TYPE_ADD_NOTE);
			startActivityForResult(addNote, ACTION_ADD_NOTE);
			break;
		case R.id.popup_menu_add_camera:
			Intent intent = new Intent(this, CameraFragmentActivity.class);
			intent.putExtra("image_path_send_intent", mCurrentPhotoPath);
			intent.putExtra("type_get_photo", ACTION_TAKE_PHOTO);
			startActivityForResult(intent, ACTION_SEND_PHOTO_ACTIVITY);
			break;
		case R.id.popup_menu_add_photo:
			Intent intentPick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intentPick, ACTION_PICK_PHOTO);
			break;
		case R.id.action_edit:
			// The first press enters move mode; once Done is visible, a press fetches the content
			// for editing instead.
			if (!actionDone.isVisible()) {
				visibleActionFarorite(true);
				mFragment.setupMovingFavorite();
			} else {
				mFragment.getContentToEdit();
			}
			break;
		case R.id.action_delete:
			mFragment.removeFavorite();
			break;
		case R.id.action_upFavorite:
			mFragment.upFavorite();
			break;
		case R.id.action_downFavorite:
			mFragment.downFavorive();
			break;
		// No break here: after saving the new order, control falls into the discard branch to
		// leave edit mode. Only discard reloads the list.
		case R.id.popup_menu_save:
			mFragment.doneMovingFavorite();
		case R.id.popup_menu_discard:
			visibleActionFarorite(false);
			actionEdit.setVisible(true);
			if (item.getItemId() == R.id.popup_menu_discard) {
				mFragment.refreshData(mPosition, 0);
			}
			break;
		}

		return isUseWebViewPrint ? super.onOptionsItemSelected(item) : true;
	}

	/**
	 * Editor actions follow the flag and add/edit take the opposite. Edit is then set to the flag,
	 * so it stays visible while editing and is hidden on exit.
	 */
	private void visibleActionFarorite(boolean visible) {
		visibleActionEditor(visible);
		visibleMainAction(!visible);
		actionEdit.setVisible(visible);
	}

	/**
	 * Taken and picked images are resolved to a path and forwarded to CameraFragmentActivity under
	 * ACTION_SEND_PHOTO_ACTIVITY. When that request or ACTION_ADD_NOTE returns, the favorites list
	 * is reloaded if it is on screen, whatever the result code. The base handler always runs last.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTION_TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// A path already set is kept, and the returned URI is resolved only when none
				// exists. If neither gives a path, a can_not_get_image message is shown.
				if (mCurrentPhotoPath == null && data != null) {
					mCurrentPhotoPath = Utils.getImagePathUri(this,
							data.getData());
				}
				if (mCurrentPhotoPath != null) {
					Log.i("mapp",
							"#####MainActivity/onActivityResult/ACTION_TAKE_PHOTO");
					Intent sendPhotoIntent = new Intent(this,
							CameraFragmentActivity.class);
					sendPhotoIntent.putExtra("image_path_send_intent",
							mCurrentPhotoPath);
					sendPhotoIntent.putExtra("type_get_photo", ACTION_TAKE_PHOTO);
					sendPhotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(sendPhotoIntent,
							ACTION_SEND_PHOTO_ACTIVITY);
				} else {
					Utils.makeText(this, getString(R.string.can_not_get_image));
				}

			}
			break;
		case ACTION_PICK_PHOTO:
			if (resultCode == Activity.RESULT_OK && data != null) {
				mCurrentPhotoPath = Utils.getImagePathUri(this, data.getData());
				// A URI that resolves to no path is dropped without a message.
				if (mCurrentPhotoPath != null) {
					Intent intent = new Intent(this,
							CameraFragmentActivity.class);
					intent.putExtra("image_path_send_intent", mCurrentPhotoPath);
					intent.putExtra("type_get_photo", Constant.TYPE_GET_PHOTO_LIBRARY);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, ACTION_SEND_PHOTO_ACTIVITY);
				}
			}
			break;
		case ACTION_ADD_NOTE:
			// Note added to Favorite so refresh favorite list
		case ACTION_SEND_PHOTO_ACTIVITY:
			boolean favoriteScreen = isFavoriteScreenPosition();
			// New icon added to Favorite so refresh favorite list
			if (favoriteScreen) {
				// With favoriteScreen true, this shows add/edit and hides the editor actions,
				// leaving any move mode before the reload.
				visibleMainAction(favoriteScreen);
				visibleActionEditor(!favoriteScreen);
				mFragment.refreshData(mPosition, 0);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void visibleActionEditor(boolean visible) {
		actionUp.setVisible(visible);
		actionDown.setVisible(visible);
		actionDone.setVisible(visible);
		actionDelete.setVisible(visible);
	}

	private void visibleMainAction(boolean visible) {
		actionAdd.setVisible(visible);
		actionEdit.setVisible(visible);
	}

	/**
	 * mSearchItem is set in initOptionMenu before the first call that reaches here.
	 */
	private void visibleNotfavorite(boolean visible) {		
		actionLanguage.setVisible(visible);
		mSearchItem.setVisible(visible);
	}

	/**
	 * Two-step exit. The first press opens the drawer and sets step 1. Each later press shows a
	 * confirm dialog: Yes resets the step, closes the drawer and finishes, while Cancel only
	 * dismisses the dialog, so the next press asks again. Step values other than 0 and 1 do
	 * nothing.
	 */
	@Override
	public void onBackPressed() {

		if (backToExitPressedStep == 0) {
			if (mDrawerLayout != null){				
				mDrawerLayout.openDrawer(expandListView);
			}
			backToExitPressedStep = 1;
		} else if (backToExitPressedStep == 1) {
			new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
					.setTitleText(getString(R.string.text_opps))
					.setContentText(getString(R.string.text_asking_close_app) + "\n")
					.setConfirmText(getString(R.string.btn_yes))
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.cancel();
									if (mDrawerLayout != null){
										mDrawerLayout.closeDrawer(expandListView);
									}
									backToExitPressedStep = 0;
									finish();
								}
							}).setCancelText(getString(R.string.btn_cancel))
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.cancel();
								}
							}).show();
		}
	}
}
