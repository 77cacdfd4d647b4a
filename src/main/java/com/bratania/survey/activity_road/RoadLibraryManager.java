/*
 * Keeps the road library as a lazily created shared instance holding a list of RoadLibraryItem,
 * stored as the text file RoadLibrary.SR in the project data directory. reloadLibrary replaces the
 * list from that file. rewriteLibrary deletes the file and saves the current list, because
 * saveToFile will not write over an existing file. Each item is one comma-separated line ending in
 * CRLF.
 */
package com.bratania.survey.activity_road;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class RoadLibraryManager {
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static RoadLibraryManager instance = null;
	private ArrayList<RoadLibraryItem> items = new ArrayList<RoadLibraryItem>();
	
	public static RoadLibraryManager getInstance()
	{
		if( instance == null )
			instance = new RoadLibraryManager();
		return instance;
	}
	
	public void addItem(RoadLibraryItem item)
	{
		items.add(item);
	}
	
	public int getCount() {
		return items.size();
	}
	
	public RoadLibraryItem getItem(int pos) {
		return items.get(pos);
	}
	
	/**
	 * Deletes the file at the entry's filePath exactly as stored, only if it exists and is a
	 * regular file, then drops the entry. An index outside the list throws from getItem; otherwise
	 * true is returned whether or not a file was deleted.
	 */
	public boolean removeItem(int pos) {		
		File file = new File(getItem(pos).filePath);
		if(file.exists() && file.isFile()) {
			file.delete();
		}
		items.remove(pos);
		return true;
	}
	
	// 重新加载RoadLibrary文件
	 public void reloadLibrary() {
	        // Uses the same path as rewriteLibrary, so the next reload reads what the last rewrite
	        // saved.
	        loadFromFile(ProjectManager.getInstance().getDataDir() + "/RoadLibrary.SR");
	 }
	 
	 // 删除旧文件后重写方案库文件
	 public void rewriteLibrary() {
		 String filePath = ProjectManager.getInstance().getDataDir() + "/RoadLibrary.SR";
		 File file = new File(filePath);
		 if (file.exists()) {
			 file.delete();
		 }

		 saveToFile(filePath);
	 }
	
	//保存数据到文本文件
	public boolean saveToFile(String filename)
	{
		File file = new File(filename);
		// An existing file is never overwritten; false is returned and nothing is written.
		if(file.exists())
			return false;
		
		try (FileOutputStream filestream = new FileOutputStream(filename)) {
			String data;
			
			for(int i = 0; i < getCount(); i++)
			{
				RoadLibraryItem item = items.get(i);
				// Each line holds the name, the mileage and elevation with four decimals, and
				// filePath, then a trailing comma and CRLF, e.g. 'Main,1200.0000,35.5000,path,'.
				data = StringFormatter.formatLocale(Locale.CHINESE, 
						                                                 "%s,%.4f,%.4f,%s,\r\n",  
						                                                  item.name,
						                                                  item.mileage,
						                                                  item.elevation,
						                                                  item.filePath
	                                                                       );
			    // getBytes here and the String built in loadFromFile both use the platform default
			    // charset, so saved text reads back the same.
			    filestream.write(data.getBytes());
			}
			filestream.close();
            LicenseManager.scanMediaFile(file.getPath(), false);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;		
	}
	
	public boolean loadFromFile(String filename)
	{	
		// The list is cleared first, so a missing or unreadable file leaves the library empty.
		items.clear();
		filename.trim();
		if(filename.isEmpty())
			return false;
		
		File file = new File(filename);
		if(!file.exists())
			return false;
		
		try (FileInputStream filestream = new FileInputStream(filename)) {
		    byte[] b = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int count = 0;
			while( (count = filestream.read(b)) != -1)
			{
				bos.write(b, 0, count);
			}
			filestream.close();
			bos.close();
			// Lines are split on CRLF as saveToFile writes them; split drops the empty field after
			// the trailing comma, which leaves four fields.
			String[] sposList = new String(bos.toByteArray()).split("\r\n");
			for(int i = 0; i < sposList.length; ++i) {
				String item = sposList[i];
				if(item != null) {
					String[] valueList = item.split(",");
					if(valueList == null)
						continue;
					int length = valueList.length;
					// Lines with fewer than four fields, such as a blank line, are skipped; fields
					// beyond the fourth are ignored.
					if(length < 4)
						continue;
					RoadLibraryItem libItem = new RoadLibraryItem();
					libItem.name = valueList[0];
					libItem.mileage = NumberParser.parseDouble(valueList[1]);
					libItem.elevation = NumberParser.parseDouble(valueList[2]);
					libItem.filePath = valueList[3];
					items.add(libItem);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		// Returns false if reading failed.
		return true;
	}
}
