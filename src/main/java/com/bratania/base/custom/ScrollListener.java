/*
 * Callback for a horizontal scroll change, receiving two new offsets and then two old ones; the
 * row listeners scroll to the first two.
 */
package com.bratania.base.custom;

public interface ScrollListener {
    // /////////////////////////////////////////////////////
    // Sychronize Listener interface
    // /////////////////////////////////////////////////////
    abstract void onScrollChanged(int l, int t, int oldl, int oldt);
}
