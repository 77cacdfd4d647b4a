package com.bratania.custom;

/**
 * Interface to pass the selected item and its position to the caller
 */

public interface SelectionListener {
    /**
     * The position is the item's index in the full, unfiltered list.
     */
    public void onItemSelected(Object item, int position);
}
