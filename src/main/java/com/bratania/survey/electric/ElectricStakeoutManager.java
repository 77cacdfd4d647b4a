/*
 * Keeps one current stakeout line, taken from the inherited polyline list, and computes the
 * surveyed position against it, then draws the lines and guidance on the map canvas.
 * setCurrentIndex, moveToNext and moveToPrevious all go through updateCurrentLine. That method
 * loads the line and, outside map mode, builds a one-node point stakeout session aimed at the
 * line's end point. calculateStake stores the last position and delegates to that session when it
 * exists; otherwise it runs the line calculation into a reused result. drawOverlay reads the
 * stored position and result, so calculateStake must run before guidance can appear, and
 * setMapMode clears the index so a line must be selected again.
 */
package com.bratania.survey.electric;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.mapoverlay.MapOverlayPainter;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.survey.SurveyMessageManager;
import com.bratania.survey.stakeout.StakeLineFileManager;
import com.bratania.survey.stakeout.StakeoutPointManager;

import java.util.Locale;

public class ElectricStakeoutManager extends StakeLineFileManager {
	/**
	 * -1 means no line is selected. While it is negative, calculateStake returns null.
	 */
	private int index;
	private static ElectricStakeoutManager instance;
	private SurveyPoint point;
	/**
	 * When true, selecting a line zooms the map to it and no point stakeout session is built.
	 */
	private boolean mapMode;
	private tagPolylineItem polyline;
	/**
	 * Non-null only outside map mode once a line has been selected. Its presence switches both
	 * calculateStake and drawOverlay to point stakeout toward the line's end node.
	 */
	StakeoutPointManager stakeoutSession;
	private tagStakeResult stakeResult;
	/**
	 * The last position passed to calculateStake, with east and height below. It lets a line
	 * change recompute the result and lets drawOverlay draw the offset from it; all three are zero
	 * until the first call.
	 */
	private double north;
	private double east;
	private double height;
	/**
	 * Set once message 6 is dispatched on entering three times the prompt range. It is cleared on
	 * leaving that range or on changing line, so each entry and each exit raises one message.
	 */
	private boolean nearAlerted = false;
	
	/**
	 * Created lazily on the first call; the public constructor still allows separate instances
	 * that share no state with this one.
	 */
	public static ElectricStakeoutManager getInstance() {
		if (instance == null) {
			instance = new ElectricStakeoutManager();
		}
		
		return instance;
	}
	
	public ElectricStakeoutManager() {
		point = null;
		index = -1;
		mapMode = false;
		polyline = null;
		stakeoutSession = null;
		stakeResult = null;
		
		north = 0;
		east = 0;
		height = 0;
		
		nearAlerted = false;
	}
	
	//地图模式
	public void setMapMode( boolean bMap) {
		// Switching mode drops the selection and the session, while polyline keeps the old line.
		// Call setCurrentIndex afterwards so updateCurrentLine rebuilds the state for the new
		// mode.
		mapMode = bMap;
		index = -1;
		stakeoutSession = null;
	}
	
	public boolean isMapMode() {
		return mapMode;
	}
	
	public int getIndex() {
		return index;
	}
	
	//定义目标点
	public void setPoint(SurveyPoint point) {
		this.point = point;
	}
	
	public SurveyPoint getPoint() {
		return point;
	}
	
	/**
	 * Returns null before storing anything when no line is selected or the list is empty. In point
	 * mode the session's result replaces stakeResult. In line mode the existing result object is
	 * refilled by StakeCalculate, and any return other than SUCCEED sets stakeResult to null,
	 * which also removes the guidance drawn by drawOverlay.
	 */
	public tagStakeResult calculateStake(double northing, double easting, double heigh) {
		if ((index < 0) || (GetPolylineCount() <= 0))
			return null;
		
		north = northing;
		east = easting;
		height = heigh;
		//测点计算
		if (stakeoutSession != null) {
			stakeResult = stakeoutSession.calculate(northing, easting, heigh);
			return stakeResult;
		}
		if (null == stakeResult) {
			// Allocated once and refilled on later calls; updateCurrentLine nulls it so that a new
			// line starts with a fresh object.
			stakeResult = new tagStakeResult();
		}
		if (eStakeErrorType.SUCCEED != StakeCalculate(index, northing, easting, heigh, stakeResult, true))
			stakeResult = null;
		return stakeResult;
	}
	
	public tagPolylineItem getPolyline() {
		return polyline;
	}
	
	public boolean hasPolyline() {
		return (getPolyline() != null);
	}
	
	public tagStakeResult getStakeResult() {
		return stakeResult;
	}
	
	// 设置当前放样线编号
	@Override
	public void setCurrentIndex(int i) {
		// Any value is accepted here; updateCurrentLine sets polyline to null when the value lies
		// outside 0 to count-1.
		this.index = i;
		updateCurrentLine();
	}
	
	// 切换当前放样线
	public void moveToNext() {
		if (index >= GetPolylineCount() - 1)
			return;
		index++;
		updateCurrentLine();
	}
	
	public void moveToPrevious() {
		if (index <= 0)
			return;
		index--;
		updateCurrentLine();
	}
	
	//更新当前放样线
	private void updateCurrentLine() {
		// Clearing the alert flag and the result first means a new line never inherits the
		// previous line's near alert or offsets.
		nearAlerted = false;
		stakeResult = null;
		double north1, north2, east1, east2;
		
		MapProjector pj = MapProjector.getInstance();
		if (index >= 0 && index < GetPolylineCount()) {
			// 获取放样线
			polyline = new tagPolylineItem();
			GetPolylineItem(index, polyline);
			
			if (mapMode) {
				// Min and max order the endpoints, so zoomToRange gets the same box whichever way
				// the line runs.
				north1 = Math.min(polyline.getStartNorth(), polyline.getEndNorth());
				north2 = Math.max(polyline.getStartNorth(), polyline.getEndNorth());
				east1 = Math.min(polyline.getStartEast(), polyline.getEndEast());
				east2 = Math.max(polyline.getStartEast(), polyline.getEndEast());
				pj.zoomToRange(north1, north2, east1, east2, 0.8, false);
			} else {
				// The session object is kept across line changes and emptied with ClearFile. It
				// then gets a single node copied from the line's end point, which is selected as
				// index 0.
				if (null == stakeoutSession)
					stakeoutSession = new StakeoutPointManager();
				
				stakeoutSession.ClearFile();
				tagStakeNode node = new tagStakeNode();
				node.setName(polyline.getEndName());
				node.setNorth(polyline.getEndNorth());
				node.setEast(polyline.getEndEast());
				node.setHeight(polyline.getEndHeight());
				stakeoutSession.AddStakeNodeItem(node);
				
				stakeoutSession.setCurrentIndex(0);
			}
			
			// Recomputes with the stored position only if one has been set, since the all-zero
			// start state counts as none. For example, north 0.00003 and east 0.00005 sum to
			// 0.00008, so the recalculation is skipped.
			if (Math.abs(north) + Math.abs(east) > 0.0001)
				calculateStake(north, east, height);
		} else {
			polyline = null;
		}
	}
	
	// 绘制叠加层
	public void drawOverlay(Canvas canvas, xyhCoord xyh, double heading) {
		if (polyline == null)
			return;
		Activity sml = LicenseManager.getMainActivity();
		MapProjector pj = MapProjector.getInstance();
		// Sizes scale with canvas width: a 720 px canvas gives w = 3, text size 30, s = 1, a
		// circle radius raised to 2 and a label offset of 6.
		float w = (float)(canvas.getWidth() / 240.0);
		
		 // 初始化画笔
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(10 * w);
        
        tagPolylineItem pl = new tagPolylineItem();
        for (int i = 0; i < GetPolylineCount(); i ++) {
        	// In map mode the current line is skipped here because it is drawn red below. With a
        	// session, every line, the current one included, is drawn green and labelled with its
        	// end name.
        	if (i != index || null != stakeoutSession) {
        		// A failed read ends the whole overlay, so nothing after the loop is drawn in that
        		// frame.
        		if (!GetPolylineItem(i, pl))
        			return;
        		Point p = pj.toScreen(pl.getStartNorth(), pl.getStartEast());
        		Point q = pj.toScreen(pl.getEndNorth(), pl.getEndEast());
        		paint.setColor(Color.GREEN);
        		canvas.drawLine(p.x, p.y, q.x, q.y, paint);
        		
        		canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", pl.getEndName()), q.x + w * 2, q.y + w * 2, paint);
        	}
        }
        
        // With a point session, the session draws its own target and position, and the line
        // guidance below is skipped.
        if (null != stakeoutSession) {
        	stakeoutSession.draw(canvas, xyh, heading);
        	return;
        }
        
        // 起点
		Point p = pj.toScreen(polyline.getStartNorth(), polyline.getStartEast());
		// 终点
		Point q = pj.toScreen(polyline.getEndNorth(), polyline.getEndEast());
        
        int s = (int)(w / 2);
        // 端点圆半径至少为2，图标偏移仍按原始值计算
        int radius = s;
        if (radius < 2)
        	radius = 2;
        
        float adj = w * 2;
        
        canvas.drawCircle(p.x, p.y, radius, paint);
        canvas.drawCircle(q.x, q.y, radius, paint);
        
        Bitmap blueDot = BitmapFactory.decodeResource(sml.getResources(), R.drawable.blue_48);
        // Each icon's left edge sits 5·s left of the endpoint and its bottom edge 7·s below it.
        // When w is below 2, s is 0 and the icon's bottom-left corner lands exactly on the
        // endpoint.
        canvas.drawBitmap(blueDot, p.x - 5 * s, p.y - blueDot.getHeight() + 7 * s, paint);
        Bitmap redDot = BitmapFactory.decodeResource(sml.getResources(), R.drawable.red_48);
        canvas.drawBitmap(redDot, q.x - 5 * s, q.y - redDot.getHeight() + 7 * s, paint);
        
        paint.setColor(Color.RED);
        canvas.drawLine(p.x, p.y, q.x, q.y, paint);
        
        canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", polyline.getStartName()), p.x + adj, p.y + adj, paint);
        canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", polyline.getEndName()), q.x + adj, q.y + adj, paint);
        
        if (stakeResult != null) {
        	// The target on the line is the stored position plus the result's delta north and
        	// delta east; a magenta line joins the position to that target.
        	p = pj.toScreen(north + stakeResult.getDetalN(), east + stakeResult.getDetalE());
        	paint.setColor(Color.rgb(0xff, 0, 0xff));
        	Point o = pj.toScreen(north, east);
        	canvas.drawLine(o.x, o.y, p.x, p.y, paint);
        	
        	// Because a result exists, the position and heading marker are drawn here, which is
        	// the same condition isPositionHidden reports.
        	MapOverlayPainter.drawHeadingMarker(canvas, xyh, heading);
        	
        	// Guidance applies within three times the configured prompt range. With a range of
        	// 0.5, a distance of 1.2 is inside (1.5 - 1.2 > 0.0001), while a distance of 1.5 is
        	// outside.
        	if (StakeoutLineConfig.getInstance().getPromptRange() * 3.0 - stakeResult.getDistance() > 0.0001) {
        		// 画放样线标志
        		drawPerpendicularMarks(canvas);
        		
        		if (!nearAlerted) {
        			SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(6);
        			nearAlerted = true;
        		}
        		// Message 10 is dispatched on every frame while the distance is 0.02 or less,
        		// unlike the one-shot near and leave messages.
        		if (stakeResult.getDistance() <= 0.02) {
        			SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(10);
        		}
        	} else {
        		if (nearAlerted) {
        			SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(7);
        			nearAlerted = false;
        		}
        	}
        }
	}
	
	//画放样线提示标志
	private void drawPerpendicularMarks(Canvas canvas) {
		// Draws three parallel copies of the line on each side, offset by one, two and three
		// prompt ranges. Ranges below 0.01 draw nothing.
		if (polyline == null)
			return;
		double dRange = StakeoutLineConfig.getInstance().getPromptRange();
		if (dRange < 0.01)
			return;
		
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0, 0x9e, 0xdb));
		paint.setAntiAlias(true);
		
		//放样线角度
		double dAngle = Math.atan2(polyline.getEndEast() - polyline.getStartEast(), polyline.getEndNorth() - polyline.getStartNorth());
		//标识角度
		double dAngleL = dAngle - Math.PI / 2.0;
		double dAngleR = dAngle + Math.PI / 2.0;
		
		// The angles are azimuths from north, so north uses cos and east uses sin. For a line
		// running due north, dAngle is 0 and dAngleL is -π/2, so with a range of 0.5 the first
		// left copy lies 0.5 west of both endpoints.
		MapProjector pj = MapProjector.getInstance();
		Point sp = new Point();
		Point ep = new Point();
		//左侧标识
		for (int i = 0; i < 3; i++) {
			//当前提示位置的起点
			double n1 = polyline.getStartNorth() + dRange * (i + 1) * Math.cos(dAngleL);
			double e1 = polyline.getStartEast() + dRange * (i + 1) * Math.sin(dAngleL);
			double n2 = polyline.getEndNorth() + dRange * (i + 1) * Math.cos(dAngleL);
			double e2 = polyline.getEndEast() + dRange * (i + 1) * Math.sin(dAngleL);
			
			sp = pj.toScreen(n1, e1);
			ep = pj.toScreen(n2, e2);
			canvas.drawLine(sp.x, sp.y, ep.x, ep.y, paint);
		}
		//右侧标识
		for (int i = 0; i < 3; i++) {
			//当前提示位置的起点
			double n1 = polyline.getStartNorth() + dRange * (i + 1) * Math.cos(dAngleR);
			double e1 = polyline.getStartEast() + dRange * (i + 1) * Math.sin(dAngleR);
			double n2 = polyline.getEndNorth() + dRange * (i + 1) * Math.cos(dAngleR);
			double e2 = polyline.getEndEast() + dRange * (i + 1) * Math.sin(dAngleR);
			
			sp = pj.toScreen(n1, e1);
			ep = pj.toScreen(n2, e2);
			canvas.drawLine(sp.x, sp.y, ep.x, ep.y, paint);
		}
	}

	/**
	 * True while a stake result exists: draw then paints the position with its heading marker itself.
	 */
	public boolean isPositionHidden() {
		return stakeResult != null;
	}
}
