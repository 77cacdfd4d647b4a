/*
 * Shows a plain list dialog built from a serializable list and an integer id, both passed through
 * the argument bundle by newInstance. onCreateDialog reads them back into the package-visible
 * fields that ItemSelectClickListener reads on a tap. onAttach takes the hosting activity as the
 * ItemCallback that receives the choice.
 */
package com.bratania.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;

public class ItemSelectDialog extends DialogFragment {
	ItemCallback listener;
	int requestId = -1;
	ArrayList items;

	public static ItemSelectDialog newInstance(ArrayList listData,
			int identifier) {
		ItemSelectDialog dialog = new ItemSelectDialog();

		Bundle args = new Bundle();
		args.putSerializable("MultipleTemplateListData", listData);
		args.putInt("MultipleTemplateIdentifier", identifier);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments are read again each time the dialog is created, so the fields are filled
		// again after the fragment is recreated. Every element must be a CharSequence, or copying
		// into the CharSequence array throws.
		items = (ArrayList) getArguments().getSerializable(
				"MultipleTemplateListData");
		requestId = getArguments().getInt("MultipleTemplateIdentifier");

		return new AlertDialog.Builder(getActivity())
				.setItems((CharSequence[]) items.toArray(new CharSequence[items.size()]),
						new ItemSelectClickListener(this)).create();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// When the activity does not implement ItemCallback, listener stays null and dismiss()
			// is called.
			listener = (ItemCallback) activity;
		} catch (ClassCastException e) {
			dismiss();
		}
	}
}
