package com.bratezo.yilingdoctor.framework.ui.tab;

/**
 * One tab of a SimpleTabAdapter: the text it shows.
 */
public class Tab {

	private CharSequence text;

	public Tab(CharSequence text) {
		this.text = text;
	}

	public CharSequence getText() {
		return text;
	}
}
