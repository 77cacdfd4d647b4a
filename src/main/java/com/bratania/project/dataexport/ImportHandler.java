/*
 * Receives the result code that ImportTask posts. A 0 shows a format-error toast, hides progress
 * and leaves the screen open. A 1 hides progress and closes the activity with result code 0 and an
 * empty intent.
 */
package com.bratania.project.dataexport;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bratania.cube.R;

class ImportHandler extends Handler 
{
	final ProjectDataImportActivity activity;

	ImportHandler(ProjectDataImportActivity importActivity) {
		activity = importActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			activity.showToastResource(R.string.toast_file_format_error);
			activity.showProgress(false);
			break; 
		case 1:
		{
			Intent intent = new Intent();
			activity.setResult(0, intent);
			activity.showProgress(false);
			activity.finish();
			break; 
		}
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
