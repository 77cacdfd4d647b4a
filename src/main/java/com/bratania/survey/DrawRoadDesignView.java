/*
 * Draws a road design on a canvas in one of three modes: 0 is a north/east plan with the centre
 * line and labelled stakes, 1 is a profile of elevation against mileage, and 2 is up to three
 * point series computed from the road outline. The view keeps a MapProjector that maps world
 * coordinates to screen pixels, and touches reach it through a TouchHandler. The road data all
 * comes from the shared RoadStakeBase instance. setModeAndScale picks the mode, updateViewport
 * fits the projector's world range to that mode's data, and onDraw draws the parts for the current
 * mode.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.config.AppContext;
import com.bratania.mapoverlay.DrawTask;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.mapoverlay.TouchHandler;
import com.bratania.mapoverlay.TouchListener;
import com.bratania.survey.activity_road.RoadStakeBase;
import com.bratania.survey.stakeout.PointCoord;

import java.util.ArrayList;
import java.util.Locale;

public class DrawRoadDesignView extends View {

	/**
	 * Receives the view's touch events and passes them on to gestureListener; the two are linked
	 * in initListeners.
	 */
	private TouchHandler touchListener = new TouchHandler(); // 手势事件
	// 视图处理类
	MapProjector viewport = new MapProjector();

	/**
	 * Starts at -1, which matches no branch: until a mode is set, onDraw draws only the north
	 * arrow and updateViewport leaves the projector range alone.
	 */
	int mode = -1; // 显示模式
	// 模式2下显示的点序列,由setModeAndScale计算
	ArrayList<PointCoord> primaryPoints = new ArrayList<PointCoord>();
	/**
	 * In mode 2 only this series decides the drawing bounds (see computePointBounds), and
	 * drawPointSeries draws nothing while it is empty.
	 */
	ArrayList<PointCoord> secondaryPoints = new ArrayList<PointCoord>();
	ArrayList<PointCoord> tertiaryPoints = new ArrayList<PointCoord>();

	/**
	 * Registered with the projector in initListeners, so the projector can call back into this
	 * view.
	 */
	DrawTask viewportListener = new RoadDesignRefreshListener(this);
	TouchListener gestureListener = new RoadDesignTouchListener(this);

	public DrawRoadDesignView(Context context) {
		super(context);
		initListeners();
	}

	public DrawRoadDesignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	/**
	 * Switches mode and refits the projector. Mode 2 recomputes its three point lists on every
	 * call, even when already in mode 2, because ScaleH may have changed. Other modes return early
	 * when unchanged, so the range is not reset.
	 */
	public void setModeAndScale(int newmode, double ScaleH) {
		if (newmode == 2) {
			// The three lists are passed in and filled by computeOutline, so the same list objects
			// are kept for the life of the view.
			RoadStakeBase.getInstance().computeOutline(ScaleH, primaryPoints, secondaryPoints, tertiaryPoints);
		} else {
			if (this.mode == newmode) {
				return;
			}
		}
		this.mode = newmode;
		updateViewport();// 会自动重绘
	}

	/**
	 * 初始化
	 */
	private void initListeners() {
		// Both constructors call this, so every instance has the projector callback and the touch
		// chain set up.
		viewport.registerDrawTask(viewportListener);// 设置视角监听
		touchListener.setTouchListener(gestureListener);
		this.setOnTouchListener(touchListener);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 首先判断视图是否存在，不存在才需要更新
		if (this.viewport.getViewRect() == null) {
			// Only the first draw gets here, while the projector has no view rectangle yet;
			// updateViewport runs right after so the data range is fitted to the real canvas size.
			Rect rectView = canvas.getClipBounds();// 返回画布的尺寸
			this.viewport.setViewRect(rectView);
			updateViewport();
		}

		drawNorthArrow(canvas);// 画指北针
		// Each mode draws a different set of parts; for example, mode 1 draws no scale bar.
		if (mode == 0) {
			drawScaleBar(canvas);// 画比例尺
			drawNorthEastGrid(canvas);
		} else if (mode == 1) {
			drawProfileGrid(canvas);
		} else if (mode == 2) {
			drawScaleBar(canvas);// 画比例尺
			drawPointSeries(canvas);
		}
	}

	/**
	 * 画俯视图网格
	 */
	private void drawNorthEastGrid(Canvas canvas) {
		// Sizes are designed for a 240-pixel-wide canvas and scaled to the real width; a 480-pixel
		// canvas gives ratio 2, so 8-unit text becomes 16 px.
		float ratio = (float) (canvas.getWidth() / 240.0);// 以240像素作为参照，图片像素都按照此比例

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		float smalltextsize = 8 * ratio;
		paint.setTextSize(smalltextsize);

		// 目标矩形框
		Rect gridrect = canvas.getClipBounds();
		final int inteval = 10; // 间隔
		final int inteval2 = 15;
		// Insets the axis frame from the canvas edges; with ratio 2 that is 20 px at left and
		// bottom and 30 px at top and right, which leaves room for the N and E labels and the
		// coordinate text.
		gridrect.left += inteval * ratio;
		gridrect.top += inteval2 * ratio;
		gridrect.bottom -= inteval * ratio;
		gridrect.right -= inteval2 * ratio;

		// 画坐标轴
		canvas.drawLine(gridrect.left, gridrect.bottom, gridrect.left, gridrect.top, paint);

		canvas.drawLine(gridrect.left + 2 * ratio, gridrect.top + 2 * ratio, gridrect.left, gridrect.top, paint);// 画箭头
		canvas.drawLine(gridrect.left - 2 * ratio, gridrect.top + 2 * ratio, gridrect.left, gridrect.top, paint);// 画箭头

		canvas.drawLine(gridrect.left, gridrect.bottom, gridrect.right, gridrect.bottom, paint);

		canvas.drawLine(gridrect.right - 2 * ratio, gridrect.bottom + 2 * ratio, gridrect.right, gridrect.bottom, paint);// 画箭头
		canvas.drawLine(gridrect.right - 2 * ratio, gridrect.bottom - 2 * ratio, gridrect.right, gridrect.bottom, paint);// 画箭头

		canvas.drawText("E", gridrect.right + 2 * ratio, gridrect.bottom + 2 * ratio, paint);
		canvas.drawText("N", gridrect.left - 2 * ratio, gridrect.top - 2 * ratio, paint);

		// 绘横纵坐标
		paint.setColor(Color.RED);
		// Converts the axis origin (bottom-left corner of the frame) to world coordinates and
		// prints them as a pair with three decimals under the corner.
		xyhCoord coord = viewport.toCoordinate(gridrect.left, gridrect.bottom);
		String xpoint = StringFormatter.formatLocale(Locale.CHINESE, "(%.3f,%.3f)", coord.getDx(), coord.getDy());
		canvas.drawText(xpoint, gridrect.left, gridrect.bottom + smalltextsize, paint);

		// The returned array is read as min north, min east, max north, max east, which fills the
		// query rectangle for the visible area.
		double[] dRect = viewport.screenRectToWorld(canvas.getClipBounds());
		tagRect vrect = new tagRect();// 南西北东
		vrect.setDMinN(dRect[0]);
		vrect.setDMinE(dRect[1]);
		vrect.setDMaxN(dRect[2]);
		vrect.setDMaxE(dRect[3]);

		VectorNodeNE vecNode = new VectorNodeNE();
		// Asks for the centre-line nodes inside the visible rectangle; the tolerance is the world
		// distance covered by 5 screen pixels, so the density of nodes follows the zoom.
		RoadStakeBase.getInstance().GetNodeList(vrect, viewport.toDistance(5.0f), vecNode);// 中桩平距阈值
		if ((vecNode.size() > 0)) {
			paint.setColor(Color.BLACK);

			// Packs each node as a north, east pair into one flat array, so project can convert
			// all of them in one call into flat screen x, y pairs.
			double[] dpoint = new double[(int) (vecNode.size() * 2)];
			int ierrndx = 0;
			for (int I = 0; I < vecNode.size(); I++) {

				tagNodeNE node = vecNode.get(I);
				dpoint[ierrndx++] = node.getNorth();// 先北
				dpoint[ierrndx++] = node.getEast();// 后东

			}
			float xFloats[] = viewport.project(dpoint); // 返回X、Y数组

			// Each step joins the previous pair to the current one, so n nodes give n-1 segments;
			// a single node draws no line.
			int index = 2;// 从第3个点开始绘制线条
			while (index < xFloats.length) {
				canvas.drawLine(xFloats[index - 2], xFloats[index - 1], xFloats[index], xFloats[index + 1], paint);
				index += 2;
			}

		}

		// 显示文字
		paint.setColor(Color.RED);
		double[] dpoint1 = new double[2];
		VectorNodeText vectext = new VectorNodeText();
		// Fetches the named stakes to label; each one gets a dot and its name placed 2*ratio px
		// right of and below the dot.
		RoadStakeBase.getInstance().GetNodeTextList(vectext, true, false, false);
		for (int x = 0; x < vectext.size(); x++) {
			tagNodeText nodetext = vectext.get(x);
			dpoint1[0] = nodetext.getNorth();
			dpoint1[1] = nodetext.getEast();
			float result[] = viewport.project(dpoint1); // 返回X、Y数组
			canvas.drawCircle(result[0], result[1], 2, paint);

			String text = StringFormatter.formatLocale(Locale.CHINESE, "%s", nodetext.getName());
			// 起点桩号
			if (x == 0) {
				// Only the first stake gets the start mileage added to its name, formatted by the
				// app's mileage formatter.
				text += AppContext.getInstance().getMileageFormatter().format(RoadStakeBase.getInstance().GetStartMileage());
			}
			canvas.drawText(text, result[0] + 2 * ratio, result[1] + 2 * ratio, paint);
		}

	}

	/**
	 * 画纵断面网格
	 */
	private void drawProfileGrid(Canvas canvas) {
		float ratio = (float) (canvas.getWidth() / 240.0);// 以240像素作为参照，图片像素都按照此比例

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		float smalltextsize = 8 * ratio;
		paint.setTextSize(smalltextsize);

		// 目标矩形框
		Rect gridrect = canvas.getClipBounds();
		final int inteval = 10; // 间隔
		final int inteval2 = 15;
		gridrect.left += inteval * ratio;
		gridrect.top += inteval2 * ratio;
		gridrect.bottom -= inteval * ratio;
		gridrect.right -= inteval2 * ratio;

		// 画坐标轴
		canvas.drawLine(gridrect.left, gridrect.bottom, gridrect.left, gridrect.top, paint);

		canvas.drawLine(gridrect.left + 2 * ratio, gridrect.top + 2 * ratio, gridrect.left, gridrect.top, paint);// 画箭头
		canvas.drawLine(gridrect.left - 2 * ratio, gridrect.top + 2 * ratio, gridrect.left, gridrect.top, paint);// 画箭头

		canvas.drawLine(gridrect.left, gridrect.bottom, gridrect.right, gridrect.bottom, paint);

		canvas.drawLine(gridrect.right - 2 * ratio, gridrect.bottom + 2 * ratio, gridrect.right, gridrect.bottom, paint);// 画箭头
		canvas.drawLine(gridrect.right - 2 * ratio, gridrect.bottom - 2 * ratio, gridrect.right, gridrect.bottom, paint);// 画箭头

		canvas.drawText("L", gridrect.right + 2 * ratio, gridrect.bottom + 2 * ratio, paint);
		canvas.drawText("H", gridrect.left - 2 * ratio, gridrect.top - 2 * ratio, paint);

		// 绘线路横纵坐标
		paint.setColor(Color.RED);
		// Labels the vertical (elevation) axis with the world x value read 20 px above the bottom
		// and 20 px below the top of the frame; the horizontal axis is labelled below with the
		// world y values at the left edge and 20 px left of the right edge.
		xyhCoord coord = this.viewport.toCoordinate(gridrect.left, gridrect.bottom - 20);
		canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%.2f", coord.getDx()), gridrect.left, gridrect.bottom - 20, paint);

		coord = this.viewport.toCoordinate(gridrect.left, gridrect.top + 20);
		canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%.2f", coord.getDx()), gridrect.left, gridrect.top + 20, paint);

		coord = this.viewport.toCoordinate(gridrect.left, gridrect.bottom);
		String xpoint = StringFormatter.formatLocale(Locale.CHINESE, "%.2f", coord.getDy());
		canvas.drawText(xpoint, gridrect.left, gridrect.bottom + smalltextsize, paint);

		coord = this.viewport.toCoordinate(gridrect.right - 20, gridrect.bottom);
		String ypoint = StringFormatter.formatLocale(Locale.CHINESE, "%.2f", coord.getDy());
		canvas.drawText(ypoint, gridrect.right - 20, gridrect.bottom + smalltextsize, paint);

		// 显示可见区域的曲线
		double[] dRect = viewport.screenRectToWorld(canvas.getClipBounds());
		VectorNodeNE vecNode = new VectorNodeNE();
		// Passes the second and fourth entries of the visible world rectangle as the range of the
		// profile, together with the same 5-pixel tolerance as the plan view.
		RoadStakeBase.getInstance().fillProfileNodes(viewport.toDistance(5.0f), vecNode, dRect[1], dRect[3]);// 中桩平距阈值

		if ((vecNode.size() > 0)) {
			paint.setColor(Color.BLACK);
			double[] dpoint = new double[(int) (vecNode.size() * 2)];
			int ierrndx = 0;
			for (int I = 0; I < vecNode.size(); I++) {
				tagNodeNE node = vecNode.get(I);
				// In profile mode a node's north holds elevation and its east holds mileage, and
				// they are packed in that order for projection.
				dpoint[ierrndx++] = node.getNorth();// 高程
				dpoint[ierrndx++] = node.getEast();// 里程

			}
			float xFloats[] = this.viewport.project(dpoint); // 返回X、Y数组
			int index = 2;// 从第3个点开始绘制线条
			while (index < xFloats.length) {
				canvas.drawLine(xFloats[index - 2], xFloats[index - 1], xFloats[index], xFloats[index + 1], paint);
				index += 2;
			}

		}

	}

	/**
	 * 画点序列图
	 */
	private void drawPointSeries(Canvas canvas) {
		// An empty secondary series ends the drawing here, so the primary and tertiary series are
		// not drawn either.
		if ((secondaryPoints == null) || (secondaryPoints.size() <= 0)) {
			return;
		}

		float ratio = (float) (canvas.getWidth() / 240.0);// 以240像素作为参照，图片像素都按照此比例

		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(8 * ratio);

		// Unlike the plan view, points here are packed east first, then north. Each series with
		// two or more points gets red segments, blue dots and a (north, east) label.
		if (secondaryPoints.size() >= 2) { // 少于2个无效
			double[] dpoint = new double[(int) (secondaryPoints.size() * 2)];
			int ierrndx = 0;
			for (int I = 0; I < secondaryPoints.size(); I++) {
				PointCoord node = secondaryPoints.get(I);
				dpoint[ierrndx++] = node.east;// 东
				dpoint[ierrndx++] = node.north;// 北
			}

			float xFloats[] = this.viewport.project(dpoint); // 返回X、Y数组

			int index = 2;// 从第3个点开始绘制线条
			while (index < xFloats.length) {
				canvas.drawLine(xFloats[index - 2], xFloats[index - 1], xFloats[index], xFloats[index + 1], paint);
				index += 2;
			}

			paint.setColor(Color.BLUE);
			for (int x = 0; x < secondaryPoints.size(); x++) {
				// The label is shifted ratio px to the right of its dot so it does not cover it.
				canvas.drawCircle(xFloats[0 + 2 * x], xFloats[1 + 2 * x], 2, paint);
				canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "(%.2f,%.2f)", secondaryPoints.get(x).north,
						secondaryPoints.get(x).east), xFloats[0 + 2 * x] + ratio, xFloats[1 + 2 * x], paint);
			}
		}

		if (primaryPoints.size() >= 2) { // 少于2个无效
			double[] dpoint = new double[(int) (primaryPoints.size() * 2)];
			int ierrndx = 0;
			for (int I = 0; I < primaryPoints.size(); I++) {
				PointCoord node = primaryPoints.get(I);
				dpoint[ierrndx++] = node.east;// 东
				dpoint[ierrndx++] = node.north;// 北
			}
			float xFloats[] = viewport.project(dpoint); // 返回X、Y数组

			paint.setColor(Color.RED);
			int index = 2;// 从第3个点开始绘制线条
			while (index < xFloats.length) {
				canvas.drawLine(xFloats[index - 2], xFloats[index - 1], xFloats[index], xFloats[index + 1], paint);
				index += 2;
			}

			paint.setColor(Color.BLUE);
			for (int x = 0; x < primaryPoints.size(); x++) {
				canvas.drawCircle(xFloats[0 + 2 * x], xFloats[1 + 2 * x], 2, paint);
				canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "(%.2f,%.2f)", primaryPoints.get(x).north,
						primaryPoints.get(x).east), xFloats[0 + 2 * x] + ratio, xFloats[1 + 2 * x], paint);
			}
		}

		if (tertiaryPoints.size() >= 2) { // 少于2个无效
			double[] dpoint = new double[(int) (tertiaryPoints.size() * 2)];
			int ierrndx = 0;
			for (int I = 0; I < tertiaryPoints.size(); I++) {
				PointCoord node = tertiaryPoints.get(I);
				dpoint[ierrndx++] = node.east;// 东
				dpoint[ierrndx++] = node.north;// 北
			}
			float yFloats[] = viewport.project(dpoint); // 返回X、Y数组

			paint.setColor(Color.RED);
			int index = 2;// 从第3个点开始绘制线条
			while (index < yFloats.length) {
				canvas.drawLine(yFloats[index - 2], yFloats[index - 1], yFloats[index], yFloats[index + 1], paint);
				index += 2;
			}

			paint.setColor(Color.BLUE);
			for (int x = 0; x < tertiaryPoints.size(); x++) {
				canvas.drawCircle(yFloats[0 + 2 * x], yFloats[1 + 2 * x], 2, paint);
				canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "(%.2f,%.2f)", tertiaryPoints.get(x).north,
						tertiaryPoints.get(x).east), yFloats[0 + 2 * x] + ratio, yFloats[1 + 2 * x], paint);
			}
		}
	}

	/**
	 * 更新显示视图，图形变化后调用
	 */
	public void updateViewport() {
		// One-element arrays act as out-parameters that the range providers fill in.
		double[] dMinE = new double[1];
		double[] dMinN = new double[1];
		double[] dMaxE = new double[1];
		double[] dMaxN = new double[1];
		boolean bRet = false;
		boolean bYUpReverse = false;
		if (this.mode == 0) {
			bRet = RoadStakeBase.getInstance().GetMapRange(dMinE, dMinN, dMaxE, dMaxN, false);
			bYUpReverse = false;
		} else if (this.mode == 1) {
			bRet = RoadStakeBase.getInstance().getVtcRanges(dMinE, dMinN, dMaxE, dMaxN);
			bYUpReverse = true;// y轴反转,默认向上最大
		} else if (mode == 2) {
			bRet = computePointBounds(dMinE, dMinN, dMaxE, dMaxN);
			bYUpReverse = false;
		}
		// When the provider fails (no data, or fewer than two points in mode 2), the projector
		// keeps its previous range.
		if (bRet) {
			this.viewport.setRange(dMinE[0], dMaxE[0], dMinN[0], dMaxN[0], bYUpReverse);
		}
	}

	/**
	 * 计算secondaryPoints中所有点的包络范围
	 */
	private boolean computePointBounds(double[] dMinE, double[] dMinN, double[] dMaxE, double[] dMaxN) {
		// Needs at least two points, so the bounds are never a single point; one point returns
		// false.
		if ((secondaryPoints == null) || (secondaryPoints.size() < 2)) {
			return false;
		}
		for (int I = 0; I < secondaryPoints.size(); I++) {
			PointCoord node = secondaryPoints.get(I);
			// The first point sets all four bounds, and later points only widen them; for example
			// (E10, N5) then (E12, N3) give E 10 to 12 and N 3 to 5.
			if (I == 0) {
				dMinE[0] = node.east;
				dMaxE[0] = node.east;
				dMinN[0] = node.north;
				dMaxN[0] = node.north;
			} else {
				dMinE[0] = Math.min(dMinE[0], node.east);
				dMaxE[0] = Math.max(dMaxE[0], node.east);

				dMinN[0] = Math.min(dMinN[0], node.north);
				dMaxN[0] = Math.max(dMaxN[0], node.north);
			}
		}
		return true;
	}

	/**
	 * 画北向标志
	 */
	public void drawNorthArrow(Canvas canvas) {
		// 屏幕右上角为基点
		float ratio = (float) (canvas.getWidth() / 240.0);// 以240像素作为参照，图片像素都按照此比例

		// 画笔
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		// 画刷
		Paint spaint = new Paint();// 实心画笔
		spaint.setColor(Color.BLUE);
		spaint.setAntiAlias(true);
		spaint.setStyle(Paint.Style.FILL);

		// 指北针尺寸，按照比例线更新
		final int arrowHeight = (int) (22.5 * ratio);
		// With ratio 2 the arrow is 45 px tall and 24 px wide, and its tip sits 45 px left of the
		// right edge and 10 px down.
		final int halfWidth = (int) (ratio * 6.25);

		// 顶点
		Point ptTop = new Point();
		ptTop.x = canvas.getClipBounds().right - arrowHeight;
		ptTop.y = (int) (ratio * 5.0f);

		// 底部中间凹点
		Point ptCenter = new Point();
		ptCenter.x = ptTop.x;
		// The notch at the base lies 35 px below the tip at ratio 2, which is 10 px above the base
		// corners at 55 px. The right half is filled and the left half is only outlined.
		ptCenter.y = ptTop.y + (int) (17.5 * ratio);

		// 右下角和左下角
		Point ptBottomRight = new Point();
		ptBottomRight.x = ptTop.x + halfWidth;
		ptBottomRight.y = ptTop.y + arrowHeight;

		Point ptBottomLeft = new Point();
		ptBottomLeft.x = ptTop.x - halfWidth;
		ptBottomLeft.y = ptTop.y + arrowHeight;

		// 右侧三角形
		Path path = new Path();
		path.moveTo(ptTop.x, ptTop.y);// 将当前画笔移动位置到(x,y)
		path.lineTo(ptCenter.x, ptCenter.y);
		path.lineTo(ptBottomRight.x, ptBottomRight.y);
		path.lineTo(ptTop.x, ptTop.y);
		path.close();
		// 绘制三角形
		canvas.drawPath(path, spaint);

		// 左侧三角形
		path = new Path();
		path.moveTo(ptTop.x, ptTop.y);// 将当前画笔移动位置到(x,y)
		path.lineTo(ptCenter.x, ptCenter.y);
		path.lineTo(ptBottomLeft.x, ptBottomLeft.y);
		path.lineTo(ptTop.x, ptTop.y);
		path.close();

		// 绘制三角形
		canvas.drawPath(path, paint);
	}

	/**
	 * 画比例尺 在屏幕右上方画比例尺和数字, 根据视图像素长度计算实际距离
	 */
	public void drawScaleBar(Canvas canvas) {

		// 屏幕右上角为基点
		float ratio = (float) (canvas.getWidth() / 240.0);// 以240像素作为参照，图片像素都按照此比例

		// 画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(ratio);
		paint.setStyle(Paint.Style.STROKE);

		// 比例尺尺寸，按照比例线尺寸更新
		final int width = ((int) (17.5 * ratio)) * 2;// 比例尺长度
		final int height = ((int) (1.5 * ratio)) * 2;// 竖线高度

		// Each size is cast to int before being doubled, so it stays even; with ratio 2 the bar is
		// 70 px long, its end ticks are 6 px high, and its left end is 80 px from the right edge
		// and 74 px down.
		Point ptTop = new Point();
		Point ptTopRight = new Point();

		ptTop.y = canvas.getClipBounds().top + ((int) (18.5 * ratio)) * 2;
		ptTop.x = canvas.getClipBounds().right - ((int) (20.0f * ratio)) * 2;

		ptTopRight.x = ptTop.x;
		ptTopRight.y = ptTop.y + height;

		// 画左竖线
		canvas.drawLine(ptTop.x, ptTop.y, ptTopRight.x, ptTopRight.y, paint);

		// 画比例尺刻度和文字
		Point ptTopRight2 = new Point();
		ptTopRight2.x = ptTop.x + width;
		ptTopRight2.y = ptTop.y;

		Point ptTopRight3 = new Point();
		ptTopRight3.x = ptTopRight2.x;
		ptTopRight3.y = ptTop.y + height;

		// 画右竖线
		canvas.drawLine(ptTopRight2.x, ptTopRight2.y, ptTopRight3.x, ptTopRight3.y, paint);

		// 画横线
		int middle = (int) ((ptTop.y + ptTopRight.y) / 2.0 + 0.5);// 四舍五入

		// The horizontal bar runs at the rounded middle of the tick height: for ticks from 74 to
		// 80 that is (int)(77 + 0.5) = 77.
		Point pt = new Point();
		pt.x = ptTop.x;
		pt.y = middle;

		Point pt2 = new Point();
		pt2.x = ptTopRight2.x;
		pt2.y = middle;
		canvas.drawLine(pt.x, pt.y, pt2.x, pt2.y, paint);

		int pixelLength = ptTopRight2.x - ptTop.x;
		// The label shows the world length of the bar's pixel span, so it changes with zoom.
		double distLength = viewport.toDistance(pixelLength); // 映射为米

		String distLengthStr;
		// Unit 0 means metres: below 1 two decimals, below 5 one decimal, below 1000 a whole
		// number (truncated), otherwise kilometres, so 3.46 shows "3.5m" and 1250 shows "1.25km".
		// Any other unit shows feet with two decimals.
		if (AppContext.getInstance().getDistanceUnit() == 0) {
			if (distLength < 1) {
				distLengthStr = StringFormatter.formatLocale(Locale.CHINESE, "%.2fm", distLength);
			} else if (distLength < 5) {
				distLengthStr = StringFormatter.formatLocale(Locale.CHINESE, "%.1fm", distLength);
			} else if (distLength < 1000) {
				distLengthStr = String.valueOf((int) distLength) + "m";
			} else {
				distLengthStr = StringFormatter.formatLocale(Locale.CHINESE, "%.2fkm", distLength / 1000);
			}
		} else {
			distLengthStr = StringFormatter.formatLocale(Locale.CHINESE, "%.2f", NumberParser.toFeet(distLength));
			distLengthStr += "ft";
		}

		// 画数字
		Paint textPaint = new Paint();
		textPaint.setTextSize((int) (6.0f * ratio));
		textPaint.setColor(Color.RED);
		textPaint.setTextAlign(Paint.Align.CENTER);

		if (distLengthStr == null) {
			return;
		}
		// The text is centred over the bar and raised 2*ratio px above it.
		canvas.drawText(distLengthStr, (ptTopRight2.x + ptTop.x) / 2, pt.y - (int) (2 * ratio), textPaint);
	}

}
