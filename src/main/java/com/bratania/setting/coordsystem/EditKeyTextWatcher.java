/*
 * Reruns the activity's initViews after every completed edit of the watched text, so the views
 * rebuild from the current keyword; the before and during callbacks do nothing.
 */
package com.bratania.setting.coordsystem;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the projection models again whenever the keyword changes.
 */
class EditKeyTextWatcher implements TextWatcher {
	final CoordModelActivity activity;

	EditKeyTextWatcher(CoordModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.initViews();
	}
}
