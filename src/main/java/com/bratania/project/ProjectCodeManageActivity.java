/*
 * Edits the code items of one library, named by the "LibraryName" extra, as a list of name and
 * path pairs. initViews looks the library up through CodeLibraryManager and copies its items into
 * codeItems. Additions, deletions and imports act on that copy, and the base list class reads rows
 * back through getCount, loadItems and loadChildren. Only saveAndFinish writes the copy to the
 * library's file, puts it back into the library and stores the library in the manager; Close
 * discards it. Import and export pick a file through FileSelectActivity and come back in
 * onActivityResult with request codes 3 and 4.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 管理编码库中的编码项目的Activity
 *
 */
public class ProjectCodeManageActivity extends CommonListActivity implements View.OnClickListener {

    /**
     * 编码库的名称
     */
    private String libraryName;
    /**
     * 编码库的索引
     */
    private int libraryIndex;
    /**
     * 编码库
     */
    private ProjectEntry codeLibrary;
    /**
     * 对话框的视图
     */
    View dialogView;
    /**
     * 管理的编码列表
     */
    ArrayList<ProjectNamePair> codeItems;

    /**
     * 构造函数
     */
    public ProjectCodeManageActivity() {
        codeItems = new ArrayList<ProjectNamePair>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout ids are assigned before super.onCreate, so they are already set while the
        // base class's onCreate runs.
        itemLayoutRes = R.layout.data_code_library;
        layoutRes = R.layout.activity_code_library_item;
        super.onCreate(savedInstanceState);
        libraryName = getIntent().getStringExtra("LibraryName");
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        Button button = (Button) findViewById(R.id.btn_Close);
        // Each button is wired only if the layout contains it, so a layout without one of them
        // still loads.
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_ok);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_Input);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_Add);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_Edit);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_Delete);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_export);
        if (button != null) {
            button.setOnClickListener(this);
        }
        setTextById(R.id.TextView_headtitle, libraryName);
        libraryIndex = CodeLibraryManager.getInstance().indexOfLibrary(libraryName);
        codeLibrary = CodeLibraryManager.getInstance().getLibrary(libraryIndex);
        codeItems.clear();
        // codeItems is a separate list, so adding or removing items does not touch the library's
        // own list until saveAndFinish.
        codeItems.addAll(codeLibrary.files);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                saveAndFinish();
                break;
            case R.id.btn_Close:
                finish();
                break;
            case R.id.btn_Input:
                chooseImportFile();
                break;
            case R.id.btn_export:
                chooseExportFile();
                break;
            case R.id.btn_Add:
                showAddDialog();
                break;
            case R.id.btn_Edit:
                onEditClicked();
                break;
            case R.id.btn_Delete:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    /**
     * 显示文件导出对话框
     */
    private void chooseExportFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> filterList = new ArrayList<String>();
        filterList.add("*.dat");
        filterList.add("*.txt");
        // Unlike import, export lets the user type a new file name and starts in the export
        // folder. Both accept .dat and .txt files.
        intent.putExtra("InputNameEnable", true);
        intent.putExtra("RootPath", ProjectManager.getInstance().getAppExportDir());
        intent.putStringArrayListExtra("FileFormatList", filterList);
        startActivityForResult(intent, 4);
    }

    /**
     * 显示文件导入对话框
     */
    private void chooseImportFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> filterList = new ArrayList<String>();
        filterList.add("*.dat");
        filterList.add("*.txt");
        intent.putExtra("RootPath", ProjectManager.getInstance().getAppInputDir());
        intent.putStringArrayListExtra("FileFormatList", filterList);
        startActivityForResult(intent, 3);
    }

    /**
     * 显示添加对话框
     */
    private void showAddDialog() {
        showCodeDialog(-1);
    }

    /**
     * 响应编辑按钮点击事件
     */
    private void onEditClicked() {
        if (getSelectedPosition() < 0) {
            showToastResource(R.string.toast_select_item_edit);
            return;
        }
        showCodeDialog(getSelectedPosition());
    }

    /**
     * 显示编码项目编辑对话框
     *
     * @param index 编码项目的索引
     */
    private void showCodeDialog(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.layout_code_item, null);
        EditText editText1 = (EditText) dialogView.findViewById(R.id.editText1);
        EditText editText2 = (EditText) dialogView.findViewById(R.id.editText2);
        // A negative index opens an empty dialog for a new item, while a valid index fills it with
        // that item's name and path.
        if (index >= 0) {
            ProjectNamePair code = codeItems.get(index);
            editText1.setText(code.name);
            editText2.setText(code.path);
        }
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.textview_code);
        builder.setView(dialogView);
        // The dialog cannot be dismissed by back or an outside tap, so it closes only through its
        // two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new CodeItemEditListener(this, index));
        builder.setNegativeButton(R.string.button_cancel, new CodeManageOkListener(this));
        builder.create().show();
    }

    /**
     * 设置对话框的mShowing属性
     */
    protected void setDialogShowing(boolean mShowing, DialogInterface dialog) {
        try {
            // Writes the private mShowing field declared on the dialog's superclass through
            // reflection. Any failure, such as a missing field, is only printed.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, mShowing);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 保存编码库并且结束管理Activity
     */
    private void saveAndFinish() {
        // The file is written from codeItems first. The library's list is then replaced with the
        // same items and stored back under the index found in initViews.
        exportToFile(codeLibrary.path);
        codeLibrary.files.clear();
        codeLibrary.files.addAll(codeItems);
        CodeLibraryManager.getInstance().setLibrary(libraryIndex, codeLibrary);
        finish();
    }

    @Override
    protected void refreshData() {
        // The working list is emptied and the shown list redrawn from it.
        codeItems.clear();
        refreshList();
    }

    @Override
    protected void deleteItem(int index) {
        codeItems.remove(index);
        refreshList();
    }

    @Override
    protected ArrayList loadItems(View view) {
        ArrayList views = new ArrayList();
        // The three row views are returned in a fixed order that matches the three strings from
        // loadChildren.
        views.add((TextView) view.findViewById(R.id.seq_no));
        views.add((TextView) view.findViewById(R.id.Code_Name));
        views.add((TextView) view.findViewById(R.id.Code_Value));
        return views;
    }

    @Override
    protected int getCount() {
        return codeItems.size();
    }

    @Override
    protected ArrayList loadChildren(int index) {
        ProjectNamePair code = codeItems.get(index);
        ArrayList children = new ArrayList();
        // The sequence number is 1-based, so the item at index 0 shows "1".
        children.add((index + 1) + "");
        children.add(code.name);
        children.add(code.path);
        return children;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent, as when the picker returns without data, ends handling here.
        if (data == null) {
            return;
        }
        if (requestCode == 3) {
            // An import is applied only when the picker answers with result code 2. Items read
            // from the file are appended after the current ones, duplicates included.
            if (resultCode == 2) {
                String path = data.getStringExtra("RootPath");
                if (path != null && !path.isEmpty()) {
                    ArrayList list = new ArrayList();
                    CodeLibraryManager.getInstance().readCodeFile(path, list);
                    codeItems.addAll(list);
                    refreshList();
                }
            }
        }
        else {
            // An export writes the current working list, saved or not, to the chosen path.
            if (requestCode == 4) {
                String path = data.getStringExtra("RootPath");
                if (path != null && !path.isEmpty()) {
                    exportToFile(path);
                }
            }
        }
    }

    /**
     * 把编码库数据导出到某一个文本文件中
     *
     * @param path 文件路径
     * @return 成功则返回true
     */
    public boolean exportToFile(String path) {
        File file = new File(path);
        // Any existing file is deleted first, so the output holds only the current items.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(path)) {
            for (int i = 0; i < codeItems.size(); i++) {
                ProjectNamePair item = codeItems.get(i);
                // Each item becomes one "name,path" line ending in CRLF, encoded as GB18030. For
                // example, the pair ("A1","tree") is written as A1,tree followed by \r\n.
                String s = StringFormatter.formatLocale(Locale.CHINESE, "%s,%s\r\n", item.name, item.path);
                byte[] buffer = s.getBytes("GB18030");
                fos.write(buffer);
            }
            // The stream is closed before the media scan so the scanner sees the finished file. A
            // failed write is printed and reported as false.
            fos.close();
            LicenseManager.scanMediaFile(file.getPath(), false);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
