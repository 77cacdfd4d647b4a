/*
 * Static helpers that select Spinner items by position, exact text, leading characters or adapter
 * id, read back the selected text, and attach a string ArrayAdapter to a spinner found inside a
 * layout. Every select method ends in selectPosition, which sets the selection without animation
 * and then reads it back to confirm it.
 */
package com.bratania.base.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

public final class SpinnerHelper
{
	/**
	 * True only when the spinner reports idx as selected once the call returns.
	 */
	public static boolean selectPosition(Spinner spinner,int idx)
	{
		spinner.setSelection(idx, false);
		return (spinner.getSelectedItemPosition() == idx);
	}

	/**
	 * The first exact match wins; returns the selected item's id as an int, which for an
	 * ArrayAdapter is its position, or -1 when nothing matches or the selection does not take.
	 */
	public static int selectByText(Spinner spinner,String str)
	{
		SpinnerAdapter adapter = spinner.getAdapter();
		int itemindex;
		String item;
		for (itemindex = 0; itemindex < adapter.getCount(); itemindex++)
		{
			item = (String) adapter.getItem(itemindex);
			if (item.compareTo(str) == 0)
			{
				if (selectPosition(spinner,itemindex))
					return (int) spinner.getSelectedItemId();
				else
					break;
			}
		}
		return -1;
	}
	
	/**
	 * Compares only the first len characters, so with len 3 the text "abcd" matches the item
	 * "abcx"; str and each item checked must be at least len long, or substring throws.
	 */
	public static int selectByPrefix(Spinner spinner,String str, int len)
	{
		String prefix = str.substring(0, len);
		SpinnerAdapter adapter = spinner.getAdapter();
		int i;
		String item;
		for (i = 0; i < adapter.getCount(); i++)
		{
			item = (String) adapter.getItem(i);
			item = item.substring(0, len);
			if (item.compareTo(prefix) == 0)
			{
				if (selectPosition(spinner,i))
					return (int) spinner.getSelectedItemId();
				else
					break;
			}
		}
		return -1;
	}
	
	/**
	 * Matches the adapter's item id, not the position; with duplicate ids the first one wins.
	 */
	public static boolean selectById(Spinner spinner,int id)
	{
		boolean result = false;
		SpinnerAdapter adapter = spinner.getAdapter();
		int i;
		for (i = 0; i < adapter.getCount(); i++)
		{
			if (adapter.getItemId(i) == id)
			{
				result = selectPosition(spinner,i);
				break;
			}
		}
		return result;
	}
	
	public static String getSelectedText(Spinner spinner)
	{
		Object value = spinner.getSelectedItem();
		if (value == null)
			return "";
		else
			return (String) value;
	}
	
	/* 创建ArrayList方式的Spinner */
	public static Spinner createSpinnerFromList(
			Activity activity, int layout_id, int spinner_id, ArrayList list,AdapterView.OnItemSelectedListener listener)
	{
		// Returns null when either the container or the spinner id is absent; the list's items
		// must be strings because the select helpers cast them to String.
		View layout = activity.findViewById(layout_id);
		if (layout == null)
		{
			return null;
		}
		Spinner spinner = (Spinner) layout.findViewById(spinner_id);
		if (spinner == null)
		{
			return null;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_dropdown_item, list);
		spinner.setAdapter(adapter);
		if (listener != null)
			spinner.setOnItemSelectedListener(listener);
		return spinner;
	}
	
	/* 创建数组方式的Spinner */
	public static Spinner createSpinnerFromArray(Activity activity, int layout_id, int spinner_id,String []list,
			AdapterView.OnItemSelectedListener listener) 
	{
		
		View layout = activity.findViewById(layout_id);
		if (layout == null) 
		{
			return null;
		}
		Spinner spinner = (Spinner) layout.findViewById(spinner_id);
		if (spinner == null) 
		{
			return null;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_dropdown_item, list);
		spinner.setAdapter(adapter);
		if (listener != null)
			spinner.setOnItemSelectedListener(listener);
		return spinner;
	}
}
