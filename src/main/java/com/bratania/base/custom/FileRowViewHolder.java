package com.bratania.base.custom;

import android.widget.ImageView;
import android.widget.TextView;

//class which holds or caches the views from the item.xml
class FileRowViewHolder //view holder which is attached to each view
{
    TextView nameView;// text view
    ImageView iconView; // image view
    final FileListAdapter adapter;

    /**
     * Views are left null here; getView assigns both right after construction.
     */
    FileRowViewHolder(FileListAdapter madapter) {
        adapter = madapter;
    }
}
