package com.zenvifen.formulas.util;

/**
 * Tells ExpandableListAdapter whether groups and children show an icon.
 */
public class OptionExpandList {
	public boolean isIconGroup;
	public boolean isIconChild;

	public OptionExpandList(boolean isIconGroup, boolean isIconChild) {
		this.isIconGroup = isIconGroup;
		this.isIconChild = isIconChild;
	}
}
