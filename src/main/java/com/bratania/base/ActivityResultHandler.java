package com.bratania.base;

import android.content.Intent;

/** Takes an activity result that GeoBaseActivity hands on; true when it was handled. */
public interface ActivityResultHandler {
	boolean handleResult(int requestCode, int resultCode, Intent data);
}
