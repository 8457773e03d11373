/*
 * Stand-in for the Umeng update SDK: the callback for the buttons of the update dialog
 * (not the real SDK). Written from the app's callers only. The stand-in never shows the
 * dialog, so this is never called.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
