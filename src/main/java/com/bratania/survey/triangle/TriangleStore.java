/*
 * Singleton list of TriangleRecord entries, persisted as text with one comma-separated line per
 * record. Each line is terminated by CRLF, starts with type and then name, and carries
 * type-specific fields. loadDefault and saveDefault use TriangleNetLibrary.TIN in the project data
 * directory. saveDefault deletes that file first because saveToFile refuses to write over an
 * existing file. loadFromFile replaces the whole list and skips lines whose type is unknown or
 * whose field count is too short.
 */
package com.bratania.survey.triangle;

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

public class TriangleStore
{
	private static TriangleStore instance;
	private ArrayList<TriangleRecord> items;
	
	/**
	 * The constructor is public, but only the instance from getInstance is the one the activities
	 * and the calculator share.
	 */
	public TriangleStore()
	{
		items=new ArrayList<TriangleRecord>();
	}
	
	public static TriangleStore getInstance()
	{
		if(instance==null)
			instance=new TriangleStore();
		return instance;
	}
	
	public void addItem(TriangleRecord item)
	{
		items.add(item);
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public TriangleRecord getItem(int position)
	{
		// An index out of range yields null instead of throwing, which selectEntry and the editors
		// rely on.
		if(position>=0 && position<getCount())
		{
			return items.get(position);
		}
		else
			return null;
	}
	
	public boolean removeItem(int position)
	{
		// An index outside the list makes ArrayList.remove throw; otherwise the method returns
		// true.
		items.remove(position);
		return true;
	}
	
	public boolean clear()
	{
		items.clear();
		return true;
	}

	public void loadDefault()
	{
		String path=ProjectManager.getInstance().getDataDir()+"/TriangleNetLibrary.TIN";
		
		loadFromFile(path);		
	}
	
	public void saveDefault()
	{
		String path=ProjectManager.getInstance().getDataDir()+"/TriangleNetLibrary.TIN";
		
		// The delete is needed because saveToFile returns false without writing when the file
		// exists.
		File file=new File(path);
		if(file.exists())
			file.delete();
		
		saveToFile(path);
	}
	
	public boolean saveToFile(String pathName)
	{
		boolean bResult = true;
		File file = new File(pathName);
		if (file.exists()) {
            return false;
		} else {
			try {
				FileOutputStream fo = new FileOutputStream(pathName);
				TriangleRecord item;
				for (int i = 0; i < getCount(); i++) {
					item = items.get(i);
					String record = null;
					// Type 0 writes the remark. Type 1 writes nine coordinates with 4 decimals.
					// Type 2 writes the datum N/E/H, the second point dx/dy/dh and the vertical
					// slope with 6 decimals. Type 3 writes the datum N/E/H, slope and vertical
					// slope.
					switch (item.type) {
						case 0://文本记录
							// Locale.CHINESE formats with a '.' decimal point, so commas only
							// separate fields. A type-3 line looks like
							// "3,P1,100.0000,200.0000,50.0000,0.000000,0.020000," followed by
							// CRLF.
							record = StringFormatter.formatLocale(Locale.CHINESE, "%d,%s,%s,\r\n",
									item.type, item.name, item.remark);
							break;
						case 1://3个点
							record = StringFormatter.formatLocale(Locale.CHINESE, "%d,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,\r\n",
									item.type, item.name,
									item.triangle.getPt1North(), item.triangle.getPt1East(), item.triangle.getPt1Height(),
									item.triangle.getPt2North(), item.triangle.getPt2East(), item.triangle.getPt2Height(),
									item.triangle.getPt3North(), item.triangle.getPt3East(), item.triangle.getPt3Height());							
							break;
						case 2://坐标记录
							record = StringFormatter.formatLocale(Locale.CHINESE, "%d,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.6f,\r\n",
									item.type, item.name,
									item.datum.getDatumNorth(), item.datum.getDatumEast(), item.datum.getDatumHeight(),
									item.coord.getDx(), item.coord.getDy(), item.coord.getDh(), item.datum.getVerticalSlope());
							break;
						case 3:
							record = StringFormatter.formatLocale(Locale.CHINESE, "%d,%s,%.4f,%.4f,%.4f,%.6f,%.6f,\r\n",
									item.type, item.name,
									item.datum.getDatumNorth(), item.datum.getDatumEast(), item.datum.getDatumHeight(),
									item.datum.getSlope(), item.datum.getVerticalSlope());
							break;
						default:
							// unknown record types are not written
							continue;
					}
					// Bytes use the platform default charset, matching the new String decoding in
					// loadFromFile.
					fo.write(record.getBytes());
				}
				fo.close();		
				bResult=true;	
				LicenseManager.scanMediaFile(file.getPath(), false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	public boolean loadFromFile(String pathName)
	{
		boolean bResult=true;
		// The list is cleared before any path check, so a failed load leaves the store empty.
		items.clear();
		
		pathName.trim();
		if(pathName.isEmpty())
			return false;
		
		File file=new File(pathName);
		if(!file.exists())
		{
			return false;
		}
		else
		{
			try {
				FileInputStream inputStream=new FileInputStream(pathName);
				byte[] buff=new byte[1024];
				int ncount;
				ByteArrayOutputStream bo=new ByteArrayOutputStream();
				
				// The whole file is read into memory in 1024-byte chunks before being split into
				// lines.
				while((ncount=inputStream.read(buff))!=-1)
				{
					bo.write(buff, 0, ncount);
				}
				inputStream.close();
				bo.close();
				String str=new String(bo.toByteArray());
				// Records are separated by the CRLF that saveToFile writes.
				String[] values=str.split("\r\n");
				
				int type;
				String[] record;
				for(int i=0;i<values.length;i++)
				{
					record=values[i].split(",");
					// Blank or short lines, with fewer than type, name and one value, are skipped.
					if(record==null || record.length<3) continue;
					
					type= NumberParser.parseInt(record[0]);
					TriangleRecord entry=new TriangleRecord();
					entry.type=type;
					entry.name=record[1];
					switch(type)
					{
						case 0:
							entry.remark=record[2];
							break;
						case 1:
							if(record.length>=11)
							{
								entry.triangle.setPt1North( NumberParser.parseDouble(record[2]));
								entry.triangle.setPt1East( NumberParser.parseDouble(record[3]));
								entry.triangle.setPt1Height(NumberParser.parseDouble(record[4]));
								entry.triangle.setPt2North( NumberParser.parseDouble(record[5]));
								entry.triangle.setPt2East( NumberParser.parseDouble(record[6]));
								entry.triangle.setPt2Height(NumberParser.parseDouble(record[7]));
								entry.triangle.setPt3North( NumberParser.parseDouble(record[8]));
								entry.triangle.setPt3East( NumberParser.parseDouble(record[9]));
								entry.triangle.setPt3Height(NumberParser.parseDouble(record[10]));
							}
							else
								continue;
							break;
						case 2:
							// split drops the trailing empty field, so "2,A,1,2,3,4,5,6,0.01,"
							// yields exactly the 9 fields required.
							if(record.length>=9)
							{
								entry.datum.setDatumNorth(NumberParser.parseDouble(record[2]));
								entry.datum.setDatumEast(NumberParser.parseDouble(record[3]));
								entry.datum.setDatumHeight(NumberParser.parseDouble(record[4]));
								entry.coord.setDx(NumberParser.parseDouble(record[5]));
								entry.coord.setDy(NumberParser.parseDouble(record[6]));
								entry.coord.setDh(NumberParser.parseDouble(record[7]));
								// Slope is reset to 0 here; selectEntry later computes the azimuth
								// for type 2.
								entry.datum.setSlope(0);
								entry.datum.setVerticalSlope(NumberParser.parseDouble(record[8]));
							}
							else
								continue;
							break;
						case 3:
							if(record.length>=7)
							{
								entry.datum.setDatumNorth(NumberParser.parseDouble(record[2]));
								entry.datum.setDatumEast(NumberParser.parseDouble(record[3]));
								entry.datum.setDatumHeight(NumberParser.parseDouble(record[4]));
								entry.datum.setSlope(NumberParser.parseDouble(record[5]));
								entry.datum.setVerticalSlope(NumberParser.parseDouble(record[6]));
							}
							else
								continue;
							break;
						default:
							// Unknown types are dropped, like the records that fail their length
							// checks.
							continue;
					}
				
					// Only records that passed their type's field-count check reach this line.
					addItem(entry);
				}
				bResult=true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bResult;
	}
}
