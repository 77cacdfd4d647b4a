/*
 * Grid adapter for menu entries, each with a label, an icon id and a menu type. getView labels
 * each cell, loads its icon through LicenseManager.loadBitmap on every call, and paints the cell
 * at selectedPosition orange while other cells get a pressed-state selector. For an index at or
 * past the list size, getItem, getMenuType and getItemName return null, MENU_TYPE_NULL and an
 * empty string instead of throwing.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.base.LicenseManager;
import com.bratania.cube.MenuItem;
import com.bratania.cube.MenuType;
import com.bratania.cube.R;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private Bitmap cachedIcon = null;
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private int selectedPosition = -1;

    public MenuGridAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Unlike the list adapters, this does not call notifyDataSetChanged, so the caller must
     * refresh the grid to show the change.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    @Override
    public int getCount() {
        if ( items == null ) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= items.size()) return null;
        return items.get(i);
    }

    public MenuType getMenuType(int i) {
        if ( i >= items.size()) return MenuType.MENU_TYPE_NULL;
        return items.get(i).type;
    }

    public String getItemName(int i)
    {
        if ( i >= items.size()) return "";
        return items.get(i).text;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        inflater =  LayoutInflater.from(context);

        if(view == null)
            view = inflater.inflate(R.layout.menu_gridview_item, null);

        ImageView iv = (ImageView) view.findViewById(R.id.gridview_item_btn);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tv.setText(items.get(i).text);
        // Reset first so that, if loading throws, the cell gets a drawable built from null rather
        // than the previous cell's icon.
        cachedIcon = null;
        try {
            // The icon is loaded from the item's iconId on every getView call.
            cachedIcon = LicenseManager.loadBitmap(context, items.get(i).iconId);
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
        iv.setImageDrawable(new BitmapDrawable(cachedIcon));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setTag(i);
        // Example: selectedPosition 2 paints cell 2 rgb(251,112,19). Every other cell gets the
        // selector resource, which replaces the transparent colour set just before it.
        if (selectedPosition == i)
            view.setBackgroundColor(Color.rgb(251, 112, 19));
        else {
            view.setBackgroundColor(Color.TRANSPARENT);
          view.setBackgroundResource(R.drawable.x_menu_pressed_selector);
        }
        return view;
    }
}
