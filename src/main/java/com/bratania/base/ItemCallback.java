package com.bratania.base;

import java.util.ArrayList;

/**
 * Receives a selection result. Each selectedIds entry is the label of a listed item.
 */
public interface ItemCallback {
	public void onResult(int id, int select, ArrayList<String> selectedIds);
}
