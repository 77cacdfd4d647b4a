/*
 * Shows the APN entries held by the ApnConfigManager singleton as a list with index, country,
 * operator, name, user and password columns, and lets the user add, modify, delete and save them.
 * onCreate loads the manager before super.onCreate, then builds an OperatorSet that shares the
 * one-slot selectedEntry array, so the country chosen for a dialog spinner is kept in
 * selectedEntry[0]. getCount and loadChildren supply the rows straight from the manager. Deletions
 * set dataModified, which the back button checks before closing, and saveAndExit writes the
 * manager out, clears the flag and finishes.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.custom.CommonListActivity;
import com.bratania.common.country.CountryItem;
import com.bratania.common.country.OperatorManagerFactory;
import com.bratania.common.country.OperatorOptions;
import com.bratania.common.country.OperatorSet;
import com.bratania.cube.R;

import java.util.ArrayList;
import java.util.Locale;

public class OperatorManageActivity extends CommonListActivity implements View.OnClickListener {
	/**
	 * One-element array passed to OperatorManagerFactory.create, so this activity and the
	 * OperatorSet share one current country; setupCountrySpinner writes slot 0.
	 */
	private CountryItem[] selectedEntry = new CountryItem[1];
	OperatorSet operatorSet = null;
	private ArrayAdapter countryAdapter = null;
	private ArrayList countryList = null;

	/**
	 * Set only by deleteItem and cleared only by saveAndExit; the back button reads it to decide
	 * whether to ask before finishing.
	 */
	boolean dataModified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both layout fields and the loaded APN entries are in place before super.onCreate runs.
		itemLayoutRes = R.layout.head_operator_item;
		layoutRes = R.layout.activity_operator_manage;

		ApnConfigManager.getInstance().load();

		super.onCreate(savedInstanceState);

		OperatorOptions options = new OperatorOptions();
		options.enableAdd = true;
		options.enableEdit = true;

		operatorSet = OperatorManagerFactory.create(this, selectedEntry, options);

		// One adapter of country names is reused by every dialog spinner; countryList holds
		// getOperatorNames, which setupCountrySpinner searches for a country code to find the
		// spinner position.
		countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, operatorSet.getCountryNames());
		countryList = operatorSet.getOperatorNames();

		findViewById(R.id.activity_operator_manage_title_button_back).setOnClickListener(this);
		findViewById(R.id.activity_operator_manage_button_add).setOnClickListener(this);
		findViewById(R.id.activity_operator_manage_button_modify).setOnClickListener(this);
		findViewById(R.id.activity_operator_manage_button_delete).setOnClickListener(this);
		findViewById(R.id.activity_operator_manage_button_save).setOnClickListener(this);

		refreshList();
	}

	@Override
	protected ArrayList loadItems(View head_view) {
		ArrayList views = new ArrayList();
		views.add(head_view.findViewById(R.id.head_operator_item_text_index));
		views.add(head_view.findViewById(R.id.head_operator_item_text_country));
		views.add(head_view.findViewById(R.id.head_operator_item_text_operator));
		views.add(head_view.findViewById(R.id.head_operator_item_text_name));
		views.add(head_view.findViewById(R.id.head_operator_item_text_user));
		views.add(head_view.findViewById(R.id.head_operator_item_text_password));
		return views;
	}

	@Override
	protected int getCount() {
		return ApnConfigManager.getInstance().count();
	}

	@Override
	protected ArrayList loadChildren(int position) {
		ApnEntry entry = ApnConfigManager.getInstance().getItem(position);

		ArrayList strs = new ArrayList<>();
		// The index column is 1-based, so position 0 shows "1".
		strs.add("" + (position+1));
		strs.add(entry.country);
		strs.add(entry.operator);
		strs.add(entry.name);
		strs.add(entry.user);
		strs.add(entry.password);

		return strs;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.activity_operator_manage_title_button_back:
				// With unsaved deletions a cancelable dialog asks whether to save, and each answer
				// is handled by a listener object given this activity; otherwise the screen closes
				// at once.
				if (dataModified) {
					new AlertDialog.Builder(this)
						.setIcon(R.drawable.menu_icon_3_pressed)
						.setTitle(R.string.dialog_title_datamodified_asksave)
						.setPositiveButton(R.string.button_yes, new SaveAndFinishListener(this))
						.setNegativeButton(R.string.button_no, new FinishActivityListener(this))
						.setCancelable(true)
						.show();
				} else
					finish();
				break;
			case R.id.activity_operator_manage_button_delete:
				confirmDelete();
				break;
			case R.id.activity_operator_manage_button_modify:
				showModifyDialog();
				break;
			case R.id.activity_operator_manage_button_save:
				saveAndExit();
				break;
			case R.id.activity_operator_manage_button_add:
				showAddDialog();
				break;

			default:
				break;
		}
	}

	private void showAddDialog()
	{
		LayoutInflater inflater = getLayoutInflater();
		View dialog_layout = inflater.inflate(R.layout.layout_dialog_add_operator_item, null, false);
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.activity_operator_manage_dialog_add_title)
			.setView(dialog_layout)
			.setIcon(R.drawable.x_add_selected)
			.setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm,
				new AddOperatorListener(this, dialog_layout))
			.setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
			.create();

		// An empty code makes setupCountrySpinner preselect the country of the device locale.
		setupCountrySpinner(dialog_layout, R.id.layout_dialog_operator_spinner_country, "");

		dialog.show();
	}

	/**
	 * Resolves countryCode to a CountryItem in selectedEntry[0]. An empty code falls back to
	 * Locale.getDefault().getISO3Country(), and if that throws the code stays empty, so the loop
	 * takes the first country in operatorSet.countries. A non-empty code is matched
	 * case-insensitively; with no match, selectedEntry[0] keeps its previous value, which is null
	 * before the first successful match. The spinner position is then the index of that item's
	 * countryCode in countryList.
	 */
	private void setupCountrySpinner(View parent_view, int spinnerId, String countryCode) {
		if (countryCode.isEmpty()) {
			try {
				Locale locale = Locale.getDefault();
				countryCode = locale.getISO3Country();
			} catch (Exception e) {
				countryCode = "";
			}
		}
		for (CountryItem item : operatorSet.countries) {
			// Example: code "deu" matches an item whose countryCode is "DEU", and the loop stops
			// there.
			if (countryCode.isEmpty() || item.countryCode.equalsIgnoreCase(countryCode)) {
				selectedEntry[0] = item;
				break;
			}
		}
		Spinner country_spinner = (Spinner) parent_view.findViewById(spinnerId);
		country_spinner.setAdapter(countryAdapter);
		country_spinner.setSelection(countryList.indexOf(selectedEntry[0].countryCode));
	}

	private void showModifyDialog()
	{
		// Modify needs a selected row; -1 means none, so only a toast is shown.
		if (getSelectedPosition() == -1) {
			showToast(getString(R.string.error_selected_nothing));
			return;
		}

		ApnEntry entry = ApnConfigManager.getInstance().getItem(getSelectedPosition());

		final LayoutInflater inflater = getLayoutInflater();
		final View dialog_layout = inflater.inflate(R.layout.layout_dialog_add_operator_item, null, false);
		
		// Preselects the entry's own country code instead of the locale's.
		setupCountrySpinner(dialog_layout, R.id.layout_dialog_operator_spinner_country, entry.countryCode);
		
		TextView operator_edit = (TextView) dialog_layout.findViewById(R.id.layout_dialog_add_operator_item_edit_operator);
		operator_edit.setText(entry.operator);

		TextView name_edit = (TextView) dialog_layout.findViewById(R.id.layout_dialog_add_operator_item_edit_name);
		name_edit.setText(entry.name);

		TextView user_edit = (TextView) dialog_layout.findViewById(R.id.layout_dialog_add_operator_item_edit_user);
		user_edit.setText(entry.user);

		TextView password_edit = (TextView) dialog_layout.findViewById(R.id.layout_dialog_add_operator_item_edit_password);
		password_edit.setText(entry.password);

		// Confirm hands the entry and the four filled fields to EditOperatorListener; the negative
		// button only closes the dialog.
		new AlertDialog.Builder(this)
			.setTitle(R.string.activity_operator_manage_dialog_modify_title)
			.setView(dialog_layout)
			.setIcon(R.drawable.x_edit_selected)
			.setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm,
				new EditOperatorListener(this, dialog_layout, entry, operator_edit, name_edit, user_edit, password_edit))
			.setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
			.show();
	}

	final void saveAndExit()
	{
		ApnConfigManager.getInstance().save();
		dataModified = false;
		finish();
	}

	@Override
	protected void refreshData() {
		// Empties the manager through clear() before redrawing; unlike deleteItem, this does not
		// set dataModified.
		ApnConfigManager.getInstance().clear();
		refreshList();
	}

	@Override
	protected void deleteItem(int position) {
		// Marks the data as modified, so leaving through the back button asks whether to save.
		ApnConfigManager.getInstance().removeItem(position);
		dataModified = true;
		refreshList();
	}
}
