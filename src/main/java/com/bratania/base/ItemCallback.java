package com.bratania.base;

import java.util.ArrayList;

/**
 * Receives a selection result. Each selectedIds entry is an int array.
 */
public interface ItemCallback {
	public void onResult(int id, int select, ArrayList<int[]> selectedIds);
}
