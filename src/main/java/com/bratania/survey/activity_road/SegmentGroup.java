/*
 * Ordered list of SegmentItem with a kind, offset, closed flag and selected index, which starts at
 * -1 for no selection.
 */
package com.bratania.survey.activity_road;

import java.util.ArrayList;

public class SegmentGroup {

	public int kind;
	public int selectedIndex;
	public double offset;
	public boolean closed;
	public ArrayList<SegmentItem> items;
	
	public SegmentGroup() {
		selectedIndex = -1;
		offset = 0d;
		closed = false;
		kind = 0;
		items = new ArrayList<SegmentItem>();
	}
	
	/**
	 * Counts items of kind 0, whose length SegmentItem takes from value rather than from
	 * baseLength.
	 */
	public int countFixedItems() {
		int count = 0;
		for(int i = 0; i < items.size(); ++i) {
			SegmentItem item = items.get(i);
			if(item.kind == 0)
				++count;
		}
		
		return count;
	}
	
}
