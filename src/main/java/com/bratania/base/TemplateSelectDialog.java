/*
 * Shows a titled list dialog with an icon, built from a title, a serializable list and an integer
 * id stored in the argument bundle by newInstance. Unlike ItemSelectDialog, the receiver is not
 * taken from the activity: callers must call setListener. That field is not part of the arguments,
 * so a recreated fragment starts with a null listener, and a tap then only dismisses.
 */
package com.bratania.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.bratania.cube.R;

import java.util.ArrayList;

public class TemplateSelectDialog extends DialogFragment {
    TemplateSelectListener listener;
	int requestId = -1;
    ArrayList items;
    
    public static TemplateSelectDialog newInstance(String title, ArrayList listData, int identifier) {
    	TemplateSelectDialog frag = new TemplateSelectDialog();
        Bundle args = new Bundle();
        args.putString("SelectTemplateTitle", title);
        args.putSerializable("MultipleTemplateListData", listData);
        args.putInt("MultipleTemplateIdentifier", identifier);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("SelectTemplateTitle");
        // Every element must be a CharSequence for the array copy below to succeed; the id
        // defaults to -1 only until this line runs.
        items = (ArrayList)getArguments().getSerializable("MultipleTemplateListData");
        requestId = getArguments().getInt("MultipleTemplateIdentifier");
        
    	return new AlertDialog.Builder(getActivity())
        .setTitle(title)
        .setIcon(R.drawable.menu_icon_3_pressed)
        .setItems((CharSequence[]) items.toArray(new CharSequence[items.size()]), new TemplateSelectClickListener(this))
        .create();
    }

    public void setListener(TemplateSelectListener listener) {
		this.listener = listener;
	}
}
