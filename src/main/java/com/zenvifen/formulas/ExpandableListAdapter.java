/*
 * Feeds an Android ExpandableListView from a list of group titles and a map from each title to its
 * child strings, with optional icon arrays for groups and children. Rows are inflated from the two
 * layout ids given. A ViewHolder stored as each row's tag saves repeated view lookups. One pair of
 * position fields is shared: _groupPosition marks both the group that is loading and the group of
 * the selected child, and _childPosition marks the selected child. The setDataChild methods refill
 * a group's child list in place and then call notifyDataSetChanged; while the loading flag is set,
 * the first child of that group shows a shared loading view.
 */
package com.zenvifen.formulas;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvifen.formulas.util.OptionExpandList;
import com.mibetra.helps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context _context;
	private List<String> _listDataHeader; // header titles
	/**
	 * Group icon resource ids, indexed by group position; read only when the option's isIconGroup
	 * is set, and it then needs one entry per group.
	 */
	private int[] _listIconHeader;
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	/**
	 * Child icon resource ids in one flat array, indexed by the running child number from
	 * getChildId rather than by position within a group.
	 */
	private int[] _listIconChild;
	private OptionExpandList _option;
	private int _groupLayout;
	private int _itemLayout;
	private LayoutInflater _infalInflater;
	private View _loadingView;

	private boolean _isloading = false;
	/**
	 * Shared by loading and selection: it names the group whose progress bar and loading row show
	 * while _isloading is set, and the group of the selected child; -1 after resetSelected matches
	 * no group.
	 */
	private int _groupPosition = 0;
	private int _childPosition = 0;

	public ExpandableListAdapter(Context context,
			List<String> listDataHeader, int[] listDataIconHeader,
			HashMap<String, List<String>> listDataChild,
			int[] listDataIconChild, OptionExpandList option, int groupLayout,
			int itemLayout) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listIconHeader = listDataIconHeader;
		// With no child map, each header gets an empty list, so getChildrenCount and setDataChild
		// find a list for every group.
		if (listDataChild == null) {
			listDataChild = new HashMap<String, List<String>>();
            for(String key : listDataHeader){
            	listDataChild.put(key,new ArrayList<String>());
            }
		}
		this._listDataChild = listDataChild;
		this._listIconChild = listDataIconChild;
		this._option = option;
		// A missing option is replaced, so the isIconGroup and isIconChild checks below never read
		// a null.
		if (_option == null) {
			_option = new OptionExpandList(false, false);
		}
		this._groupLayout = groupLayout;
		this._itemLayout = itemLayout;
		_infalInflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loading row is inflated once and returned for whichever group is loading, so it
		// never carries a ViewHolder tag.
		_loadingView = _infalInflater.inflate(R.layout.loading_view, null);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		if(_listDataHeader.size()<groupPosition){
			groupPosition-=1;
		}
		// The header title is the key into the child map, so two groups with the same title share
		// one child list.
		String key = this._listDataHeader.get(groupPosition);
		List<String> lstChild = this._listDataChild.get(key);
		if(lstChild.size()<childPosititon){
			childPosititon -=1;
		}
		return lstChild.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Numbers children across all groups: the sizes of every earlier group are summed, then
		// the position within this group is added. With group sizes 3 and 2, group 1 child 1 gets
		// 3 + 1 = 4, and that number indexes _listIconChild.
		int childId = 0;
		if (groupPosition > 0) {
			for (int i = 0; i < groupPosition; i++) {
				String key = this._listDataHeader.get(i);
				List<String> lstChild = this._listDataChild.get(key);
				childId += lstChild.size();
			}
		}
		childId += childPosition;
		return childId;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Needs a list in the map under the group's title; a map built by the constructor has one
		// for every header.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, and a child's id shifts whenever an earlier group's child count
		// changes, so they are not declared stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A fresh row is inflated without a parent and its views cached in a ViewHolder tag; a
			// recycled row reuses that tag.
			convertView = this._infalInflater.inflate(_groupLayout, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = convertView.findViewById(R.id.tv);
			// The progress bar is optional in the group layout; when it is absent progBar stays
			// null and the header shows no loading state.
			View prog = convertView.findViewById(R.id.progressbar);
			if (prog != null) {
				viewHolder.progBar = (ProgressBar) prog;
			}
			if (_option.isIconGroup) {
				viewHolder.img = convertView.findViewById(R.id.img);
			}
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText(headerTitle);
		if (_option.isIconGroup) {
			// _listIconHeader needs an entry at this group position whenever isIconGroup is set.
			viewHolder.img.setImageResource(_listIconHeader[groupPosition]);
		}
		if (viewHolder.progBar != null) {
			// Only the group named by _groupPosition shows the bar, and only while _isloading is
			// true; every other header hides it with GONE.
			if (_isloading && groupPosition == _groupPosition) {
				viewHolder.progBar.setVisibility(View.VISIBLE);
			} else {
				viewHolder.progBar.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
           boolean isLastChild, View convertView, ViewGroup parent) {
		// While a group is loading, its first child shows the shared loading view, which has no
		// ViewHolder tag; a view can stand in only one row, so the other children keep their rows.
		if (_isloading && groupPosition == _groupPosition && childPosition == 0) {
			return _loadingView;
		}
		ViewHolder viewHolder = null;
		// A recycled view without a tag is the shared loading view, so a new item row is inflated
		// instead of reusing it.
		if (convertView == null || convertView.getTag() == null) {
			convertView = this._infalInflater.inflate(_itemLayout, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = convertView.findViewById(R.id.tv);
			if (_option.isIconChild) {
				viewHolder.img = convertView.findViewById(R.id.img);
			}
			viewHolder.selected = convertView.findViewById(R.id.selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String childText = (String) getChild(groupPosition, childPosition);
		viewHolder.tv.setText(childText);
		if (_option.isIconChild) {
			// The icon comes from the flat child number, so _listIconChild must cover the children
			// of every group in group order.
			int iconId = _listIconChild[(int) getChildId(groupPosition, childPosition)];
			// A positive id shows the icon; zero or less hides the image, so a child can go
			// without an icon while others keep theirs.
			if (iconId > 0) {
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.img.setImageResource(iconId);
			}
			else{
				viewHolder.img.setVisibility(View.GONE);
			}
		}
		if (viewHolder.selected != null) {
			// The mark shows only where both stored positions match this row; INVISIBLE, unlike
			// GONE, keeps the row's layout space.
			if (_groupPosition == groupPosition && _childPosition == childPosition) {
				viewHolder.selected.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selected.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's views; img is looked up only when icons are on, and selected and progBar stay
	 * null when the layout lacks them.
	 */
	private class ViewHolder {
		TextView tv;
		ImageView img;
		View selected;
		ProgressBar progBar;
	}

	public int[] getListIconChild() {
		return _listIconChild;
	}

	public void setListIconChild(int[] listIconChild) {
		this._listIconChild = listIconChild;
	}

	public void setListDataHeader(List<String> listDataHeader) {
		this._listDataHeader = listDataHeader;
	}

	/**
	 * The group's list is replaced when the task finishes, on the UI thread right before the view
	 * is refreshed. The loading flag is set now and stays as given; this method does not reset it.
	 */
	public void setDataChild(final int groupPosition,
			List<String> listvalue, boolean isLoading) {
		_groupPosition = groupPosition;
		_isloading = isLoading;
		// doInBackground returns the list unchanged, so the only work is the swap done in
		// onPostExecute on the UI thread.
		AsyncTask<List<String>, Void, List<String>> asyncTask = new AsyncTask<List<String>, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(List<String>... params) {
				return params[0];
			}
			@Override
			protected void onPostExecute(List<String> listvalue) {
				try{
					if (listvalue == null) {
						listvalue = new ArrayList<String>();
					}
					// The group's existing list is cleared and refilled rather than replaced, so
					// every holder of that list object sees the new children; a null list leaves
					// the group empty.
					String groupData = _listDataHeader.get(groupPosition);
					List<String> tempList = _listDataChild.get(groupData);
					tempList.clear();
					tempList.addAll(listvalue);
				}
				catch(Exception ex){
					// A failure is only logged; notifyDataSetChanged still runs, so the list is
					// redrawn either way.
					Log.e("mapp", "setDataChild onPostExecute "+ex.getMessage());
				}
				notifyDataSetChanged();
				super.onPostExecute(listvalue);
			}
		};
		asyncTask.execute(listvalue);
	}

	/**
	 * Like the other overload, but it also sets the selected child, and it adds a new list to the
	 * map when the group's title has none.
	 */
	public void setDataChild(final int groupPosition,final int childPosition,
			List<String> listValue, boolean isLoading) {
		_groupPosition = groupPosition;
		_childPosition = childPosition;
		_isloading = isLoading;
		AsyncTask<List<String>, Void, List<String>> asyncTask = new AsyncTask<List<String>, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(List<String>... params) {
				return params[0];
			}
			@Override
			protected void onPostExecute(List<String> listvalue) {
				try{
					if (listvalue == null) {
						listvalue = new ArrayList<String>();
					}
					String groupData = _listDataHeader.get(groupPosition);
					List<String> tempList = _listDataChild.get(groupData);
					if(tempList!=null){
						tempList.clear();
					}
					else{
						tempList = new ArrayList<String>();
						_listDataChild.put(groupData,tempList);
					}
					tempList.addAll(listvalue);
				}
				catch(Exception ex){
					Log.e("mapp", "setDataChild onPostExecute "+ex.getMessage());
				}
				notifyDataSetChanged();
				super.onPostExecute(listvalue);
			}
		};
		asyncTask.execute(listValue);
	}
	
	/**
	 * Moves the selection to these positions and redraws. Because _groupPosition is shared, this
	 * also moves which group shows the loading state while _isloading is set.
	 */
	public void setSelectedChildView(Object view, int groupPosition,
			int childPosition) {
		_groupPosition = groupPosition;
		_childPosition = childPosition;
		notifyDataSetChanged();
	}

	/**
	 * Setting both positions to -1 means no row matches. No redraw is requested here, so rows
	 * change only on the next refresh.
	 */
	public void resetSelected() {
		_groupPosition = -1;
		_childPosition = -1;
	}

	/**
	 * Returns the shared group position, which is -1 after resetSelected.
	 */
	public int getGroupPosition() {
		return this._groupPosition;
	}


}
