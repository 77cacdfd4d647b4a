/*
 * Callback for TemplateSelectDialog taps: request id, tapped row index, and the full list shown.
 */
package com.bratania.base;

import java.util.ArrayList;

public interface TemplateSelectListener {
	public void onItemSelected(int requestId, int which, ArrayList listData);
}
