/*
 * Runs the multi-point electric survey tools. setStep picks a tool and prompts for its first
 * point, addPoint collects picked points, and computeResult finishes the tool once enough points
 * are in. Step 0 takes two points for horizontal distance and height difference, and steps 1 and 2
 * take a line start, a line end and a third point for offset results. Step 3 takes two points for
 * a path length along the line-stakeout point list, and step 5 hands its single point back through
 * showPoint. After each finished tool, reset sets step to -1 and clears the points, and without a
 * listener the points still accumulate but nothing is computed or reset.
 */
package com.bratania.survey.electric;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.bratania.tools.DistanceResult;

import java.util.ArrayList;
import java.util.Locale;

public class ElectricSurveyTool {
	/**
	 * -1 means no tool is selected. The values 0 to 3 and 5 select a tool in computeResult; any
	 * other value only collects points.
	 */
	private int		step;
	private static ElectricSurveyTool instance;
	
	public static ElectricSurveyTool getInstance() {
		if (instance == null) {
			instance = new ElectricSurveyTool();
		}
		
		return instance;
	}
	
	/**
	 * Picked points in selection order. Each tool reads them by position, for example point 0 as
	 * the line start and point 1 as the line end.
	 */
	private ArrayList<SurveyPoint> points;
	private ElectricToolListener listener;
	
	public ElectricSurveyTool() {
		step = -1;
		points = new ArrayList<SurveyPoint>();
		listener = null;
	}
	
	public void setListener(ElectricToolListener listener) {
		// Null clears the listener, as the survey screen does when it is destroyed.
		this.listener = listener;
	}
	
	/**
	 * The listener stays attached, so the next setStep prompts again.
	 */
	public void reset() {
		step = -1;// 设置工具无效
		points.clear();
	}
	
	/**
	 * Starting a tool discards any partly collected points and shows the prompt for index 0. A
	 * step without prompt text shows an empty message.
	 */
	public void setStep(int step) {
		this.step = step;
		points.clear();
		if (listener != null)
			listener.showMessage(buildPromptText(this.step, 0));
	}
	
	// 工具是否有效
	public boolean isActive() {
    	// Both conditions must hold: a chosen step and the electric survey work mode. Switching
    	// the work mode therefore deactivates the tool without resetting its step.
    	return (step >= 0 && WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_ELECTRIC_SURVEY);
    }
	
	//添加点到工具中
	public void addPoint(SurveyPoint newPoint, int pos) {
		if (newPoint == null)
			return;

		// Points passed with pos 0 are ignored for steps 5 and 3, so those tools only collect
		// points picked with another pos.
		if ((5 == step) && (0 == pos))
			return;
		if ((3 == step) && (0 == pos))
			return;
		points.add(newPoint);
		computeResult();
	}
	
	//画测量工具辅助信息
	public void drawPoints(Canvas canvas) {
		MapProjector pj = MapProjector.getInstance();
		// Each picked point is drawn as a filled red dot whose radius is the canvas width over
		// 120, for example 6 px on a 720 px canvas.
		float w = (float)(canvas.getWidth() / 120.0);
		
		Paint paint = new Paint();
		paint.setColor(Color.RED);//定义画笔颜色为红色
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		for (int i = 0; i < points.size(); i++) {
			SurveyPoint point = points.get(i);
			Point screenPoint = pj.toScreen(point.coord.getDx(), point.coord.getDy());
			
			canvas.drawCircle(screenPoint.x, screenPoint.y, w, paint);
		}
	}
	
	/**
	 * Runs after every added point. With fewer points than the tool needs, it prompts for the next
	 * point by count; at the exact count, it shows the result and resets. Step 5 shows no prompt
	 * while waiting.
	 */
	private void computeResult() {
		if (listener == null)
			return;
		String sRes = "";// 计算结果
		
		int size = points.size();
		switch (this.step) {
        case 0:	// 计算平距高差
        	if (size == 2) {
        		sRes = buildDispersionText(points.get(0), points.get(1));
        		listener.showResult(sRes);
        		reset();
        	} else {
        		listener.showMessage(buildPromptText(0, size));
        	}
        	break;
        case 1:	// 计算偏距
        	if (size == 3) {
        		sRes = buildSideDeviationText(points.get(0), points.get(1), points.get(2));
        		listener.showResult(sRes);
        		reset();
        	} else {
        		listener.showMessage(buildPromptText(1, size));
        	}
        	break;
        case 2:
        	if (size == 3) {
        		sRes = buildOffsetResultText(points.get(0), points.get(1), points.get(2));
        		listener.showResult(sRes);
        		reset();
        	} else {
        		listener.showMessage(buildPromptText(2, size));
        	}
        	break;
		case 3:
			if (size == 2) {
				sRes = buildPathLengthText(points.get(0), points.get(1));
				listener.showResult(sRes);
				reset();
			} else {
				listener.showMessage(buildPromptText(3, size));
			}
			break;
		case 5:
			if (size == 1) {
				listener.showPoint(points.get(0));
				reset();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Locates both picked points in the line-stakeout point list by name plus coordinates within
	 * 0.0001, then sums the segment lengths between them along the list.
	 */
	private String buildPathLengthText(SurveyPoint startPoint, SurveyPoint endPoint) {
		ElectricLineStakeout stakeout = ElectricLineStakeout.getInstance();
		ArrayList polyPoints = stakeout.buildPoints();
		int iSPPos = -1, iEPPos = -1;
		for (int i = 0; i < polyPoints.size(); i++) {
			SurveyPoint p = (SurveyPoint)(polyPoints.get(i));
			if (p.name.equals(startPoint.name)
					&& Math.abs(p.coord.getDx() - startPoint.coord.getDx()) < 0.0001
					&& Math.abs(p.coord.getDy() - startPoint.coord.getDy()) < 0.0001) {
				// Whichever match comes first in the list becomes the start and any later match
				// becomes the end, so pick order does not matter. A point that matches several
				// entries can set both positions by itself.
				if (iSPPos < 0)
					iSPPos = i;
				else
					iEPPos = i;
			}
			if (p.name.equals(endPoint.name)
					&& Math.abs(p.coord.getDx() - endPoint.coord.getDx()) < 0.0001
					&& Math.abs(p.coord.getDy() - endPoint.coord.getDy()) < 0.0001) {
				if (iSPPos < 0)
					iSPPos = i;
				else
					iEPPos = i;
			}
		}
		
		double dLen = 0;
		// If either position is not found, the length stays 0. With matches at positions 2 and 5,
		// the loop adds segments 2-3, 3-4 and 4-5.
		if (iSPPos >= 0 && iEPPos >= 0) {
			for (int i = iSPPos + 1; i <= iEPPos; i++) {
				dLen += NumberParser.distance(
						(((SurveyPoint)(polyPoints.get(i - 1))).coord.getDx()), (((SurveyPoint)(polyPoints.get(i - 1))).coord.getDy()), 
						(((SurveyPoint)(polyPoints.get(i))).coord.getDx()), (((SurveyPoint)(polyPoints.get(i))).coord.getDy()));
			}
		}
		
		return StringFormatter.formatLocale(Locale.CHINESE, 
				LicenseManager.getLocalizedString(R.string.ellectric_tool_search_path_length), 
					NumberParser.convertDistance(dLen));
	}
	
	/**
	 * Both the distance and the angle calculations must succeed; otherwise the localized
	 * calculation-error text is returned instead of partial output.
	 */
	private String buildOffsetResultText(SurveyPoint startPoint, SurveyPoint endPoint, SurveyPoint newPoint) {
		DistanceResult dr = new DistanceResult();
		double[] angle = new double[1];
		
		StringBuilder sb = new StringBuilder();
		
		boolean distancesOk = NumberParser.calculateOffsetDistances(startPoint.coord.getDx(), startPoint.coord.getDy(), 
    			endPoint.coord.getDx(), endPoint.coord.getDy(), 
    			newPoint.coord.getDx(), newPoint.coord.getDy(), 
    			dr);
    	boolean angleOk = NumberParser.calculateOffsetAngle(startPoint.coord.getDx(), startPoint.coord.getDy(), 
    			endPoint.coord.getDx(), endPoint.coord.getDy(), 
    			newPoint.coord.getDx(), newPoint.coord.getDy(), 
    			angle);
    	
    	if (distancesOk == true && angleOk == true) {
			// Five distances follow, each converted and shown with three decimals on its own
			// CRLF-terminated line. The offset angle comes last, without a line break.
			sb.append(LicenseManager.getLocalizedString(R.string.textview_start_distance))
					.append(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.convertDistance(dr.startDistance)))
					.append("\r\n");
    		sb.append(LicenseManager.getLocalizedString(R.string.textview_end_distance))
    				.append(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.convertDistance(dr.endDistance)))
    				.append("\r\n");
    		sb.append(LicenseManager.getLocalizedString(R.string.textview_start_vertical_distance))
    			.append(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.convertDistance(dr.startVerticalDistance)))
    			.append("\r\n");
    		sb.append(LicenseManager.getLocalizedString(R.string.textview_end_vertical_distance))
    			.append(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.convertDistance(dr.endVerticalDistance)))
    			.append("\r\n");
    		sb.append(LicenseManager.getLocalizedString(R.string.textview_offset_distance))
    			.append(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.convertDistance(dr.offsetDistance)))
    			.append("\r\n");
    		String strAngle = AngleConverter.formatAngle(angle[0], 0, 6);
    		sb.append(LicenseManager.getLocalizedString(R.string.textview_offset_angle)).append(strAngle);
    	} else {
    		return LicenseManager.getLocalizedString(R.string.string_calculation_error);
    	}
    	
    	return sb.toString();
	}
	
	/**
	 * Reports only the perpendicular offset distance and the offset angle, whose value selects the
	 * side prefix.
	 */
	private String buildSideDeviationText(SurveyPoint startPoint, SurveyPoint endPoint, SurveyPoint newPoint) {
    	double[] dSide = new double[1];
    	DistanceResult dr = new DistanceResult();
    	
    	boolean distancesOk = NumberParser.calculateOffsetDistances(startPoint.coord.getDx(), startPoint.coord.getDy(), 
    			endPoint.coord.getDx(), endPoint.coord.getDy(), 
    			newPoint.coord.getDx(), newPoint.coord.getDy(), 
    			dr);
    	boolean angleOk = NumberParser.calculateOffsetAngle(startPoint.coord.getDx(), startPoint.coord.getDy(), 
    			endPoint.coord.getDx(), endPoint.coord.getDy(), 
    			newPoint.coord.getDx(), newPoint.coord.getDy(), 
    			dSide);
    	// 角度格式化
		String strSideName = AngleConverter.formatAngle(dSide[0], 2, 4);
		// Angles below 1e-6, including zero and every negative angle, take the first prefix; only
		// angles of 1e-6 or more take the second.
		if (dSide[0] < 1e-6) {
			strSideName = "左偏:" + strSideName;
		} else {
			strSideName = "右偏:" + strSideName;
		}
		
		// The side label is built before the success check, but on failure only the error text is
		// returned.
		return (distancesOk == true && angleOk == true) ?
				StringFormatter.formatLocale(Locale.CHINESE, "点到直线的距离为：%.3f,%s\r\n", NumberParser.convertDistance(dr.offsetDistance), strSideName) :
					LicenseManager.getLocalizedString(R.string.string_calculation_error);
    	
	}
	
	/**
	 * The horizontal distance is the planar hypotenuse and the height difference is absolute.
	 * Points (0, 0, 10) and (3, 4, 12) give 5 and 2, each passed through convertDistance.
	 */
	private String buildDispersionText(SurveyPoint startPoint, SurveyPoint endPoint) {
        //data caculate
        double dxy2  = Math.sqrt(Math.pow(endPoint.coord.getDx() - startPoint.coord.getDx(), 2) + Math.pow(endPoint.coord.getDy() - startPoint.coord.getDy(), 2));
        double h2  = Math.abs(endPoint.coord.getDh() - startPoint.coord.getDh());
        
        return StringFormatter.formatLocale(Locale.CHINESE, LicenseManager.getLocalizedString(R.string.ellectric_tool_caculate_dispersion), 
        		NumberParser.convertDistance(dxy2), NumberParser.convertDistance(h2)
        );
	}
	
	/**
	 * index is the number of points already picked. Combinations without a prompt, such as step 0
	 * with two points or step 5 after its first point, return an empty string.
	 */
	private String buildPromptText(int step, int index) {
		String sMsg = "";
		switch (step) {
        case 0:
        	if (index == 0) {
        		sMsg = "计算平距高差：请选择第一点";
        	}
        	if (index == 1) {
        		sMsg = "请选择第二点:";
        	}
        	break;
        case 1:
        	if (index == 0) {
        		sMsg = "计算偏距：请选择第一点";
        	} else if (index == 1) {
        		sMsg = "请选择参数终点";
        	} else if (index == 2) {
        		sMsg = "请选择待求点";
        	}
        	break;
        case 2:	// 计算偏角偏距
        	if (index == 0) {
        		sMsg = "计算偏角偏距：请选择参考线起点";
        	} else if (index == 1) {
        		sMsg = "请选择参考线终点";
        	} else if (index == 2) {
        		sMsg = "请选择待求点";
        	}
        	break;
		case 3:
			if (index == 0) {
				sMsg = "搜索路径长：请选择第一个点";
			} else if (index == 1) {
				sMsg = "请选择第二个点";
			}
			break;
		case 5:
			if (index == 0)
				sMsg = "偏点计算：请选择电力线的点";
			break;
		default:
			break;
		}
		
		return sMsg;
	}
}
