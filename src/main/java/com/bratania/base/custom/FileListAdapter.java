/*
 * Renders a file browser list from two parallel lists, display names and paths, both indexed by
 * row position. Each row shows a label and an icon. A few reserved names stand for navigation
 * entries and get a localized label with the root or parent icon. Any other entry shows the last
 * part of its path, with a folder icon if that path is a directory and a document icon otherwise.
 * The four icon bitmaps are decoded once in the constructor and shared by all rows.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.cube.R;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    // Members private
    private LayoutInflater inflater;
    /**
     * names and paths must have the same length and order, because getCount uses names while
     * getView reads both at index i.
     */
    private List<String> names;
    private List<String> paths;
    private Bitmap rootIcon;
    private Bitmap parentIcon;
    private Bitmap folderIcon;
    private Bitmap fileIcon;

    public FileListAdapter(Context context, List<String> filenames, List<String> filepaths) {
        inflater = LayoutInflater.from(context);
        // The lists are kept by reference, not copied.
        this.names = filenames;
        this.paths = filepaths;
        rootIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.backroot);
        parentIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.backparent);
        folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
        fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc);
    }

    public int getCount() {
        return names.size();
    }

    /**
     * getItem returns the display name, and getItemId is simply the position.
     */
    public Object getItem(int i) {
        return names.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    // here displays the rows and fills the data to corresponding text views
    public View getView(int i, View convertView, ViewGroup parant) {
        View row;
        FileRowViewHolder viewHolder;
        if (convertView == null) {
            row = inflater.inflate(R.layout.file_row_new, null);
            viewHolder = new FileRowViewHolder(this);

            viewHolder.nameView = (TextView) row.findViewById(R.id.text);
            viewHolder.iconView = (ImageView) row.findViewById(R.id.icon);

            // store the holder with the view.
            row.setTag(viewHolder);
        } else {
            // get the holder from last time we set it
            row = convertView;
            viewHolder = (FileRowViewHolder) convertView.getTag();
        }
        // set text of each row
        File file = new File(paths.get(i));
        // Reserved names are matched exactly and with case sensitivity before any other case, and
        // the path is not used for their label or icon.
        if (names.get(i).equals("gorootis")) {
            viewHolder.nameView.setText(R.string.string_return_isroot_directory);
            viewHolder.iconView.setImageBitmap(rootIcon);
        } else if (names.get(i).equals("goroot")) {
            viewHolder.nameView.setText(R.string.string_return_root_directory);
            viewHolder.iconView.setImageBitmap(rootIcon);
        } else if (names.get(i).equals("gorootSD")) {
            viewHolder.nameView.setText(R.string.string_return_root_sd_directory);
            viewHolder.iconView.setImageBitmap(rootIcon);
        } else if (names.get(i).equals("gorootUSB")) {
            viewHolder.nameView.setText(R.string.string_return_root_usb_directory);
            viewHolder.iconView.setImageBitmap(rootIcon);
        } else if (names.get(i).equals("goparent")) {
            viewHolder.nameView.setText(R.string.string_return_up_directory);
            viewHolder.iconView.setImageBitmap(parentIcon);
        } else {
            // The label comes from the path, not from names, so names matters only for the
            // reserved entries and for getItem.
            viewHolder.nameView.setText(file.getName());

            // File.isDirectory is false for a path that does not exist, so a missing entry gets
            // the document icon.
            if (file.isDirectory()) {
                viewHolder.iconView.setImageBitmap(folderIcon);
            } else {
                viewHolder.iconView.setImageBitmap(fileIcon);
            }
        }
        return (row);
    }
}
