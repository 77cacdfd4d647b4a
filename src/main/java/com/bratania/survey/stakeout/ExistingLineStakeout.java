/*
 * Keeps one shared set of existing-line segments in the inherited polyline store and stakes out
 * the end of the selected segment. Selecting a segment through setCurrentIndex, next, previous or
 * appendConnectingLine copies it into line, zooms the map to it and, if a position was measured
 * before, repeats the stake calculation for that position. calculateStake needs a selection first;
 * it stores the measured position and fills result, which draw paints along with every segment.
 * saveToLibrary and resetFile hand a fixed library path in the project data directory to the
 * inherited importFile and exportFile.
 */
package com.bratania.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.mapoverlay.MapOverlayPainter;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.SurveyPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ExistingLineStakeout extends StakeLineFileManager {
	// 定义类的唯一实例
	private static ExistingLineStakeout instance = null;
	// 用来管理所在的分布， index从0开始
	private int index = -1;
	// 放样的直线
	private tagPolylineItem line = null;
	// 放样位置的结果
	private tagStakeResult result = null;
	/**
	 * The last position passed to calculateStake, starting at 0.0. refreshSelection reuses it to
	 * recompute after the selection changes, and draw starts the guide line and the target offsets
	 * from it.
	 */
	private double north = 0.0;
	private double east = 0.0;
	private double height = 0.0;
	// 是否需要刷新
	protected boolean needsRefresh = false;

	// 获取类的唯一实例
	public static ExistingLineStakeout getInstance() {
		// Created on the first call and returned by every later one, so the index, selection and
		// result are shared by all callers.
		if (instance == null)
			instance = new ExistingLineStakeout();

		return instance;
	}

	// 计算所在位置的放样结果
	public tagStakeResult calculateStake(double n, double e, double h) {
		// With no selection or no segments this returns null and leaves the stored position and
		// result untouched.
		if ((index < 0) || (GetPolylineCount() <= 0))
			return null;

		// Stored before calculating so that a later selection change can repeat the calculation
		// for the same position.
		north = n;
		east = e;
		height = h;

		// 开始计算数据
		if (result == null) {
			// The result object is reused between calls and filled in place by StakeCalculate.
			result = new tagStakeResult();
		}
		// Any outcome other than SUCCEED drops the result, so getResult, draw and isPositionHidden
		// see no stake; the next call then allocates a fresh object.
		if (StakeCalculate(index, n, e, h, result) != eStakeErrorType.SUCCEED)
			result = null;

		if (result != null) {
			// Names the result by the end mileage of the segment: mileage 100 with length 25.5
			// gives "125.50".
			result.setName(StringFormatter.formatLocale(Locale.CHINESE, "%.2f", line.getMileage() + line.getLength()));

			// 现重新计算放样元素：
			// 离线路终点的距离（垂距）
			// 离线路终点的距离（平距）
			// 离设计线的距离
			// 直线方位角
			double dNearAz = line.getAzimuth();
			// 相对方向角
			double dDirectAngl = NumberParser.azimuth(line.getEndNorth(), line.getEndEast(), n, e) - dNearAz;
			// 相对方向角
			double dNearAngl = 90 - dDirectAngl;
			// dDirectAngl lies between -360 and 360, so 90 minus it lies between -270 and 450, and
			// one correction in each direction brings it into 0 to 360. With segment azimuth 0, a
			// point at azimuth 90 from the end gives 0, and a point at azimuth 0 (straight ahead)
			// gives 90.
			if (dNearAngl < 0)
				dNearAngl += 360;
			if (dNearAngl > 360)
				dNearAngl -= 360;
			// 离线路终点的平距
			double dDist = NumberParser.distance(line.getEndNorth(), line.getEndEast(), n, e);
			// With these angles, vertical is the distance along the segment direction past its end
			// and horizontal is the distance across it. A point 10 straight ahead of the end gives
			// vertical 10 and horizontal 0; a point 10 away at azimuth 90 gives vertical 0 and
			// horizontal 10.
			result.setVertical(dDist * Math.sin((dNearAngl * Math.PI) / 180));
			result.setHorizontal(dDist * Math.cos((dNearAngl * Math.PI) / 180));

			// 修正后计算X和Y，即和设计线的距离
			// 各自投影得到X和Y
			double dNearAnglX = dNearAz + 90;
			// The same 0 to 360 wrap, applied to the direction square to the segment; the across
			// distance is laid out along that direction.
			if (dNearAnglX < 0)
				dNearAnglX += 360;
			if (dNearAnglX > 360)
				dNearAnglX -= 360;
			// n and e are overwritten with the point at the across distance from the end, which is
			// the measured position projected onto the cross line through the end. The fields
			// still hold the measured position, so the deltas run from it to that point. In the
			// 10-ahead example the point is the end itself, giving deltas of -10 north and 0 east.
			n = line.getEndNorth() + (result.getHorizontal() * Math.cos((dNearAnglX * Math.PI) / 180));
			e = line.getEndEast() + (result.getHorizontal() * Math.sin((dNearAnglX * Math.PI) / 180));
			result.setDetalN(n - north);
			result.setDetalE(e - east);
			// 距离线路终点的距离
			result.setDistance(result.getVertical());
		}

		// This is null when nothing is selected or when the calculation failed.
		return result;
	}

	// 获取直线
	public tagPolylineItem getLine() {
		return line;
	}

	// 是否有点数据
	public boolean hasLine() {
		return (getLine() != null);
	}

	// 获取放样位置的结果
	public tagStakeResult getResult() {
		return result;
	}

	// 设置当前点号
	@Override
	public void setCurrentIndex(int value) {
		// There is no range check here; refreshSelection clears line for an index outside the
		// segment list.
		index = value;
		refreshSelection();
	}

	// 下一个
	public void next() {
		// Stays on the last segment; with no segments the index does not change.
		if (index >= (GetPolylineCount() - 1))
			return;

		index++;
		refreshSelection();
	}

	// 上一个
	public void previous() {
		// Stops at the first segment, and also leaves an unset index of -1 as it is.
		if (index <= 0) {
			return;
		}

		index--;
		refreshSelection();
	}
	
	// 根据记录点生成连接线
	public boolean appendConnectingLine() {
		// Needs at least one segment and at least one recorded survey point. The new segment runs
		// from the end of the last segment to the last recorded point.
		if (GetPolylineCount() <= 0)
			return false;
		
		ArrayList<SurveyPoint> pointList = PointManager.getInstance().getPoints();
		if (pointList.size() <= 0)
			return false;
		
		SurveyPoint endPnt = pointList.get(pointList.size() - 1);
		
		tagPolylineItem endSegment = new tagPolylineItem();
		GetPolylineItem(GetPolylineCount() - 1, endSegment);
		// No segment is added when the last point lies within 0.1 of the last segment end on both
		// the north (X) and the east (Y) axis. Each axis is tested on its own, not as a distance.
		if ((Math.abs(endSegment.getEndNorth() - endPnt.getX()) < 0.1) 
				&& (Math.abs(endSegment.getEndEast() - endPnt.getY()) < 0.1))
			return false;
		
		tagPolylineItem newSegment = new tagPolylineItem();
		// 里程
		newSegment.setMileage(endSegment.getMileage() + endSegment.getLength());
		// 起点号，北，东，高程
		newSegment.setStartName(endSegment.getEndName());
		newSegment.setStartNorth(endSegment.getEndNorth());
		newSegment.setStartEast(endSegment.getEndEast());
		newSegment.setStartHeight(endSegment.getEndHeight());
		// 终点号，北，东，高程
		newSegment.setEndName(endPnt.getName());
		newSegment.setEndNorth(endPnt.getX());
		newSegment.setEndEast(endPnt.getY());
		newSegment.setEndHeight(endPnt.getHeight());
		// 线段名称
		newSegment.setName(StringFormatter.formatLocale(Locale.CHINESE, "L%d", GetPolylineCount() + 1));
	
		// The new segment's mileage continues from the end mileage of the last segment. Its name
		// uses the count before adding, so after three segments it is "L4". Selecting it next
		// zooms the map to it and recomputes the stake.
		AddPolylineItem(newSegment);
		
		this.setCurrentIndex(GetPolylineCount() - 1);
		
		return true;
	}

	// 选择并重新考虑放大，重计算直线中的目标
	private void refreshSelection() {
		// 刷新标志
		needsRefresh = false;
		// 重置为空
		result = null;

		// result is cleared first so that no stake from the previous segment survives. A stored
		// position with |north|+|east| at most 0.0001, as before any calculateStake call, counts
		// as no position and is not recomputed.
		if ((index >= 0) && (index < GetPolylineCount())) {
			MapProjector projector = MapProjector.getInstance();

			// A new item is created each time, so getLine never hands back an object that is
			// refilled later. The map then zooms to the segment's north/east bounding box.
			line = new tagPolylineItem();
			this.GetPolylineItem(index, line);

			// 调整
			projector.zoomToRange(Math.min(line.getStartNorth(), line.getEndNorth()),
					Math.max(line.getStartNorth(), line.getEndNorth()),
					Math.min(line.getStartEast(), line.getEndEast()),
					Math.max(line.getStartEast(), line.getEndEast()), 0.8, false);

			// 重计算直线
			if ((Math.abs(north) + Math.abs(east)) > 0.0001)
				calculateStake(north, east, height);
		} else {
			line = null;
		}
	}

	// 绘制
	public void draw(Canvas canvas, xyhCoord currentPoint, double fAzi) {
		// 如果未选择
		if (line == null)
			return;

		MapProjector projector = MapProjector.getInstance();

		// Sizes scale against a 240-pixel-wide reference: a 480-pixel canvas gives 2.0, so the
		// text is 20 pixels high.
		float fDensity = (float) (canvas.getWidth() / 240.0);

		Paint paint = new Paint();
		Point ptbegin = null;
		Point ptEnd = null;
		// 全都是蓝色
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(10.0f * fDensity);

		// 依次绘制材料线
		tagPolylineItem item = new tagPolylineItem();
		for (int i = 0; i < GetPolylineCount(); i++) {
			if (i != index) {
				// A failed fetch ends the whole drawing, including the selected segment and the
				// stake target.
				if (GetPolylineItem(i, item) == false)
					return;
				ptbegin = projector.toScreen(item.getStartNorth(), item.getStartEast());
				ptEnd = projector.toScreen(item.getEndNorth(), item.getEndEast());

				// Paint keeps this colour after the loop. The end circles below are therefore
				// black whenever another segment was drawn, and blue only when the selected
				// segment is the only one.
				paint.setColor(Color.BLACK);
				canvas.drawLine(ptbegin.x, ptbegin.y, ptEnd.x, ptEnd.y, paint);
				canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", item.getStartName()), ptbegin.x + 2.0f
						* fDensity, ptbegin.y + 2.0f * fDensity, paint);
				canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", item.getEndName()), ptEnd.x + 2.0f
						* fDensity, ptEnd.y + 2.0f * fDensity, paint);
			}
		}

		// 最后再绘制当前直线，并在其中绘制桩点
		ptbegin = projector.toScreen(line.getStartNorth(), line.getStartEast());
		ptEnd = projector.toScreen(line.getEndNorth(), line.getEndEast());

		// nRadius truncates half the density, so 2.0 gives 1. The circles use at least 2 pixels,
		// while the icon and text offsets below use nRadius unchanged, even when it is 0.
		int nRadius = (int) (fDensity / 2.0f);
		// 端点圆圈半径至少为2
		int circleRadius = nRadius;
		if (circleRadius < 2)
			circleRadius = 2;

		canvas.drawCircle(ptbegin.x, ptbegin.y, (float) circleRadius, paint);
		canvas.drawCircle(ptEnd.x, ptEnd.y, (float) circleRadius, paint);

		MileageType mileageType = AppContext.getInstance().getMileageType();

		// 然后再绘制当前直线，其中的文字均用红色绘制
		paint.setColor(Color.RED);
		canvas.drawLine(ptbegin.x, ptbegin.y, ptEnd.x, ptEnd.y, paint);
		canvas.drawText(
				StringFormatter.formatLocale(Locale.CHINESE, "%s(%s)", line.getStartName(),
						mileageType.format(NumberParser.toDisplayValue(line.getMileage()))),
				ptbegin.x + 2.0f * fDensity, ptbegin.y + 2.0f * fDensity, paint);
		canvas.drawText(
				StringFormatter.formatLocale(Locale.CHINESE, "%s(%s)", line.getEndName(),
						mileageType.format(NumberParser.toDisplayValue(line.getMileage() + line.getLength()))),
				ptEnd.x + 2.0f * fDensity, ptEnd.y + 2.0f * fDensity, paint);

		if (result != null) {
			// The stake target is the measured position plus the result deltas.
			ptEnd = projector.toScreen(north + result.getDetalN(), east + result.getDetalE());

			// 在桩点位置绘制一个图标，有必要的话
			Bitmap bitmap = BitmapFactory.decodeResource(LicenseManager.getMainActivity().getResources(),
					R.drawable.red_48);
			// The icon is decoded from resources on every draw and placed relative to the target
			// by its height and by multiples of nRadius.
			canvas.drawBitmap(bitmap, ptEnd.x - 5 * nRadius, ptEnd.y - bitmap.getHeight() + 7 * nRadius, paint);

			// 绘制本点到桩点的连线，并绘制方向
			paint.setColor(Color.rgb(255, 0, 255));
			// Guide line from the measured position to the target.
			ptbegin = projector.toScreen(north, east);
			canvas.drawLine(ptbegin.x, ptbegin.y, ptEnd.x, ptEnd.y, paint);

			// 绘制方位指示标志
			MapOverlayPainter.drawHeadingMarker(canvas, currentPoint, fAzi);
			// 过终点绘制参考线
			Point lineEndBegin = new Point();
			Point lineEndEnd = new Point();

			// Reference line through the segment end, reaching 1000 pixels each way in screen
			// space, with x taken from the cosine and y from the sine of the segment azimuth.
			ptbegin = projector.toScreen(line.getEndNorth(), line.getEndEast());
			lineEndBegin.x = ptbegin.x + (int) (1000 * Math.cos((line.getAzimuth() * Math.PI / 180)));
			lineEndBegin.y = ptbegin.y + (int) (1000 * Math.sin((line.getAzimuth() * Math.PI / 180)));
			lineEndEnd.x = ptbegin.x - (int) (1000 * Math.cos((line.getAzimuth() * Math.PI / 180)));
			lineEndEnd.y = ptbegin.y - (int) (1000 * Math.sin((line.getAzimuth() * Math.PI / 180)));
			paint.setColor(Color.rgb(0, 158, 219));
			canvas.drawLine(lineEndBegin.x, lineEndBegin.y, lineEndEnd.x, lineEndEnd.y, paint);
			// 绘制里程
			canvas.drawText(mileageType.format(NumberParser.toDisplayValue(result.getMileage())), ptEnd.x, ptEnd.y + 16
					* nRadius, paint);
		}
	}

	// 保存到线库中
	public void saveToLibrary() {
		// Hands the fixed library path in the project data directory to the inherited importFile.
		String fileName = ProjectManager.getInstance().getDataDir() + "/ExistingLineLibrary.SL";
		importFile(fileName);
	}

	// 重置文件
	@Override
	public void resetFile() {
		// Deletes any existing library file first, ignoring whether the delete succeeds, then
		// calls exportFile with the same path.
		String fileName = ProjectManager.getInstance().getDataDir() + "/ExistingLineLibrary.SL";

		// 如果文件存在则删除
		File file = new File(fileName);
		if (file.exists())
			file.delete();

		exportFile(fileName);
	}

	/**
	 * True while a stake result exists: draw then paints the position with its heading marker itself.
	 */
	public boolean isPositionHidden() {
		// Cleared by every selection change and by a failed calculateStake.
		return result != null;
	}
}
