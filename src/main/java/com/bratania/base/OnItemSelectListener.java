package com.bratania.base;

/** The same callback as TemplateSelectListener, under the name the menu listeners use. */
public interface OnItemSelectListener extends TemplateSelectListener {
}
