/*
 * Popup list of PointEntry titles that reports the chosen one. The constructor makes a focusable
 * window that also receives outside touches, inflates the title_popup layout, and attaches a
 * TitleAdapter and TitleItemClickListener. Both of these read this object's package-level items,
 * adapter, listener and context. Entries come in through addItem, and selectById moves the
 * highlight.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bratania.cube.R;

import java.util.ArrayList;

public class TitlePopupWindow extends PopupWindow {
    Context context;

    protected int screenWidth;
    protected int screenHeight;
    protected final int offset = 10;

    private ListView listView;

    private Rect anchorRect = new Rect();
    private final int[] location = new int[2];
    private int gravity = Gravity.NO_GRAVITY;

    TitleAdapter adapter = null;
    OnTitleSelectedListener listener;

    public TitlePopupWindow(Context ctx, int width, int height) {
        super();

        context = ctx;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);

        setWidth(width);
        setHeight(height);

        setBackgroundDrawable(new BitmapDrawable());

        setContentView(LayoutInflater.from(context).inflate(
                R.layout.title_popup, null));

        setupList();
    }

    ArrayList<PointEntry> items = new ArrayList<PointEntry>();
    private void setupList() {
        listView = (ListView) this.getContentView().findViewById(R.id.title_list);

        refreshAdapter();

        listView.setOnItemClickListener(new TitleItemClickListener(this));
    }

    public void showAt(View view) {
        view.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0]
                        + view.getWidth(), location[1] + view.getHeight());
        // x depends only on the screen width, and y is the anchor's bottom edge. For example, with
        // a 1080-pixel screen and a 400-pixel popup, x is 1080 - 10 - 200 = 870.
        this.showAtLocation(view, gravity, screenWidth
                        - 10 - this.getWidth() / 2, anchorRect.bottom);
    }

    /**
     * Searches items in order for the first entry whose id equals pointId. If there is no match,
     * the highlight is left unchanged.
     */
    public void selectById(int pointId)
    {
        if (adapter != null) {
            for (int i=0;i<items.size();i++) {
                if (items.get(i).id == pointId) {
                    adapter.setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Only setupList calls this, while adapter is still null, so in practice the first branch
     * runs.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new TitleAdapter(this);
            listView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null entries are ignored. The adapter is not notified here, so a new row shows on the list's
     * next redraw, such as after setSelectedPosition.
     */
    public void addItem(PointEntry pe) {
        if (pe == null) return;

        items.add(pe);
    }

    public void setListener(OnTitleSelectedListener l) {
        listener = l;
    }
}
