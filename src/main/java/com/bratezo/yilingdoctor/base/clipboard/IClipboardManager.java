package com.bratezo.yilingdoctor.base.clipboard;

/**
 * Text-only clipboard access: copy stores a CharSequence, paste returns one.
 */
interface IClipboardManager {

	/**
	 * Copies the specified text to the clipboard.
	 * 
	 * @param text
	 */
	void copy(CharSequence text);

	/**
	 * Pastes text from the clipboard.
	 * 
	 * @return the text from the clipboard.
	 */
	CharSequence paste();
}
