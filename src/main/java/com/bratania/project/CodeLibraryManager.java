/*
 * Keeps the list of code libraries, each a name plus the path of a text file of name,path entries,
 * and records which library is in use. Both are persisted as XML in CodeManageConfig.cfg in the
 * app config directory. load reads that file and fills each library's entries from its text file
 * through readCodeFile. When the config file is absent, load builds a default library, saves the
 * config and writes that library's text file. The used library is tracked both by name and by
 * index; setUsedLibraryName and removeLibrary re-derive the index from the name.
 */
package com.bratania.project;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.StringTokens;
import com.bratania.cube.config.XmlTagWriter;

public class CodeLibraryManager
{
	/**
	 * Created lazily by getInstance and returned on every later call; the public constructor still
	 * lets callers build separate instances with their own state.
	 */
	private static CodeLibraryManager instance = null;
	
	/**
	 * Libraries in display order; usedLibraryIndex and the arrays from getLibraryNames refer to
	 * positions in this list.
	 */
	protected ArrayList<ProjectEntry> libraries;
	protected String	usedLibraryName;
	/**
	 * Position of the used library in libraries, or -1 when usedLibraryName matches no entry after
	 * setUsedLibraryName or removeLibrary; load takes it directly from the stored IndexUsedLibrary
	 * element.
	 */
	protected int		usedLibraryIndex;
	
	public static CodeLibraryManager getInstance()
	{
		if(null == instance)
		{
			instance = new CodeLibraryManager();
		}
		
		return instance;
	}
	
	public CodeLibraryManager()
	{
		libraries 		= new ArrayList<ProjectEntry>();
		usedLibraryName = "default";
		usedLibraryIndex = 0;
	}
	
	/**
	 * Appends and saves the config at once, unlike setLibrary.
	 */
	public void addLibrary(ProjectEntry library)
	{
		libraries.add(library);
		save();
	}
	
	/**
	 * Replaces the entry in memory only; nothing reaches the config file until a later save.
	 */
	public void setLibrary(int index, ProjectEntry library)
	{
		libraries.set(index, library);
	}

	public ProjectEntry getLibrary(int index)
	{
		return libraries.get(index);
	}
	
	/**
	 * Returns null when the index lies outside the list (for example -1 after choosing an unknown
	 * name) or the name is empty; otherwise it returns the entry at the index without checking
	 * that its name matches.
	 */
	public ProjectEntry getUsedLibrary()
	{
		if( (usedLibraryIndex < 0) || (usedLibraryIndex >= libraries.size()) )
		{
			return null;
		}
		
		if( usedLibraryName.isEmpty() )
		{
			return null;
		}

		return libraries.get(usedLibraryIndex);
	}
	
	/**
	 * Copies the names in list order, so array position i names getLibrary(i).
	 */
	public String[] getLibraryNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		
		for(int i = 0; i < libraries.size(); i++)
		{
			names.add(libraries.get(i).name);
		}

		String[] strings = new String[names.size()];
		for(int i = 0; i < names.size(); i++)
		{
			strings[i] = names.get(i);
		}
		
		return strings;
	}
	
	public String getUsedLibraryName()
	{
		return usedLibraryName;
	}
	
	/**
	 * Empty string when there are no libraries; otherwise the name of the most recently appended
	 * one.
	 */
	public String getLastLibraryName()
	{
		if(libraries.size() <= 0)
		{
			return "";
		}
		
		return libraries.get(libraries.size() - 1).name;
	}
	
	/**
	 * The index is re-derived from the name, ignoring case, so a name not in the list gives -1 and
	 * getUsedLibrary then returns null; the choice is saved at once.
	 */
	public void setUsedLibraryName(String name)
	{
		usedLibraryName = name;
		usedLibraryIndex = indexOfLibrary(usedLibraryName);
		save();
	}
	
	/**
	 * Deletes the library's text file from disk as well as its entry, then re-derives the used
	 * index by name so it still points at the same library. Example: for libraries a, b, c with c
	 * in use at index 2, removing a leaves the index at 1. Removing the used library itself gives
	 * -1. An unknown name changes and saves nothing.
	 */
	public void removeLibrary(String name)
	{
		int index = indexOfLibrary(name);
		if(index >= 0)
		{
			String path = libraries.get(index).path;
			File file = new File(path);
			if(file.exists())
				file.delete();
			libraries.remove(index);
			usedLibraryIndex = indexOfLibrary(usedLibraryName);
			save();
		}
	}
	
	public void save()
	{
		// The config file is deleted and rewritten whole, so its content is the current list
		// rather than a merge with older content.
		String path = ProjectManager.getInstance().getAppConfigDir() + "/" + "CodeManageConfig.cfg";
		File file = new File(path);
		if (file.exists()) 
		{
			file.delete();
		}

		// Creates the config directory on the first save so that createNewFile can succeed.
		file.getParentFile().mkdirs();
		
		try {
			file.createNewFile();

			XmlSerializer xs = Xml.newSerializer();
			XmlTagWriter xtw = new XmlTagWriter(xs);

			FileWriter fw = new FileWriter(file);
			xs.setOutput(fw);

			xtw.startDocument("UTF-8");
			xtw.startTag("HEAD");

			xtw.startTag("CodeLibrary");
			xtw.writeElement("Ver", "1.0.1.1");
			xtw.writeElement("UsedLibraryName", usedLibraryName);
			// The stored index is recomputed from the name here rather than copied from
			// usedLibraryIndex.
			xtw.writeElement("IndexUsedLibrary", "" + indexOfLibrary(usedLibraryName));
			
			// One LibraryItemArray element per library in list order; load rebuilds the list in
			// this same order.
			for(int i = 0; i < libraries.size(); i++)
			{
				xtw.startTag("LibraryItemArray");
				ProjectEntry library = libraries.get(i);
				xtw.writeElement("ValueName", library.name);
				xtw.writeElement("ValuePath", library.path);
				xtw.endTag("LibraryItemArray");
			}
			
			xtw.endTag("CodeLibrary");

			xtw.endTag("HEAD");

			xs.endDocument();
			xs.flush();
			fw.close();
		} catch (IOException e) {
		}
		
		// An IOException during writing is ignored, and the media scan still runs on the file as
		// it stands.
		LicenseManager.scanMediaFile(file.getPath(), false);
	}
	
	/**
	 * Returns the first match by name ignoring case, so names differing only in case resolve to
	 * one entry; returns -1 if none matches.
	 */
	public int indexOfLibrary(String name)
	{
		for(int i = 0; i < libraries.size(); i++)
		{
			if(libraries.get(i).name.equalsIgnoreCase(name))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns false only when the config file is missing, after building and saving the default
	 * library. Parse and I/O errors are printed and still return true, keeping whatever was read
	 * before the error.
	 */
	public boolean load()
	{
		String path = ProjectManager.getInstance().getAppConfigDir() + "/" + "CodeManageConfig.cfg";
		File file = new File(path);
		if(!file.exists())
		{
			createDefaultLibrary();
			return false;
		}

		FileInputStream fis = null;
		try {
			XmlPullParser xpp = Xml.newPullParser();
			ProjectEntry library = new ProjectEntry();

			fis = new FileInputStream(file);
			xpp.setInput(fis, "UTF-8");

			// 触发第一个事件
			int eventType = xpp.getEventType();

			String szValueText = "";
			
			String tag = "";
			tag = xpp.getName();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// Parsing begins at START_DOCUMENT, so the in-memory list is emptied
						// before any entries from the file are added.
						libraries.clear();
						break;
					case XmlPullParser.START_TAG: {
						tag = xpp.getName();
						szValueText = "";
						if(tag.equals("LibraryItemArray"))
						{
							// Each LibraryItemArray gets a fresh entry; ValueName and ValuePath
							// fill it, and its end tag appends it to the list.
							library = new ProjectEntry();
						}

						break;
					}
					case XmlPullParser.END_TAG: {
						tag = xpp.getName();
						if(tag.equals("UsedLibraryName"))
						{
							// szValueText is the text of the current element. An empty element
							// produces no TEXT, so it stays empty.
							usedLibraryName = szValueText;
						}
						
						if(tag.equals("IndexUsedLibrary"))
						{
							// The index is taken as stored, not re-derived from UsedLibraryName.
							usedLibraryIndex = NumberParser.parseInt(szValueText);
						}
						else if(tag.equals("LibraryItemArray"))
						{
							libraries.add(library);
						}
						else if(tag.equals("ValueName"))
						{
							library.name = szValueText;
						}
						else if(tag.equals("ValuePath"))
						{
							library.path = szValueText;
							// The library's entries are read from its text file as soon as the
							// path is known; a missing file or empty path leaves them unread
							// without failing the load.
							readCodeFile(szValueText, library.files);
						}
						break ;
					}
					case XmlPullParser.TEXT: {
						szValueText = xpp.getText();
						break;
					}

					default:
						break;
				}

				eventType = xpp.next();
			}
			
			fis.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (IOException e) { }
			}
		}

		return true;
	}

	/**
	 * Reads CRLF- or LF-separated "name,path" lines into list, choosing the charset from the first
	 * two bytes. Returns false for an empty path, a missing file or an I/O error.
	 */
	public boolean readCodeFile(String filePath, ArrayList<ProjectNamePair> list)
	{
		filePath.trim();
		if (filePath.isEmpty())
		{
			return false;
		}
		
		File file = new File(filePath);
		if(!file.exists())
		{
			return false;
		}

		try
		{
			FileInputStream in = new FileInputStream(filePath);
			byte[] bt = new byte[1024];
			ByteArrayOutputStream outByte = new ByteArrayOutputStream();
			String strRead = "";
			
			//0:UTF-8, 1:unicode little endian, 2:unicode big endian, 3:ansi
			int nEncodingType = 3;
			boolean bFirstRead = true;
			
			while(true)
			{
				int ret = in.read(bt);
				if(ret != -1)
				{
					outByte.write(bt, 0, ret);
					// The check runs on the first read that returns at least two bytes; with no
					// recognised byte-order mark the text is decoded as GB18030 (type 3).
					if(bFirstRead && ret >= 2)
					{
						if((bt[0] & 0xFF) == 0xFF && (bt[1] & 0xFF) == 0xFE)
						{
							nEncodingType = 1;
						}
						else if((bt[0] & 0xFF) == 0xFE && (bt[1] & 0xFF) == 0xFF)
						{
							nEncodingType = 2;
						}
						else if((bt[0] & 0xFF) == 0xEF && (bt[1] & 0xFF) == 0xBB)
						{
							nEncodingType = 0;
						}
						
						bFirstRead = false;
					}
				}
				else
				{
					break;
				}
			}
			
			in.close();
			outByte.close();
			
			switch(nEncodingType)
			{
				case 0:
					strRead = new String(outByte.toByteArray());
					// After decoding, the UTF-8 branch strips a leading byte-order-mark character
					// so that it does not end up in the first name.
					if (strRead.startsWith("\uFEFF"))
						strRead = strRead.substring(1);
					break;
				// Both UTF-16 byte orders are decoded with the same charset name.
				case 1:
					strRead = new String(outByte.toByteArray(), "UNICODE");
					break;
				case 2:
					strRead = new String(outByte.toByteArray(), "UNICODE");
					break;
				case 3:
					// GB18030 is the encoding writeCodeFile uses, so files written there are read
					// back through this branch.
					strRead = new String(outByte.toByteArray(), "GB18030");
					break;
			}
			
			// An optional CR before each LF accepts both CRLF and LF files; split drops trailing
			// empty lines.
			String[] each = strRead.split("\r?\n");
			// A line without a comma is skipped, and the method still returns true.
			try
			{
				for(int i=0; i<each.length; i++)
				{
					String str = each[i];
					// Only the first two fields are kept: the line P1,A1,x yields name P1 and path
					// A1.
					String[] args = str.split(",");
					if (args.length < 2)
						continue;
					ProjectNamePair item = new ProjectNamePair();
					item.name = args[0];
					item.path   = args[1];
					
					list.add(item);
				}
			}
			catch (Exception e)
			{
			}

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return false;
		}
	}

	/**
	 * Replaces the whole list with one library. It is named cass, with entries from the cass
	 * asset, when LicenseManager.isDefaultLanguage is true; otherwise it is named default, with
	 * two fixed entries. Its text file is the library name plus .txt in the config directory.
	 */
	private void createDefaultLibrary()
	{
		libraries.clear();
		ProjectEntry library = new ProjectEntry();

		if(LicenseManager.isDefaultLanguage())
		{
			usedLibraryName = "cass";
			library.files = loadCassCodes();
		}
		else
		{
			usedLibraryName = "default";
			
			ProjectNamePair item1 = new ProjectNamePair();
			item1.name = "default1";
			item1.path = "A1";
			library.files.add(item1);
			
			ProjectNamePair item2 = new ProjectNamePair();
			item2.name = "default2";
			item2.path = "A2";
			library.files.add(item2);
		}
		
		usedLibraryIndex = 0;
		library.name = usedLibraryName;
		library.path = ProjectManager.getInstance().getAppConfigDir() + "/" + usedLibraryName + ".txt";
		libraries.add(library);
		
		// save runs before writeCodeFile. writeCodeFile reads the library at usedLibraryIndex,
		// which was set to 0 above, so it writes this new entry.
		save();
		writeCodeFile(library.path);
	}

	/**
	 * Writes the entries of the library at usedLibraryIndex, not of a library chosen by filePath,
	 * one name,path line each ending in CRLF and encoded as GB18030. usedLibraryIndex must be a
	 * valid position. Returns false on an I/O error.
	 */
	public boolean writeCodeFile(String filePath)
	{
		File file = new File(filePath);
		if (file.exists()) 
		{
			file.delete();
		}
		
		try
		{
			String content;
			FileOutputStream fos = new FileOutputStream(filePath);

			ProjectEntry library = libraries.get(usedLibraryIndex);
			for (int i = 0; i < library.files.size(); i++)
			{
				ProjectNamePair item = library.files.get(i);
				content = StringFormatter.formatLocale(Locale.CHINESE, "%s,%s\r\n", item.name, item.path);
				fos.write(content.getBytes("GB18030"));
			}

			fos.close();
			LicenseManager.scanMediaFile(file.getPath(), false);

			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();

			return false;
		}
	}

	/**
	 * Reads the cass asset line by line, taking the first two comma-separated tokens of each line
	 * as name and path; on an I/O error the entries read so far are returned.
	 */
	public ArrayList<ProjectNamePair> loadCassCodes()
	{
		ArrayList<ProjectNamePair> list = new  ArrayList<ProjectNamePair>();
		
		String filename = StringFormatter.getAssetFileName("cass.csv");
		AssetManager assetMgr = LicenseManager.getMainActivity().getResources().getAssets();
		try
		{
			InputStream inputStream = assetMgr.open(filename);
			
			InputStreamReader reader = null;
			reader = new InputStreamReader(inputStream);
			BufferedReader buf = new BufferedReader(reader);

			String str;
			StringTokens temp = new StringTokens();
			while ((str = buf.readLine()) != null)
			{
				temp.split(str, ",");
				
				ProjectNamePair item = new ProjectNamePair();
				item.name = temp.get(0);
				item.path = temp.get(1);
				
				list.add(item);
			}

			reader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return list;
	}
	
}
