package com.bratania.base;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinning progress dialog shown with a message from the resources. */
public class ResourceProgressDialog extends ProgressDialog {

	public ResourceProgressDialog(Context context) {
		super(context);
	}

	/** Shows the dialog with the message resId. */
	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
		show();
	}

	public void show(int resId) {
		setMessage(resId);
	}

	public void showProgress(int resId) {
		setMessage(resId);
	}

	public void hideProgress() {
		dismiss();
	}
}
