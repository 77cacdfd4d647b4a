package com.bratania.mapoverlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.config.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All sizes derive from unit = canvas width / 240. A 1080 px wide canvas gives unit 4.5.
 */
public class MapOverlayPainter {
	// Lines and symbols scale
	public int lineScale = 2;
	public int symbolScale = 2;

	// Last two coordinates passed to drawDirectionArrow
	protected List<xyhCoord> coordHistory = new ArrayList<xyhCoord>();
	/**
	 * Screen vertices of the last shape drawn: one centre point for the circle marker, or four
	 * points (tip, wing, m, wing) for the arrow.
	 */
	protected List<Point> screenPoints = new ArrayList<Point>();
	private Paint linePaint = new Paint();

	// Displays a red arrow pointing in the "proper" direction between two
	// coordinate points.
	public void drawDirectionArrow(final Canvas canvas, xyhCoord m) {
		// The first two calls only record their points and draw nothing.
		if (coordHistory.size() < 2) {
			// Save coordinate to history
			coordHistory.add(m);
			return;
		}

		final MapProjector proj = MapProjector.getInstance();
		xyhCoord n = coordHistory.get(coordHistory.size() - 1);

		// Check if last coordinate is too much close.
		if (Math.abs(m.getDx() - n.getDx()) < 1e-06
				&& Math.abs(m.getDy() - n.getDy()) < 1e-06) {
			// When m repeats the last point, the stored pair is redrawn instead, so a stationary
			// position keeps its last arrow.
			n = coordHistory.get(0);
			m = coordHistory.get(1);
		} else {
			// History slides to (previous last point, m) and always holds exactly two entries.
			coordHistory.clear();
			coordHistory.add(n);
			coordHistory.add(m);
		}

		// Set paint
		linePaint.setColor(Color.rgb(255, 0, 0));
		linePaint.setAntiAlias(true);

		// Compute direction angle in range [0, 2pi]
		double angle = Math.atan2(m.getDx() - n.getDx(), m.getDy() - n.getDy());
		// atan2 gives [-π, π]. Adding π reverses the direction and leaves the angle in [0, 2π].
		angle += Math.PI;
		if (angle < 0) {
			angle += 2 * Math.PI;
		}

		// Compute distance in meters
		final double distance = Math.sqrt(Math.pow(m.getDx() - n.getDx(), 2) + Math.pow(m.getDy() - n.getDy(), 2));

		// Obtain m coordinate in screen pixels
		Point mPt = proj.toScreen(m.getDx(), m.getDy());

		// Define dimension unit
		final float unit = (float) (canvas.getWidth() / 240.0);

		// Moves up to about 0.05 m, including zero, draw a circle marker. This also keeps distance
		// away from the division below.
		if ((distance - 0.05) < 1e-06) {
			// Draw only a circle with cross in center of point
			linePaint.setStyle(Paint.Style.STROKE);
			float sw = unit / 2;
			if (sw < 2) { // minimum thickness is 2
				sw = 2;
			}
			linePaint.setStrokeWidth(sw);
			canvas.drawCircle(mPt.x, mPt.y, unit * 6, linePaint);
			canvas.drawCircle(mPt.x, mPt.y, unit * 1, linePaint);
			// Store the center point
			screenPoints.clear();
			screenPoints.add(mPt);
		} else {
			// Arrow tip, offset from m along the direction of travel
			xyhCoord mm = new xyhCoord();
			Point mmPt = new Point();
			int size = (int) (unit * 9);
			size *= symbolScale;
			// The tip lies size · proj.getScale() beyond m along n→m. With unit 4.5 and
			// symbolScale 2, size = (int) 40.5 · 2 = 80.
			mm.setDx(m.getDx() + (m.getDx() - n.getDx()) * size * proj.getScale() / distance);
			mm.setDy(m.getDy() + (m.getDy() - n.getDy()) * size * proj.getScale() / distance);
			mmPt = proj.toScreen(mm.getDx(), mm.getDy());

			// Compute arrow vertices
			final double ang1 = angle - 0.25;
			final double ang2 = angle + 0.25;
			Point pt1 = new Point();
			Point pt2 = new Point();
			size = (int) (unit * 12);
			size *= symbolScale;
			// The +0.5 rounds positive offsets, while negative ones truncate toward zero. Screen y
			// is subtracted because it grows downward.
			pt1.x = mmPt.x + (int) (0.5 + Math.cos(ang1) * size);
			pt1.y = mmPt.y - (int) (0.5 + Math.sin(ang1) * size);
			pt2.x = mmPt.x + (int) (0.5 + Math.cos(ang2) * size);
			pt2.y = mmPt.y - (int) (0.5 + Math.sin(ang2) * size);

			// Store polygon points
			screenPoints.clear();
			screenPoints.add(mmPt);
			screenPoints.add(pt1);
			screenPoints.add(mPt);
			screenPoints.add(pt2);

			// Draw the polygon outline as lines
			float[] pts = { screenPoints.get(0).x, screenPoints.get(0).y,
					screenPoints.get(1).x, screenPoints.get(1).y,
					screenPoints.get(2).x, screenPoints.get(2).y,
					screenPoints.get(3).x, screenPoints.get(3).y,
					screenPoints.get(0).x, screenPoints.get(0).y };
			// drawLines takes two points per segment, so shared vertices repeat. The 16 floats
			// give four segments: tip→pt1→m→pt2→tip.
			float[] lines = { pts[0], pts[1], pts[2], pts[3], pts[2], pts[3], pts[4], pts[5], pts[4], pts[5],
					pts[6], pts[7], pts[6], pts[7], pts[0], pts[1] };
			linePaint.setStyle(Paint.Style.FILL);
			float sw = unit / 2;
			if (sw < 2) { // minimum thickness is 2
				sw = 2;
			}
			linePaint.setStrokeWidth(sw);
			canvas.drawLines(lines, linePaint);
		}
	}

	// Without the map (map mode 0) the panel is painted white; over the map it stays clear.
	public void drawBackground(final Canvas canvas) {
		if (AppContext.getInstance().getMapMode() == 0)
			canvas.drawColor(Color.WHITE);
	}

	// Displays a compass pointing North at the top-right corner of the screen.
	public void drawNorthArrow(final Canvas canvas) {
		// Define dimension unit
		final float unit = (float) (canvas.getWidth() / 240.0);

		// Define paints
		final Paint hollowPaint = new Paint();
		hollowPaint.setColor(Color.BLUE);
		hollowPaint.setAntiAlias(true);
		hollowPaint.setStyle(Paint.Style.STROKE);
		final Paint filledPaint = new Paint();
		filledPaint.setColor(Color.BLUE);
		filledPaint.setAntiAlias(true);
		filledPaint.setStyle(Paint.Style.FILL);

		// Triangle apex position
		Point tri1 = new Point();

		// The apex sits 22.5 units left of the clip's right edge and 5 units down. With unit 4.5
		// that is 101 px left and 22 px down.
		tri1.x = canvas.getClipBounds().right - (int) (22.5 * unit);
		tri1.y = (int) (5.0f * unit);
		Point tri2 = new Point();
		Point tri3 = new Point();

		// Both triangles share the edge from the apex down 17.5 units. The right one is filled and
		// the left one outlined.
		tri2.x = tri1.x;
		tri2.y = tri1.y + (int) (17.5 * unit);
		tri3.x = tri1.x + (int) (6.25 * unit);
		tri3.y = tri1.y + (int) (22.5 * unit);

		// Find second triangle vertices
		Point pt1 = new Point();
		Point pt2 = new Point();

		pt1.x = tri1.x;
		pt1.y = tri1.y + (int) (17.5 * unit);
		pt2.x = tri1.x - (int) (6.25 * unit);
		pt2.y = tri1.y + (int) (22.5 * unit);

		// Draw first triangle
		Path path1 = new Path();

		path1.moveTo(tri1.x, tri1.y);
		path1.lineTo(tri2.x, tri2.y);
		path1.lineTo(tri3.x, tri3.y);
		path1.lineTo(tri1.x, tri1.y);
		path1.close();
		canvas.drawPath(path1, filledPaint);

		// Draw second triangle
		Path path2 = new Path();

		path2.moveTo(tri1.x, tri1.y);
		path2.lineTo(pt1.x, pt1.y);
		path2.lineTo(pt2.x, pt2.y);
		path2.lineTo(tri1.x, tri1.y);
		path2.close();
		canvas.drawPath(path2, hollowPaint);
	}

	// Displays a scale bar labelled with its length at the current map zoom
	// level.
	public void drawScaleBar(final Canvas canvas) {
		// Bar geometry scales with symbolScale. The label measures the bar's actual pixel length,
		// so truncation in the casts is reflected in the text.
		final MapProjector proj = MapProjector.getInstance();

		// Define dimension unit
		final float unit = (float) (canvas.getWidth() / 240.0);

		// Define paint
		final Paint barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setColor(Color.RED);
		barPaint.setStrokeWidth(unit);
		barPaint.setStyle(Paint.Style.STROKE);

		// Define scale bar start point
		Point pt1 = new Point();

		pt1.y = canvas.getClipBounds().top + (int) (18.5 * unit) * symbolScale;
		pt1.x = canvas.getClipBounds().right - (int) (20.0f * unit) * symbolScale;
		Point pt2 = new Point();

		pt2.x = pt1.x;
		pt2.y = pt1.y + symbolScale * (int) (1.5 * unit);

		// Draw lines
		canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, barPaint);

		// Define scale bar end point
		Point pt3 = new Point();
		Point pt4 = new Point();

		// Bar length is symbolScale · (int)(17.5 · unit). With unit 4.5 and scale 2 this gives 78
		// · 2 = 156 px.
		pt3.x = pt1.x + symbolScale * (int) (17.5 * unit);
		pt3.y = pt1.y;
		pt4.x = pt3.x;
		pt4.y = pt1.y + symbolScale * (int) (1.5 * unit);

		// Draw lines
		canvas.drawLine(pt3.x, pt3.y, pt4.x, pt4.y, barPaint);

		// Draw scale bar
		final int yPos = (int) ((pt1.y + pt2.y) / 2.0 + 0.5); // Round, make
		// integer
		Point pt5 = new Point();
		Point pt6 = new Point();

		pt5.x = pt1.x;
		pt5.y = yPos;
		pt6.x = pt3.x;
		pt6.y = yPos;
		canvas.drawLine(pt5.x, pt5.y, pt6.x, pt6.y, barPaint);

		// Compute size of bar in meters
		final double meters = proj.toDistance(pt3.x - pt1.x);
		String formattedMeters = null;

		// Unit 0 shows metres, and any other value shows feet. Metres use 2 decimals below 1, 1
		// decimal below 5, a truncated integer below 1000, and km above that (1234.5 → "1.23km").
		// The fixed locale keeps '.' as the decimal separator.
		switch (AppContext.getInstance().getDistanceUnit()) {
		case 0: // Meters
			if (meters < 1) {
				formattedMeters = StringFormatter.formatLocale(Locale.CHINESE, "%.2fm", meters);
			} else if (meters < 5) {
				formattedMeters = StringFormatter.formatLocale(Locale.CHINESE, "%.1fm", meters);
			} else if (meters < 1000) {
				formattedMeters = String.valueOf((int) meters) + "m";
			} else {
				formattedMeters = StringFormatter.formatLocale(Locale.CHINESE, "%.2fkm", meters / 1000.0);
			}
			break;
		case 1: // Feet
		default:
			double fi = NumberParser.metersToFeet(meters);
			formattedMeters = StringFormatter.formatLocale(Locale.CHINESE, "%.2f", fi) + "ft";
			break;
		}

		// Draw formatted meters text
		final Paint p = new Paint();
		p.setTextSize((int) (6 * unit));
		p.setColor(Color.RED);
		p.setTextAlign(Paint.Align.CENTER);
		if (formattedMeters == null) {
			return;
		}
		canvas.drawText(formattedMeters, (pt3.x + pt1.x) / 2, pt5.y - (int) (2 * unit), p);
	}

	// Heading marker
	public static void drawHeadingMarker(final Canvas canvas, xyhCoord pp, double value) {
		final MapProjector proj = MapProjector.getInstance();
		// Define paint
		final Paint p = new Paint();
		p.setColor(Color.RED);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);

		// Get center point
		final float unit = (float) (canvas.getWidth() / 240.0);
		final Point pt1 = proj.toScreen(pp.getDx(), pp.getDy());

		p.setStyle(Paint.Style.STROKE);
		int sw = (int) (unit / 2);
		if (sw < 2) { // minimum thickness is 2
			sw = 2;
		}
		p.setStrokeWidth(sw);
		canvas.drawCircle(pt1.x, pt1.y, unit * 4f, p);
		canvas.drawCircle(pt1.x, pt1.y, unit * 1f, p);
		p.setStyle(Paint.Style.FILL);

		// value is a heading in radians, clockwise from screen up (sin for x, -cos for y). NaN
		// draws only the position circles.
		if (!Double.isNaN(value)) {
			// Draw the heading
			Point pt2 = new Point();
			// The tip lies 20 units from the centre. The wings reach 25 units back from the tip,
			// ±0.25 rad around the reversed heading, so the outline passes through the centre
			// point.
			final double radius = (int) (20.0f * unit);

			pt2.x = pt1.x + (int) (Math.sin(value) * radius);
			pt2.y = pt1.y - (int) (radius * Math.cos(value));
			// The radius is a fixed 4 px that does not scale with unit.
			canvas.drawCircle(pt2.x, pt2.y, 4, p);
			value += Math.PI;
			final double ang1 = value - 0.25;
			final double ang2 = value + 0.25;
			Point pt3 = new Point();
			Point pt4 = new Point();
			final double wing = (int) (unit * 25.0f);

			pt3.x = pt2.x + (int) (Math.sin(ang1) * wing + 0.5);
			pt3.y = pt2.y - (int) (Math.cos(ang1) * wing + 0.5);
			pt4.x = pt2.x + (int) (Math.sin(ang2) * wing + 0.5);
			pt4.y = pt2.y - (int) (wing * Math.cos(ang2) + 0.5);

			// Arrow outline points
			float[] pts = { pt2.x, pt2.y, pt3.x, pt3.y, pt1.x, pt1.y, pt4.x, pt4.y, pt2.x, pt2.y };
			float[] lines = { pts[0], pts[1], pts[2], pts[3], pts[2], pts[3], pts[4], pts[5], pts[4], pts[5],
					pts[6], pts[7], pts[6], pts[7], pts[0], pts[1] };
			p.setStyle(Paint.Style.FILL);
			p.setStrokeWidth(2);
			canvas.drawLines(lines, p);
		}
	}
}
