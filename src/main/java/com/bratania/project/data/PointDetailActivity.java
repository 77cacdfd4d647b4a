/*
 * Shows the fields of one stored point as a two-column title and value list, using the name, ID
 * and source screen passed in the starting Intent. onCreate reads these extras, initViews sets up
 * the header row and back button, and loadDetailItems picks the database query and label set that
 * match the source screen.
 */
package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

import java.util.List;

/**
 * 测绘数据|坐标库里面的点表条目查看详细数据
 */
public class PointDetailActivity extends GeoBaseActivity {
	private LinearLayout titleLayout;
	private ListView detailList = null;

	// 属性内容
	List<String> detailItems;

	// 属性标题-本地化支持
	String[] detailLabels;

	/**
	 * Expected values of the From extra; they decide which data set and which labels are loaded.
	 */
	private final String viewDataSource = "ViewDataActivity";
	private final String pointLibrarySource = "PointLibraryActivity";
	private String fromActivity = "";

	// 点名称
	String pointName;
	// 点在库中的ID
	int pointId;
	LayoutInflater inflater;

	/** 创建 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_detail);

		// 获取点的信息
		Intent intent = getIntent();
		pointName = intent.getStringExtra("PointName");
		// A missing PointID yields -1, which loadDetailItems treats as no point.
		pointId = intent.getIntExtra("PointID", -1);
		fromActivity = intent.getStringExtra("From");

		inflater = LayoutInflater.from(this);

		initViews();
		loadDetailItems();
	}

	/** 初始化控件 **/
	protected void initViews() {
		detailList = (ListView) findViewById(R.id.lv_test);
		titleLayout = (LinearLayout) findViewById(R.id.title);

		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new DetailCloseListener(this));

		TextView tv = (TextView) titleLayout.findViewById(R.id.l_text);
		TextView rightTv = (TextView) titleLayout.findViewById(R.id.r_text);
		tv.setText(R.string.string_title);
		rightTv.setText(R.string.string_value);
	}

	/** 加载 点的属性信息 **/
	private void loadDetailItems() {
		// IDs of zero or below are skipped, which leaves the list empty.
		if (pointId <= 0)
			return;

		if (fromActivity.equals(viewDataSource)) {
			detailItems = ProjectDatabase.getInstance().loadAllRecordsRow(pointId, pointName);
			// 属性标题
			detailLabels = getResources().getStringArray(R.array.point_detail);
			// When the record has more values than the label array, three fixed labels are
			// appended, so 10 labels become 13.
			if (detailLabels.length < detailItems.size()) {
				// 增加3个属性项目显示
				String[] dls = new String[detailLabels.length + 3];
				for (int i = 0; i < detailLabels.length; i++) {
					dls[i] = detailLabels[i];
				}
				dls[detailLabels.length] = getString(R.string.correct_transform_param);
				dls[detailLabels.length + 1] = getString(R.string.string_display_bar_network_transformation);
				dls[detailLabels.length + 2] = getString(R.string.string_display_bar_network_delayed);
				detailLabels = dls;
			}
		} else if (fromActivity.equals(pointLibrarySource)) {
			detailItems = ProjectDatabase.getInstance().getPointSummary(pointId, pointName);
			// 属性标题
			detailLabels = getResources().getStringArray(R.array.point_simple);
		}

		// Any other source leaves detailItems null, and nothing is shown.
		if (detailItems == null)
			return;

		PointDetailAdapter adapter = new PointDetailAdapter(this, this, R.layout.doublelistitem,
				detailItems);
		detailList.setAdapter(adapter);
	}
}
