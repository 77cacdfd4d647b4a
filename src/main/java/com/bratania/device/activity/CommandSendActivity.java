/*
 * Shows the progress of sending the command queue held by CommandManager. onCreate sizes a
 * progress bar to the queue length and starts sending. Each CodeMessageEvent then appends a
 * message and result row to a list and moves the bar. The retry and sent counters carry over from
 * one event to the next, and destroying the screen empties the queue.
 */
package com.bratania.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.data.CommandManager;
import com.bratania.device.event.CodeMessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CommandSendActivity extends GeoEventBaseActivity {
	/**
	 * Rows for the list; each row is a map with keys Message and Result, matching the adapter
	 * built in onEventMainThread.
	 */
	ArrayList messages = new ArrayList();
	private SimpleAdapter resultAdapter;
	ListView messageListView;
	ProgressBar progressBar;
	private int maxCount = 10;
	private int sentCount = 0;
	/**
	 * Counts code-0 events in a row for the current command; it returns to 0 when a command is
	 * reported sent or timed out.
	 */
	int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.set_jiaohujiemian);

		Button btnOk = (Button) findViewById(R.id.button_Cancel);
		btnOk.setOnClickListener(new FinishOnClickListener(this));
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar_SetRTK);
		messageListView = (ListView) findViewById(R.id.listView_ShowSettingInfo);

		progressBar.setVisibility(View.VISIBLE);  
		// The bar maximum is the queue length when the screen opens, and it is also the modulus
		// applied to sentCount below.
		maxCount = CommandManager.getInstance().getQueueSize();
	    progressBar.setMax(maxCount);
	    progressBar.setProgress(sentCount);
	    
	    CommandManager.getInstance().startSending();
	}

	@Override
	protected void onDestroy() {
		CommandManager.getInstance().clearQueue();
		super.onDestroy();
	}

	public void onEventMainThread(CodeMessageEvent event) {
		if (event == null)
			return;
		
		String message = event.getMessage();
		String result = "";
		int progress = 0;
		
		// 0: waiting for a reply, 1: sent, 2: timed out, 3: all commands sent
		if (event.getCode() == 0) {
			result = "...";
			// A repeated wait replaces the previous waiting row instead of adding another one. The
			// second wait shows ...1 and the third shows ...2, each removing the row before it.
			if (retryCount > 0) {
				result += StringFormatter.formatLocale(Locale.CHINESE, "%d", retryCount);
				messages.remove(messages.size() - 1);
			}
			retryCount++;
		} else if (event.getCode() == 1) {
			result = getString(R.string.string_cmdsent);
			sentCount++;
			retryCount = 0;
		} else if (event.getCode() == 2) {
			// A timeout on this one command is shown as sent rather than as timed out.
			if (message.equalsIgnoreCase(LicenseManager.getLocalizedString(R.string.command_function_set_bestPosa_output)))
				result = getString(R.string.string_cmdsent);
			else
				result = getString(R.string.string_timeout);
			sentCount++;
			retryCount = 0;
		} else if (event.getCode() == 3) {
			// Completion replaces the row text, but the finish check below still reads the event's
			// original message.
			message =  getString(R.string.string_order_send_ok);
		} else {
			return;
		}
	    
		// Wraps at the queue length, so with 5 commands the fifth sent or timed-out event takes
		// the bar from 4 back to 0.
		sentCount %= maxCount;
	    progress = sentCount;
		
		progressBar.setProgress(progress);
		setProgress(progress);
		setSecondaryProgress(progress);
		HashMap map = new HashMap();
		map.put("Message", message);
		map.put("Result", result);
		messages.add(map);
		// The adapter is rebuilt on every event, and the list is then scrolled to its newest row.
		resultAdapter = new SimpleAdapter(this, messages, R.layout.two_item, 
									new String[] { "Message", "Result" },
									new int[] { R.id.textView_Message, R.id.textView_Result });
		messageListView.setAdapter(resultAdapter);
		messageListView.setSelection(messageListView.getCount()-1);
        
		// Closes the screen only for a completion event whose own message is empty.
		if (event.getCode() == 3 && event.getMessage().isEmpty())
			finish();
	}

}
