package com.bratania.custom;

/**
 * Interface to pass query strings
 */

public interface QueryListener {
    /**
     * Called on every text change, including an empty string.
     */
    public void onQueryChanged(String data);
}
