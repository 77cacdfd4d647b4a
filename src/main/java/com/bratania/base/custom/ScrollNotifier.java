/*
 * Sends scroll changes to every registered listener. Listeners are appended in registration order
 * with duplicates kept, and dispatchScrollChanged calls each non-null one in that order with the
 * same four offsets.
 */
package com.bratania.base.custom;

import java.util.ArrayList;
import java.util.List;

public class ScrollNotifier {
    List<ScrollListener> listeners = new ArrayList<ScrollListener>();

    public void addListener(ScrollListener l) {
        listeners.add(l);
    }

    public void dispatchScrollChanged(int l, int t, int oldl, int oldt) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onScrollChanged(l, t, oldl, oldt);
            }
        }
    }
}
