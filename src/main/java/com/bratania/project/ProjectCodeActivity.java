/*
 * Lists the code libraries known to the CodeLibraryManager singleton and lets the user pick,
 * create, edit or delete one. initViews reads the library names once into codeNames and builds the
 * adapter from the same array in the same order, so an adapter position indexes codeNames
 * directly. A row tap toggles the adapter's single selection. Edit, OK and Delete read that
 * position: Edit opens ProjectCodeManageActivity for the chosen name, and OK makes it the used
 * library and closes. Create and Delete hand their confirm buttons to listener objects built with
 * this activity.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.survey.HighlightTextAdapter;

import java.util.ArrayList;

/**
 * 编码管理界面Activity
 *
 */
public class ProjectCodeActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 编码库名称列表的显示控件
     */
    private ListView codeListView;
    /**
     * 编码库名称列表适配器
     */
    HighlightTextAdapter codeAdapter;
    /**
     * 编码库名称列表内容
     */
    String[] codeNames;
    /**
     * 输入编码库名称的编辑框
     */
    EditText_new nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_library);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        Button button = (Button) findViewById(R.id.btn_back);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_Create);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_Edit);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_Delete);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_OK);
        button.setOnClickListener(this);

        CodeLibraryManager fdm = CodeLibraryManager.getInstance();
        // This snapshot of the names is what every later position lookup reads.
        codeNames = fdm.getLibraryNames();

        codeListView = (ListView) findViewById(R.id.listView_selected);
        codeAdapter = new HighlightTextAdapter(this, buildCodeNames(), R.layout.listview1item, R.id.l_text);
        codeListView.setAdapter(codeAdapter);
        codeListView.setOnItemClickListener(this);

        // Shows the library currently in use, separately from the list selection.
        setTextById(R.id.TextView_DataFile, fdm.getUsedLibraryName());
    }

    /**
     * 构建编码库的表列
     *
     * @return 在ArrayList数组中放置了编码库的名称列表。
     */
    final ArrayList buildCodeNames() {
        // Copies the names in array order, which keeps list positions aligned with codeNames.
        ArrayList names = new ArrayList();
        for (int i = 0; i < codeNames.length; i++) {
            names.add(codeNames[i]);
        }
        return names;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_Create:
                showCreateDialog();
                break;
            case R.id.btn_Edit:
                onEditClicked();
                break;
            case R.id.btn_Delete:
                onDeleteClicked();
                break;
            case R.id.btn_OK:
                onOkClicked();
                break;
            default:
                break;
        }
    }

    /**
     * 显示创建编码库对话框
     */
    private void showCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.workmode_set_name, null);
        // The suggested name comes from the last library name. An empty name becomes "code", and a
        // name with no hyphen, or only a leading one, gets "-1" appended, so "code" is offered as
        // "code-1".
        String s = CodeLibraryManager.getInstance().getLastLibraryName().trim();
        if (s.isEmpty()) {
            s = "code";
        }
        int i = s.lastIndexOf('-');
        // A hyphen after the first character sends the name to NumberParser.incrementSuffix with a
        // step of 1.
        if (i > 0) {
            s = NumberParser.incrementSuffix(s, 1);
        }
        else {
            s = s + "-1";
        }
        // The edit box is kept in a field rather than a local, so it stays reachable after this
        // method returns.
        nameEditText = (EditText_new) dialogView.findViewById(R.id.editText1);
        nameEditText.setText(s);
        String str = getString(R.string.prompt_edittext_input_name) + ":";
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(str);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.button_ok, new CreateProjectClickListener(this));
        builder.setNegativeButton(R.string.button_cancel, new CancelDialogListener(this));
        builder.create().show();
    }

    /**
     * 响应编辑按钮点击事件
     */
    private void onEditClicked() {
        // -1 is the adapter's no-selection value, which the row tap handler sets when a selected
        // row is tapped again.
        if (codeAdapter.getSelectedPosition() == -1) {
            showToastResource(R.string.toast_select_item_edit);
        }
        else {
            openManageActivity(codeNames[codeAdapter.getSelectedPosition()]);
        }
    }

    /**
     * 打开编码库管理Activity
     *
     * @param s 编码库名称
     */
    void openManageActivity(String s) {
        Intent intent = new Intent();
        intent.setClass(this, ProjectCodeManageActivity.class);
        // The library name travels under the key "LibraryName", which the manage activity reads in
        // its onCreate.
        intent.putExtra("LibraryName", s);
        startActivity(intent);
    }

    /**
     * 响应确定按钮点击事件
     */
    private void onOkClicked() {
        if (codeAdapter.getSelectedPosition() == -1) {
            showToastResource(R.string.title_choose_code_library);
        }
        else {
            String s = codeNames[codeAdapter.getSelectedPosition()];
            // Selecting a library here only changes which one the manager uses; the list itself is
            // unchanged.
            CodeLibraryManager.getInstance().setUsedLibraryName(s);
            finish();
        }
    }

    /**
     * 响应删除按钮点击事件
     */
    private void onDeleteClicked() {
        int pp = codeAdapter.getSelectedPosition();
        // The position is range-checked against the snapshot before it indexes codeNames for the
        // prompt.
        if (pp < 0 || pp >= codeNames.length) {
            showToastResource(R.string.title_choose_code_library);
        }
        else {
            String msg = getString(R.string.string_prompt_delete_data_file) + " " + codeNames[codeAdapter.getSelectedPosition()] + "?";
            // The delete is only confirmed here; the removal itself is left to the positive
            // button's listener.
            new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(getString(R.string.dialog_prompt)).setMessage(msg).setNegativeButton(R.string.button_cancel, new NoOpClickListener(this)).setPositiveButton(R.string.button_ok, new SelectDataFileListener(this)).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the selected row clears the selection, and tapping any other row moves the
        // selection there, so at most one row is selected.
        if (codeAdapter.getSelectedPosition() == position) {
            codeAdapter.setSelectedPosition(-1);
        }
        else {
            codeAdapter.setSelectedPosition(position);
        }
    }

}
