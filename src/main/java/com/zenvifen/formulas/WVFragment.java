/*
 * Extends the base web page fragment with a two-way JavaScript bridge. Java drives the page by
 * loading javascript: URLs such as translate, goto, searchQuery and the favorite commands. The
 * page calls back through the MyJavaScriptInterface object registered as HtmlViewer. Long-pressing
 * an image opens a context menu that shares a watermarked copy, or adds, removes or edits
 * favorites. Chapter lists from the page are parsed with Gson off the main thread and passed to
 * the static OnClickMenu listener. Edit requests open CameraFragmentActivity.
 */
package com.zenvifen.formulas;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.zenvifen.formulas.util.Constant;
import com.zenvifen.formulas.util.Utils;
import com.mibetra.helps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class WVFragment extends WebFragment implements View.OnLongClickListener,
		MenuItem.OnMenuItemClickListener {

	/**
	 * Request code used by both the image-edit and note-edit launches in getContentEditFavorite.
	 */
	private static final int ACTION_SEND_PHOTO_ACTIVITY = 2;
	/**
	 * Set only by the one-argument constructor. When the framework recreates the fragment through
	 * the no-argument constructor it stays null, and onPageFinished then uses chapter id 0.
	 */
	private Context ctx;

	/**
	 * Position and paths go into the arguments bundle, which WebFragment.onCreate reads back.
	 */
	public static WVFragment newInstance(Context ctx, int position,
			String[] paths) {
		WVFragment frag = new WVFragment(ctx);
		Bundle bundle = new Bundle();
		bundle.putInt(POSITION_KEY, position);
		bundle.putStringArray(PATHS_KEY, paths);
		frag.setArguments(bundle);
		return frag;
	}

	public WVFragment() {
	}

	@SuppressLint("ValidFragment")
	public WVFragment(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Stays 0 when ctx is null or reading the preference throws.
				int id = 0;
				if (ctx != null) {
					try {
						id = Utils.getSharedPreferencesInt(ctx,
								"main_position_c", 0);
					} catch (Exception ex) {
						Log.e("mapp", "onPageFinished " + url + " exception : "
								+ ex);
					}
				}
				// URLs containing '#', such as an in-page anchor jump like page.html#3, skip the
				// call. translate receives the language code, the page identifier getChapters and
				// the saved chapter id.
				if (url.lastIndexOf("#") < 0)
					mWebView.loadUrl("javascript:translate('"
							+ Constant.LanguageCode + "',getChapters," + id
							+ ")");
			}
		};
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		// The long-click listener and the HtmlViewer bridge are attached before the base settings
		// run. The page is loaded only later, by updateData in onCreateView.
		mWebView.setOnLongClickListener(this);
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(
				getActivity()), "HtmlViewer");
		super.initWebView();
		// Must come after super.initWebView, which sets the wide viewport to false; called
		// earlier, this setting would be overwritten.
		mWebView.getSettings().setUseWideViewPort(true);
	}

	/**
	 * Moves to chapter id on page position. A different page is reloaded first through
	 * refreshData; otherwise goto runs on the current page. Exceptions are only logged.
	 */
	public void updateData(int position, int id) {
		try {
			mPosition = position;
			// mFileName is the static last-loaded URL, shared by every WebFragment instance.
			if (mFileName != mPaths[position]) {
				refreshData(position, id);
			} else {
				mWebView.loadUrl("javascript:goto(" + id + ")");
			}
		} catch (Exception e) {
			Log.e("mapp", "WVfragment/updateData\n" + e);
		}
	}

	/**
	 * Loads the page at once, waits 600 ms on a background thread, then calls goto on the UI
	 * thread in onPostExecute. The page it calls into is the one just loaded.
	 */
	public void refreshData(int position, final int id) {
		updateData(position);
		new AsyncTask<String, Void, Void>() {

			protected Void doInBackground(String... urls) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					Log.e("formulas", e.getMessage());
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				mWebView.loadUrl("javascript:goto(" + id + ")");
			};
		}.execute("");
	}

	public void searchWebview(String keysearch) {
		// Before onCreateView has built the WebView, a search request is silently ignored.
		if (mWebView != null) {
			mWebView.loadUrl("javascript:searchQuery('" + escapeJsString(keysearch) + "')");
		}
	}

	// Escapes text so it stays inside a single-quoted JavaScript string literal
	private static String escapeJsString(String text) {
		if (text == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again; it's becomes it\'s.
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public boolean onLongClick(View v) {

		// Every path returns false, so the long press is never consumed and the context menu
		// registered in WebFragment.initWebView still opens.
		WebView.HitTestResult result = mWebView.getHitTestResult();

		if (result == null) {
			return false;
		}

		if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
				|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
				|| result.getType() == WebView.HitTestResult.ANCHOR_TYPE) {
			return false;
		} else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		WebView.HitTestResult result = mWebView.getHitTestResult();

		// Only image hits get menu items. The image URL is kept in mPath for onMenuItemClick.
		if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
				|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			mPath = result.getExtra();
			menu.add(0, 1, 0, getString(R.string.action_share))
					.setOnMenuItemClickListener(this);
			// The last entry of mPaths is treated as the favorites page. There the remove and edit
			// items (ids 3 and 4) replace add favorite (id 2). Menu ids 1 to 4 match the cases in
			// onMenuItemClick.
			if (mPosition != mPaths.length - 1) {
				menu.add(0, 2, 1, getString(R.string.action_add_favorite))
						.setOnMenuItemClickListener(this);
			} else {
				menu.add(0, 3, 1, getString(R.string.action_remove_favorite))
						.setOnMenuItemClickListener(this);
				menu.add(0, 4, 1, getString(R.string.action_edit_favorite))
						.setOnMenuItemClickListener(this);
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// With no image URL stored, no item does anything and false is returned.
		boolean status = false;
		if (mPath != null) {
			switch (item.getItemId()) {
			case 1:
				try {
					Resources src = getResources();
					// Strips a query string, so a.png?v=2 becomes a.png. A '?' at index 0 is kept
					// because the test is > 0.
					int indexCut = mPath.indexOf("?");
					if (indexCut > 0)
						mPath = mPath.substring(0, indexCut);

					Bitmap image;
					if (mPath.indexOf("file:///android_asset/") >= 0)
						image = Utils.getBitmapFromAsset(getActivity(), mPath
								.replace("file:///android_asset/", ""));
					else
						image = Utils.getBitmapUrl(getActivity(),
								mPath.replace("file://", ""));
					Bitmap overlay = BitmapFactory.decodeResource(src,
							R.drawable.watermark);

					Bitmap shareImg = Utils.addWatermark(image, overlay);
					OutputStream outStream = null;
					String path = Utils
							.createDirIfNotExists("MathsFormulas");
					// A fixed file name, so each share overwrites the previous image.
					File file = new File(path, "MathsFormulas" + "_share"
							+ ".jpg");
					outStream = new FileOutputStream(file);
					shareImg
							.compress(Bitmap.CompressFormat.JPEG, 100,
									outStream);
					outStream.flush();
					outStream.close();
					Intent theIntent = new Intent(Intent.ACTION_SEND);
					theIntent.setType("image/*");
					file.setReadable(true, false);
					Uri uri = Uri.fromFile(file);
					theIntent.putExtra(Intent.EXTRA_STREAM, uri);
					theIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					theIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
					startActivity(Intent.createChooser(theIntent,
							getString(R.string.action_share)));
				} catch (Exception e) {
					Log.e("mapp", "WVFragment/Share:\n" + e);
					Utils.makeText(getActivity(),
							getString(R.string.can_not_share_image));
				}
				break;
			case 2:
				// Passes the full image URL, unlike cases 3 and 4, which pass the path shortened
				// by truncateFile.
				mWebView.loadUrl("javascript:getHtmlParentImage('" + mPath
						+ "')");
				break;
			case 3:
				mPath = truncateFile(mPath);
				mWebView.loadUrl("javascript:removeFavorite('" + mPath + "')");
				break;
			case 4:
				mPath = truncateFile(mPath);
				mWebView.loadUrl("javascript:editFavorite('" + mPath + "')");
				break;
			default:
				return false;
			}
			status = true;
		}
		return status;
	}

	private String truncateFile(String file) {
		int index = file.indexOf("?");
		String path = file;
		if (index > 0)
			path = file.substring(0, index);
		index = path.indexOf("MathsFormulas");
		if (index > 0)
			path = path.substring("MathsFormulas".length() + index + 1,
					path.length());
		return path;
	}

	/**
	 * This and the following methods each forward to a page function with no arguments, using the
	 * exact names the page script defines.
	 */
	public void setupMovingFavorite() {
		mWebView.loadUrl("javascript:setupMovingFavorite()");
	}

	public void upFavorite() {
		mWebView.loadUrl("javascript:upFavorive()");
	}

	public void downFavorive() {
		mWebView.loadUrl("javascript:downFavorive()");
	}

	public void doneMovingFavorite() {
		mWebView.loadUrl("javascript:doneMovingFavorite()");
	}

	public void getContentToEdit() {
		mWebView.loadUrl("javascript:getContentToEdit()");
	}

	public void removeFavorite() {
		mWebView.loadUrl("javascript:removeFavorite()");
	}

	public void refreshFavorite() {
		mWebView.loadUrl("javascript:refreshFavorite()");
	}

	/* An instance of this class will be registered as a JavaScript interface */
	class MyJavaScriptInterface {

		/**
		 * The activity passed at registration, used for toasts and dialogs raised from page
		 * callbacks.
		 */
		private Context ctx;

		MyJavaScriptInterface(Context ctx) {
			this.ctx = ctx;
		}

		/**
		 * Called by the page with the markup of one item. The markup is wrapped in a div and added
		 * through Utils.addFavorite. Null, empty or the string "undefined" (a JavaScript undefined
		 * turned into text) is ignored.
		 */
		@JavascriptInterface
		public void getHTML(String html) {
			if (html != null && html.length() > 0
					&& !("undefined".equals(html))) {
				try {
					html = "<div>" + html + "</div>";
					Utils.addFavorite(html);
					Utils.makeText(ctx,
							getString(R.string.add_favorite_success));
				} catch (IOException e) {
					Log.e("mapp", "Error when add favorite");
					Utils.makeText(ctx,
							getString(R.string.error_when_add_favorite));
				}
			}
		}

		@JavascriptInterface
		public void getAllHTML(String html) {
			if (html != null && html.length() > 0
					&& !("undefined".equals(html))) {
				try {
					Utils.writeFavorite(html);
					Utils.makeText(ctx,
							getString(R.string.save_favorite_success));
					updateData(mPosition);
				} catch (IOException e) {
					Log.e("mapp", "Error when remove favorite");
					Utils.makeText(ctx,
							getString(R.string.error_when_remove_favorite));
				}
			}
		}

		@JavascriptInterface
		public void getChapters(String json) {
			new AsyncTask<String, Void, List<String>>() {

				protected List<String> doInBackground(String... json) {
					String data = json[0];
					List<String> subMenus = null;
					if (data != null) {
						Gson gson = new Gson();
						String[] arr = gson.fromJson(data, String[].class);
						subMenus = Arrays.asList(arr);
					}
					return subMenus;
				}

				protected void onPostExecute(List<String> list) {
					if (OnClickMenu != null && list != null && list.size() > 0)
						OnClickMenu.RespondSubMenu(list);
				}
			}.execute(json);
		}

		@JavascriptInterface
		public void getContentEditFavorite(String json) {
			new AsyncTask<String, Void, String[]>() {

				@Override
				protected String[] doInBackground(String... data) {
					String[] dataResult = null;
					String json = data[0];
					if (json != null) {
						Gson gson = new Gson();
						dataResult = gson.fromJson(json, String[].class);
					}
					return dataResult;
				}

				@Override
				protected void onPostExecute(String[] result) {
					if (result.length == 3) {
						String title = result[0];
						String path = result[1];
						if (result[2].equals("IMAGE")) {
							if (path != null && title != null) {
								// Favorites bundled as assets are refused with a toast instead of
								// opening the editor.
								if (path.contains("file:///android_asset")) {
									Utils.makeText(
											getActivity(),
											getString(R.string.can_not_edit_default_favorite));
									return;
								}
								Intent cameraActivityIntent = new Intent(
										getActivity(),
										CameraFragmentActivity.class);
								cameraActivityIntent.putExtra(
										"image_path_send_intent", path);
								cameraActivityIntent.putExtra(
										"title_send_intent", title);
								cameraActivityIntent
										.putExtra(
												"type_get_photo",
												Constant.TYPE_EDIT_PHOTO);
								startActivityForResult(cameraActivityIntent,
										ACTION_SEND_PHOTO_ACTIVITY);
							}
						} else if (result[2].equals("NOTE")) {

							// Unlike the image branch, which only needs non-null values, a note
							// needs a non-empty title and non-empty content.
							if (title != null && !title.isEmpty() && path != null
									&& !path.isEmpty()) {
								Intent cameraActivityIntent = new Intent(
										getActivity(),
										CameraFragmentActivity.class);
								cameraActivityIntent.putExtra(
										"content_send_intent", path);
								cameraActivityIntent.putExtra(
										"title_send_intent", title);
								cameraActivityIntent
										.putExtra(
												"type_get_photo",
												Constant.TYPE_EDIT_NOTE);
								startActivityForResult(cameraActivityIntent,
										ACTION_SEND_PHOTO_ACTIVITY);
							}
						}
					}
				}
			}.execute(json);
		}

		@JavascriptInterface
		public void showHTML(String html) {
			// Shows the markup as plain dialog text. The dialog is not cancelable, so only OK
			// closes it.
			new AlertDialog.Builder(ctx).setTitle("HTML").setMessage(html)
					.setPositiveButton(android.R.string.ok, null)
					.setCancelable(false).create().show();
		}
	}

	public interface WVEvent {
		public void RespondSubMenu(List<String> subMenus);
	}

	/**
	 * A static listener shared by all instances. While it is null, chapter lists from getChapters
	 * are dropped.
	 */
	public static WVEvent OnClickMenu;

	public class SubMenu {
		int id;
		String text;
	}
}
