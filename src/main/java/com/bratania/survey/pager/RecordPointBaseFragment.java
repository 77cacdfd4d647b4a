/*
 * Abstract base for record-point fragments: subclasses fill rootView and accept a title and a
 * record to display.
 */
package com.bratania.survey.pager;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bratania.survey.record.RecordPoint;

public abstract class RecordPointBaseFragment extends Fragment
{
	protected View rootView = null;

	public abstract void setTitle(String title);

	public abstract void setRecord(RecordPoint point);
}
