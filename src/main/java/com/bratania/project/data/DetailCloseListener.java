/*
 * Closes the point detail screen by finishing its activity when the bound view is clicked.
 */
package com.bratania.project.data;

import android.view.View;

class DetailCloseListener implements View.OnClickListener {

	final PointDetailActivity activity;

	DetailCloseListener(PointDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
