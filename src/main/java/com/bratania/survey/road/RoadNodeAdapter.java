/*
 * Supplies list rows for stake nodes, one row per item in list order. Each row shows name,
 * mileage, north, east and azimuth, with values converted to display units. Each row's horizontal
 * scroller is linked to the title scroller in the activity, so the columns follow the header.
 * Selection is a single index kept here, -1 for none, drawn with a yellow background; all other
 * rows are white.
 */
package com.bratania.survey.road;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CustomHScrollView;
import com.bratania.cube.R;

import java.util.ArrayList;
import java.util.Locale;

class RoadNodeAdapter  extends BaseAdapter{
	
	final RoadNodeListActivity activity;
	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * Raw list whose elements must all be tagStakeNode, because getView casts each one.
	 */
	protected ArrayList items;
	protected int layoutId;
	private int selectedPosition = -1;	//默认没有被点中
	RoadNodeAdapter(RoadNodeListActivity activity, Context context, ArrayList items, int layoutId) {
		super();
		this.activity = activity;
		this.items = items;
		this.context = context;
		this.layoutId = layoutId;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}
	/*
	 * position:listView里面点击项的下标
	 * return that listView's View 
	 */
	public View getView(int position, View convertView, ViewGroup parent){
		convertView = inflater.inflate(this.layoutId, null);
		CustomHScrollView rowScrollView = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);//自定义HScrollVIew 实现滚动监听
		tagStakeNode node = (tagStakeNode)this.items.get(position);

				TextView nameView=(TextView)convertView
						.findViewById(R.id.point_name);
				TextView mileageView=(TextView)convertView
						.findViewById(R.id.mileage);
				TextView northView=(TextView)convertView
						.findViewById(R.id.north_point);
				TextView eastView=(TextView)convertView
						.findViewById(R.id.east_point);
				TextView angleVIew=(TextView)convertView
						.findViewById(R.id.azimuth);
				
				//
				//添加List数据到相应list控件上
				//
				String pegName = node.getName();//桩号
				com.bratania.base.MileageType type = com.bratania.cube.config.AppContext.getInstance().getMileageType();
				
				nameView.setText(pegName);
				// The format comes from the app-wide mileage type, so changing that setting
				// changes every row on the next redraw.
				mileageView.setText(type.format(NumberParser.toDisplayUnit(node.getMileage())));
				northView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",NumberParser.toDisplayUnit(node.getNorth())));
				eastView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",NumberParser.toDisplayUnit(node.getEast())));
				angleVIew.setText(AngleConverter.formatAngle(node.getAzimuth(),2,6));
				
				//自动滑动
				android.widget.RelativeLayout titleLayout=activity.titleLayout;
				CustomHScrollView headSrcrollView = (CustomHScrollView) titleLayout //标题
						.findViewById(R.id.horizontalScrollView1);
				// Registers on the header scroller a listener that replays its scroll position
				// onto this row's scroller.
				headSrcrollView.setScrollListener(
						new ScrollSyncListener(this, rowScrollView));			
						
				// The node itself is stored as the view tag, so code holding the row view can read
				// the node back.
				convertView.setTag(node);
				
		if(selectedPosition == position){
			convertView.setBackgroundColor(Color.YELLOW);			
		}
		else{
			convertView.setBackgroundColor(Color.WHITE);
		}
		//防止删除最后一个item之后，item没有被选中
		if(selectedPosition >= this.items.size()){
			selectedPosition = -1;
		}
		return convertView;
	}
}
