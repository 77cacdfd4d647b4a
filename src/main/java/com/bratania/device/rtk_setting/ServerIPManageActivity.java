/*
 * Edits a list of server entries (country, name, IP, port) for one element type, taken from the
 * "ELEMENTTYPE" intent extra with "NTRIP" as the default. The entries live in the
 * CorsConfigManager singleton, loaded for that type in onCreate and written back only by
 * saveAndExit. The base list class draws rows through loadItems, getCount and loadChildren and
 * calls refreshData and deleteItem. Add and modify go through dialogs whose listeners get this
 * activity, and dataModified records unsaved changes so Back can ask before leaving. A country
 * spinner, backed by one shared adapter, preselects a country in each dialog.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.common.country.CountryItem;
import com.bratania.common.country.OperatorManagerFactory;
import com.bratania.common.country.OperatorOptions;
import com.bratania.common.country.OperatorSet;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;

import java.util.ArrayList;
import java.util.Locale;

public class ServerIPManageActivity extends CommonListActivity implements View.OnClickListener {
    String elementType = "NTRIP";
    /**
     * A one-element holder passed by reference to the OperatorSet factory. selectCountry updates
     * slot 0 in place, so holders of the array see the current choice.
     */
    private CountryItem[] selectedCountry = new CountryItem[1];
    OperatorSet countryData = null;
    private ArrayAdapter countryAdapter = null;
    private ArrayList countryNames = null;
    /**
     * Set by clear and delete, reset only by saveAndExit. It decides whether Back shows the save
     * prompt.
     */
    boolean dataModified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("ELEMENTTYPE")) {
            elementType = getIntent().getStringExtra("ELEMENTTYPE");
        }
        // An extra that is present but null or empty also falls back to "NTRIP", so load and save
        // always get a usable type key.
        if (elementType == null || elementType.isEmpty()) {
            elementType = "NTRIP";
        }
        itemLayoutRes = R.layout.head_server_ip;
        layoutRes = R.layout.activity_server_ip_manage;
        // The entries for this type and the layout ids are set before super.onCreate runs.
        CorsConfigManager.getInstance().load(elementType);
        super.onCreate(savedInstanceState);
        OperatorOptions options = new OperatorOptions();
        options.selectable = true;
        options.selectableAll = true;
        countryData = OperatorManagerFactory.create(this, selectedCountry, options);
        // Display names feed the spinner and codes are kept apart. A spinner position maps to a
        // code through countryNames, which assumes both lists share one order.
        countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,countryData.getDisplayNames());
        countryNames = countryData.getCodes();
        // 绑定事件监听
        findViewById(R.id.activity_server_ip_manage_title_button_back).setOnClickListener(this);
        findViewById(R.id.activity_server_ip_manage_button_add).setOnClickListener(this);
        findViewById(R.id.activity_server_ip_manage_button_modify).setOnClickListener(this);
        findViewById(R.id.activity_server_ip_manage_button_delete).setOnClickListener(this);
        findViewById(R.id.activity_server_ip_manage_button_save).setOnClickListener(this);
        refreshList();
    }

    @Override
    protected ArrayList loadItems(View view) {
        ArrayList textViewBinds = new ArrayList();
        textViewBinds.add(view.findViewById(R.id.head_server_ip_text_index));
        textViewBinds.add(view.findViewById(R.id.head_server_ip_text_country));
        textViewBinds.add(view.findViewById(R.id.head_server_ip_text_server));
        textViewBinds.add(view.findViewById(R.id.head_server_ip_text_ip));
        textViewBinds.add(view.findViewById(R.id.head_server_ip_text_port));
        return textViewBinds;
    }

    @Override
    protected int getCount() {
        return CorsConfigManager.getInstance().count();
    }

    @Override
    protected ArrayList loadChildren(int position) {
        ServerEntry item = CorsConfigManager.getInstance().get(position);
        ArrayList dataList = new ArrayList();
        // The index column is 1-based, so position 0 shows "1". The port is turned into text by
        // string concatenation.
        dataList.add("" + (position + 1));
        dataList.add(item.country);
        dataList.add(item.name);
        dataList.add(item.ip);
        dataList.add("" + item.port);
        return dataList;
    }
    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_server_ip_manage_title_button_back:
			// The prompt is cancelable, so dismissing it with Back runs neither handler and the
			// screen stays open with changes kept.
			if (dataModified) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.menu_icon_3_pressed)
						.setTitle(R.string.dialog_title_datamodified_asksave)
						.setPositiveButton(R.string.button_yes,
								new FinishAfterUpdateClickListener(this))
						.setNegativeButton(R.string.button_no,
								new FinishActivityClickListener(this))
						.setCancelable(true).show();
			} else {
				finish();
			}
			break;
		case R.id.activity_server_ip_manage_button_add:
			showAddDialog();
			break;
		case R.id.activity_server_ip_manage_button_delete:
			confirmDelete();
			break;
		case R.id.activity_server_ip_manage_button_modify:
			showModifyDialog();
			break;
		case R.id.activity_server_ip_manage_button_save:
			saveAndExit();
			break;
		}
	}

    private void showAddDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_server_ip, null, false);
        AlertDialog dialog = new AlertDialog
                .Builder(this)
                .setTitle(R.string.activity_server_ip_manage_dialog_add_title)
                .setView(dialogView)
                .setIcon(R.drawable.x_add_selected)
                .setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new AddServerClickListener(this, dialogView))
                .setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
                .create();
        selectCountry(dialogView, R.id.layout_dialog_server_ip_spinner_country,"");
        dialog.show();
    }

    /**
     * An empty countryCode falls back to the device locale's three-letter ISO country. If that
     * lookup throws, code becomes empty and the first country is picked. Otherwise the first
     * case-insensitive code match is chosen. When nothing matches, slot 0 keeps its earlier value.
     * The spinner position is found by looking up the chosen code in countryNames.
     */
    private void selectCountry(View dialogView,int spinnerId, String countryCode) {
        String code = countryCode;
        //如果没有默认国家,获取当前语言环境的国家
        if (code.isEmpty()) {
            try {
                Locale locale = Locale.getDefault();
                code = locale.getISO3Country();
            } catch (Exception e) {
                code = "";
            }
        }
        for (CountryItem item : countryData.countries) {
            if (code.isEmpty() || item.code.equalsIgnoreCase(code)) {
                selectedCountry[0] = item;
                break;
            }
        }
        Spinner spinner = (Spinner) dialogView.findViewById(spinnerId);
        spinner.setAdapter(countryAdapter);
        spinner.setSelection(countryNames.indexOf(selectedCountry[0].code));
    }

	/**
     * 显示修改Dialog
     */

    private void showModifyDialog() {
        // With no selected row, this shows a toast and opens no dialog.
        if (getSelectedPosition() == -1) {
            showToast(getString(R.string.error_selected_nothing));
            return;
        }
        ServerEntry item = CorsConfigManager.getInstance().get(getSelectedPosition());
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_server_ip, null, false);
        // The edit dialog reuses the add layout, prefilled from the entry, including its country
        // code. EditServerClickListener gets the entry object itself along with the field views.
        selectCountry(dialogView, R.id.layout_dialog_server_ip_spinner_country,item.countryCode);
        TextView editName = (TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_name);
        editName.setText(item.name);
        TextView editIP = (TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_ip);
        editIP.setText(item.ip);
        TextView editPort = (TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_port);
        editPort.setText("" + item.port);

        new AlertDialog
                .Builder(this)
                .setTitle(R.string.activity_server_ip_manage_dialog_modify_title)
                .setView(dialogView)
                .setIcon(R.drawable.x_edit_selected)
                .setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new EditServerClickListener(this,editIP, editPort, dialogView, item, editName))
                .setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
                .show();
    }

    /**
     * 保存并退出
     */
    final void saveAndExit() {
        // Writes the whole list back under the same element type it was loaded with, then clears
        // the flag before finishing.
        CorsConfigManager.getInstance().save(elementType);
        dataModified = false;
        finish();
    }

    @Override
    protected void refreshData() {
        // Removes every entry from the manager and marks the list changed. Nothing is written
        // until saveAndExit.
        CorsConfigManager.getInstance().clear();
        dataModified = true;
        refreshList();
    }

    @Override
    protected void deleteItem(int position) {
        CorsConfigManager.getInstance().removeAt(position);
        dataModified = true;
        refreshList();
    }
}
