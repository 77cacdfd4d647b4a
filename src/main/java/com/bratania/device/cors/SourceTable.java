/*
 * Process-wide list of mount points, kept together with the text they were parsed from. Entries
 * come from an NTRIP source table, fed whole or in chunks through parseSourceTable(), or from a
 * comma-separated line starting with "@GNSS" through parseGnss(). save() and load() round-trip
 * that text through SourceTable.dat in the app config directory.
 */
package com.bratania.device.cors;

import com.bratania.base.LicenseManager;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SourceTable {

	private List entries = new ArrayList();
	private String content = "";
	private static SourceTable instance = null;

	public static SourceTable getInstance() {
		if (null == instance) {
			instance = new SourceTable();
		}
		return instance;
	}

	public void parseGnss(String content) {
		// Text from the first '*' on is dropped before splitting. For example,
		// "@GNSS,1,2,3,AB|CD*7F" leaves a fifth field of "AB|CD" and so two mount points.
		int pos = content.indexOf("*");

		if (pos != -1) {
			content = content.substring(0, pos);
		}
		this.clear();

		String[] part = content.split(",");
		// 第5个字段为以'|'分隔的挂载点列表
		if (part.length > 4) {
		    String[] mounts = part[4].split("\\|");
		    for (int i = 0; i < mounts.length; ++i) {
		        SourceTableEntry entry = new SourceTableEntry();
		        entry.mountPoint = mounts[i];
		        this.add(entry);
		    }
		    // With fewer than five fields, the table and its content stay cleared.
		    this.content = content;
		}
	}
	
	public void parseSourceTable(String content) {
		// Text without any CRLF is normalized, so "a\rb\n\nc" becomes "a\r\nb\r\nc"; text with
		// even one CRLF is split as it is.
		if(content.indexOf("\r\n") < 0)
		{
			content = content.replaceAll("\r", "\n");
			content = content.replaceAll("\n\n", "\n");
			content = content.replaceAll("\n", "\r\n");
		}
		String[] lines = content.split("\r\n");
		int i = 0;
		for (i = 0; i < lines.length; ++i) {
			if (null != lines[i] && lines[i].length() > 0) {
				this.parseLine(lines[i]);
			}
		}
	}

	public void parseLine(String line) {
		// A header line starts a new table, so entries gathered from earlier chunks are discarded,
		// and the header is stored in one fixed form.
		if (line.indexOf("SOURCETABLE 200 OK") != -1
				|| line.indexOf("SOURCETABLE ICY 200 OK") != -1) {
			this.clear();
			line = "SOURCETABLE 200 OK";
		} else if (line.indexOf("STR;") != -1) {
			SourceTableEntry entry = new SourceTableEntry();
			String[] part = line.split(";");
			// An STR line needs at least three fields; "STR;MP1;Town" yields the mount point
			// "MP1".
			if (part.length > 2) {
				entry.mountPoint = part[1];
				this.add(entry);
			}
		} else if (line.indexOf("ENDSOURCETABLE") != -1) {
		}
		// Every line, unrecognized ones included, is kept with a CRLF so that save() writes text
		// parseSourceTable() can read back.
		this.content += line + "\r\n";
	}

	public void clear() {
		this.content = "";
		entries.clear();
	}

	public void add(SourceTableEntry entry) {
		entries.add(entry);
	}

	public int size() {
		return entries.size();
	}

	public String[] getMountPoints() {
		// Returns null, not an empty array, when there are no entries.
		String[] points = null;
		if (size() > 0) {
			points = new String[entries.size()];
			for (int i = 0; i < entries.size(); ++i) {
				points[i] = ((SourceTableEntry) entries.get(i)).mountPoint;
			}
		}
		return points;
	}

	public boolean load() {
		this.clear();
		File file = new File(ProjectManager.getInstance().getAppConfigDir() + "/SourceTable.dat");
		if (false == file.exists()) {
			return false;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			fis.close();
			bos.close();
			String hdr = new String(bos.toByteArray());
			if (hdr.indexOf("@GNSS") == 0) {
			    this.parseGnss(hdr);
			} else {
			    this.parseSourceTable(hdr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns true whenever the file exists, even if reading failed; the table is cleared in
		// every case.
		return true;
	}

	public boolean save() {
		File file = new File(ProjectManager.getInstance().getAppConfigDir() + "/SourceTable.dat");
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(this.content.getBytes());
			LicenseManager.scanMediaFile(file.getPath(),false);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
}
