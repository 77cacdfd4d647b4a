/*
 * Caches one detail row's name and value text views for reuse.
 */
package com.bratania.setting.coordsystem;

import android.widget.TextView;

class DetailRowHolder {
	final DetailListAdapter adapter;
	TextView nameView;
	TextView valueView; 

	DetailRowHolder(DetailListAdapter adapter) {
		this.adapter = adapter;		
	}
}
