/*
 * Keeps the road stakeout state for a single shared controller: the selected road node, the last
 * measured position and the latest stake result computed by the inherited road library calls.
 * Selecting a node, by index, by stepping or by mileage, sets a point stake mode at that node's
 * mileage and offset, centres the map on it and re-runs stakeOut with the last measured position.
 * drawOverlay then renders the alignment, the labelled nodes, the selected node and, while a
 * result exists, the target marker, the guide line and the proximity rings with their prompts.
 */
package com.bratania.survey.curve;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.StakeoutRoadConfig;
import com.bratania.mapoverlay.MapOverlayPainter;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.survey.SurveyMessageManager;

import java.util.Locale;

public class StakeoutRoadController extends CurveElementLoader {
	/**
	 * Lazily created on the first getInstance call, so every caller shares one selection and one
	 * stake result.
	 */
	private static StakeoutRoadController instance;
	
	/**
	 * Reused as the output buffer for GetRoadNodeItem; null means no node is selected.
	 */
	private tagStakeNode currentNode = null;
	private tagStakeResult stakeResult = null;
	/**
	 * Index of the selected node in the road node list, or -1 when nothing is selected or the last
	 * lookup failed.
	 */
	private int currentIndex = -1;
		
	/**
	 * Last measured position passed to stakeOut; while north and east are both zero,
	 * updateStakeTarget treats it as not yet measured.
	 */
	private double stakeNorth = 0.0;
	private double stakeEast = 0.0;
	private double stakeHeight = 0.0;
	
	/**
	 * Set once the prompt rings first appear for the current target, so the entry prompt fires
	 * once and the leave prompt fires only after an entry.
	 */
	private boolean stakeAlerted = false;
	
	public static StakeoutRoadController getInstance() {
		if (instance == null)
			instance = new StakeoutRoadController();
		return instance;
	}
	
	/**
	 * Returns null without touching the stored position when no road elements are loaded;
	 * otherwise it records the position so later node changes can re-stake from it.
	 */
	public tagStakeResult stakeOut(double nN, double nE, double nH) {
		if (GetElementCount() <= 0)
			return null;
		
		stakeNorth = nN;
		stakeEast = nE;
		stakeHeight = nH;
		
		// The result object is reused between calls and replaced with null on any calculation
		// failure, so callers must re-read it after each call.
		if (stakeResult == null)
			stakeResult = new tagStakeResult();
		
		if (eStakeErrorType.SUCCEED != StakeCalculate(nN, nE, nH, stakeResult)) {
			stakeResult = null;
		}
		else {
			// Height difference is design minus measured, e.g. design 12.500 and measured 12.300
			// give +0.200.
			stakeResult.setDetalH(stakeResult.getDesignHgt() - nH);
		}
		return stakeResult;
	}
	
	public tagStakeResult getStakeResult() {
		return this.stakeResult;
	}
	
	public tagStakeNode getCurrentNode() {
		return currentNode;
	}
	
	public boolean hasCurrentNode() {
		return getCurrentNode() != null;
	}
	
	/**
	 * On lookup failure both the selection and the index are cleared, so hasCurrentNode turns
	 * false.
	 */
	public void selectNodeByIndex(int index) {
		if (currentNode == null)
			currentNode = new tagStakeNode();
		if (!GetRoadNodeItem(index, currentNode)) {
			this.currentIndex = -1;
			currentNode = null;
			return;
		}
		
		double mileage = currentNode.getMileage();
		double offset = 0.0;
		// Nodes named "JD" take their mileage and offset from projecting their own coordinates
		// onto the road, and a failed projection keeps the stored mileage with a zero offset;
		// every other node is staked at its stored mileage on the centre line.
		if (currentNode.getName().compareTo("JD") == 0) {
			tagStakeResult result = new tagStakeResult();
			if (eStakeErrorType.SUCCEED == this.StakeCalculate(currentNode.getNorth(), currentNode.getEast(),  currentNode.getHeight(), result)) {
				mileage = result.getMileage();
				offset = result.getOffset();
			}
		}
		// The index is stored before the stake mode changes, so selectNextNode and
		// selectPreviousNode step from this node.
		this.currentIndex = index;
		this.SetStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, mileage, 0.0, offset);
		updateStakeTarget();
	}
	
	/**
	 * Builds the node at the given mileage, then either selects an existing node at the same spot
	 * or inserts the new one in mileage order and selects it; returns false only when no node can
	 * be built for that mileage.
	 */
	public boolean selectNodeByMileage(double mileage) {
		tagStakeNode node = new tagStakeNode();
		if (this.GetNodeformMileage(mileage, 0.0, 90.0, node)) {
			int index = -1;
			for (int i = 0; i < this.GetRoadNodeCount(); ++i) {
				tagStakeNode item = new tagStakeNode();
				this.GetRoadNodeItem(i, item);
				// A node counts as the same one when its mileage, north and east all agree within
				// 0.0001.
				if (Math.abs(item.getMileage() - node.getMileage()) < 0.0001
						&& Math.abs(item.getNorth() - node.getNorth()) < 0.0001
						&& Math.abs(item.getEast() - node.getEast()) < 0.0001) {
					selectNodeByIndex(i);
					return true;
				}
				
				// Relies on nodes being ordered by mileage: the scan stops at the first node that
				// is not below the target, e.g. mileages 0, 100, 200 and a target of 150 leave
				// index at 1, so the node is inserted at 2.
				if (item.getMileage() < node.getMileage()) {
					index = i;
				}
				else {
					break;
				}
			}
			
			// With a target below every node, index stays -1 and the new node goes to position 0.
			this.AddRoadNodeItem(node, index + 1);
			selectNodeByIndex(index + 1);
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * The measured position is kept, so the next selection still re-stakes from it.
	 */
	public void reset() {
		currentIndex = -1;
		stakeResult = null;
		currentNode = null;
	}
	
	private void updateStakeTarget() {
		// Cleared for every new target, so the entry prompt can fire again for it.
		stakeAlerted = false;
		if (currentNode != null) {
			MapProjector projector = MapProjector.getInstance();
			xyhCoord coord = new xyhCoord();
			coord.setDx(currentNode.getNorth());
			coord.setDy(currentNode.getEast());
			projector.setCenter(coord, true);
			
			// Only re-stakes once a measured position exists, refreshing the result for the new
			// stake mode.
			if (Math.abs(stakeNorth) + Math.abs(stakeEast) > 0.0001) {
				this.stakeOut(stakeNorth, stakeEast, stakeHeight);
			}
		}
	}
	
	/**
	 * With no selection (index -1) this selects node 0; a failed lookup resets the index to -1.
	 */
	public void selectNextNode() {
		if (currentIndex < this.GetRoadNodeCount() - 1) {
			currentIndex++;
			selectNodeByIndex(currentIndex);
		}
	}
	
	/**
	 * Does nothing at index 0 or when nothing is selected.
	 */
	public void selectPreviousNode() {
		if (currentIndex > 0) {
			currentIndex--;
			selectNodeByIndex(currentIndex);
		}
	}
	
	public void drawOverlay(Canvas canvas, xyhCoord current, double azimuth) {
		if (this.GetElementCount() < 0)
			return;
		
		MapProjector projector = MapProjector.getInstance();
		// Sizes are scaled to a 240-pixel-wide reference, e.g. a 720-pixel canvas gives scale 3
		// and 24-pixel label text.
		float scale = (float)(canvas.getWidth() / 240.0);
		
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(8 * scale);
        
        // Only the part of the alignment inside the visible world rectangle is requested, with a
        // tolerance the projector derives from 5 screen units.
        double[] bounds = projector.screenRectToWorld(canvas.getClipBounds());
        tagRect rect = new tagRect();
        rect.setDMinN(bounds[0]);
        rect.setDMinE(bounds[1]);
        rect.setDMaxN(bounds[2]);
        rect.setDMaxE(bounds[3]);
		VectorNodeNE nodeList = new VectorNodeNE();
		this.GetNodeList(rect, projector.toDistance(5.0f), nodeList);
		if (nodeList.size() > 0) {
			paint.setColor(Color.BLACK);
			// Coordinates are packed as north, east pairs so one project call converts them all;
			// consecutive pairs are then joined by line segments.
			double[] points = new double[2 * (int)nodeList.size()];
			int index = 0;
			for (int i = 0; i < nodeList.size(); ++i) {
				tagNodeNE node = nodeList.get(i);
				points[index++] = node.getNorth();
				points[index++] = node.getEast();
			}
			
			float[] screenPoints = projector.project(points);
			int count = screenPoints.length;
			for (int i = 2; i < count; i += 2) {
				canvas.drawLine(screenPoints[i - 2], screenPoints[i - 1], screenPoints[i], screenPoints[i + 1], paint);
			}
		}
		
		paint.setColor(Color.BLUE);
		// labelled road nodes, except the selected one
		double[] moints = new double[2];
		VectorNodeText textNodeList = new VectorNodeText();
		this.GetNodeTextList(textNodeList, true, true, true);
		
		for (int i = 0; i < textNodeList.size(); ++i) {
			tagNodeText item = textNodeList.get(i);
			// The selected node is skipped here because it is drawn below in its own style.
			if (currentNode != null && currentNode.getName().compareTo(item.getName()) == 0)
				continue;
			
			moints[0] = item.getNorth();
			moints[1] = item.getEast();
			float[] screenPoint = projector.project(moints);
			canvas.drawCircle(screenPoint[0], screenPoint[1], 2, paint);
			
			String text = StringFormatter.formatLocale(Locale.CHINESE, "%s", item.getName());
			canvas.drawText(text, screenPoint[0] + 2 * scale, screenPoint[1] + 2 * scale, paint);
		}
        
		// selected node
		if (currentNode != null) {
			Point point = projector.toScreen(currentNode.getNorth(), currentNode.getEast());
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(point.x, point.y, 3, paint);
			
			paint.setColor(Color.rgb(255, 0, 0));
			paint.setTextSize(10 * scale);
			String name = currentNode.getName();
			// Names starting with an uppercase A to Z are shown as mileage followed by the name in
			// brackets; any other name is drawn as it is.
			if (!name.isEmpty()) {
				char one = name.charAt(0);
				if (one >= 'A' && one <= 'Z') {
					String mileageString = AppContext.getInstance().getSettings().formatMileage(currentNode.getMileage());
					name = StringFormatter.formatLocale(Locale.CHINESE, "%s(%s)", mileageString, currentNode.getName());
				}
			}
			
			canvas.drawText(name, point.x + 3 * scale, point.y + 2 * scale, paint);
		}
		// stake target and the line from the current position to it
		if (stakeResult != null) {
			Activity activity = LicenseManager.getMainActivity();
			// The target is the measured position plus the stake deltas from the result.
			Point point = projector.toScreen(stakeNorth + stakeResult.getDetalN(), stakeEast + stakeResult.getDetalE()); 
			paint.setColor(Color.rgb(255, 0, 0));
			Bitmap bmRed = BitmapFactory.decodeResource(activity.getResources(), R.drawable.red_48);
			// Marker offsets scale with the canvas, e.g. scale 3 gives delta 1, so the bitmap is
			// shifted 5 pixels left and placed 7 pixels below its full height above the target.
			int delta = (int)(scale / 2.0f);
			canvas.drawBitmap(bmRed, point.x - 5 * delta, point.y - bmRed.getHeight() + 7 * delta, paint);
			paint.setColor(Color.rgb(255, 0, 255));
			Point point1 = projector.toScreen(stakeNorth, stakeEast);
			canvas.drawLine(point1.x, point1.y, point.x, point.y, paint);
			MapOverlayPainter.drawHeadingMarker(canvas, current, azimuth);
			// prompt rings once the target is within three times the prompt range
			double range = StakeoutRoadConfig.getInstance().getPromptRange();
			// Rings appear once the distance is below three prompt ranges, e.g. range 0.5 and
			// distance 1.2 draw rings with radii 0.5, 1.0 and 1.5.
			if (3 * range - stakeResult.getDistance() > 0.0001) {
				float length = projector.toScreenLength(range);
				paint.setStyle(Paint.Style.STROKE);
				
				canvas.drawCircle(point.x, point.y, length, paint);
				canvas.drawCircle(point.x, point.y, 2 * length, paint);
				canvas.drawCircle(point.x, point.y, 3 * length, paint);
				
				if (!stakeAlerted) {
					SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(6);
					stakeAlerted = true;
				}
				// Unlike the entry prompt, this one is dispatched on every redraw while the
				// distance stays at or below 0.02.
				if (stakeResult.getDistance() <= 0.02) {
					SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(10);
				}
			}
			else {
				// The leave prompt is sent only if the entry prompt was sent, and it re-arms the
				// entry prompt.
				if (stakeAlerted) {
					SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(7);
					stakeAlerted = false;
				}
			}
		}
	}

	/**
	 * True while a stake result exists: draw then paints the position with its heading marker itself.
	 */
	public boolean isPositionHidden() {
		return stakeResult != null;
	}
}
