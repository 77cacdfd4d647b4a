/*
 * Holds bridge line entries in memory in a singleton created on first use, and reads and writes
 * them as text: one CRLF-terminated record per entry, 17 comma-separated fields each. loadDefault
 * and recreateFile both use BridgeHdmLibrary.XDM in the project data directory. saveToFile will
 * not write over an existing file, so recreateFile deletes it first.
 */
package com.bratania.survey.road;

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

public class RoadPointStore {
	private ArrayList<BridgeLineEntry> points = new ArrayList<BridgeLineEntry>();
	
	private static RoadPointStore instance;
	public static RoadPointStore getInstance(){
		if(instance==null){
			instance = new RoadPointStore();
		}
		return instance;
	}
	
	/**
	 * 新增一个放样点记录
	 */
	public void add(BridgeLineEntry point) {
		points.add(point);
	}
	
	/**
	 * 设置一个记录
	 */
	public void set(int index,BridgeLineEntry point) {
		points.set(index, point);
	}
	
	/**
	 * 放样点数量
	 */
	public int size() {
		return points.size();
	}
	
	/**
	 * 指定位置放样点
	 */
	public BridgeLineEntry get(int index) {
		return points.get(index);
	}
	
	/**
	 * 删除指定位置放样点记录
	 */
	public boolean removeAt(int index) {
		// Always returns true; an out-of-range index throws from ArrayList instead of returning
		// false.
		points.remove(index);
		return true;
	}
	
	/**
	 * 删除所有放样记录
	 */
	public boolean clear() {
		points.clear();
		return true;
	}
	
	/**
	 * 加载默认放样数据
	 */
	public void loadDefault() {
		String fileName = ProjectManager.getInstance().getDataDir() + "/BridgeHdmLibrary.XDM";
		loadFromFile(fileName);
	}
	
	public void recreateFile() {
		String fileName = ProjectManager.getInstance().getDataDir() + "/BridgeHdmLibrary.XDM";
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
		saveToFile(fileName);
	}
		
	/**
	 * 保存放样记录到文件
	 */
	public boolean saveToFile(String fileName){
		File file = new File(fileName);
		// An existing file returns false with nothing written; to replace it, delete it first, as
		// recreateFile does.
		if(file.exists()) {
			return false;
		}
		
		try {
			FileOutputStream out =  new FileOutputStream(fileName);
			for(int i=0;i<size();i++) {
				BridgeLineEntry point = points.get(i);
				// Field order must match the parse order in loadFromFile. Names and descriptions
				// are written as they are, so they must not contain commas or CRLF. For example,
				// mileage 1200.5 is written as 1200.5000, and angle 90 as 90.00000000.
				byte[] data = StringFormatter
						.formatLocale(
								Locale.CHINESE,
								"%.4f,%.8f,%s,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.8f,%s,%.2f,%d\r\n",
								point.mileage, point.angle, point.startLineName, point.startPoint.getDx(),
								point.startPoint.getDy(), point.startPoint.getDh(), 
								point.endLineName, point.endPoint.getDx(),
								point.endPoint.getDy(),	point.endPoint.getDh(), 
								point.nodePoint.getDx(),point.nodePoint.getDy(),point.nodePoint.getDh(),
								point.azimuth, point.describe,
								point.length, point.calcState)
						.getBytes();
				// getBytes uses the platform default charset, the same one new String uses when
				// loadFromFile decodes the file.
				out.write(data);
			}
			out.close();
			
			LicenseManager.scanMediaFile(file.getPath(), false);
		} catch (IOException e) {
			// I/O errors are only printed and the method still returns true, so true means only
			// that the file did not exist beforehand.
			e.printStackTrace();
		}
		
		return true;
	}
		
	/**
	 * 从文件加载放样记录
	 */
	public boolean loadFromFile(String fileName){
		// The list is cleared before any check, so a blank name, a missing file or a failed read
		// leaves it empty, not holding its previous contents.
		points.clear();
		if (fileName.trim().isEmpty())
			return false;
		
		File file = new File(fileName);
		if (!file.exists())
			return false;
		
		try {
			FileInputStream fis = new FileInputStream(fileName);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			
			while( (len = fis.read(buf)) != -1){
				bos.write(buf,0,len);
			}
			fis.close();
			bos.close();
			
			byte[] data = bos.toByteArray();
			String text = new String(data);
			// split drops the empty piece after the final CRLF, so the file's last line ending
			// adds no record.
			String[] pointLists = text.split("\r\n");
			
			for(int i=0;i<pointLists.length;i++){
				String[] fields = pointLists[i].split(",");
				// each record holds 17 comma separated fields
				if(fields==null || fields.length<17)
					continue;
				// Only lines with at least 17 fields get here; blank and short lines were skipped,
				// and fields past the 17th are ignored.
				BridgeLineEntry point = new BridgeLineEntry();
				point.mileage = NumberParser.parseDouble(fields[0]);
				point.angle = NumberParser.parseDouble(fields[1]);
				point.startLineName = fields[2];
				point.startPoint.setDx(NumberParser.parseDouble(fields[3]));
				point.startPoint.setDy(NumberParser.parseDouble(fields[4]));
				point.startPoint.setDh(NumberParser.parseDouble(fields[5]));
				
				point.endLineName = fields[6];
				point.endPoint.setDx(NumberParser.parseDouble(fields[7]));
				point.endPoint.setDy(NumberParser.parseDouble(fields[8]));
				point.endPoint.setDh(NumberParser.parseDouble(fields[9]));
				
				point.nodePoint.setDx(NumberParser.parseDouble(fields[10]));
				point.nodePoint.setDy(NumberParser.parseDouble(fields[11]));
				point.nodePoint.setDh(NumberParser.parseDouble(fields[12]));
				
				point.azimuth = NumberParser.parseDouble(fields[13]);
				point.describe = fields[14];
				point.length = NumberParser.parseDouble(fields[15]);
				point.calcState = NumberParser.parseInt(fields[16]);
				
				points.add(point);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Returns true whenever the file existed, even if reading threw, in which case the list
		// stays empty.
		return true;
	}
}
