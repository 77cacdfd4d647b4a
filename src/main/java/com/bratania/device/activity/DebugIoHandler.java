/*
 * Adds text posted by DebugIoDataActivity.postIoData to the activity's list. The text goes in as
 * raw chunks, or, when the command-only box is checked, as complete lines that contain @GNSS,.
 */
package com.bratania.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;

import com.bratania.cube.R;

class DebugIoHandler extends Handler {
	final DebugIoDataActivity activity;
	DebugIoHandler(DebugIoDataActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		if (0 == what) {
			// Bounds the list by emptying it once it holds more than 1000 entries, before the new
			// text is added.
			if (activity.dataList.size() > 1000) {
				activity.dataList.clear();
			}

			Bundle data = msg.getData();
			final String ioData = data.getString("io_data");
			activity.receivedBuffer.append(ioData);
			CheckBox checkBox = (CheckBox) activity.findViewById(R.id.checkBox_Show_Command_Only);
			boolean showCommandOnly = checkBox.isChecked();
			if(showCommandOnly) {
				// Splits off each complete CRLF-terminated line and keeps only lines containing
				// @GNSS,; a trailing partial line stays buffered for the next chunk. For example,
				// @GNSS,OK CRLF $GPGGA,1 CRLF @GN adds @GNSS,OK and leaves @GN in the buffer. At
				// most 1000 iterations run per message, and any lines left over wait for the next
				// message.
				int loops = 0;
				int index;
				do {
					loops++;
					if(loops > 1000) break;
					index = activity.receivedBuffer.indexOf("\r\n");
					if (index != -1) {
						String newStr = activity.receivedBuffer.substring(0, index);
						activity.receivedBuffer.delete(0, index + 2);
						if (newStr != null && newStr.indexOf("@GNSS,") >= 0) {
							activity.dataList.add(newStr);
							activity.listAdapter.notifyDataSetChanged();
							activity.dataListView.setSelection(activity.dataListView.getCount() - 1);
						}
					}
				} while (index != -1);
			} else {
				// Raw mode discards any buffered partial line and shows the chunk exactly as
				// received.
				activity.receivedBuffer.delete(0, activity.receivedBuffer.length());
				activity.dataList.add(ioData);
				activity.listAdapter.notifyDataSetChanged();
				activity.dataListView.setSelection(activity.dataListView.getCount() - 1);
			}
		}
	}
};
