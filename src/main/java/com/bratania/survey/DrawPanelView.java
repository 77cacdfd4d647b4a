/*
 * Renders a survey map panel in layers: a background, an optional Google Map bitmap overlay,
 * drawing layers, CAD entities from version 4 licences, then graphics for the current work mode
 * and the device position arrow. All drawing and zooming goes through the shared MapProjector
 * singleton, whose centre and scale are also changed by the zoom and extents methods here.
 * updateMap keeps the Google Map camera in step with that projector. It measures a base
 * ground-per-pixel scale from the map's projection, then maps the projector scale to a whole zoom
 * level counted down from defaultZoom. Survey and stakeout modes share one listener, which is kept
 * while either mode is on.
 */
package com.bratania.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eRoadStakeMode;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.bratania.base.GeoMath;
import com.bratania.base.LicenseManager;
import com.bratania.cube.config.CubeCoordManager;
import com.bratania.cube.config.SurveyRange;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.entity.CadDocument;
import com.bratania.cube.entity.Entity;
import com.bratania.cube.entity.BoundingBox;
import com.bratania.cube.entity.PointProjector;
import com.bratania.cube.entity.RenderConfig;
import com.bratania.device.location.LocationManager2;
import com.bratania.draw.DrawState;
import com.bratania.draw.LayerManager;
import com.bratania.mapoverlay.MapBitmapOverlay;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.mapoverlay.OverlayRenderer;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.PointManager;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.curve.StakeoutRoadController;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricSurveyTool;
import com.bratania.survey.electric.ElectricStakeoutManager;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.StakeNodeStakeout;
import com.bratania.survey.stakeout.GeologyLineStakeout;
import com.bratania.survey.stakeout.LineStakeoutController;
import com.bratania.survey.stakeout.PointStakeoutManager;
import com.bratania.survey.stakeout.StakeoutPointManager;
import com.bratania.survey.triangle.TriangleStakeCalculator;

public class DrawPanelView extends View {
	
	/**
	 * Cleared by moveToDevice; updateMap sets it to the result of updateScale, which is true only
	 * when a new base scale was stored in the projector.
	 */
	boolean followingDevice = false;
	GoogleMap map = null;
	/**
	 * Cleared by setMap, by updateMap, and by onDraw when drawOnMap returns false. Volatile so a
	 * write on one thread is seen by the others without locking.
	 */
	volatile MapBitmapOverlay overlay = null;
	private com.bratania.mapoverlay.MapOverlayPainter painter = new com.bratania.mapoverlay.MapOverlayPainter();
	private com.bratania.mapoverlay.TouchHandler touchHandler = new com.bratania.mapoverlay.TouchHandler();
	
	/**
	 * Starts at 19 until setMap replaces it with the map's maximum zoom; computeZoom counts zoom
	 * levels down from this value.
	 */
	private float defaultZoom = 19f;
	/**
	 * Ground size of one pixel at defaultZoom. updateScale computes it, and updateMap then reloads
	 * it from the projector.
	 */
	private double baseScale = 0d;
	/**
	 * Created on the first CAD draw and reused afterwards; its normalPointRadius also sets the
	 * point effect radius in onDraw.
	 */
	private com.bratania.cube.entity.RenderConfig renderConfig = null;
	/**
	 * Registered with the projector in init and run once by setMap whenever a map is supplied.
	 */
	com.bratania.mapoverlay.DrawTask drawTask = new PanelRefreshListener(this);
	
	/**
	 * NaN until setHeading is called; while NaN, onDraw draws the direction arrow even when a
	 * stakeout tool hides the position.
	 */
	private double headingRad = Double.NaN;
	boolean surveyMode = false;
    boolean stakeoutMode = false;
	/**
	 * One callback serves both modes: enabling either mode replaces it, and disabling one clears
	 * it only if the other mode is also off.
	 */
	SurveyListener listener = null;
	com.bratania.mapoverlay.TouchListener touchListener = new PanelTouchListener(this);
	
    public DrawPanelView(Context context) {
        super(context);
        init();
    }

    public DrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Turning survey mode off also resets the LayerManager singleton and redraws; turning it on
     * does neither.
     */
    public void setSurveyMode(boolean mode, SurveyListener callback) {
    	surveyMode = mode;
    	if(surveyMode) {
    		listener = callback;
    	} else {
    		if(!stakeoutMode) listener = null;
    		LayerManager.getInstance().reset();
    		invalidate();
    	}
    }
    
    /**
     * Unlike setSurveyMode, turning stakeout mode off leaves the layers untouched and only
     * redraws.
     */
    public void setStakeoutMode(boolean mode, SurveyListener callback) {
        stakeoutMode = mode;
        if(stakeoutMode) {
            listener = callback;
        } else {
            if(!surveyMode) listener = null;
            invalidate();
        }
    }
    
    public boolean isSurveyMode() {
    	return surveyMode;
    }
    
    public boolean isStakeoutMode() {
        return stakeoutMode;
    }

    public void setHeading(double value) {
        // Converts degrees to radians, for example 90 becomes about 1.5708.
        headingRad = Math.PI * value / 180;
    }
    
    private void init() {
    	// Skipped in the layout editor preview, so no projector registration or touch handling
    	// exists there.
    	if(isInEditMode()) return;
    	// Lets the projector trigger drawTask; touches reach touchListener through touchHandler.
    	MapProjector.getInstance().registerDrawTask(drawTask);
    	touchHandler.setTouchListener(touchListener);
		setOnTouchListener(touchHandler);
    }
    
    /**
     * Any bitmap overlay belongs to the previous map and is discarded. For a non-null map, the
     * value from getMaxZoomLevel() becomes defaultZoom before drawTask runs.
     */
    public void setMap(GoogleMap m) {
    	this.map = m;
    	overlay = null;
        initCoordinates();
        if(this.map != null) {
	        defaultZoom = this.map.getMaxZoomLevel();
	        drawTask.execute();
        }
    }
    
    /**
     * Runs only when the projector centre lies within 0.01 of the origin on both axes, which is
     * treated as unset.
     */
    private void initCoordinates() {
    	MapProjector projector = MapProjector.getInstance();
    	xyhCoord center = projector.getCenter();
    	if(Math.abs(center.getDx()) < 0.01 && Math.abs(center.getDy()) < 0.01) {
    		// Falls back in order: the stored CAD centre, then the device position if the fix is
    		// valid, then a fixed latitude and longitude converted to plane coordinates.
    		xyhCoord center0 = CubeCoordManager.getInstance().getCenter();
    		if(Math.abs(center0.getDx()) < 0.01 && Math.abs(center0.getDy()) < 0.01) {
    			if(LocationManager2.getInstance().isValid())
    				center0 = LocationManager2.getInstance().getXyhCoord();
    			else center0 = CoordinateSystemManager.getInstance().blhToXyh(23.1, 113.27, 0);
    		}
    		projector.setCenter(center0);
    		// The scale comes from CubeCoordManager whichever centre was chosen.
    		projector.setScale(CubeCoordManager.getInstance().getScale());
    	}
    }

    @SuppressLint({ "DrawAllocation", "WrongCall" })
	@Override
    public void onDraw(Canvas canvas) {
    	if(isInEditMode()) return;
    	
        MapProjector projector = MapProjector.getInstance();
        // Set before anything draws, so projector conversions and updateScale use the current
        // canvas bounds.
        projector.setViewRect(canvas.getClipBounds());
        
        this.painter.drawBackground(canvas);
        // The base layers, north arrow and scale bar are skipped only during road stakeout in
        // construction stake mode.
        if(WorkModeManager.getInstance().getWorkMode() != WorkMode.WORK_MODE_STAKEOUT_ROAD || RoadStakeoutManager.getStakeoutInstance().GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
	        // A discarded overlay stays null until rebuilt; updateMap posts a RefreshRunnable when
	        // zoomed in with no overlay covering the view.
	        if(map != null && overlay != null)
	        	if(!overlay.drawOnMap(canvas))
	        		overlay = null;
	        
	        // The DrawState width and height later size the offscreen CAD bitmap.
	        DrawState drawState = new DrawState();
	    	drawState.setCanvas(canvas);
	    	drawState.projector = projector;
	    	LayerManager.getInstance().draw(drawState);
	    	
	    	//draw cad objects
	        if(LicenseManager.isVersionAtLeast(4)) {
	        	CadDocument layer = ProjectDatabase.getInstance().getCubeManager();
	        	if(layer != null) {
	        		// One-element out-parameter filled by getOpenCubeRecord; when it comes back
	        		// true no entity is highlighted.
	        		boolean[] flag = new boolean[1]; 
	        		Entity current = ProjectDatabase.getInstance().getOpenCubeRecord(flag);
	        		
	        		//draw cad
        		    Bitmap bmp = Bitmap.createBitmap(drawState.width, drawState.height, Bitmap.Config.ARGB_8888);
        		    // CAD is drawn into a separate ARGB bitmap, composited at 0,0 and recycled, so
        		    // a new bitmap is allocated on every frame.
        		    Canvas cad_canvas = new Canvas(bmp);
        		    
        		    // The config object is reused, but its layer, projection, coordinate source,
        		    // selection and paint are reset on each draw.
        		    if(renderConfig == null) renderConfig = new RenderConfig();
        	    	renderConfig.layer = layer;
        	    	renderConfig.projection = new PointProjector(projector);
        	    	renderConfig.coordSource = LocationManager2.getInstance();

        	    	if(flag[0])
        	    		renderConfig.selectedId = -1;
        	    	else
        	    		renderConfig.selectedId = (current != null ?  current.getEntityId() : -1);
        	    	
        	    	//create a paint
        	    	renderConfig.paint = new Paint();
        	    	renderConfig.paint.setAntiAlias(true);
        	    	
        	    	//create re-render canvas
        	    	renderConfig.canvas = cad_canvas;
        	    	
        	    	//draw layer
        	    	layer.createOperation(renderConfig).drawAll();
	        				        
	        		//draw bitmap
	        		canvas.drawBitmap(bmp, 0f, 0f, new Paint());
	        		// Recycled right after compositing so its pixel memory is released without
	        		// waiting for garbage collection.
	        		bmp.recycle();
	        	}
	        }
	        
	        this.painter.drawNorthArrow(canvas);
	        this.painter.drawScaleBar(canvas);
        }
        
        // When drawConstructionSections returns true the frame ends here. Survey data, stakeout layers,
        // overlays and the position marker are all skipped.
        if(WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_ROAD) {
	         if(RoadStakeoutManager.getStakeoutInstance().drawConstructionSections(canvas))
	        	return;
        }
        
        // Stays 0 until renderConfig exists; after that it is twice normalPointRadius, for example
        // 5 gives 10.
        float effectRadius = 0f;
        if(renderConfig != null) effectRadius = renderConfig.normalPointRadius * 2;
        
        PointManager.getInstance().drawPoints(canvas,  LocationManager2.getInstance().getXyhCoord(), headingRad, effectRadius);
                 
        // Set from the active tool's isPositionHidden; it stays false for triangle mode and for
        // unlisted modes.
        boolean bHided = false;
         
        switch(WorkModeManager.getInstance().getWorkMode()) {
        
        case WORK_MODE_STAKEOUT_ROAD:
        	RoadStakeoutManager.getStakeoutInstance().drawOverlay(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	bHided = RoadStakeoutManager.getStakeoutInstance().isPositionHidden();
        	break;
        
        case WORK_MODE_STAKEOUT_POINT:
        	StakeoutPointManager.getInstance().draw(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	bHided = StakeoutPointManager.getInstance().isPositionHidden();
        	break;
        	
        // Peg-point stakeout also draws the road overlay when its own sub-mode is road stakeout,
        // before the peg points on top.
        case WORK_MODE_STAKEOUT_PEG_POINT:  
        	switch (PointStakeoutManager.getInstance().getWorkMode()) {
        	case WORK_MODE_STAKEOUT_ROAD:
        		RoadStakeoutManager.getStakeoutInstance().drawOverlay(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
				break;
			default:
				break;
			}     
        	PointStakeoutManager.getInstance().draw(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	bHided = PointStakeoutManager.getInstance().isPositionHidden();
        	break;
        	
        case WORK_MODE_STAKEOUT_LINE:
        	LineStakeoutController.getInstance().draw(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	bHided = LineStakeoutController.getInstance().isPositionHidden();
        	break;
        	
        case WORK_MODE_STAKEOUT_GEOLOGYLINE:
        	// The geology line is drawn without the device position; node stakeout uses the
        	// position and heading.
        	GeologyLineStakeout.getInstance().draw(canvas);
        	StakeNodeStakeout.getInstance().draw(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	bHided = StakeNodeStakeout.getInstance().isPositionHidden();
        	break;
        	
        case WORK_MODE_STAKEOUT_EXISTINGLINE:
        	ExistingLineStakeout.getInstance().draw(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	bHided = ExistingLineStakeout.getInstance().isPositionHidden();
        	break;
        	
        case WORK_MODE_STAKEOUT_CURVE:
        	StakeoutRoadController.getInstance().drawOverlay(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	bHided = StakeoutRoadController.getInstance().isPositionHidden();
        	break;
        	
        // Both electric modes draw the same line stakeout plus the surveyed electric points.
        case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
        case WORK_MODE_ELECTRIC_SURVEY:
        	ElectricLineStakeout.getInstance().draw(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	bHided = ElectricLineStakeout.getInstance().isPositionHidden();
        	ElectricSurveyTool.getInstance().drawPoints(canvas);
        	break;
        	
        case WORK_MODE_TRIANGLE:
        	// bHided is not set here, so the position arrow is drawn unless the heading rule below
        	// says otherwise.
        	TriangleStakeCalculator.getInstance().draw(canvas);
        	break;
        	
        case WORK_MODE_ELECTRIC_TOWER:
        	ElectricLineStakeout.getInstance().draw(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	ElectricStakeoutManager.getInstance().drawOverlay(canvas, LocationManager2.getInstance().getXyhCoord(), headingRad);
        	bHided = ElectricStakeoutManager.getInstance().isPositionHidden();
        	break;
        	
        default:
        	break;
        }
        
        SurveyRange.getInstance().draw(canvas);
		
		OverlayRenderer.getInstance().draw(canvas);

        // The arrow appears when the position is not hidden, or when the heading is still NaN even
        // if it is hidden.
        if(!bHided || Double.isNaN(headingRad))
        	painter.drawDirectionArrow(canvas, LocationManager2.getInstance().getXyhCoord());
	
        
		final CoordinateSystemType type = CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD;
    }
    
    /**
     * Does nothing without a valid fix; otherwise it stops following and centres the projector on
     * the device.
     */
    public void moveToDevice() {
    	if(!LocationManager2.getInstance().isValid()) return;
    	followingDevice = false;
    	MapProjector.getInstance().setCenter(LocationManager2.getInstance().getXyhCoord(), true);
    }
    
    /**
     * Each one-element array is an out-parameter filled by whichever range source succeeds.
     */
    public void zoomToExtents() {
    	MapProjector projector = MapProjector.getInstance();
    	boolean hasExtents = true;
    	double[] minY = new double[1];
    	double[] minX = new double[1];
    	double[] maxY = new double[1];
    	double[] maxX = new double[1];
    	
    	// Peg-point mode is resolved to its sub-mode, so it uses the same range sources as that
    	// mode.
    	WorkMode mode = WorkModeManager.getInstance().getWorkMode();
    	if(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == mode)
    		mode = PointStakeoutManager.getInstance().getWorkMode();
    	
    	switch (mode) {
    	case WORK_MODE_STAKEOUT_LINE:
    		if(LineStakeoutController.getInstance().getCurrentLine() != null)
    			hasExtents = LineStakeoutController.getInstance().GetMapRange(minY, minX, maxY, maxX, false);
    		else hasExtents = false;
    		break;
		case WORK_MODE_STAKEOUT_CURVE:
			hasExtents = StakeoutRoadController.getInstance().GetMapRange(minY, minX, maxY, maxX, false);
			break;
		case WORK_MODE_STAKEOUT_ROAD:
			hasExtents = RoadStakeoutManager.getStakeoutInstance().GetMapRange(minY, minX, maxY, maxX, false);
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			if(StakeNodeStakeout.getInstance().getLine() != null)
				hasExtents = GeologyLineStakeout.getInstance().GetMapRange(minY, minX, maxY, maxX, false);
			else hasExtents = false;
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			if(ExistingLineStakeout.getInstance().getLine() != null)
				hasExtents = ExistingLineStakeout.getInstance().GetMapRange(minY, minX, maxY, maxX, false);
			else hasExtents = PointManager.getInstance().getBounds(minY, minX, maxY, maxX);
			break;
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
		case WORK_MODE_ELECTRIC_SURVEY:
			if(ElectricLineStakeout.getInstance().getCurrentItem() != null)
				hasExtents = ElectricLineStakeout.getInstance().GetMapRange(minY, minX, maxY, maxX, false);
			else hasExtents = false;
			break;
    	default:
    		hasExtents = PointManager.getInstance().getBounds(minY, minX, maxY, maxX);
			break;
    	}
    	// Fallback chain when the mode gave no range: point bounds first, then layer range, which
    	// takes minY, maxY, minX, maxX.
    	if(!hasExtents) hasExtents = PointManager.getInstance().getBounds(minY, minX, maxY, maxX);
		if(!hasExtents) hasExtents = LayerManager.getInstance().getRange(minY, maxY, minX, maxX);
    	
    	//fit the cad extents
    	if(LicenseManager.isVersionAtLeast(4)) {
	        CadDocument layer = ProjectDatabase.getInstance().getCubeManager();
	        if(layer != null) {
	        	BoundingBox extents = layer.getExtents();
	        	// CAD extents count only when flagged dirty and non-empty; the range found so far
	        	// is merged into the box before its corners replace the arrays.
	        	if(extents.dirty && !extents.empty) {
		    		if(hasExtents) {
				        //include the current range
				    	extents.includePoint(minX[0], minY[0]);
				    	extents.includePoint(maxX[0], maxY[0]);
		    		}
		    		minX[0] = extents.minX;
		    		minY[0] = extents.minY;
		    		maxX[0] = extents.maxX;
		    		maxY[0] = extents.maxY;
		    		hasExtents = true;
	        	}
	        }
    	}
	        
    	if(hasExtents) {
    		// When no source gave a range the view stays unchanged.
    		projector.setRange(minY[0], maxY[0], minX[0], maxX[0], false);
    	}
    }
    
    public void zoomByHalf() {
    	com.bratania.mapoverlay.MapProjector projector = com.bratania.mapoverlay.MapProjector.getInstance();
        // Scales the shared projector by a factor of 0.5; zoomByTwo uses 2.0.
        projector.zoom(0.5);
    }
    
    public void zoomByTwo() {
    	com.bratania.mapoverlay.MapProjector projector = com.bratania.mapoverlay.MapProjector.getInstance();
        projector.zoom(2.0);
    }
    
    public void refresh() {
    	this.invalidate();
    }

	/**
	 * Does nothing without a map. It needs a view rect from an earlier onDraw, because updateScale
	 * measures the map across that rect.
	 */
	final void updateMap() {
		if(map == null) return;
		
		MapProjector projector = MapProjector.getInstance();
		
		double scale = projector.getScale();
		xyhCoord center = projector.getCenter();
		BLHCoord centerLatlng = CoordinateSystemManager.getInstance().xyhToBlh(center.getDx(), center.getDy(), center.getDh());
		
		// A centre that converts to latitude and longitude near 0,0 (absolute sum below 1e-8)
		// switches map mode to 0, saves it, whitens the background and drops the map, so later
		// calls return at the first check.
		if(Math.abs(centerLatlng.getDLatitude()) + Math.abs(centerLatlng.getDLongitude()) < 0.00000001) {//0, 0
			AppContext.getInstance().setMapMode(0);
	    	AppContext.getInstance().save();
	    	setBackgroundColor(Color.WHITE);
	    	map = null;
			return;
		}
		
		if(map != null) {
			// Moves the camera to the centre and recomputes the base scale from the map
			// projection.
			followingDevice = updateScale(centerLatlng.getDLatitude(), centerLatlng.getDLongitude());
		}
		// Read back from the projector, because updateScale stores a new value there only when it
		// exceeds 0.001.
		baseScale = projector.getBaseScale();
		
		// A scale below 90% of the base scale is finer than defaultZoom can show. For example,
		// base 0.1 takes this branch for scales under 0.09.
		if(scale < (baseScale * 0.9)) {
			// Below licence version 4 the camera is not synced. Instead the overlay is
			// dropped and the background turns white.
			if(map != null && !LicenseManager.isVersionBelow(4)) {
				//calculate normal scale
				float zoom = computeZoom(scale, false);
				moveCamera(projector.getCenter(), zoom);
				
				if(map != null) {
					Rect rc = new Rect();
					getDrawingRect(rc);
					// A refresh is posted only for a non-empty view with no overlay covering it;
					// post failures are printed and ignored.
					if(!rc.isEmpty())
						if(overlay == null || !overlay.isInside(map, rc))
							try {
								post(new RefreshRunnable(this));
							} catch (Exception e) {
								e.printStackTrace();
							}
				}
    		} else {
    			overlay = null;
    			setBackgroundColor(Color.WHITE);
    		}
		} else {
			// At or above that scale the map tiles themselves are shown, so any overlay is dropped
			// and the view is redrawn over a transparent background.
			if(overlay != null) {
				overlay = null;
				this.invalidate();
			}
			setBackgroundColor(Color.TRANSPARENT);

			//recalc base scale
			float zoom = 0f;
	    	if(overlay == null) {
	    		// With reset set, the projector scale snaps to a power-of-two multiple of the base
	    		// scale that matches the chosen zoom.
	    		zoom = computeZoom(scale, true);
	    		if(map != null) moveCamera(projector.getCenter(), zoom);
			}
		}
	}
	
	/**
	 * Band k runs above base times 1.25 times 2^(k-1) up to base times 1.25 times 2^k. It returns
	 * defaultZoom minus k, and minScale becomes base times 2^k. For example, base 0.1 and scale
	 * 0.3 fall in band 2 (0.25 to 0.5), giving minScale 0.4 and defaultZoom minus 2.
	 */
	private float computeZoom(double scale, boolean reset) {
		final double suiteRatio = 1.25;
		float zoom = 0f;
		double minScale = 0;
		// With baseScale 0 every positive scale fails each bound and reaches the last branch.
		if(scale <= baseScale * suiteRatio) {
			minScale = baseScale;
			zoom = defaultZoom;
		} else if(scale > baseScale * suiteRatio && scale <= baseScale * suiteRatio * 2) {
			minScale = baseScale * 2;
			zoom = defaultZoom - 1f;
		} else if(scale > baseScale * suiteRatio * 2 && scale <= baseScale * suiteRatio * 4) {
			minScale = baseScale * 4;
			zoom = defaultZoom - 2f;
		} else if(scale > baseScale * suiteRatio * 4 && scale <= baseScale * suiteRatio * 8) {
			minScale = baseScale * 8;
			zoom = defaultZoom - 3f;
		} else if(scale > baseScale * suiteRatio * 8 && scale <= baseScale * suiteRatio * 16) {
			minScale = baseScale * 16;
			zoom = defaultZoom - 4f;
		} else if(scale > baseScale * suiteRatio * 16 && scale <= baseScale * suiteRatio * 32) {
			minScale = baseScale * 32;
			zoom = defaultZoom - 5f;
		} else if(scale > baseScale * suiteRatio * 32 && scale <= baseScale * suiteRatio * 64) {
			minScale = baseScale * 64;
			zoom = defaultZoom - 6f;
		} else if(scale > baseScale * suiteRatio * 64 && scale <= baseScale * suiteRatio * 128) {
			minScale = baseScale * 128;
			zoom = defaultZoom - 7f;
		} else if(scale > baseScale * suiteRatio * 128 && scale <= baseScale * suiteRatio * 256) {
			minScale = baseScale * 256;
			zoom = defaultZoom - 8f;
		} else if(scale > baseScale * suiteRatio * 256 && scale <= baseScale * suiteRatio * 512) {
			minScale = baseScale * 512;
			zoom = defaultZoom - 9f;
		} else if(scale > baseScale * suiteRatio * 512 && scale <= baseScale * suiteRatio * 1024) {
			minScale = baseScale * 1024;
			zoom = defaultZoom - 10f;
		} else if(scale > baseScale * suiteRatio * 1024 && scale <= baseScale * suiteRatio * 2048) {
			minScale = baseScale * 2048;
			zoom = defaultZoom - 11f;
		} else {
			// Past 1.25 times 2048 times base, without a map the result stops at defaultZoom minus
			// 12. With a map it goes down to minus 14, and every scale above 1.25 times 8192 times
			// base gives minus 14.
			minScale = baseScale * 4096;
			zoom = defaultZoom - 12f;
			if(map != null) {
				if(scale > baseScale * suiteRatio * 2048 && scale <= baseScale * suiteRatio * 4096) {
					minScale = baseScale * 4096;
					zoom = defaultZoom - 12f;
				} else if(scale > baseScale * suiteRatio * 4096 && scale <= baseScale * suiteRatio * 8192) {
					minScale = baseScale * 8192;
					zoom = defaultZoom - 13f;
				} else {
					minScale = baseScale * 16384;
					zoom = defaultZoom - 14f;
				}
			}
		}
		
		// Only updateMap's coarse branch passes true; other callers just read the zoom.
		if(reset)
			MapProjector.getInstance().setScale(minScale);
		
		return zoom;
	}
	
	/**
	 * Requires a non-null map; both callers check this first.
	 */
	private void moveCamera(xyhCoord center, float zoom) {
		BLHCoord centerLatlng = CoordinateSystemManager.getInstance().xyhToBlh(center.getDx(), center.getDy(), center.getDh());
		LatLng centerAtTarget = CoordConverter.transformToLatLng(centerLatlng.getDLatitude(), centerLatlng.getDLongitude());
		CameraPosition camPos = new CameraPosition.Builder()
		.target(centerAtTarget)
		.zoom(zoom).tilt(zoom >= 21 ? 0.05f : 0)
		.build();
		map.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
	}
	
	private boolean updateScale(double latitude, double longitude) {
		MapProjector projector = MapProjector.getInstance();
		// Keeps the camera's current zoom unless it is 10 or less, in which case the zoom is
		// derived from the projector scale.
		float zoom = map.getCameraPosition().zoom;
		if(zoom <= 10) {
			zoom = computeZoom(projector.getScale(), false);
		}
		
		//first move
		LatLng target = CoordConverter.transformToLatLng(latitude, longitude);
		CameraPosition camPos = new CameraPosition.Builder()
		.target(target)
		.zoom(zoom)
		.build();
		map.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
		
		// At defaultZoom the measured ground-per-pixel value is used as it is.
		if(zoom == defaultZoom) {
			// A missing projection or any exception while measuring returns false and leaves the
			// projector's base scale alone.
			if(map.getProjection() == null) return false;
			//calculate scale
			try {
				// Screen corners are taken from the projector view rect, so the map and the panel
				// are assumed to share one pixel size.
				LatLng bottomLeft = map.getProjection().fromScreenLocation(new Point(0, projector.getViewRect().height()));
				LatLng topRight = map.getProjection().fromScreenLocation(new Point(projector.getViewRect().width(), 0));
				LatLng topLeft = map.getProjection().fromScreenLocation(new Point(0, 0));
				BLHCoord bottomLeftCoord = new BLHCoord();
				bottomLeftCoord.setDLatitude(bottomLeft.latitude);
				bottomLeftCoord.setDLongitude(bottomLeft.longitude);
				BLHCoord topLeftCoord = new BLHCoord();
				topLeftCoord.setDLatitude(topLeft.latitude);
				topLeftCoord.setDLongitude(topLeft.longitude);
				BLHCoord topRightCoord = new BLHCoord();
				topRightCoord.setDLatitude(topRight.latitude);
				topRightCoord.setDLongitude(topRight.longitude);
				// Ground distance along the top edge per pixel of width, and along the left edge
				// per pixel of height; the larger of the two becomes the base scale.
				double scaleX = GeoMath.distance(topRightCoord, topLeftCoord, true) / projector.getViewRect().width();
				double scaleY = GeoMath.distance(bottomLeftCoord, topLeftCoord, true) / projector.getViewRect().height();
				if(scaleX > scaleY)
					baseScale = scaleX;
				else baseScale = scaleY;
			} catch (Exception e) {
				return false;
			}
		} else {
			if(map.getProjection() == null) return false;
			//calculate scale
			try {
				LatLng bottomLeft = map.getProjection().fromScreenLocation(new Point(0, projector.getViewRect().height()));
				LatLng topRight = map.getProjection().fromScreenLocation(new Point(projector.getViewRect().width(), 0));
				LatLng topLeft = map.getProjection().fromScreenLocation(new Point(0, 0));
				BLHCoord bottomLeftCoord = new BLHCoord();
				bottomLeftCoord.setDLatitude(bottomLeft.latitude);
				bottomLeftCoord.setDLongitude(bottomLeft.longitude);
				BLHCoord topLeftCoord = new BLHCoord();
				topLeftCoord.setDLatitude(topLeft.latitude);
				topLeftCoord.setDLongitude(topLeft.longitude);
				BLHCoord topRightCoord = new BLHCoord();
				topRightCoord.setDLatitude(topRight.latitude);
				topRightCoord.setDLongitude(topRight.longitude);
				// The same measurement is taken at another zoom and rescaled to defaultZoom. For
				// example, 0.4 measured at zoom 17 with defaultZoom 19 gives 0.4 × 2^-2 = 0.1.
				double scaleX = GeoMath.distance(topRightCoord, topLeftCoord, true) / projector.getViewRect().width();
				double scaleY = GeoMath.distance(bottomLeftCoord, topLeftCoord, true) / projector.getViewRect().height();
				if(scaleX > scaleY)
					baseScale = scaleX * Math.pow(2, zoom - defaultZoom);
				else baseScale = scaleY * Math.pow(2, zoom - defaultZoom);
			} catch (Exception e) {
				return false;
			}
		}
		// The field keeps the computed value either way, but only values above 0.001 in size reach
		// the projector and count as success.
		if(Math.abs(baseScale) > 0.001) {
			projector.setBaseScale(baseScale);
			return true;
		}
		else return false;
	}
	
}
