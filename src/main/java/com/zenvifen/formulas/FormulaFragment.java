/*
 * Shows a formula in a web page from the app's assets: the editor page at index 0 or the viewer
 * page at index 1. When a page finishes loading, the stored formula at formulaPosition is passed
 * into the page's script as a quoted string. The page reaches Java through the HtmlViewer
 * interface. Its saveFormula parses a JSON title and data, adds or updates the entry in menuItems,
 * writes the whole list with Utils.saveFormula, and reports the result to the FormulaEvent
 * listener. deleteFormula removes an entry and reports through the same callback.
 */
package com.zenvifen.formulas;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.zenvifen.formulas.util.Constant;
import com.zenvifen.formulas.util.Utils;
import com.mibetra.helps.R;

import org.json.JSONObject;

import java.util.ArrayList;

public class FormulaFragment extends WebFragment {
    private FormulaEvent event;
    /**
     * Index into menuItems of the formula being shown or edited; -1 means a new formula, which is
     * appended when saved.
     */
    private int formulaPosition;
    private ArrayList<MenuItem> menuItems;

    public static FormulaFragment newInstance(int position) {
        // A formulaPosition of -1 opens the page with no stored formula.
        return FormulaFragment.newInstance(position, -1);
    }

    public static FormulaFragment newInstance(int position, int formulaPosition) {
        FormulaFragment frag = new FormulaFragment();
        frag.setFormulaPosition(formulaPosition);
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION_KEY", position);
        frag.setArguments(bundle);

        // The pages go into the arguments, read back as mPaths. Index 0 is the editor page and
        // index 1 is the viewer page.
        String[] paths = new String[2];
        paths[0] = "file:///android_asset/Customized/tool.html";
        paths[1] = "file:///android_asset/Customized/template.html";
        bundle.putStringArray(PATHS_KEY, paths);
        return frag;
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // URLs with a fragment are skipped, so anchor navigation inside the page does
                    // not push the formula again.
                    if (url.lastIndexOf("#") < 0) {
                        String data = "";
                        String urlString = "";
                        // An out-of-range position, including -1, leaves data empty, so the page
                        // starts blank.
                        if (FormulaFragment.this.formulaPosition > -1 && FormulaFragment.this.formulaPosition < FormulaFragment.this.menuItems.size()) {
                            data = FormulaFragment.this.menuItems.get(FormulaFragment.this.formulaPosition).data;
                        }

                        if (FormulaFragment.this.mPosition == 0) {
                            // data is quoted as a script string, so a quote or line break in it
                            // stays inside the string.
                            urlString = "javascript:customized.fullMode = false; customized.editFormula(" + JSONObject.quote(data) + ")";
                        }

                        if (FormulaFragment.this.mPosition == 1) {
                            urlString = "javascript:customized.fullMode = false; customized.loadFormula(" + JSONObject.quote(data) + ")";
                        }

                        // For an mPosition other than 0 or 1, urlString stays empty.
                        mWebView.loadUrl(urlString);
                    }
                } catch (Exception e) {
                    Log.e("mapp", "FormulaFragment/onPageFinished: " + e);
                }
            }
        };
    }

    public void saveFormula() {
        mWebView.loadUrl("javascript: customized.saveFormula()");
    }

    /**
     * Registered on the web view under the name HtmlViewer in initWebView.
     */
    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void saveFormula(String html) {
            // Parsing, updating menuItems and writing the list all run on a background thread;
            // onPostExecute passes the result to the listener on the UI thread.
            new AsyncTask<String, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(String... arg0) {
                    Boolean isSuccess = false;
                    String data = arg0[0];
                    if (data != null) {
                        Gson gson = new Gson();
                        MenuItem item = gson.fromJson(data, MenuItem.class);
                        // Both title and data must be non-empty; otherwise nothing is stored and
                        // false is reported.
                        if (item.title.length() > 0 && item.data.length() > 0) {
                            try {
                                if (FormulaFragment.this.menuItems == null) {
                                    FormulaFragment.this.menuItems = new ArrayList<MenuItem>();
                                }

                                // -1 appends a new entry; any other position overwrites the title
                                // and data of the existing entry in place.
                                if (FormulaFragment.this.formulaPosition == -1) {
                                    FormulaFragment.this.menuItems.add(item);
                                } else {
                                    MenuItem exsit = FormulaFragment.this.menuItems.get(formulaPosition);
                                    exsit.title = item.title;
                                    exsit.data = item.data;
                                }
                                // The whole list is serialized and saved each time, not only the
                                // changed entry.
                                String json = gson.toJson(FormulaFragment.this.menuItems);
                                Utils.saveFormula(json);
                                isSuccess = true;
                            } catch (Exception e) {
                                isSuccess = false;
                                Log.e("mapp", "FormulaFrament/saveFormula: " + e.toString());
                            }
                        }
                    }
                    return isSuccess;
                }

                protected void onPostExecute(Boolean isSuccess) {
                    if (event != null) {
                        event.onFormulaSaved(isSuccess);
                    }
                }
            }.execute(html);
        }

        /**
         * Shows an alert whose positive button opens the store listing for the package named below
         * through a market: URI.
         */
        public void alertFullVersion() {
            AlertDialog dialog = new AlertDialog.Builder(ctx).create();
            dialog.setTitle(R.string.alert);
            dialog.setMessage(FormulaFragment.this.getString(R.string.alert_limit_formula));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_go_full_version), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String packageName = "com.zenvifen.mf";
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
            });
            dialog.show();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(getActivity()), "HtmlViewer");
        super.initWebView();
        mWebView.getSettings().setUseWideViewPort(true);
    }

    @Override
    protected void updateData(int position) {
        // A position past the end of mPaths falls back to the editor page at 0; with two paths,
        // position 2 loads tool.html.
        position = mPaths.length <= position ? 0 : position;
        mFileName = mPaths[position];
        // The language code goes into the query string; the URL has no #, so onPageFinished pushes
        // the formula once this page loads.
        mWebView.loadUrl(mFileName + "?" + Constant.LanguageCode);
    }

    public void deleteFormula(final int position) {
        // Removal and saving run on a background thread; a position at or past the end changes
        // nothing and reports false.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean isSuccess = false;
                if (position < menuItems.size()) {
                    Gson gson = new Gson();
                    try {
                        menuItems.remove(position);
                        String json = gson.toJson(menuItems);
                        Utils.saveFormula(json);
                        isSuccess = true;
                    } catch (Exception e) {
                        isSuccess = false;
                        Log.e("mapp", "FormulaFrament/delete Formula: " + e.toString());
                    }
                }
                return isSuccess;
            }

            protected void onPostExecute(Boolean isSuccess) {
                if (FormulaFragment.this.event != null) {
                    // Deletion reports through onFormulaSaved, the same callback a save uses.
                    FormulaFragment.this.event.onFormulaSaved(isSuccess);
                }
            }

        }.execute();
    }

    public int getFormulaPosition() {
        return formulaPosition;
    }

    public void setFormulaPosition(int formulaPosition) {
        this.formulaPosition = formulaPosition;
    }

    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public ArrayList<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setFormulaEvent(FormulaEvent event) {
        this.event = event;
    }

    /**
     * Receives true when the list was written and false otherwise, delivered on the UI thread.
     */
    public interface FormulaEvent {
        void onFormulaSaved(Boolean isSuccess);
    }

    /**
     * Gson maps the JSON fields title and data onto this class, and the list of these is
     * serialized to JSON for Utils.saveFormula.
     */
    public class MenuItem {
        public String title;
        public String data;
    }

}
