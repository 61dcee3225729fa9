package com.solvarix.leadretrival.xporience.entities;

import androidx.fragment.app.Fragment;

/** One tab of a tab pager: its fragment, its title and its icon (0 for none). */
public class TabsEntity {

	private Fragment tabFragments;
	private String tabName;
	private int tabDrawable;

	public Fragment getTabFragments() {
		return tabFragments;
	}

	public void setTabFragments(Fragment tabFragments) {
		this.tabFragments = tabFragments;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public int getTabDrawable() {
		return tabDrawable;
	}
}
