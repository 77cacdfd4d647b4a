/*
 * Keeps a library of straight segments in the inherited CStakeLineManage store and moves it to and
 * from comma-separated text. importFile reads segment records, importPoints chains a point list
 * into consecutive segments, and exportFile writes records in the layout importFile reads. Both
 * imports clear the store first and end with recalculateMileage, which makes each segment start at
 * the previous one's end chainage unless enabled is false. setCurrentIndex and resetFile are empty
 * hooks for subclasses.
 */
package com.bratania.survey.stakeout;

import com.pellatec.roadlib.CStakeLineManage;
import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.export.SurveyPoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StakeLineFileManager extends CStakeLineManage {

	/**
	 * When false, recalculateMileage leaves every stored mileage as imported.
	 */
	protected boolean enabled = true;
	
	/**
	 * Never overwrites: an existing file makes this return false at once, and so does an
	 * IOException while opening or writing the file.
	 */
	public boolean exportFile(String strFileName) {
		File file = new File(strFileName);
        if (file.exists()) {
        	return false;
        }
        try (FileOutputStream os = new FileOutputStream(strFileName)) {
			byte[] b = null;
			
			tagPolylineItem item = new tagPolylineItem();
			for (int i=0; i<this.GetPolylineCount(); ++i) {
				this.GetPolylineItem(i, item);
				// Layout is name, start N/E/H, end N/E/H, mileage, start name and end name, with
				// numbers at four decimals. The trailing comma adds no field on import, because
				// split drops trailing empty strings. Bytes use the platform default charset.
				b = StringFormatter.formatLocale(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%s,%s,\r\n", 
						item.getName(), 
						NumberParser.round(item.getStartNorth()), 
						NumberParser.round(item.getStartEast()), 
						NumberParser.round(item.getStartHeight()), 
						NumberParser.round(item.getEndNorth()), 
						NumberParser.round(item.getEndEast()), 
						NumberParser.round(item.getEndHeight()), 
						NumberParser.round(item.getMileage()), 
						item.getStartName(), 
						item.getEndName()).getBytes();
				os.write(b);
			}
			os.close();
			
			LicenseManager.scanMediaFile(file.getPath(), false);
		}
        catch (IOException e) { 
        	e.printStackTrace();
        	return false;
		}
		return true;
	}

	/**
	 * Clears the store before anything else, so a blank or missing path returns false with an
	 * empty library. Returns true only when at least one segment was loaded.
	 */
	public boolean importFile(String strFileName) {
		this.ClearFile();
		
		strFileName = strFileName.trim();
		if (strFileName.isEmpty()) return false;
		File file = new File(strFileName);
		if (!file.exists()) return false;
		
		try (FileInputStream inputStream = new FileInputStream(strFileName)) {
			byte [] buffer = new byte[1024];
			int    length = -1;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			
			while ((length = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
			inputStream.close();
			outStream.close();
			
			// Decoded with the platform default charset, matching exportFile, and split into
			// records on CRLF.
			String	szLine = new String(outStream.toByteArray());
			String [] lines = szLine.split("\r\n");
			String [] args = null;
			int lineCount = lines.length;
			tagPolylineItem item = null;
			for (int i=0; i<lineCount; ++i) {
				args = lines[i].split(",");
				if (args == null) continue;
				// Lines with fewer than seven fields are skipped; a missing mileage becomes 0 and
				// missing names become empty.
				if (args.length < 7) continue;
				item = new tagPolylineItem();
				
				item.setName(args[0]);
				item.setStartNorth(NumberParser.parseDouble(args[1]));
				item.setStartEast(NumberParser.parseDouble(args[2]));
				item.setStartHeight(NumberParser.parseDouble(args[3]));
				item.setEndNorth(NumberParser.parseDouble(args[4]));
				item.setEndEast(NumberParser.parseDouble(args[5]));
				item.setEndHeight(NumberParser.parseDouble(args[6]));
				item.setMileage(NumberParser.parseDouble(args.length>7?args[7]:"0"));
				item.setStartName(args.length>8?args[8]:"");
				item.setEndName(args.length>9?args[9]:"");
				
				this.AddPolylineItem(item);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Read errors are only printed, so segments added before a failure are kept and counted
		// here.
		if (this.GetPolylineCount()<=0) {
			return false;
		}
		recalculateMileage();
		return true;
	}
	
	/**
	 * Each line holds name, north, east, height and an optional code, and n points become n-1
	 * segments named start-end. Fewer than two usable points return false with the store cleared.
	 */
	public boolean importPoints(String strFileName, double firstMileage) {
		this.ClearFile();
		
		List<SurveyPoint> points = new ArrayList<SurveyPoint>();
		
		strFileName = strFileName.trim();
		if (strFileName.isEmpty()) return false;
		File file = new File(strFileName);
		if (!file.exists()) return false;
		
		try (FileInputStream inputStream = new FileInputStream(strFileName)) {
			byte [] buffer = new byte[1024];
			int    length = -1;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			
			while ((length = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
			inputStream.close();
			outStream.close();
			
			// Unlike importFile, this text is decoded as UTF-8.
			String	szLine = new String(outStream.toByteArray(), "UTF-8");
			String [] lines = szLine.split("\r\n");
			String [] args = null;
			int lineCount = lines.length;
			for (int i=0; i<lineCount; ++i) {
				args = lines[i].split(",");
				if (args == null) continue;
				if (args.length < 4) continue;
				
				SurveyPoint pt = new SurveyPoint();
				pt.name = args[0];
				pt.coord.setDx(NumberParser.parseDouble(args[1]));
				pt.coord.setDy(NumberParser.parseDouble(args[2]));
				pt.coord.setDh(NumberParser.parseDouble(args[3]));
				if (args.length > 4) {
					pt.code = args[4];
				}
				points.add(pt);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (points.size()<2) return false;
		
		double mileage = firstMileage;
		for (int i=0; i<points.size()-1; ++i) {
			SurveyPoint start = points.get(i);
			SurveyPoint end = points.get(i+1);
			tagPolylineItem item = new tagPolylineItem();
			item.setName(StringFormatter.format("%s-%s", start.name, end.name));
			item.setStartNorth(start.coord.getDx());
			item.setStartEast(start.coord.getDy());
			item.setStartHeight(start.coord.getDh());
			item.setEndNorth(end.coord.getDx());
			item.setEndEast(end.coord.getDy());
			item.setEndHeight(end.coord.getDh());
			// For example, firstMileage 1000 and points (0,0), (30,40), (30,100) give segments
			// starting at 1000 and 1050.
			item.setMileage(mileage);
			item.setStartName(start.name);
			item.setEndName(end.name);
			
			// plane distance of the segment advances the running mileage
			double dist = Math.sqrt(Math.pow(item.getEndNorth()-item.getStartNorth(), 2.0)
					+Math.pow(item.getEndEast()-item.getStartEast(), 2.0));
			mileage+=dist;
			this.AddPolylineItem(item);
		}
		
		recalculateMileage();
		return true;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Changing the flag recomputes at once, which does nothing when the flag is turned off.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		recalculateMileage();
	}
	
	public void setCurrentIndex(int nIndex) {
		
	}
	public void resetFile() {
		
	}
	
	/**
	 * The first segment keeps its own mileage; each later one gets the previous mileage plus the
	 * previous length. For example, 1000 with length 50, then length 70, gives 1050 and 1120 for
	 * the next two. One item object is reused, read and written back for each index.
	 */
	public void recalculateMileage() {
		if (!enabled) return;
		double mileage = 0;
		tagPolylineItem item = new tagPolylineItem();
		for (int i=0; i<this.GetPolylineCount(); ++i) {
			this.GetPolylineItem(i, item);
			if (i != 0) {
				item.setMileage(mileage);
			}
			mileage = item.getMileage()+item.getLength();
			this.SetPolylineItem(i, item);
		}
	}
}
