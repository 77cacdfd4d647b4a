/*
 * Shows a dialog whose content is a ColorWheelView; the view reads this dialog's color, listener
 * and requestId fields and dismisses it after reporting a choice, and requestId is handed back
 * unchanged so callers can tell requests apart.
 */
package com.bratania.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bratania.cube.R;

public
class ColorPickerDialog extends Dialog {

    Context context;
    ColorPickerListener listener;
    int color;
    int requestId = -1;

    public ColorPickerDialog(Context context, int color,
                             ColorPickerListener listener, int requestId) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.color = color;
        this.requestId = requestId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = this.getWindow().getWindowManager();
        // The wheel area is half the display height by 70% of its width.
        int h = (int)(wm.getDefaultDisplay().getHeight()*0.5f);
        int w = (int)(wm.getDefaultDisplay().getWidth()*0.7f);
        View view = new ColorWheelView(this, context, h, w);
        setContentView(view);
        this.setTitle(R.string.dialog_title_color_picker);
    }
}
