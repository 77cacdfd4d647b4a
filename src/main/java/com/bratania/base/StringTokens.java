/*
 * Splits a string on a regular expression and gives indexed access to the pieces; an index out of
 * range or an unparsable token yields 0, 0.0 or an empty string instead of an exception, and each
 * split replaces the previous tokens.
 */
package com.bratania.base;

import java.util.ArrayList;

public class StringTokens {
	
	private ArrayList<String> mTokens = new ArrayList<String>();
	
	public int split( String str, String sep ) {

		mTokens.clear();
		// String.split drops trailing empty strings, so "a,," with separator "," gives one token.
		String[] ss = str.split(sep);
		if (ss != null) {
			for (int i=0; i<ss.length; i++)
				mTokens.add(ss[i]);
		}
		return mTokens.size();
	}
	
	public int getInt( int i ) {
		
		int v = 0;
		
		if (i >= 0 && i < mTokens.size()) {
			try {
				v = Integer.parseInt(mTokens.get(i));
			} catch (Exception e) {
				v = 0;
			}
		}
		
		return v;
		
	}
	
	public double getDouble( int i ) {
		double v = 0.0;
		
		if (i >= 0 && i < mTokens.size()) {
			try {
				v = Double.parseDouble(mTokens.get(i));
			} catch (Exception e) {
				v = 0.0;
			}
		}
		
		return v;
		
	}
	
	public String get( int i ) {
		
		if (i >= 0 && i < mTokens.size()) {
			return mTokens.get(i);
		} else {
			return "";
		}
		
	}
	
	public int size() {
		return mTokens.size();
	}

}
