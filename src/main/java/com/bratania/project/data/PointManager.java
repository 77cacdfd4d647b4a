/*
 * Keeps one shared in-memory list of survey points mirrored from the project database and uses it
 * for map work. loadPoints replaces the list from the database; addPoint, deletePoint and clearAll
 * change the database and the list together, while updatePoint and recalcPointCoords edit only the
 * cached objects. getBounds, drawPoints and findPointNear read the list under the display
 * settings, where type 1 filters by a code substring and type 2 keeps only the last N points. The
 * other lookups query the database directly and leave the list untouched.
 */
package com.bratania.project.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.config.DisplayConfig;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.survey.record.ExportOptions;

import java.util.ArrayList;
import java.util.Locale;

public class PointManager
{
	/**
	 * Replaced by loadPoints and appended to by addPoint, so the last element is the most recently
	 * added one.
	 */
	private ArrayList<SurveyPoint> points = new ArrayList<SurveyPoint>();	
	
	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static PointManager getInstance()
	{
		if (instance == null)
		{
			instance = new PointManager();
		}
		return instance;
	}
	
	public ArrayList<SurveyPoint> getStoredPoints()
	{
		return ProjectDatabase.getInstance().getPointsFromSettings();
	}
	
	public ArrayList<SurveyPoint> getPointsByName(String name)
	{
		return ProjectDatabase.getInstance().searchPoints(name);
	}
	
	public ArrayList<SurveyPoint> getPointsByCode(String code)
	{
		return ProjectDatabase.getInstance().getControlPoints(code);
	}
	
	/**
	 * Returns the same list object it stores, so a caller changing the result changes the cache.
	 */
	public ArrayList<SurveyPoint> loadPoints()
	{
		points = ProjectDatabase.getInstance().getAllPoints();
		return points;
	}
	
	/**
	 * Returns the live cache, not a copy; it stays empty until loadPoints or addPoint runs.
	 */
	public ArrayList<SurveyPoint> getPoints()
	{
		return points;
	}
	
	public SurveyPoint getLastPoint()
	{
		if (points.size() > 0)
		{
			return points.get(points.size() - 1);
		}
		else
		{
			return null;
		}
	}
	
	public void addPoint(SurveyPoint point)
	{
		addPoint(point, false);
	}
	
	/**
	 * With load_all true the point is only appended to the cache; otherwise it is inserted into
	 * the database first.
	 */
	public void addPoint(SurveyPoint point, boolean load_all)
	{
		if (!load_all){
			ProjectDatabase.getInstance().insertPoint(point);
		}
		points.add(point);
	}
	
	/**
	 * The database delete gets both id and name, but the cache is matched on id alone and only the
	 * first match is removed.
	 */
	public void deletePoint(int id, String name)
	{
		ProjectDatabase.getInstance().deletePoint(id, name);
		
		for (int i = 0; i < points.size(); i++)
		{
			if (points.get(i).getId() == id)
			{
				points.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Deletes only the database rows that options select, yet empties the whole cache, so
	 * unselected points drop out of the cache until loadPoints runs again.
	 */
	public void clearAll(ExportOptions options)
	{
		ProjectDatabase.getInstance().deletePointsByType(options);
		points.clear();
	}
	
	public int countPoints(ExportOptions options)
	{
		return ProjectDatabase.getInstance().countPointsByType(options);
	}
	
	/**
	 * Only the first cached point with this id is changed; no database write happens here.
	 */
	public void updatePoint(int id, String name, String code)
	{
		for (int i = 0; i < points.size(); i++)
		{
			SurveyPoint point = points.get(i);
			if (point.getId() == id)
			{
				point.setName(name);
				point.setCode(code);
				break;
			}
		}
	}
	
	/**
	 * Overwrites angle and height of the first cached point with this id with their NumberParser
	 * display values; each call converts the current values again.
	 */
	public void recalcPointCoords(int id, double k)
	{
		int i = 0;
		while (i < points.size())
		{
			SurveyPoint point = points.get(i);
			if (point.getId() == id)
			{
				NumberParser.checkValue(point.getAngle());
				NumberParser.checkValue(point.getHeight());
				double angle = NumberParser.toDisplayValue(point.getAngle());
				double height = NumberParser.toDisplayValue(point.getHeight());

				point.setAngle(angle);
				point.setHeight(height);           
				break;
			}
			i++;
		}						
	}
	
	//返回坐标min,max
	public boolean getBounds(double[] min_x, double[] min_y, double[] max_x, double[] max_y)
	{
		// Writes the extent into index 0 of each one-element array; returns false and leaves them
		// untouched when no points are in range.
		boolean valid = false;
		int i = 0;
		// type 2: only the last points are shown
		if (DisplayConfig.getInstance().getType() == 2) {
			// Type 2 scans only the last getLastPtCount points, e.g. 10 points with a count of 3
			// gives i = 7 and indices 7 to 9; a count above the size clamps to 0.
			i = points.size() - DisplayConfig.getInstance().getLastPtCount();
			if (i < 0) i = 0;
		}
		for (; i < points.size(); i++)
		{
			SurveyPoint point = points.get(i);
			if (!valid)	//初始化
			{
				min_x[0] = max_x[0] = point.getX();
				min_y[0] = max_y[0] = point.getY();
				valid = true; 
			}
			else
			{
				min_x[0] = Math.min(min_x[0], point.getX());
				max_x[0] = Math.max(max_x[0], point.getX());
				min_y[0] = Math.min(min_y[0], point.getY());
				max_y[0] = Math.max(max_y[0], point.getY());
			}
		}
		
		return valid;
	}
	
	public void drawPoints(Canvas canvas, xyhCoord proj, double size, float scale)
	{
		// A scale of zero or less falls back to canvas width / 240, e.g. a radius of 4 pixels for
		// a 960-pixel-wide canvas.
		MapProjector mp = MapProjector.getInstance();
		//点半径
		if (scale <= 0) scale = (float)(canvas.getWidth() / 240.0);
		//文字画笔
		Paint text_p = new Paint();
		text_p.setColor(Color.rgb(0, 0, 255));//0xFF0000FF
		text_p.setAntiAlias(true);
		text_p.setStyle(Style.FILL);
		// Below version 4 text is 10 × scale with filled dots and plain labels; otherwise text is
		// 3 × scale with ringed markers and boxed labels.
		if (LicenseManager.isVersionBelow(4)) {
			text_p.setTextSize(10*scale);
		}
		else {
			text_p.setTextSize(3*scale);
		}
		
		
		// isInBounds receives bb[0], bb[2] as the x range and bb[1], bb[3] as the y range, so this
		// must match the order screenRectToWorld returns.
		double[] bb = mp.screenRectToWorld(canvas.getClipBounds());
		for (int i = 0; i < points.size(); i++)
		{
			SurveyPoint point = points.get(i);
			if (!point.isInBounds(bb[0], bb[2], bb[1], bb[3]))	continue;

			Point pt = mp.toScreen(points.get(i).getX(), points.get(i).getY());
			// Any other content value leaves the label empty.
			String text = "";
			int content = DisplayConfig.getInstance().getContent();
			switch (content) {
			case 0:
				text = point.getName(); break;
			case 1:
				text = point.getCode(); break;
			case 2:
				text = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point.getHeight())); 
				break;
			}
			
			// Settings are reread for every point; type 1 matches the filter code against the
			// label text, not the point's code, so its result depends on the content setting.
			int type = DisplayConfig.getInstance().getType();
			// type 1: only labels containing the code filter
			if (type == 1 && text.indexOf(DisplayConfig.getInstance().getCode()) == -1) {
				continue;
			}
			// type 2: only the last points
			if (type == 2 && i < points.size() - DisplayConfig.getInstance().getLastPtCount()) {
				continue;
			}
			
			// The type 2 check keeps the same last-N window that getBounds and findPointNear use.
			if (LicenseManager.isVersionBelow(4)) {
				canvas.drawCircle(pt.x, pt.y, scale, text_p);
				canvas.drawText(text, pt.x + 2, pt.y, text_p);
			}
			else {
				// Colour and style are reset before each shape because one paint object is shared
				// by all points and shapes.
				text_p.setColor(0xFF0000ff);//0xFF0000FF
				text_p.setStyle(Style.STROKE); //描边
				canvas.drawCircle(pt.x, pt.y, scale, text_p); //空心圆
				text_p.setColor(0xFF000000); //fill with black
				text_p.setStyle(Style.FILL);
				canvas.drawCircle(pt.x, pt.y, .5f*scale, text_p);
				
				// The label anchor sits 1.717 × scale right of and above the centre, about 6.9
				// pixels each way at scale 4.
				float x0 = pt.x + 1.717f*scale;
				float y0 = pt.y - 1.717f*scale;
				// Text bounds are relative to the baseline origin, so offsetting them by (x0, y0)
				// frames text drawn at x0, y0; inset(-5, -5) grows the box 5 pixels per side.
				Rect r = new Rect();
				text_p.getTextBounds(text, 0, text.length(), r);
				r.inset(-5, -5);
				RectF rf = new RectF(r);
				rf.offset(x0, y0);
				text_p.setStyle(Style.FILL);
				text_p.setColor(0xFFffffff); //fill with white 
				canvas.drawRoundRect(rf, 3, 3, text_p);
				text_p.setStrokeWidth(1f);
				text_p.setStyle(Style.STROKE); //描边
				text_p.setColor(0xFF0000ff);
				canvas.drawRoundRect(rf, 3, 3, text_p);
				text_p.setColor(0xFF000000);
				text_p.setStyle(Style.FILL);  //fill with black
				canvas.drawText(text, x0, y0, text_p);
				text_p.setStyle(Style.STROKE); //描边
			}
		}
	}
	
	/**
	 * Hit-tests with a box reaching 25 pixels from the touch point in each direction.
	 */
	public com.bratania.cube.export.SurveyPoint findPoint(PointF pt)
	{
		return findPointNear(pt, 25);
	}
	//支持按编码过滤
	public com.bratania.cube.export.SurveyPoint findPointNear(PointF pt, int pad) 
	{
		// Searches from newest to oldest and returns the first hit copied into an export
		// SurveyPoint with name, x, y and height, or null when nothing is inside the box.
		MapProjector mp = MapProjector.getInstance();
		double[] x1 = new double[1];
		double[] x2 = new double[1];
		double[] y1 = new double[1];
		double[] y2 = new double[1];
		// The top-left screen corner is written into x2 and y1 and the bottom-right into x1 and
		// y2; the range tests below rely on the projector's axis orientation making these the
		// bounds.
		mp.toMapCoords(pt.x - pad, pt.y - pad, x2, y1);
		mp.toMapCoords(pt.x + pad, pt.y + pad, x1, y2);
		int start = 0;
		if (DisplayConfig.getInstance().getType() == 2) {
			start = points.size() - DisplayConfig.getInstance().getLastPtCount();
			if (start < 0) start = 0;
		}
		com.bratania.cube.export.SurveyPoint result = null;
		for (int i = points.size() - 1; i >= start; i--)
		{
			SurveyPoint point = points.get(i);
			// Unlike drawPoints, type 1 here matches against the point's own code.
			if (DisplayConfig.getInstance().getType() == 1 &&
					point.getCode().indexOf(DisplayConfig.getInstance().getCode()) == -1) {
				continue;
			}
			if (point.getX() < x1[0]) continue;
			if (point.getX() > x2[0]) continue;
			if (point.getY() < y1[0]) continue;
			if (point.getY() > y2[0]) continue;
			result = new com.bratania.cube.export.SurveyPoint(); 
			result.name = point.getName();
			result.coord.setDx(point.getX());
			result.coord.setDy(point.getY());
			result.coord.setDh(point.getHeight());
			break;
		}
		return result;
	}
	
	private static PointManager instance = null;
}
