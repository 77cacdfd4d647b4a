/*
 * Singleton stake-point manager on top of CStakePointManage: it inserts nodes by mileage, tracks
 * one current node by index, computes a stake result from each position given to calculate, and
 * paints the nodes, the target and prompt rings onto a map canvas. Every index change goes through
 * updateCurrent, which resets result and warned, reloads currentNode, recenters the map and
 * replays the last position.
 */
package com.bratania.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.CStakePointManage;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.StakeoutPointConfig;
import com.bratania.device.location.LocationManager2;
import com.bratania.mapoverlay.MapOverlayPainter;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.survey.SurveyMessageManager;

public class StakeoutPointManager extends CStakePointManage {
	private static StakeoutPointManager m_instance = null;

	private int currentIndex = -1;
	private tagStakeNode currentNode = null;
	/**
	 * Reused across calculate calls; null before any result, after a failed calculation and after
	 * each index change.
	 */
	tagStakeResult result = null;

	private double lastNorth = 0;
	private double lastEast = 0;
	private double lastHeight = 0;

	// Set once the prompt rings are shown, so the prompt message is sent only once
	private boolean warned = false;

	public static StakeoutPointManager getInstance() {
		if (m_instance == null)
		{
			m_instance = new StakeoutPointManager();
		}
		return m_instance;
	}

	/**
	 * Clears selection and result before ClearFile; the last position and warned keep their
	 * values.
	 */
	public void reset() {
		currentIndex = -1;
		currentNode = null;
		result = null;

		this.ClearFile();
	}

	/**
	 * With no nodes it returns null without storing the position. The result object is reused; any
	 * return other than SUCCEED nulls it, so the next call allocates a fresh one.
	 */
	public tagStakeResult calculate(double north, double east, double height) {
		if (this.GetStakeNodeCount() <= 0)
			return null;

		lastNorth = north;
		lastEast = east;
		lastHeight = height;

		if (null == result)
			result = new tagStakeResult();

		if (eStakeErrorType.SUCCEED != this.StakeCalculate(currentIndex, north,
				east, height, result))
			result = null;

		return result;
	}

	public tagStakeNode getCurrentNode() {
		return currentNode;
	}

	public boolean hasCurrentNode() {
		return getCurrentNode() != null;
	}

	public tagStakeResult getResult() {
		return result;
	}

	/**
	 * Keeps nodes ascending by mileage if they already are. A node within 0.0001 of an existing
	 * one in mileage, north and east returns that index and adds nothing. Otherwise the node goes
	 * after the last smaller mileage: mileages 10, 20, 30 with a new 25 leave index 1 and insert
	 * at 2; a new 5 breaks at i=0 and inserts at 0.
	 */
	public int addNode(tagStakeNode node) {
		int index = -1;

		for (int i = 0; i < this.GetStakeNodeCount(); ++i) {
			tagStakeNode sn = new tagStakeNode();
			this.GetStakeNodeItem(i, sn);

			if (Math.abs(sn.getMileage() - node.getMileage()) < 0.0001
					&& Math.abs(sn.getNorth() - node.getNorth()) < 0.0001
					&& Math.abs(sn.getEast() - node.getEast()) < 0.0001) {
				return i;
			}

			if (sn.getMileage() < node.getMileage()) {
				index = i;
			} else {
				break;
			}
		}

		index++;
		this.AddStakeNodeItem(node, index);

		return index;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		updateCurrent();
	}

	/**
	 * Wraps past the last node to 0; with no nodes the index becomes 0 and updateCurrent leaves
	 * currentNode null.
	 */
	public void moveNext() {
		++currentIndex;

		if (currentIndex >= GetStakeNodeCount()) {
			currentIndex = 0;
		}

		updateCurrent();
	}

	public void movePrevious() {
		--currentIndex;

		if (currentIndex < 0) {
			currentIndex = GetStakeNodeCount() - 1;
		}

		updateCurrent();
	}

	/**
	 * Resetting warned and result first restarts the prompt messages and rings for the new target.
	 * The last position is replayed unless it is still (0,0), as before any calculate call.
	 */
	private void updateCurrent() {
		warned = false;
		result = null;

		if (currentIndex >= 0 && currentIndex < GetStakeNodeCount()) {
			MapProjector mapProjector = MapProjector.getInstance();

			currentNode = new tagStakeNode();
			this.GetStakeNodeItem(currentIndex, currentNode);

			xyhCoord center = new xyhCoord();
			center.setDx(currentNode.getNorth());
			center.setDy(currentNode.getEast());
			center.setDh(currentNode.getHeight());
			mapProjector.setCenter(center, true);

			if (Math.abs(lastNorth) + Math.abs(lastEast) > 0.0001)
				calculate(lastNorth, lastEast, lastHeight);
		} else {
			currentNode = null;
		}
	}

	/**
	 * Marks the current index as staked, even when it is -1, then jumps to the node nearest the
	 * device position.
	 */
	public void moveToNearest() {
		this.SetAlreadyStakeMask(currentIndex, true);

		int index = findNearestIndex(LocationManager2.getInstance().getXyhCoord()
				.getDx(), LocationManager2.getInstance().getXyhCoord().getDy());
		if (index >= 0) {
			currentIndex = index;
			updateCurrent();
		}
	}

	/**
	 * The first node is always taken, then any node at the same or smaller distance, so ties go to
	 * the later index: distances 5, 3, 3 give 2; no nodes give -1.
	 */
	private int findNearestIndex(double lastN, double lastE) {
		int index = -1;
		double cumuDis = 0.0;

		for (int i = 0; i < this.GetStakeNodeCount(); i++) {
			tagStakeNode node = new tagStakeNode();
			this.GetStakeNodeItem(i, node);
			double tempDis = NumberParser.distance(node.getNorth(),
					node.getEast(), lastN, lastE);

			if (i == 0
					|| Math.abs(tempDis) <= Math
							.abs(cumuDis)) {
				index = i;
				cumuDis = tempDis;
			}
		}

		return index;
	}

	public void moveToFarthest() {
		this.SetAlreadyStakeMask(currentIndex, true);

		int index = findFarthestIndex(LocationManager2.getInstance().getXyhCoord()
				.getDx(), LocationManager2.getInstance().getXyhCoord().getDy());
		if (index >= 0) {
			currentIndex = index;
			updateCurrent();
		}
	}

	/**
	 * The best distance starts at 0, so the first node is always taken; ties again go to the later
	 * index.
	 */
	private int findFarthestIndex(double lastN, double lastE) {
		int index = -1;
		double cumuDis = 0.0;

		for (int i = 0; i < this.GetStakeNodeCount(); i++) {
			tagStakeNode node = new tagStakeNode();
			this.GetStakeNodeItem(i, node);
			double tempDis = NumberParser.distance(node.getNorth(),
					node.getEast(), lastN, lastE);

			if (Math.abs(cumuDis) <= Math.abs(tempDis)) {
				index = i;
				cumuDis = tempDis;
			}
		}

		return index;
	}

	public void draw(Canvas canvas, xyhCoord sp, double azimuth) {
		if (null == currentNode)
			return;

		// Sizes scale with canvas width over 240: a 480 px canvas gives s = 2, dot radius 2 and
		// text size 20.
		float s = (float) (canvas.getWidth() / 240.0);
		MapProjector mapProjector = MapProjector.getInstance();

		Rect clipBounds = canvas.getClipBounds();
		mapProjector.setViewRect(clipBounds);
		double[] bounds = mapProjector.screenRectToWorld(clipBounds);

		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(10 * s);

		tagStakeNode node = new tagStakeNode();
		// One node object is reused; a failed fetch ends draw here, before the current node is
		// painted.
		for (int i = 0; i < this.GetStakeNodeCount(); ++i) {
			if (i == currentIndex)
				continue;

			if (!GetStakeNodeItem(i, node)) {
				return;
			}

			if (!mapProjector
					.isInBounds(node.getNorth(), node.getEast(), bounds))
				continue;

			Point ptNode = mapProjector.toScreen(node.getNorth(),
					node.getEast());
			canvas.drawCircle(ptNode.x, ptNode.y, s, paint);
			switch (StakeoutPointConfig.getInstance().getShowInfo()) {
			case 1: {
				canvas.drawText(node.getName(), ptNode.x + 2, ptNode.y, paint);
				break;
			}
			case 2: {
				canvas.drawText(node.getCode(), ptNode.x + 2, ptNode.y, paint);
				break;
			}
			}
		}

		Point pt = mapProjector.toScreen(currentNode.getNorth(),
				currentNode.getEast());
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(pt.x, pt.y, s, paint);

		paint.setColor(Color.rgb(255, 0, 0));
		Bitmap pin = BitmapFactory.decodeResource(LicenseManager
				.getMainActivity().getResources(),
				R.drawable.red_48);
		int ss = (int) (s / 2);
		canvas.drawBitmap(pin, pt.x - ss * 5, pt.y - pin.getHeight() + ss * 7,
				paint);

		canvas.drawText(currentNode.getName(), pt.x + s * 2, pt.y + s * 2,
				paint);

		if (null != result) {
			paint.setColor(Color.rgb(255, 0, 255));
			// Joins the node to the point found by subtracting the result's north and east deltas
			// from it.
			Point preptNode = mapProjector.toScreen(currentNode.getNorth()
					- result.getDetalN(),
					currentNode.getEast() - result.getDetalE());
			canvas.drawLine(preptNode.x, preptNode.y, pt.x, pt.y, paint);

			MapOverlayPainter.drawHeadingMarker(canvas, sp, azimuth);

			// Prompt rings at one, two and three times the prompt range
			double r = StakeoutPointConfig.getInstance().getPromptRange();
			// Rings show while the distance is under three prompt ranges by more than 0.0001: with
			// r = 1, 2.5 draws them and 3.0 does not. Message 6 goes out once on entering, 10 on
			// every draw within 0.02, and 7 once on leaving, which rearms 6.
			if (r * 3 - result.getDistance() > 0.0001) {
				float fr = mapProjector.toScreenLength(r);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(pt.x, pt.y, fr, paint);
				canvas.drawCircle(pt.x, pt.y, 2 * fr, paint);
				canvas.drawCircle(pt.x, pt.y, 3 * fr, paint);

				if (!warned) {
					SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(6);
					warned = true;
				}

				if (result.getDistance() <= 0.02)
					SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(10);
			} else {
				if (warned) {
					SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(7);
					warned = false;
				}
			}
		}

		StakeoutPointConfig.getInstance().isShowTrack();
	}

	/**
	 * True while a stake result exists: draw then paints the position with its heading marker itself.
	 */
	public boolean isPositionHidden() {
		return result != null;
	}
}
