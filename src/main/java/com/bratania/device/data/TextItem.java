/*
 * Title and detail strings, both starting empty, shown as one list row.
 */
package com.bratania.device.data;

public class TextItem
{
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 详细的内容
	 */
	public String detail;

	public TextItem()
	{
		title = "";
		detail = "";
	}
}
