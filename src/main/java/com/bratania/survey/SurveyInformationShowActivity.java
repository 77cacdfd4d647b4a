/*
 * Edits which status bar items are shown for one work mode. selectedModes holds the item codes to
 * display. The upper list shows their labels, and the lower list shows the codes the mode manager
 * reports as missing from them. Add, remove, clear and default change only selectedModes and
 * rebuild both lists. Nothing is written until OK hands the codes to the mode manager and saves
 * the status bar config.
 */
package com.bratania.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.StatusBarConfig;
import com.bratania.survey.codes.BarDisplayProvider;
import com.bratania.survey.codes.CodeList;

import java.util.ArrayList;

public class SurveyInformationShowActivity extends GeoBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
private ListView selectedListView;
private ListView waitListView;
private HighlightTextAdapter selectedAdapter;
private HighlightTextAdapter waitAdapter;
/**
 * Working copy of the displayed item codes in display order; both lists are rebuilt from it.
 */
ArrayList<Integer> selectedModes=new ArrayList<Integer>();
private CodeList modeManager=null;
/**
 * 作业模式
 * */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.survey_information_show_set);
	
	//获取作业模式
	Intent intent = getIntent();
	// A missing or negative extra falls back to the current work mode.
	int workModeType = intent.getIntExtra("SurveyWorkMode", -1);
	if(workModeType<0){
		workModeType = WorkModeManager.getInstance().getWorkMode().getValue();
	}
	initViews();
	//获取模式管理器
	modeManager=StatusBarConfig.getInstance().getModeHandler(WorkMode.fromValue(workModeType));
	selectedModes=modeManager.getVisibleItems();
	// buildWaitList gives the labels of the codes already chosen, so it feeds the selected list,
	// despite its name.
	selectedAdapter=new HighlightTextAdapter(this,buildWaitList(), R.layout.listview1item, R.id.l_text);
	
	selectedListView.setAdapter(selectedAdapter);
	waitAdapter=new HighlightTextAdapter(this,buildSelectableList(), R.layout.listview1item, R.id.l_text);
	waitListView.setAdapter(waitAdapter);
	selectedListView.setOnItemClickListener(this);
	waitListView.setOnItemClickListener(this);
}
/**
 * 初始化按钮
 * */
private void initViews() {
	// Get Button
	Button btnReturn = (Button) findViewById(R.id.btn_back);
	btnReturn.setOnClickListener(this);
	Button btnClear = (Button) findViewById(R.id.btn_clear);
	btnClear.setOnClickListener(this);
	Button btnDefault = (Button) findViewById(R.id.btn_Default);
	btnDefault.setOnClickListener(this);
	Button btnOk = (Button) findViewById(R.id.btn_Ok);
	btnOk.setOnClickListener(this);
	//Get ImageButton
	ImageButton btnDelete=(ImageButton) findViewById(R.id.Survey_information_Show_Delete);
	btnDelete.setOnClickListener(this);
	ImageButton btnAdd=(ImageButton) findViewById(R.id.Survey_information_Show_Add);
	btnAdd.setOnClickListener(this);
	
	selectedListView=(ListView) findViewById(R.id.listView_selected);
	waitListView=(ListView) findViewById(R.id.listView_Wait_Selection);
}
/**
 * 生成显示列表
 * */
private ArrayList buildWaitList() {
	ArrayList items = new ArrayList();
	int itemValue = 0;
	String itemName = null;
	for (int cursor = 0; cursor < selectedModes.size(); cursor++) {
		itemValue = selectedModes.get(cursor);
		itemName=BarDisplayProvider.getInstance().getDisplayBarLabel(itemValue);
		items.add(itemName);
	}
	return items;
}
/**
 * 生成选择列表
 * */
private ArrayList buildSelectableList() {
// Available codes are the mode's codes not present in selectedModes, each shown by its bar label.
ArrayList<Integer> missingItems = modeManager.getMissingCodes(selectedModes);
ArrayList items = new ArrayList();
int itemValue = 0;
String itemName = null;
for (int cursor = 0; cursor < missingItems.size(); cursor++) {
	itemValue = missingItems.get(cursor);
	itemName=BarDisplayProvider.getInstance().getDisplayBarLabel(itemValue);
	items.add(itemName);
}
return items;
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:
		finish();
		break;
	case R.id.btn_clear:
		clearSelected();	
		break;
	case R.id.btn_Default:
		resetToDefault();
		break;
	case R.id.btn_Ok:
		saveAndExit();
		break;
	case R.id.Survey_information_Show_Delete:
		removeSelected();
		break;
	case R.id.Survey_information_Show_Add:
		addSelected();
		break;
	}
}
/**
 * 保存并退出
 * */
private void saveAndExit() {
	//配置模式
	modeManager.setItems(selectedModes);
	//保存文件
	StatusBarConfig.getInstance().saveConfig();
	//结束退出
	finish();
}
/**
 * 重置默认
 * */
private void resetToDefault() {
	// After a reset or clear, both highlights are dropped because the positions no longer point at
	// the same items.
	selectedModes=modeManager.getDefaultItems();
	refreshLists();
selectedAdapter.setSelectedPosition(-1);
waitAdapter.setSelectedPosition(-1);
}
/**
 * 清除当前内容
 * */
private void clearSelected() {
	selectedModes.clear();
	refreshLists();
selectedAdapter.setSelectedPosition(-1);
waitAdapter.setSelectedPosition(-1);
}
/**
 * 删除模式
 * */
private void removeSelected() {
	// The adapter already returns -1 once the index passes the end; the bound check here also
	// guards against an out-of-range index.
	int currentPos = selectedAdapter.getSelectedPosition();
	if(currentPos<0||currentPos>=selectedModes.size()){
		return;
	}
	selectedModes.remove(currentPos);
	// The highlight keeps its index, so it moves to the next item. If the removed item was last,
	// getSelectedPosition then reports -1; for example, removing position 2 of 3 leaves two items.
	refreshLists();
}
/**
 * 添加模式
 * */
private void addSelected() {
// Missing codes are computed the same way as in buildSelectableList, so the highlighted position
// picks the code shown on that row.
ArrayList<Integer> waitModes= modeManager.getMissingCodes(selectedModes);
int currentPos = waitAdapter.getSelectedPosition();
if (currentPos<0||currentPos>=waitModes.size()) {
	return;
}
// At most 8 items may be shown; with 8 already chosen, adding only shows a toast.
if (selectedModes.size()>=8) {
	//只能添加8项内容
	showToastResource(R.string.toast_survey_information_show_less_than_8);
	return;
}
int mode=waitModes.get(currentPos);
selectedModes.add(mode);
refreshLists();
}

@Override
public void onItemClick(AdapterView<?> lv, View v, int position, long arg3) {
	if (selectedListView.getId()==lv.getId()) {
		// Tapping the highlighted row again clears the highlight, so each list works as a toggle
		// with at most one selection.
		if (selectedAdapter.getSelectedPosition()==position) {
			selectedAdapter.setSelectedPosition(-1);
			return;
		}
		selectedAdapter.setSelectedPosition(position);
	}else if (waitListView.getId()==lv.getId()) {
		if (waitAdapter.getSelectedPosition()==position) {
			waitAdapter.setSelectedPosition(-1);
			return;
		}
		waitAdapter.setSelectedPosition(position);
	}
}
/**
 * Both lists depend on selectedModes, so they are always rebuilt together.
 */
public void refreshLists() {
	waitAdapter.setItems(buildSelectableList());
	selectedAdapter.setItems(buildWaitList());
}
}
