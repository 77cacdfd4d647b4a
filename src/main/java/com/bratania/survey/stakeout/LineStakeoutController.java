/*
 * Drives stakeout along the straight segments of the polyline library inherited from
 * StakeLineFileManager. One segment is selected by index, copied into currentLine and divided into
 * stake nodes held by a StakeoutPointManager. stakeAt takes a measured position and fills a
 * tagStakeResult with chainage and lateral offset, plus either the node manager's deltas or the
 * deltas to the foot point on the segment. It keeps that position so a later change of segment can
 * restake it. draw paints every segment, highlights the selected one and, in plain line mode, the
 * target point, guide lines and proximity prompts.
 */
package com.bratania.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.config.StakeoutPointConfig;
import com.bratania.mapoverlay.MapOverlayPainter;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.project.ProjectManager;
import com.bratania.survey.SurveyMessageManager;

import java.io.File;
import java.util.Locale;

public class LineStakeoutController extends StakeLineFileManager{

	private static LineStakeoutController instance;
	/**
	 * Lazily creates one shared controller on first call, so every caller works on the same
	 * selection, nodes and last position.
	 */
	public static LineStakeoutController getInstance() {
		if (instance == null) {
			instance = new LineStakeoutController();
		}
		return instance;
	}
	
	/////////////////////////////////////////////////////////////
	
	private int currentIndex = -1;
	/**
	 * Remembers whether the position was last inside three prompt ranges, so draw sends the enter
	 * and leave messages once per crossing rather than on every frame. Starting at true means the
	 * first in-range frame sends nothing and the first out-of-range frame sends the leave message.
	 */
	private boolean alarmed = true;
	
	////////
	private tagPolylineItem currentLine = null;
	/**
	 * Last result of stakeAt; refreshCurrent clears it and draw reads it to place the target.
	 */
	private tagStakeResult stakeResult = null;
	/**
	 * Last position passed to stakeAt; it stays zero until the first call, and refreshCurrent
	 * skips restaking while both coordinates are still near zero.
	 */
	private double curNorth=0, curEast=0, curHeight=0;
	
	////////
	private StakeoutPointManager nodeManager = new StakeoutPointManager();
	/**
	 * When true, results and target drawing come from the node manager; when false, the position
	 * is staked against the segment as a whole.
	 */
	private boolean useNodes = false;
	/**
	 * Spacing settings read by buildNodes: with integral marks, nodes fall on multiples of
	 * makeInterval; otherwise they fall every makeInterval from the segment start.
	 */
	private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
	private double			    makeInterval = 50;
	
	/**
	 * Returns null while no segment is selected (index below zero or an empty library). In node
	 * mode, calculate may give null, and then null is returned with no line values filled.
	 */
	public tagStakeResult stakeAt(double north, double east, double height) {
		if (!(currentIndex>=0 && GetPolylineCount()>0)) return null;
		
		curNorth = north;
		curEast = east;
		curHeight = height;
		
		if (useNodes) {
			stakeResult = nodeManager.calculate(north, east, height);
		}
		else {
			stakeResult = new tagStakeResult();
			stakeResult.setName("?"); //未选中点
		}
		
		if (stakeResult != null && currentLine != null) {
			double azimuth = NumberParser.azimuth(currentLine.getStartNorth(), 
					currentLine.getStartEast(), 
					currentLine.getEndNorth(), 
					currentLine.getEndEast());
			double azimuth2 = NumberParser.azimuth(currentLine.getStartNorth(), 
					currentLine.getStartEast(), 
					north, 
					east);
			// Angle in degrees from the segment direction to the start-to-position direction,
			// moved into (0, 360] by adding 360 when it is not positive; it is converted to
			// radians below.
			double diff = azimuth2 - azimuth; 
			if(!(diff>0)) {
				diff = diff+360; 
			}
			
			double dist = Math.sqrt((currentLine.getStartNorth()-north)*(currentLine.getStartNorth()-north)
					+(currentLine.getStartEast()-east)*(currentLine.getStartEast()-east));
					
			diff = diff*Math.PI/180;
			// Splits the start-to-position distance into the part along the segment and the part
			// across it. For example, dist 10 and diff 60 degrees give 5 along and about 8.66
			// across. The offset is positive for diff below 180.
			double mileage = dist*Math.cos(diff);
			double offset = dist*Math.sin(diff);
			
			// Chainage is the segment's start mileage plus the along part, so positions before the
			// start give values below it. In node mode these two values replace whatever calculate
			// set.
			stakeResult.setMileage(currentLine.getMileage()+mileage);
			stakeResult.setOffset(offset);

			// Without nodes, the target is the foot of the perpendicular: the start moved along
			// the segment azimuth by the along part, with height interpolated linearly between the
			// end heights by mileage over length.
			if(!useNodes) {
				//projection
				double px = currentLine.getStartNorth();
				double py = currentLine.getStartEast();
				double dst = azimuth*Math.PI/180;
				px += mileage*Math.cos(dst);
				py += mileage*Math.sin(dst);
				double ph = currentLine.getStartHeight()
						+(currentLine.getEndHeight()-currentLine.getStartHeight())
						*mileage/currentLine.getLength();
				
				// Deltas run from the measured position to the foot point (target minus current),
				// and distance and azimuth are derived from them, so draw finds the target at
				// current plus delta.
				stakeResult.setDetalN(px-north);
				stakeResult.setDetalE(py-east);
				stakeResult.setDetalH(ph-height);
				stakeResult.setDistance(NumberParser.distance(0,0, 
						stakeResult.getDetalN(),stakeResult.getDetalE()));
				stakeResult.setAzimuth(NumberParser.azimuth(0,0,
						stakeResult.getDetalN(),stakeResult.getDetalE()));
			}
			
			// Straight distances to both segment ends are filled in both modes.
			stakeResult.setStartDistance(NumberParser.distance(north, east, 
					currentLine.getStartNorth(), currentLine.getStartEast()));
			stakeResult.setEndDistance(NumberParser.distance(north, east, 
					currentLine.getEndNorth(), currentLine.getEndEast()));
		}
		return stakeResult;
	}
	
	public tagPolylineItem getCurrentLine() {
		return currentLine;
	}
	
	public tagStakeNode getCurrentNode() {
		if (!useNodes) return null;
		return nodeManager.getCurrentNode();
	}
	
	public boolean hasCurrentLine() {
		return (this.getCurrentLine()!=null);
	}
	
	public tagStakeResult getStakeResult() {
		return stakeResult;
	}
	
	/**
	 * Overrides the empty hook in StakeLineFileManager, so every index change rebuilds the current
	 * segment, its nodes and the result.
	 */
	@Override
	public void setCurrentIndex(int nIndex) {
		currentIndex = nIndex;
		refreshCurrent();
	}
	
	/**
	 * Name and mileage are taken as given. The node is selected only when the node manager reports
	 * an index other than -1.
	 */
	public void addNode(String name, double mileage, double north, double east, double height)
	{
		tagStakeNode node = new tagStakeNode();
		node.setMileage(mileage);
		node.setName(name);
		node.setNorth(north);
		node.setEast(east);
		node.setHeight(height);
		int nIndex = nodeManager.addNode(node);
		if(nIndex != -1) {
			nodeManager.setCurrentIndex(nIndex);
		}
	}
	
	public void moveNext() {
		// Stops at the last segment; with no selection (-1), the first call selects segment 0.
		if (currentIndex>=GetPolylineCount()-1) return;
		currentIndex++;
		refreshCurrent();
	}
	
	public void movePrevious() {
		// Stops at the first segment; with no selection (-1), nothing changes.
		if (currentIndex<=0) return;
		currentIndex--;
		refreshCurrent();
	}
	
	public void nextNode() {
		nodeManager.moveNext();
	}
	
	public void previousNode() {
		nodeManager.movePrevious();
	}
	
	/**
	 * Order matters. The old result and nodes are dropped first so nothing from the previous
	 * segment survives. Then the segment is copied, its nodes are rebuilt, the node
	 * GetLatestStakeNode gives for the last position is selected, and the map is zoomed to the
	 * segment's bounding box.
	 */
	private void refreshCurrent() {
		stakeResult = null;
		nodeManager.ClearFile();
		// An out-of-range index leaves no current segment, no nodes and no result.
		if (!(currentIndex>=0 && currentIndex<GetPolylineCount())) {
			currentLine = null;
			return;
		}
		
		MapProjector projector = MapProjector.getInstance();
		currentLine = new tagPolylineItem();
		this.GetPolylineItem(currentIndex, currentLine);
		
		buildNodes();
		int n = nodeManager.GetLatestStakeNode(curNorth, curEast);
		nodeManager.setCurrentIndex(n);
		
		projector.zoomToRange(Math.min(currentLine.getStartNorth(), currentLine.getEndNorth()), 
				Math.max(currentLine.getStartNorth(), currentLine.getEndNorth()), 
				Math.min(currentLine.getStartEast(), currentLine.getEndEast()), 
				Math.max(currentLine.getStartEast(), currentLine.getEndEast()), 
				0.8, false);
		
		//Stakeout
		if (Math.abs(curNorth)+Math.abs(curEast) > 0.0001) {
			// Restakes the last position so the result matches the new segment without waiting for
			// the next fix.
			stakeAt(curNorth, curEast, curHeight);
		}
	}

	/**
	 * Relies on the ascending mileage order buildNodes creates. An existing node within 0.0001 of
	 * the request is selected; otherwise a new node is inserted before the first node with a
	 * larger mileage. For example, nodes 100, 150, 200 and a request of 120 insert at index 1. A
	 * request past the last node adds nothing.
	 */
	public void insertNodeAt(double mileage) {
		if (currentLine==null) return;
		// search
		tagStakeNode item = new tagStakeNode();
		for (int i=0; i<nodeManager.GetStakeNodeCount(); ++i) {		
			nodeManager.GetStakeNodeItem(i, item);
			if (Math.abs(item.getMileage()-mileage)<0.0001) {
				nodeManager.setCurrentIndex(i);
				break;
			}
			else if (mileage<item.getMileage()){
				// The new node lies (mileage minus the segment's start mileage) along the stored
				// azimuth in degrees, with height interpolated as in buildNodes.
				double azimuth = currentLine.getAzimuth()*Math.PI/180;
				double offmileage = mileage - currentLine.getMileage();
				
				tagStakeNode node = new tagStakeNode();
				node.setMileage(mileage);
				node.setAzimuth(currentLine.getAzimuth());
				node.setNorth(currentLine.getStartNorth()+Math.cos(azimuth)*offmileage);
				node.setEast(currentLine.getStartEast()+Math.sin(azimuth)*offmileage);
				double offheight = currentLine.getEndHeight()-currentLine.getStartHeight();
				node.setHeight(currentLine.getStartHeight()+offheight*offmileage/currentLine.getLength());
	
				node.setName(AppContext.getInstance().getMileageType().format(NumberParser.round(node.getMileage())));
				
				nodeManager.AddStakeNodeItem(node, i);
				nodeManager.setCurrentIndex(i);
				break;
			}
		}
	}
	
	/**
	 * The mode takes effect at the next stakeAt and draw; the current result is not recomputed
	 * here.
	 */
	public void setUseNodes(boolean flag) {
		useNodes = flag;
	}

	public boolean isUseNodes() {
		return useNodes;
	}
	
	public void setMakeType(eMakeType type)
	{
		makeType = type;
	}

	public void setMakeInterval(double interval)
	{
		makeInterval = interval;
	}

	public eMakeType getMakeType()
	{
		return makeType;
	}

	public double getMakeInterval()
	{
		return makeInterval;
	}
	
	/**
	 * Needs currentLine set, as refreshCurrent ensures. It always adds a start node and an end
	 * node, with interval nodes between them in ascending mileage.
	 */
	public void buildNodes() {
		nodeManager.reset();
		
		eMakeType type = makeType;
		double dif = makeInterval;
		MileageType mtype = AppContext.getInstance().getMileageType();
		tagStakeNode mark = null;
		
		mark = new tagStakeNode();
		mark.setMileage(currentLine.getMileage());
		mark.setAzimuth(currentLine.getAzimuth());
		mark.setNorth(currentLine.getStartNorth());
		mark.setEast(currentLine.getStartEast());
		mark.setHeight(currentLine.getStartHeight());
		mark.setName(mtype.format(NumberParser.round(mark.getMileage())));
		nodeManager.AddStakeNodeItem(mark);
		// offset of the first intermediate node from the line start
		double mileage = dif;
		double azimuth = 0;
		// Integral marks: find the first multiple of the interval strictly above the start mileage
		// and turn it into an offset from the start. For example, start 120 and interval 50 step
		// through 50, 100, 150, giving offset 30.
		if (type == eMakeType.MAKE_TYPE_INTEGRAL_MARK) {
			mileage = 0;
			while (dif<mileage) {
				mileage -= dif;
			}
			while (mileage<=currentLine.getMileage()) {
				mileage += dif;
			}
			mileage -= currentLine.getMileage();
		}
		
		azimuth = currentLine.getAzimuth()*Math.PI/180;
		// The 0.0001 margin drops an interval node that would fall on the end, because the end
		// node is added after the loop. For example, length 100 from 120 with interval 50 gives
		// nodes at 150 and 200, then the end at 220.
		while (mileage<currentLine.getLength()-0.0001) {
			mark = new tagStakeNode();
			mark.setMileage(mileage+currentLine.getMileage());
			mark.setAzimuth(currentLine.getAzimuth());
			mark.setNorth(currentLine.getStartNorth()+Math.cos(azimuth)*mileage);
			mark.setEast(currentLine.getStartEast()+Math.sin(azimuth)*mileage);
			double dh = currentLine.getEndHeight()-currentLine.getStartHeight();
			mark.setHeight(currentLine.getStartHeight()+dh*mileage/currentLine.getLength());
			mark.setName(mtype.format(NumberParser.round(mark.getMileage())));
			nodeManager.AddStakeNodeItem(mark);
			
			mileage += dif;
		}
		mark = new tagStakeNode();
		mark.setMileage(currentLine.getMileage()+currentLine.getLength());
		mark.setAzimuth(currentLine.getAzimuth());
		mark.setNorth(currentLine.getEndNorth());
		mark.setEast(currentLine.getEndEast());
		mark.setHeight(currentLine.getEndHeight());
		mark.setName(mtype.format(NumberParser.round(mark.getMileage())));
		nodeManager.AddStakeNodeItem(mark);
	}
	
	///////////////////
	public void draw(Canvas graphics, xyhCoord coord, double azimuth) {
		// Nothing is drawn until a segment is selected. Sizes scale with canvas width over 240, so
		// a width of 480 gives text size 20 and end circles of radius 2.
		if(currentLine == null) return;
		
		MapProjector projector = MapProjector.getInstance();
		float scale = (float)(graphics.getWidth()/240.0);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(10*scale);
		
		Point start,end;
		tagPolylineItem item = new tagPolylineItem();
		for (int i=0; i<this.GetPolylineCount(); ++i) {
			// The selected segment is skipped here and drawn last, in red, so it stays on top.
			if (i==currentIndex) {
				continue;
			}
			// A failed read ends the whole draw, so the selected segment is not painted either.
			if (!this.GetPolylineItem(i, item)) {
				return;
			}
			start = projector.toScreen(item.getStartNorth(), item.getStartEast());
			end = projector.toScreen(item.getEndNorth(), item.getEndEast());
			paint.setColor(Color.BLACK);
			graphics.drawLine(start.x, start.y, end.x, end.y, paint);
			graphics.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", item.getStartName()), 
					start.x+2*scale, start.y+2*scale, paint);
			graphics.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", item.getEndName()), 
					end.x+2*scale, end.y+2*scale, paint);
		}
		
		start = projector.toScreen(currentLine.getStartNorth(), currentLine.getStartEast());
		end = projector.toScreen(currentLine.getEndNorth(), currentLine.getEndEast());
		
		// Circle radius is half the scale, at least 2 pixels, and size also offsets the target
		// bitmap and label below. The circles take the paint's current color: black after any
		// other segment, otherwise blue.
		int size = (int)(scale/2);
		int radius = size<2 ? 2 : size;
		graphics.drawCircle(start.x, start.y, radius, paint);
		graphics.drawCircle(end.x, end.y, radius, paint);
		paint.setColor(Color.RED);
		graphics.drawLine(start.x, start.y, end.x, end.y, paint);
		
		// In node mode, all target drawing is left to the node manager.
		if (useNodes) {
			nodeManager.draw(graphics, coord, azimuth);
		}
		else {
			MileageType mtype = AppContext.getInstance().getMileageType();
			graphics.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s(%s)", 
					currentLine.getStartName(), mtype.format(NumberParser.round(currentLine.getMileage()))), 
					start.x+2*scale, start.y+2*scale, paint);
			graphics.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s(%s)", 
					currentLine.getEndName(), mtype.format(NumberParser.round(currentLine.getMileage()+currentLine.getLength()))), 
					end.x+2*scale, end.y+2*scale, paint);
			
			// The target is the current position plus the delta, which stakeAt set to the foot
			// point. A bitmap is placed there and a magenta line joins it to the position.
			if (stakeResult != null) {
				//stake line
				Point lpt = projector.toScreen(curNorth+stakeResult.getDetalN(),
						curEast+stakeResult.getDetalE());
				paint.setColor(Color.rgb(255, 0, 0));
				Bitmap pointerBmp = BitmapFactory.decodeResource(
						LicenseManager.getMainActivity().getResources(), R.drawable.red_48);
				graphics.drawBitmap(pointerBmp, lpt.x-size*5, lpt.y-pointerBmp.getHeight()+size*7, paint);
				paint.setColor(Color.rgb(255, 0, 255));
				Point cpt = projector.toScreen(curNorth,curEast);
				Path path = new Path();
				path.moveTo(cpt.x, cpt.y);
				path.lineTo(lpt.x, lpt.y);
				graphics.drawPath(path, paint);
				MapOverlayPainter.drawHeadingMarker(graphics, coord, azimuth);
				
				//提示范围的3倍
				if (StakeoutLineConfig.getInstance().getPromptRange()*3 - 
					stakeResult.getDistance() > 0.0001) {
					//Tips
					this.drawBoundary(graphics);
					// Inside three prompt ranges of the target, the boundary is drawn and code 6
					// is dispatched once on entry. Within 0.02, code 10 is dispatched on every
					// draw.
					if(alarmed == false) {
						SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(6);
						alarmed = true;
					}
					if (stakeResult.getDistance()<=0.02) {
						SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(10);
					}
				}
				else { //不提示
					// Outside, code 7 is dispatched once on leaving, and alarmed is cleared so the
					// next entry sends 6 again.
					if(alarmed == true) {
						SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(7);
						alarmed = false;
					}
				}
				// The chainage label sits below the target, shifted down by 16 size units.
				graphics.drawText(StringFormatter.formatLocale(Locale.CHINESE, "(%.3f)", stakeResult.getMileage()), 
						lpt.x, lpt.y+size*16, paint);
			}
			
			StakeoutPointConfig.getInstance().isShowTrack();
			// The boundary is also drawn when the lateral offset is within three prompt ranges,
			// even if the target itself is farther away.
			if (stakeResult!=null
					&& StakeoutLineConfig.getInstance().getPromptRange()*3 
					- Math.abs(stakeResult.getOffset()) > 0.0001) {
				//Tips
				this.drawBoundary(graphics);
			}
		}
	}
	
	/**
	 * Draws three lines parallel to the selected segment on each side, at one, two and three
	 * prompt ranges. For example, a range of 0.5 gives lines at 0.5, 1.0 and 1.5 on both sides.
	 * Ranges below 0.01 draw nothing.
	 */
	private void drawBoundary(Canvas graphics) {
		if (currentLine==null) return;
		double range = StakeoutLineConfig.getInstance().getPromptRange();
		if (range < 0.01) return;
		
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0,158,219));
		paint.setAntiAlias(true);
		
		// Direction in radians measured from north toward east, matching cos for north and sin for
		// east; subtracting and adding a quarter turn gives the two sides.
		double azimuth = Math.atan2(currentLine.getEndEast()-currentLine.getStartEast(), 
				currentLine.getEndNorth()-currentLine.getStartNorth());
		double cazimuth = azimuth-Math.PI/2;
		double uazimuth = azimuth+Math.PI/2;
		MapProjector projector = MapProjector.getInstance();
		Point start = new Point();
		Point end = new Point();
		
		// three parallel lines on each side, one prompt range apart
		for (int i=0; i<3; ++i) {
			double dist = range*(i+1);
			start = projector.toScreen(currentLine.getStartNorth()+Math.cos(cazimuth)*dist,
					currentLine.getStartEast()+Math.sin(cazimuth)*dist);
			end = projector.toScreen(currentLine.getEndNorth()+Math.cos(cazimuth)*dist,
					currentLine.getEndEast()+Math.sin(cazimuth)*dist);
			graphics.drawLine(start.x, start.y, end.x, end.y, paint);
			start = projector.toScreen(currentLine.getStartNorth()+Math.cos(uazimuth)*dist,
					currentLine.getStartEast()+Math.sin(uazimuth)*dist);
			end = projector.toScreen(currentLine.getEndNorth()+Math.cos(uazimuth)*dist,
					currentLine.getEndEast()+dist*Math.sin(uazimuth));
			graphics.drawLine(start.x, start.y, end.x, end.y, paint);
		}
	}

	//////////////////////////////////////////////////////////////
	public void loadDefaultLibrary() {
		// Replaces the library with LineLibrary.SL from the project's data directory. importFile
		// clears first, so a missing file leaves the library empty.
		importFile(ProjectManager.getInstance().getDataDir()+"/LineLibrary.SL");
	}
	
	@Override
	public void resetFile() {
		// The old file is deleted first because exportFile refuses to overwrite an existing file.
		String strFileName = ProjectManager.getInstance().getDataDir()+"/LineLibrary.SL";
		File file = new File(strFileName);
        if (file.exists()) {
        	file.delete();
        }
        exportFile(strFileName);
	}

	/**
	 * True while a stake result exists: draw then paints the position with its heading marker itself.
	 */
	public boolean isPositionHidden() {
		return stakeResult != null;
	}
}
