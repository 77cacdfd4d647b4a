/*
 * Keeps an ordered, shared list of survey points, stores it as comma-separated text and draws it
 * as a closed outline on a canvas. loadDefault and saveDefault fix the path to SurveyRange.dat in
 * the project config directory. saveDefault deletes the old file first because saveToFile refuses
 * to write over an existing one. loadFromFile replaces the list with the parsed lines. draw
 * projects the points through MapProjector and joins them in list order, closing back from the
 * last to the first, so the list order is the outline order.
 */
package com.bratania.cube.config;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class SurveyRange {
	/**
	 * Holds SurveyPoint entries.
	 */
	ArrayList<SurveyPoint> points;
	
	private static SurveyRange instance;
	
	/**
	 * Public alongside getInstance, so separate lists can exist besides the shared one.
	 */
	public SurveyRange() {
		points = new ArrayList();
	}
	
    /**
     * Created on the first call and shared afterwards, so points added by one caller are seen by
     * all.
     */
    public static SurveyRange getInstance(){
    	if (instance == null)
    		instance = new SurveyRange();
    	return instance;
    }
    
    public int getCount() {
    	return points.size();
    }
    
    public SurveyPoint getItem(int index) {
    	return points.get(index);
    }
    
    public void addItem(SurveyPoint point) {
    	points.add(point);
    }
    
    public void setItem(int index, SurveyPoint point) {
    	points.set(index, point);
    }
    
    public void removeItem(int index) {
    	points.remove(index);
    }
    
    public void clear() {
    	points.clear();
    }
    
    public void loadDefault() {
    	String fileName = ProjectManager.getInstance().getConfigDir() + "/SurveyRange.dat";
    	loadFromFile(fileName);
    }
    
    public void saveDefault() {
    	String fileName = ProjectManager.getInstance().getConfigDir() + "/SurveyRange.dat";
    	File file = new File(fileName);
    	if (file.exists())
    		file.delete();
    	// saveToFile returns false without writing if the file still exists, so the delete above
    	// must come first.
    	saveToFile(fileName);
    }
    
    // One point per line: name,x,y,h,note
    public boolean saveToFile(String fileName) {
    	File file = new File(fileName);
    	// An existing file is never overwritten here; callers must delete it first, as saveDefault
    	// does.
    	if (file.exists())
    		return false;
    	
    	try {
	    	FileOutputStream fos = new FileOutputStream(fileName);
	    	SurveyPoint p;
	    	p = new SurveyPoint();
	    	for (int i = 0; i < getCount(); i++) {
	    		p = getItem(i);
	    		// Each line ends with a trailing comma and CRLF, with coordinates at four
	    		// decimals; for example, a point P1 at 10, 20, 3.5 with note N becomes
	    		// P1,10.0000,20.0000,3.5000,N, followed by CRLF.
	    		String s = StringFormatter.formatLocale(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%s,\r\n",
	    				p.name, NumberParser.normalizeValue(p.coord.getDx()), NumberParser.normalizeValue(p.coord.getDy()), 
	    				NumberParser.normalizeValue(p.coord.getDh()), p.note);
	    		// getBytes uses the platform default charset, the same one that new String uses
	    		// when loadFromFile reads the text back.
	    		fos.write(s.getBytes());
	    	}
			fos.close();
			LicenseManager.scanMediaFile(file.getPath(), false);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return true;
    }
    
    public boolean loadFromFile(String fileName) {
    	fileName.trim();
    	if (fileName.isEmpty())
    		return false;
    	
    	// The list is emptied before the existence check, so a missing file leaves no points.
    	points.clear();
    	
    	File file = new File(fileName);
    	if (file.exists() == false)
    		return false;
    	
    	try {
    		FileInputStream fis = new FileInputStream(fileName);
    		// Reads the whole file into memory in 1024-byte chunks before splitting it into lines.
    		byte[] buf = new byte[1024];
    		int n;
    		ByteArrayOutputStream byteBuf = new ByteArrayOutputStream();
			while ((n=fis.read(buf)) != -1) {
				byteBuf.write(buf, 0, n);
			}
			fis.close();
			byteBuf.close();
			
			SurveyPoint p;
			String str = new String(byteBuf.toByteArray());
			// Lines must end in CRLF as saveToFile writes them; a file with bare newlines would be
			// read as a single line.
			String[] lines = str.split("\r\n");
			for (int i = 0; i < lines.length; i++) {
				// split drops trailing empty fields, so P1,1,2,3,, yields four fields and no note;
				// names and notes cannot contain commas, because every comma starts a new field.
				String[] fields = lines[i].split(",");
				// Lines with fewer than four fields, such as an empty last line, are skipped.
				if (fields != null && fields.length >= 4) {
					p = new SurveyPoint();
					p.name = fields[0];
					p.coord.setDx(NumberParser.toDouble(fields[1]));
					p.coord.setDy(NumberParser.toDouble(fields[2]));
					p.coord.setDh(NumberParser.toDouble(fields[3]));
					if (fields.length > 4)
					    p.note = fields[4];
					addItem(p);
				}
			}
    	} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return true;
    }
    
	public void draw(Canvas canvas) {
		MapProjector projector = MapProjector.getInstance();
		// Scales text against a 240-pixel reference width: a 480-pixel-wide canvas gives factor 2
		// and 16-pixel text.
		float factor = (float) (canvas.getWidth()/240.0);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 0, 0));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(8.0f * factor);

        SurveyPoint p;
        // Coordinates are packed as x0,y0,x1,y1 and so on, so point i sits at indices 2i and 2i+1
        // of both xy and the projected pt.
        double[] xy = new double[points.size()*2];
        for (int i = 0; i < points.size(); i++) {
        	p = points.get(i);
        	xy[i*2] = p.coord.getDx();
        	xy[i*2+1] = p.coord.getDy();
        }
        float pt[] = projector.project(xy);

        for (int i = 0; i < points.size(); i++) {
        	// The first point connects back to the last one, which closes the outline; with a
        	// single point, the line starts and ends at the same place.
        	if (i == 0)
        		canvas.drawLine(pt[2*points.size()-2], pt[2*points.size()-1], pt[2*i], pt[2*i+1], paint);
        	else
        		canvas.drawLine(pt[2*i-2], pt[2*i-1], pt[2*i], pt[2*i+1], paint);
			float fx = pt[2*i];
			float fy = pt[2*i+1];
			p = points.get(i);
			// Each point's name is drawn at its projected position, after the segment that ends
			// there.
			canvas.drawText(p.name, fx, fy, paint);
        }
	}
}
