/*
 * Pairs an action string with an Integer res value, read back through getters.
 */
package com.android.gmacs.chat.view;

public class MsgLongClickAction {

	String mAction;
	Integer mRes;

	public MsgLongClickAction(String action, Integer res) {
		mAction = action;
		mRes = res;
	}


	public String getAction() {
		return mAction;
	}

	public Integer getRes() {
		return mRes;
	}
}
