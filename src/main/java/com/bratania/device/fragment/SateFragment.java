/*
 * Base for the satellite screens, each redrawing from current data on refresh.
 */
package com.bratania.device.fragment;

import android.app.Fragment;
import android.view.View;

public abstract class SateFragment extends Fragment {
    protected View rootView = null;

    public abstract void refresh();
}
