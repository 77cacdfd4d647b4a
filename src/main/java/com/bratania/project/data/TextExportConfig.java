/*
 * All three column indexes start at -1 and the separator starts as a comma. Callers read and set
 * the public fields directly.
 */
package com.bratania.project.data;

/**
 * 保存字段列序号、前缀和分隔符设置。
 */
public class TextExportConfig {

	private static TextExportConfig instance;

	public int nameColumn = -1;

	public String prefix = "";

	public String separator = ",";

	public int codeColumn = -1;

	public int valueColumn = -1;
}
