/*
 * Base list screen. onCreate inflates layoutRes, then initViews wires the header bar and the
 * ListView to CommonListTouchListener and CommonListItemClickListener, and builds a
 * CommonListAdapter from this activity and itemLayoutRes. Subclasses supply data through the
 * abstract getCount, loadItems, loadChildren, deleteItem and refreshData. The adapter holds the
 * selected row, which confirmDelete checks to choose between the single-item and delete-all
 * confirmation dialogs. layoutRes and itemLayoutRes are read in onCreate, so a subclass must
 * change them before super.onCreate runs.
 */
package com.bratania.base.custom;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

import java.util.ArrayList;

public abstract class CommonListActivity extends GeoBaseActivity {
	// 线程锁
	protected static String lockKey = "lock";
	// 列表项布局
	protected int itemLayoutRes = R.layout.data_view_item;
	// 窗体布局
	protected int layoutRes = R.layout.view_data;
	// 标题视图
	RelativeLayout headerLayout = null;
	// 列表适配器
	CommonListAdapter adapter = null;
	// 列表控件
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews looks up R.id.listHeaderTitle and R.id.listViewData in this layout, so any
		// replacement layout must contain both views.
		setContentView(layoutRes);
		// 初始化标题和列表
		initViews();
	}

	// 初始化标题和列表
	private void initViews() {
		// 配置标题栏控件属性
		headerLayout = (RelativeLayout) findViewById(R.id.listHeaderTitle);
		headerLayout.setFocusable(true);
		headerLayout.setClickable(true);
		headerLayout.setBackgroundColor(Color.rgb(200, 200, 200));

		// 为标题栏配置滑动处理事件
		headerLayout.setOnTouchListener(new CommonListTouchListener(this));

		// 获取列表控件
		listView = (ListView) findViewById(R.id.listViewData);
		// 为列表配置滑动处理事件
		listView.setOnTouchListener(new CommonListTouchListener(this));
		// 为列表配置点选处理事件
		listView.setOnItemClickListener(new CommonListItemClickListener(this));

		// 配置列表适配器
		adapter = new CommonListAdapter(this, this, itemLayoutRes);
		// 关联列表与适配器
		listView.setAdapter(adapter);
	}

	public int getSelectedPosition() {
		return adapter.getSelectedPosition();
	};

	// 刷新列表数据
	public void refreshList() {
		adapter.notifyDataSetChanged();
	};

	protected abstract void refreshData();

	// 实现数据项数量获取
	protected abstract int getCount();

	// 设置列表某行被选中
	public void setSelectedPosition(int position) {
		adapter.setSelectedPosition(position);
	}

	// 实现获取子项目列表功能，子类必须实现
	protected abstract ArrayList loadItems(View view);

	// 实现删除子项目功能，子类必须实现
	protected abstract void deleteItem(int position);

	// 实现获取子项目列表功能，子类必须实现
	protected abstract ArrayList loadChildren(int position);

	// 删除全部数据项: each row through deleteItem, last row first
	protected void deleteAll() {
		// Going from the highest index down keeps the indices not yet visited valid if deleteItem
		// removes rows by shifting later ones: with 3 rows it calls deleteItem(2), then 1, then 0.
		for (int i = getCount() - 1; i >= 0; i--) {
			deleteItem(i);
		}
		refreshList();
	}

	// 弹出确认删除对话框
	protected void confirmDelete() {
		// A selection counts only inside [0, getCount()). For example, with 5 rows a selected
		// position of 5 or any negative value falls through to the delete-all prompt.
		if (getSelectedPosition() >= 0
				&& getSelectedPosition() < getCount()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.menu_icon_3_pressed);
			builder.setTitle(R.string.dialog_prompt);
			builder.setMessage(R.string.dialog_message_delete_coor_point);
			builder.setPositiveButton(R.string.button_ok,
					new CommonListConfirmListener(this));
			builder.setNegativeButton(R.string.button_cancel,
					new CommonListNeutralListener(this));
			builder.create().show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.menu_icon_3_pressed);
			builder.setTitle(R.string.dialog_prompt);
			builder.setMessage(R.string.dialog_message_delete_all);
			builder.setPositiveButton(R.string.button_ok,
					new CommonListClearListener(this));
			builder.setNegativeButton(R.string.button_cancel,
					new CommonListDismissListener(this));
			builder.create().show();
		}
	}
}
