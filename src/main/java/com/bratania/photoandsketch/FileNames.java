/*
 * Thin static wrappers that forward each call unchanged to DumpFileUtil; toSafeName returns
 * whatever DumpFileUtil.getExtension gives for the name with false as its second argument.
 */
package com.bratania.photoandsketch;

import com.bratania.core.io.DumpFileUtil;

import java.io.File;

public class FileNames
{
	public static final String toSafeName(String name)
	{
		return DumpFileUtil.getExtension(name, false);
	}

	public static final String buildFileName(String safeName, String extension)
	{
		return DumpFileUtil.buildFileName(safeName, extension);
	}
	
	public static final File buildFile(File folder, String extension)
	{
		return DumpFileUtil.buildFile(folder, extension);
	}
	
	public static final String toSafeLabel(String s)
	{
		return DumpFileUtil.toSafeLabel(s);
	}
}
