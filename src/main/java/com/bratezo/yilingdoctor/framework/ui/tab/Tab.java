package com.bratezo.yilingdoctor.framework.ui.tab;

/**
 * One tab of a SimpleTabAdapter: the text it shows.
 */
public interface Tab {

	CharSequence getText();
}
