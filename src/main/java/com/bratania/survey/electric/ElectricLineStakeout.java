/*
 * Keeps the lines being staked out for an electric survey and draws them on the map canvas with
 * live stake guidance. Lines come from two sources: an indexed list inherited from
 * StakeLineFileManager, walked by setCurrentIndex, nextLine and previousLine, and a single line
 * set through setLine, which takes priority wherever it exists. calculateStake stores the latest
 * position offsets and result, and updateCurrent and draw reuse them, so a position must be fed in
 * before draw can show the guide line. draw also tracks whether the position lies within three
 * prompt ranges, to send entry and exit messages once per crossing.
 */
package com.bratania.survey.electric;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.CStakeLineManage;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.mapoverlay.MapOverlayPainter;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.project.ProjectManager;
import com.bratania.survey.SurveyMessageManager;
import com.bratania.survey.stakeout.StakeLineFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ElectricLineStakeout extends StakeLineFileManager {
    /**
     * Shared instance created on the first getInstance call; every caller then works on the same
     * lines, index and result.
     */
    private static ElectricLineStakeout instance = null;

    /**
     * Index into the inherited polyline list; -1 means none is selected, and an out-of-range value
     * leaves currentItem null.
     */
    private int currentIndex = -1;

    /**
     * Optional single-line override: when non-null and non-empty, calculation and getCurrentItem
     * use its first item instead of the indexed list.
     */
    private CStakeLineManage lineManager = null;
    private tagPolylineItem currentItem = null;
	/**
	 * Null when no calculation has run since the last selection change, or when the last one
	 * failed.
	 */
	private tagStakeResult stakeResult = null;
    /**
     * Last position handed to calculateStake, kept so updateCurrent can recompute after a
     * selection change and draw can place the guide line.
     */
    private double offsetNorth = 0;
    private double offsetEast = 0;
    private double offsetHeight = 0;
    /**
     * True once the entry message has been dispatched, so draw sends it and the matching exit
     * message only once per crossing of the prompt area.
     */
    private boolean alarmed = false;

    public static ElectricLineStakeout getInstance() {
        if (instance == null) {
            instance = new ElectricLineStakeout();
        }
        return instance;
    }

    private boolean hasLineManager() {
        return null != lineManager && lineManager.GetPolylineCount() > 0;
    }

    public tagStakeResult calculateStake(double offsetNorth, double offsetEast, double offsetHeight) {
        // Gives up only when there is no index (or the list is empty) and also no override line.
        if ((currentIndex < 0 || GetPolylineCount() <= 0) && !hasLineManager()) {
            return null;
        }

        this.offsetNorth = offsetNorth;
        this.offsetEast = offsetEast;
        this.offsetHeight = offsetHeight;
        // The result object is reused between calls; after a failure it was set to null, so a
        // fresh one is made here.
        if (null == stakeResult) {
            stakeResult = new tagStakeResult();
        }
        // The override line sits at index 0 of its manager, because setLine clears it before
        // adding one item.
        if (hasLineManager()) {
            if (eStakeErrorType.SUCCEED != lineManager.StakeCalculate(0, offsetNorth, offsetEast, offsetHeight, stakeResult)){
                // A failed calculation leaves no result, which also hides the guide line and
                // alarms in draw.
                stakeResult = null;
            }
        } else {
            if (eStakeErrorType.SUCCEED != StakeCalculate(currentIndex, offsetNorth, offsetEast, offsetHeight, stakeResult)){
                stakeResult = null;
            }
        }
        return stakeResult;
    }

    public tagPolylineItem getCurrentItem() {
        // With an override, a new item is filled from its index 0 on each call; otherwise the
        // cached currentItem, which may be null, is returned.
        if (hasLineManager()) {
            tagPolylineItem item = new tagPolylineItem();
            lineManager.GetPolylineItem(0, item);
            return item;
        } else {
            return currentItem;
        }
    }

    public boolean hasCurrentItem() {
        return getCurrentItem() != null;
    }

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    @Override
    public void setCurrentIndex(int nIndex) {
        currentIndex = nIndex;
        // Through updateCurrent, selecting a line resets the result and alarm state and rezooms
        // the map.
        updateCurrent();
    }

    public void setLine(tagPolylineItem item) {
        if (null == lineManager) {
            lineManager = new CStakeLineManage();
        }
        // Clearing first leaves the manager holding just the given item, which calculateStake and
        // getCurrentItem read at index 0.
        lineManager.ClearFile();
        lineManager.AddPolylineItem(item);
    }

    public void clearLine() {
        // Dropping the manager makes calculation, getCurrentItem and draw fall back to the indexed
        // list.
        lineManager = null;
    }

    public void nextLine() {
        // Stops at the last item; from -1 with a non-empty list, the first call moves to index 0.
        if (currentIndex >= GetPolylineCount() - 1) return;

        currentIndex++;
        updateCurrent();
    }

    public void previousLine() {
        // Stops at index 0; with no selection (-1) nothing changes.
        if (currentIndex <= 0) return;

        currentIndex--;
        updateCurrent();
    }

    private void updateCurrent() {
        // A new line starts with no result and the alarm disarmed, so draw will send the entry
        // message again.
        alarmed = false;
        stakeResult = null;
        if (currentIndex >= 0 && currentIndex < GetPolylineCount()) {
            MapProjector projector = MapProjector.getInstance();

            currentItem = new tagPolylineItem();
            GetPolylineItem(currentIndex, currentItem);
            // Zooms to the segment's bounding box in north and east, passing 0.8 and false to
            // zoomToRange.
            projector.zoomToRange(Math.min(currentItem.getStartNorth(), currentItem.getEndNorth()),
                    Math.max(currentItem.getStartNorth(), currentItem.getEndNorth()),
                    Math.min(currentItem.getStartEast(), currentItem.getEndEast()),
                    Math.max(currentItem.getStartEast(), currentItem.getEndEast()), 0.8, false);

            // Offsets start at 0, so a recompute happens only once a position has been given; a
            // sum of absolute offsets above 0.0001 counts as given.
            if (Math.abs(offsetNorth) + Math.abs(offsetEast) > 0.0001) {
                calculateStake(offsetNorth, offsetEast, offsetHeight);
            }
        } else {
            currentItem = null;
        }
    }

    public void draw(Canvas canvas, xyhCoord centerPos, double centerAngle){
        Activity activity = LicenseManager.getMainActivity();
        MapProjector projector = MapProjector.getInstance();

        // Sizes scale from a 240-pixel reference width: a 720-pixel canvas gives ratio 3 and
        // 30-pixel text.
        float ratio = (float)(canvas.getWidth() / 240.0);

        Paint paintLine = new Paint();
        paintLine.setColor(Color.BLUE);
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setTextSize(10 * ratio);

        tagPolylineItem item = new tagPolylineItem();

        for (int i = 0; i < GetPolylineCount(); i++) {
            // An unreadable item stops the whole draw, including the current line and the guide.
            if (!GetPolylineItem(i, item)) return;
            Point startPoint = projector.toScreen(item.getStartNorth(), item.getStartEast());
            Point endPoint = projector.toScreen(item.getEndNorth(), item.getEndEast());

            paintLine.setColor(Color.BLACK);
            // Without an override the current segment is skipped here and drawn in red below; with
            // an override every listed segment is drawn in black.
            if (i != currentIndex || null != lineManager) {
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paintLine);
            }

            canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", item.getStartName()),
                    startPoint.x + 2 * ratio, startPoint.y + 2 * ratio, paintLine);
            // Only the last segment also labels its end point; the others show their start name
            // only.
            if ((i + 1) == GetPolylineCount()) {
                canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", item.getEndName()),
                        endPoint.x + 2 * ratio, endPoint.y + 2 * ratio, paintLine);
            }
        }

        item = getCurrentItem();
        if (null == item) return;

        Point startPoint = projector.toScreen(item.getStartNorth(), item.getStartEast());
        Point endPoint = projector.toScreen(item.getEndNorth(), item.getEndEast());
        // Point radius is half the ratio, truncated to an int and raised to at least 2: ratio 3
        // gives 1, drawn as 2.
        int nRadius = (int) (ratio / 2);
        int nPointRadius = nRadius;
        if (nPointRadius < 2) nPointRadius = 2;

        canvas.drawCircle(startPoint.x, startPoint.y, nPointRadius, paintLine);
        canvas.drawCircle(endPoint.x, endPoint.y, nPointRadius, paintLine);

        // Marker offsets use the unclamped radius
        Bitmap bmpStart = BitmapFactory.decodeResource(activity.getResources(), R.drawable.blue_48);
        canvas.drawBitmap(bmpStart, startPoint.x - 5 * nRadius,
                startPoint.y - bmpStart.getHeight() + 7 * nRadius, paintLine);
        Bitmap bmpEnd = BitmapFactory.decodeResource(activity.getResources(), R.drawable.red_48);
        canvas.drawBitmap(bmpEnd,  endPoint.x - 5 * nRadius,
                endPoint.y - bmpEnd.getHeight() + 7 * nRadius, paintLine);

        paintLine.setColor(Color.RED);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paintLine);

        MileageType mt = AppContext.getInstance().getMileageType();
        // The start label shows the item's chainage and the end label adds its length: mileage 100
        // and length 35 give 100 and 135 before formatting.
        String sData = mt.format(NumberParser.toDisplayValue(item.getMileage()));
        canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s(%s)", item.getStartName(), sData),
                startPoint.x + 2 * ratio, startPoint.y + 2 * ratio, paintLine);
        sData = mt.format(NumberParser.toDisplayValue(item.getMileage() + item.getLength()));
        canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s(%s)", item.getEndName(), sData),
                endPoint.x + 2 * ratio, endPoint.y + 2 * ratio, paintLine);

        if (null != stakeResult) {
            // The guide runs from the stored position to that position plus the result's north and
            // east deltas.
            Point spoint = projector.toScreen(offsetNorth + stakeResult.getDetalN(), offsetEast + stakeResult.getDetalE());
            paintLine.setColor(Color.rgb(255, 0, 255));
            Point spoint2 = projector.toScreen(offsetNorth, offsetEast);
            canvas.drawLine(spoint2.x,spoint2.y, spoint.x, spoint.y, paintLine);

            MapOverlayPainter.drawHeadingMarker(canvas, centerPos, centerAngle);
            // The prompt area spans three prompt ranges: with range 0.5, arrows and the entry
            // message start once the distance is under 1.5.
            if (StakeoutLineConfig.getInstance().getPromptRange() * 3 - stakeResult.getDistance() > 0.0001) {
                drawArrows(canvas, item);
                if (!alarmed) {
                    SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(6);
                    alarmed = true;
                }
                // Unlike the entry and exit messages, code 10 is sent on every draw while the
                // distance is 0.02 or less.
                if (stakeResult.getDistance() <= 0.02){
                    SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(10);
                }
            } else {
                // The exit message goes out only after a matching entry, and it rearms the entry
                // message.
                if (alarmed) {
                    SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(7);
                    alarmed = false;
                }
            }
        }
    }

    /**
     * Draws three lines parallel to the segment on each side, at one, two and three prompt ranges
     * from it; ranges under 0.01 draw nothing.
     */
    private void drawArrows(Canvas canvas, tagPolylineItem line) {
        if (null == line) return;
        double promptRange = StakeoutLineConfig.getInstance().getPromptRange();
        if (promptRange < 0.01) return;

        Paint paintArrow = new Paint();
        paintArrow.setColor(Color.rgb(0, 158, 219));
        paintArrow.setAntiAlias(true);

        // Azimuth is measured from north toward east, so cos gives the north part and sin the east
        // part of an offset.
        double angle = Math.atan2(line.getEndEast() - line.getStartEast(), line.getEndNorth() - line.getStartNorth());
        // A quarter turn gives the perpendicular: for a segment heading due north, deltaLeft
        // points west and deltaRight east.
        double deltaLeft = angle - Math.PI / 2;
        double deltaRight = angle + Math.PI / 2;

        MapProjector mapProjector = MapProjector.getInstance();

        Point startPoint = new Point();
        Point endPoint = new Point();

        for (int i = 0; i < 3; ++i) {
            // Both ends shift by the same perpendicular vector, so with range 0.5 the lines lie
            // 0.5, 1.0 and 1.5 away.
            double startN = line.getStartNorth() + Math.cos(deltaLeft) * promptRange * (i + 1);
            double startE = line.getStartEast() + Math.sin(deltaLeft) * promptRange * (i + 1);
            double endN = line.getEndNorth() + Math.cos(deltaLeft) * promptRange * (i + 1);
            double endE = line.getEndEast() + Math.sin(deltaLeft) * promptRange * (i + 1);

            startPoint = mapProjector.toScreen(startN, startE);
            endPoint = mapProjector.toScreen(endN, endE);
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paintArrow);

            startN = line.getStartNorth() + Math.cos(deltaRight) * promptRange * (i + 1);
            startE = line.getStartEast() + Math.sin(deltaRight) * promptRange * (i + 1);
            endN = line.getEndNorth() + Math.cos(deltaRight) * promptRange * (i + 1);
            endE = line.getEndEast() + Math.sin(deltaRight) * promptRange * (i + 1);

            startPoint = mapProjector.toScreen(startN, startE);
            endPoint = mapProjector.toScreen(endN, endE);
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paintArrow);
        }
    }

    /**
     * n segments give n + 1 points: the first start, then every end. The mileage field holds the
     * formatted chainage. An empty list gives no points.
     */
    public ArrayList buildPoints() {
        MileageType mt = AppContext.getInstance().getMileageType();

        ArrayList points = new ArrayList();

        tagPolylineItem item = new tagPolylineItem();
        for (int i = 0; i < GetPolylineCount(); i++) {
            // One item object is refilled on each pass; each point takes its values right away,
            // before the next refill.
            GetPolylineItem(i, item);
            if (0 == i) {
                SurveyPoint point = new SurveyPoint();
                point.name = item.getStartName();
                point.coord.setDx(item.getStartNorth());
                point.coord.setDy(item.getStartEast());
                point.coord.setDh(item.getStartHeight());
                point.mileage = mt.format(NumberParser.toDisplayValue(item.getMileage()));
                points.add(point);
            }
            SurveyPoint point = new SurveyPoint();
            point.name = item.getEndName();
            point.coord.setDx(item.getEndNorth());
            point.coord.setDy(item.getEndEast());
            point.coord.setDh(item.getEndHeight());
            point.mileage = mt.format(NumberParser.toDisplayValue(item.getMileage() + item.getLength()));
            points.add(point);
        }

        return points;
    }

    public SurveyPoint findStake(PointF pos) {
        //屏幕容错设为30
        return findStakeWithin(pos, 30);
    }

    public SurveyPoint findStakeWithin(PointF pos, int nWithin) {
        MapProjector projector = MapProjector.getInstance();
        double[] dLeft = new double[1];
        double[] dTop = new double[1];
        double[] dRight = new double[1];
        double[] dBottom = new double[1];
        // The corner above-left of the tap fills dTop and dLeft and the one below-right fills
        // dBottom and dRight; the test below treats dTop as the north maximum and dLeft as the
        // east minimum.
        projector.toMapCoords(pos.x - nWithin, pos.y - nWithin, dTop, dLeft);
        projector.toMapCoords(pos.x + nWithin, pos.y + nWithin, dBottom, dRight);

        final ArrayList points = buildPoints();
        // Returns the first point in list order that falls inside the box, so when points overlap
        // the earlier one wins; null if none does.
        for (int i = 0; i < points.size(); i++) {
            SurveyPoint point = (SurveyPoint)points.get(i);
            if (point.coord.getDx() < dBottom[0] || point.coord.getDx() > dTop[0] ||
                    point.coord.getDy() < dLeft[0] || point.coord.getDy() > dRight[0]) {
                continue;
            }

            return point;
        }

        return null;
    }

    public void saveLibrary() {
        // Uses a fixed library file name inside the project's data directory, the same path
        // resetFile writes.
        importFile(ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL");
	}
	
	@Override
	public void resetFile() {
        String fileName = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL";
        File file = new File(fileName);
        // Any existing file is deleted before exportFile writes to the same path.
        if (file.exists()) {
            file.delete();
        }
        exportFile(fileName);
    }

	/**
	 * True while a stake result exists: draw then paints the position with its heading marker itself.
	 */
	public boolean isPositionHidden() {
		return stakeResult != null;
	}
}
