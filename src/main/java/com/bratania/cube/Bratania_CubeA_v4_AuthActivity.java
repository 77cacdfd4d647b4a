package com.bratania.cube;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * Registration screen of prefs version 4: the v3 screen, whose PC id field takes the clipboard's
 * text on a long press.
 */
public class Bratania_CubeA_v4_AuthActivity extends Bratania_CubeA_v3_AuthActivity implements View.OnLongClickListener {
	final AuthPasteHandler pasteHandler = new AuthPasteHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.editTextPC).setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null || !clipboard.hasPrimaryClip())
			return false;
		Message msg = pasteHandler.obtainMessage(1);
		msg.getData().putString("text", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
		pasteHandler.sendMessage(msg);
		return true;
	}
}
