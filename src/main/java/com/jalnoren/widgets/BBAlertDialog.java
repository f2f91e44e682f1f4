/*
 * AlertDialog subclass that only forwards its three protected constructors, so it can be created
 * only by subclasses or by code in this package.
 */
package com.jalnoren.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 基础AlertDialog
 */
public class BBAlertDialog extends AlertDialog{

	protected BBAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	protected BBAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected BBAlertDialog(Context context) {
		super(context);
	}

}
