/*
 * Hosts a screen with a drawer of expandable groups (saved formulas, conversions and tool entries)
 * and swaps the matching fragment into R.id.frame when an entry is picked. Every entry maps to one
 * flat position: saved formulas come first, then conversion entries, then tools. updateData(int)
 * turns that position into a FormulaFragment, a ConversionFragment or a tool fragment. The chosen
 * group and child are saved in shared preferences so onCreate can reopen the last entry. Adding,
 * editing, saving and deleting formulas go through the options menu and the formulaEvent callback,
 * which reload the formula list, rebuild the first group and its icons, and reselect a position.
 */
package com.zenvifen.formulas.tools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.zenvifen.formulas.BaseFragmentActivity;
import com.zenvifen.formulas.ConversionFragment;
import com.zenvifen.formulas.ExpandableListAdapter;
import com.zenvifen.formulas.FormulaFragment;
import com.zenvifen.formulas.util.Constant;
import com.zenvifen.formulas.util.OptionExpandList;
import com.zenvifen.formulas.util.Utils;
import com.mibetra.helps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToolActivity extends BaseFragmentActivity {

    /**
     * Preference keys for the last selected group and child, written by updateData(int, int) and
     * read back in onCreate.
     */
    private static final String TOOL_POSITION_G = "tool_position_g";
    private static final String TOOL_POSITION_C = "tool_position_c";
	/**
	 * Preference flag set to true while this screen is open and set to false when it is left
	 * through the tablet home button, the action_home item or back.
	 */
	public static final String IS_AT_TOOL = "is_at_tool";
    /**
     * Loaded in initView and handed whole to each ConversionFragment, together with that
     * fragment's own index.
     */
    private String[] mConversionUrls;
    /**
     * Flat list of entry labels; initListView puts the conversion labels in front, and the group
     * ranges are cut from this array in order.
     */
    private String[] mTexts;
    /**
     * Snapshot of the icon array without formula icons, so refreshFormulaMenu can prepend a fresh
     * set instead of stacking them.
     */
    protected int[] oldListIconChild;

    /**
     * Icons handed out to saved formulas in turn; this must be assigned before loadMenuFormulas
     * runs.
     */
    private int[] _iconCustomizeds;
    private FormulaFragment mFormulaFragment;
    /**
     * Saved formulas, reloaded after each save or delete; their count is the number of flat
     * positions that belong to formulas.
     */
    private ArrayList<FormulaFragment.MenuItem> formulaItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Utils.setSharedPreferencesBoolean(this, IS_AT_TOOL, true);
            int groupPstition = Utils.getSharedPreferencesInt(this, TOOL_POSITION_G, 0);
            int chilPosstion = Utils.getSharedPreferencesInt(this, TOOL_POSITION_C, 0);
            // Restores the last selection (0, 0 when nothing was stored).
            updateData(groupPstition, chilPosstion);
        } catch (Exception e) {
            Log.e("mapp", "ToolActivity/goto last step\n" + e);
            // Falls back to flat position 0, which is the first formula when any exist and
            // otherwise the first conversion.
            updateData(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // On tablets the home button leaves the screen directly; this path and action_home skip
        // super.onOptionsItemSelected, and this path returns false.
        if (Constant.IsTablet == 1 && (item.getItemId() == android.R.id.home)) {
            Utils.setSharedPreferencesBoolean(this, IS_AT_TOOL, false);
            finish();
        } else {
            switch (item.getItemId()) {
            case R.id.action_home:
                Utils.setSharedPreferencesBoolean(this, IS_AT_TOOL, false);
                finish();
                return result;
            case R.id.action_add:
                // Switches the bar to edit mode (done shown, add hidden); delete is hidden too
                // because a new formula has nothing to delete.
                visiableActionBar(false);
                actionDelete.setVisible(false);
                // Id -1 opens the form for a new formula; onFormulaSaved later checks for this -1.
                updataDataFormula(0, -1);
                setTitleActionBar(getString(R.string.add_formula));
                break;
            case R.id.action_edit:
                visiableActionBar(false);
                // Edits the formula at mPosition and leaves mPosition unchanged, so discard or
                // save reselects the same entry.
                updataDataFormula(0, mPosition);
                break;
            case R.id.action_delete:
                // Deletion is offered only when mPosition indexes a saved formula.
                if (mFormulaFragment != null && formulaItems != null && formulaItems.size() > mPosition) {
                    AlertDialog acDel = new AlertDialog.Builder(this).create();
                    acDel.setTitle(R.string.alert);
                    acDel.setMessage(getString(R.string.confirm_delete));
                    acDel.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    acDel.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Checked again because the list may have changed between
                                    // showing the dialog and the tap.
                                    if (mPosition < formulaItems.size()) {
                                        mFormulaFragment.deleteFormula(mPosition);
                                        // Selects the previous entry, clamped at 0: deleting at 3
                                        // shows 2, deleting at 0 stays at 0.
                                        mPosition = mPosition - 1 < 0 ? 0 : mPosition - 1;
                                        // Runs before updateData so the new fragment is built from
                                        // the reloaded formula list.
                                        refreshFormulaMenu();
                                        updateData(mPosition);
                                    } else {
                                        Utils.makeText(ToolActivity.this, getString(R.string.deleted_invalid));
                                    }
                                }
                            });
                    acDel.show();
                }
                break;
            case R.id.popup_menu_save:
                if (mFormulaFragment != null) {
                    // The outcome arrives later through formulaEvent.onFormulaSaved.
                    mFormulaFragment.saveFormula();
                }
                break;
            case R.id.popup_menu_discard:
                // Reopens whatever mPosition points to, throwing away the edit form.
                updateData(mPosition);
                visiableActionBar(true);
                break;
            default:
                break;
            }
            // Every branch except the two home exits also lets the base class handle the item.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void initView() {
        mCurrentFragment = this;
        setContentView(R.layout.main);
        Resources resouce = getResources();
        mConversionUrls = resouce.getStringArray(R.array.conversions_free);
        // Holds only the tool labels at this point; initListView later prepends the conversion
        // labels.
        mTexts = resouce.getStringArray(R.array.tool_menu_free);
        super.initView();
        // Reads from expandAdapter, so the adapter must exist once super.initView has returned.
        setTitleActionBar(0, 0);
    }

    @Override
    @SuppressLint("Recycle")
    protected void initListView() {
        expandListView.setVisibility(View.VISIBLE);
        int i = 0;
        Resources resouce = getResources();
        TypedArray listIconChild = resouce.obtainTypedArray(R.array.tool_icons_free);

        // Tool icons first; conversion icons are put in front below, then formula icons by
        // loadMenuFormulas, matching the flat order of the labels.
        _listIconChild = new int[listIconChild.length()];
        for (i = 0; i < listIconChild.length(); i++) {
            _listIconChild[i] = listIconChild.getResourceId(i, 0);
        }
        listIconChild.recycle();
        listIconChild = resouce.obtainTypedArray(R.array.tool_conversion_icons_free);
        String[] tool_conversion_texts = resouce.getStringArray(R.array.tool_menu_conversion_free);
        // Conversion labels now come first in mTexts.
        mTexts = Utils.insertFristRange(tool_conversion_texts, mTexts);

        int[] iconConversions = new int[listIconChild.length()];
        for (i = 0; i < listIconChild.length(); i++) {
            iconConversions[i] = listIconChild.getResourceId(i, 0);
        }
        _listIconChild = Utils.insertFristRange(iconConversions, _listIconChild);

        _iconCustomizeds = new int[] { R.drawable.icon_cus_01, R.drawable.icon_cus_02, R.drawable.icon_cus_03,
                R.drawable.icon_cus_04, R.drawable.icon_cus_05, R.drawable.icon_cus_06, R.drawable.icon_cus_07,
                R.drawable.icon_cus_08 };

        listIconChild.recycle();

        _listDataHeader = new ArrayList<String>();
        _listDataChild = new HashMap<String, List<String>>();

        List<String> temp = new ArrayList<String>();
        int count = 0;
        // Unshifted group ends within the tool labels: 4, 8 and 10.
        int min = 4;
        int max = 8;
        int max1 = 10;
        int max2 = 0;

        // Group boundaries are shifted by the number of conversion entries placed first
        max2 = max1 + iconConversions.length;
        // Each bound is shifted using the old value of the next smaller one, so the order of these
        // four lines matters; with 8 conversion entries the ranges become 0–8, 8–12, 12–16, 16–18
        // and 18 to the end.
        max1 = max + iconConversions.length;
        max = min + iconConversions.length;
        min = iconConversions.length;

        for (i = 0; i < min; i++) {
            temp.add(mTexts[i]);
        }
        // Runs before the other headers are added so the formula group, when present, takes index
        // 0; count then starts at 1 so get(count++) fetches each header just appended.
        loadMenuFormulas();
        if (_listDataHeader.size() > 0) {
            count = 1;
        }

        // A group is added only when its range is non-empty; an empty range leaves no header.
        if (temp.size() > 0) {
            _listDataHeader.add(resouce.getString(R.string.header_5));
            _listDataChild.put(_listDataHeader.get(count++), temp);
        }
        temp = new ArrayList<String>();
        for (i = min; i < max; i++) {
            temp.add(mTexts[i]);
        }
        if (temp.size() > 0) {
            _listDataHeader.add(resouce.getString(R.string.header_1));
            _listDataChild.put(_listDataHeader.get(count++), temp);
        }
        temp = new ArrayList<String>();
        for (i = max; i < max1; i++) {
            temp.add(mTexts[i]);
        }
        if (temp.size() > 0) {
            _listDataHeader.add(resouce.getString(R.string.header_2));
            _listDataChild.put(_listDataHeader.get(count++), temp);
        }
        temp = new ArrayList<String>();
        for (i = max1; i < max2; i++) {
            temp.add(mTexts[i]);
        }
        if (temp.size() > 0) {
            _listDataHeader.add(resouce.getString(R.string.header_3));
            _listDataChild.put(_listDataHeader.get(count++), temp);
        }
        temp = new ArrayList<String>();
        // The last group takes all remaining labels, however many there are.
        for (i = max2; i < mTexts.length; i++) {
            temp.add(mTexts[i]);
        }
        if (temp.size() > 0) {
            _listDataHeader.add(resouce.getString(R.string.header_4));
            _listDataChild.put(_listDataHeader.get(count++), temp);
        }

        OptionExpandList optionLists = new OptionExpandList(false, true);
        expandAdapter = new ExpandableListAdapter(this, _listDataHeader, null, _listDataChild, _listIconChild, optionLists,
                R.layout.tool_list_group, R.layout.tool_list_item);
        super.initListView();
        // All groups start expanded.
        for (i = 0; i < expandAdapter.getGroupCount(); i++) {
            expandListView.expandGroup(i);
        }
    }

    private void loadMenuFormulas() {
        // Taken before formula icons are prepended, so it holds only conversion and tool icons.
        oldListIconChild = _listIconChild.clone();
        formulaItems = Utils.loadFormulas();
        if (formulaItems != null && formulaItems.size() > 0) {
            int pos = 0;
            int max = _iconCustomizeds.length;
            List<String> temp = new ArrayList<String>();

            int[] iconFormulas = new int[formulaItems.size()];
            for (int i = 0; i < formulaItems.size(); i++) {
                temp.add(formulaItems.get(i).title);
                // Icons cycle through the custom set: with 10 formulas and 8 icons, formulas 9 and
                // 10 get the first and second icon again.
                iconFormulas[i] = _iconCustomizeds[pos++];
                if (pos == max) {
                    pos = 0;
                }
            }
            // Called on an empty header list, so this header lands at index 0.
            _listDataHeader.add(getString(R.string.header_6));
            _listDataChild.put(_listDataHeader.get(0), temp);
            _listIconChild = Utils.insertFristRange(iconFormulas, _listIconChild);
        }
    }

    private void refreshFormulaMenu() {
        // Rebuilds only the first group; the icons of the other groups come from the snapshot
        // taken in loadMenuFormulas.
        formulaItems = Utils.loadFormulas();
        if (formulaItems != null && formulaItems.size() > 0) {
            int pos = 0;
            int max = _iconCustomizeds.length;
            List<String> temp = new ArrayList<String>();

            int[] iconFormulas = new int[formulaItems.size()];
            for (int i = 0; i < formulaItems.size(); i++) {
                temp.add(formulaItems.get(i).title);
                iconFormulas[i] = _iconCustomizeds[pos++];
                if (pos == max) {
                    pos = 0;
                }
            }

            // Inserts the formula header when the list was first built with no formulas.
            if (!_listDataHeader.get(0).equals(getString(R.string.header_6))) {
                _listDataHeader.add(0, getString(R.string.header_6));
            }
            // Prepends to the snapshot rather than to _listIconChild so earlier formula icons are
            // not kept.
            _listIconChild = Utils.insertFristRange(iconFormulas, oldListIconChild);
			
			expandAdapter.setListDataHeader(_listDataHeader);
            expandAdapter.setListIconChild(_listIconChild);
            expandAdapter.setDataChild(0, 0, temp, false);
        } else {
            // With no formulas left the header still sits at index 0 with an empty child list, so
            // group 0 is the formula group after every refresh.
            if (!_listDataHeader.get(0).equals(getString(R.string.header_6))) {
                _listDataHeader.add(0, getString(R.string.header_6));
            }
            _listIconChild = oldListIconChild.clone();
			expandAdapter.setListDataHeader(_listDataHeader);
            expandAdapter.setListIconChild(_listIconChild);
			expandAdapter.setDataChild(0, 0, new ArrayList<String>(), false);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        super.onGroupExpand(groupPosition);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Turns the tapped cell into a flat position and shows it before the ad and the base
        // handling.
        updateData(groupPosition, childPosition);
        initiateInterstitialAds();
        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setTitleActionBar(int group, int child) {
        // Group and child are adapter positions, and the child there is expected to be a label
        // string.
        String title = (String) expandAdapter.getChild(group, child);
        setTitleActionBar(title);
    }

    private void updateData(int groupPosition, int childPosition) {
        // Adds up the sizes of all earlier groups: with groups of 3, 8 and 4 entries, group 2
        // child 1 gives 3 + 8 + 1 = 12.
        int group = 0;
        if (groupPosition > 0) {
            for (int i = 0; i < groupPosition; i++) {
                String key = _listDataHeader.get(i);
                group += _listDataChild.get(key).size();
            }
        }
        mPosition = group + childPosition;
        updateData(mPosition);
        setTitleActionBar(groupPosition, childPosition);
        // Stored as group and child rather than as the flat position, and flattened again against
        // the current lists in onCreate.
        Utils.setSharedPreferencesInt(this, TOOL_POSITION_G, groupPosition);
        Utils.setSharedPreferencesInt(this, TOOL_POSITION_C, childPosition);
    }

    @Override
    protected void updateData(int position) {
        super.updateData(position);
        // Flat position: 0 up to the formula count minus one are formulas, the rest are
        // conversions and tools.
        mPosition = position;
        Fragment frag = null;
        Boolean visiableActioEdit = false;
        if (formulaItems != null && formulaItems.size() > 0 && position < formulaItems.size()) {
            // Formula positions get a new FormulaFragment carrying the whole formula list and the
            // save callback.
            mFormulaFragment = FormulaFragment.newInstance(1, position);
            mFormulaFragment.setMenuItems(formulaItems);
            mFormulaFragment.setFormulaEvent(formulaEvent);
            frag = mFormulaFragment;
            visiableActioEdit = true;
        }
        if (frag == null) {
            if (formulaItems != null && formulaItems.size() > 0) {
                // Removes the formula offset: with 3 formulas, position 5 becomes 2; a negative
                // result is clamped to 0.
                position -= formulaItems.size();
            }
			frag = fragmentFromPos(position < 0 ? 0 : position);
        }
        // Skipped while actionEdit is null, as before the options menu exists; edit and delete
        // show only for formulas.
        if (actionEdit != null) {
            visiableActionBar(true);
            actionEdit.setVisible(visiableActioEdit);
            actionDelete.setVisible(visiableActioEdit);
        }

        // fragmentFromPos returns null past its last tool, and then the current fragment stays.
        if (frag != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, frag);
            fragmentTransaction.commit();
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(expandListView);
            }
        }
    }

    private void updataDataFormula(int group, int id) {
        // Opens the form without touching mPosition, the title or the action items; callers set
        // those.
        mFormulaFragment = FormulaFragment.newInstance(group, id);
        if (mFormulaFragment != null) {
            mFormulaFragment.setMenuItems(formulaItems);
            mFormulaFragment.setFormulaEvent(formulaEvent);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, mFormulaFragment);
            fragmentTransaction.commit();
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(expandListView);
            }
        }
    }

    private Fragment fragmentFromPos(int pos) {
        Fragment frag1 = null;
        // Positions 0–7 are conversions, passed straight through as the conversion index; this
        // fixed 8 lines up with the drawer only when there are eight conversion entries.
        if (pos < 8) {
			frag1 = ConversionFragment.newInstance(pos, mConversionUrls);
        } else {
            // Positions 8–19 map one-to-one to tool fragments, so 10 gives case 2; any higher
            // position returns null.
            switch (pos - 8) {
            case 0: {
                frag1 = new Tool1TamGiacFragment();
            }
                break;
            case 1: {
                frag1 = new Tool5HinhTronFragment();
            }
                break;
            case 2: {
                frag1 = new Tool6HinhNonFragment();
            }
                break;
            case 3: {
                frag1 = new Tool7DaGiacDeuFragment();
            }
                break;
            case 4: {
                frag1 = new Tool7bHinhCauFragment();
            }
                break;
            case 5: {
                frag1 = new Tool8HinhTruFragment();
            }
                break;
            case 6: {
                frag1 = new Tool9HinhNonFragment();
            }
                break;
            case 7: {
                frag1 = new Tool10HinhChopFragment();
            }
                break;
            case 8: {
                frag1 = new Tool13PhuongTrinhBac2Fragment();
            }
                break;
            case 9: {
                frag1 = new Tool15HePhuongTrinhFragment();
            }
                break;
            case 10: {
                frag1 = new Tool16KhoangCach2DiemFragment();
            }
                break;
            case 11: {
                frag1 = new Tool17DienTichTGFragment();
            }
                break;
            }
        }

        return frag1;
    }

    /**
     * Receives save results from the formula fragment; the finally block reselects mPosition even
     * when the refresh throws.
     */
    private FormulaFragment.FormulaEvent formulaEvent = new FormulaFragment.FormulaEvent() {
        @Override
        public void onFormulaSaved(Boolean result) {
            try {
                if (result) {
                    // A new formula is listed first, so the entry shown before moves down by one.
                    if (mFormulaFragment.getFormulaPosition() == -1) {
                        mPosition++;
                    }
                    // Reloads the formula group so a new or renamed title shows in the drawer.
                    refreshFormulaMenu();
                    Utils.makeText(ToolActivity.this, getString(R.string.save_formula_success));
                } else {
                    Utils.makeText(ToolActivity.this, getString(R.string.save_formula_fail), Toast.LENGTH_LONG);
                }
                visiableActionBar(true);
            } catch (Exception e) {
				Log.e("mapp", "ToolActivity/onFormulaSaved: " + e);
			} finally {
                updateData(mPosition);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // mPosition is reset, but the stored group and child are not, so the next onCreate still
        // reopens the last entry.
        mPosition = 0;
        Utils.setSharedPreferencesBoolean(this, IS_AT_TOOL, false);
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected void initOptionMenu(Menu menu) {
        super.initOptionMenu(menu);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);
        // Starts in view mode, with add shown and done hidden.
        visiableActionBar(true);
        actionLanguage.setVisible(false);
        SubMenu menuSub = actionAdd.getSubMenu();
        // The add item keeps no submenu entries on this screen.
        menuSub.clear();
		if (formulaItems != null && formulaItems.size() <= mPosition) {
			actionEdit.setVisible(false);
			actionDelete.setVisible(false);
		}
    }

    private void visiableActionBar(boolean visiable) {
        // true is view mode (add shown, done hidden), false is edit mode; edit and delete depend
        // on whether mPosition indexes a formula, not on the flag.
        actionAdd.setVisible(visiable);
        actionDone.setVisible(!visiable);
        if (formulaItems != null) {
			actionEdit.setVisible(mPosition < formulaItems.size());
			actionDelete.setVisible(mPosition < formulaItems.size());
        } else {
            actionDelete.setVisible(false);
            actionEdit.setVisible(false);
        }
    }

}
