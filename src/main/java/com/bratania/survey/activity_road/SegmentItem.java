/*
 * A segment whose length comes from value when kind is 0 or from baseLength when kind is 1; any
 * other kind has length 0.
 */
package com.bratania.survey.activity_road;

public class SegmentItem {

	public int id;
	public int kind;
	public double value;
	public double ratio;
	public double baseLength;
	
	public SegmentItem() {
		id = -1;
		kind = 0;
		value = 0d;
		ratio = 0d;
		baseLength = 0d;
	}
	
	/**
	 * For kind 0, ratio gives only the sign: value 5 with ratio -2 gives -5. Kind 1 gives
	 * baseLength times ratio.
	 */
	public double signedLength() {
		
		double length = 0d;
		
		if(kind == 0) {
			length = value;
			if(ratio < 0d)
				length = -length;
		} else if(kind == 1) {
			length = baseLength * ratio;
		}
		
		return length;
	}
	
	/**
	 * Kind 0 uses |ratio * value|, so value 5 with ratio -2 gives 10, not 5.
	 */
	public double absoluteLength() {
		
		double length = 0;
		if(kind == 0) {
			length = ratio * value;
			length = Math.abs(length);
		} else if(kind == 1)
			length = baseLength;
		
		return length;
	}
}
