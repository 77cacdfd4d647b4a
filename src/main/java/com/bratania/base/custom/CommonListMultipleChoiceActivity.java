/*
 * Multiple-choice counterpart of CommonListActivity. The same layout setup is used, but the header
 * and list get MultipleChoiceTouchListener and MultipleChoiceItemClickListener, and a
 * CommonListMultipleChoiceAdapter holds the checked rows. Subclasses provide rows through
 * getCount, loadItems and loadChildren. They read or change the checked rows through
 * getCheckedItems, selectAll and clearSelection, each of which delegates to the adapter.
 */
package com.bratania.base.custom;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

import java.util.ArrayList;

public abstract class CommonListMultipleChoiceActivity extends	GeoBaseActivity {
	// 线程锁
	protected static String lockKey = "lock";
	// 列表项布局
	protected int itemLayoutRes = R.layout.data_view_item;
	// 窗体布局
	protected int layoutRes = R.layout.view_data;
	// 标题视图
	RelativeLayout headerLayout = null;
	// 列表适配器
	CommonListMultipleChoiceAdapter adapter = null;
	// 列表控件
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain R.id.listHeaderTitle and R.id.listViewData, and subclasses must
		// set layoutRes and itemLayoutRes before this call.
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
		headerLayout.setOnTouchListener(new MultipleChoiceTouchListener(this));

		// 获取列表控件
		listView = (ListView) findViewById(R.id.listViewData);
		// 为列表配置滑动处理事件
		listView.setOnTouchListener(new MultipleChoiceTouchListener(this));
		// 为列表配置点选处理事件
		listView.setOnItemClickListener(new MultipleChoiceItemClickListener(this));

		// 配置列表适配器
		adapter = new CommonListMultipleChoiceAdapter(this, this, itemLayoutRes);
		// 关联列表与适配器
		listView.setAdapter(adapter);
	}

	// 获取选中的数据项
	protected ArrayList getCheckedItems() {
		// adapter is null until initViews runs in onCreate, so this and the selection helpers
		// below work only after onCreate.
		return adapter.getSelectedItems();
	}

	// 刷新列表数据
	protected void refreshList() {
		adapter.notifyDataSetChanged();
	}

	protected void selectAll() {
		adapter.selectAll();
	}

	protected void clearSelection() {
		adapter.clearSelection();
	}

	// 实现获取子项目列表功能，子类必须实现
	protected abstract ArrayList loadItems(View view);

	// 实现数据项数量获取
	protected abstract int getCount();

	// 实现获取子项目列表功能，子类必须实现
	protected abstract ArrayList loadChildren(int position);
}
