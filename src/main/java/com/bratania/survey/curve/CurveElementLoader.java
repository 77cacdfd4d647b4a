/*
 * Builds road-design elements for one curve item on this CStakeRoadManage instance, then runs
 * element design on them. load clears the instance first, so each call replaces the previous
 * curve. It handles a straight line, an arc from two points and a radius, an arc through three
 * points, and a cross-point curve that is designed on a separate instance and copied across.
 * getTotalLength and exportStakeFile read the state that load leaves behind.
 */
package com.bratania.survey.curve;

import com.pellatec.roadlib.CStakeRoadManage;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Turns a CurveItem into road elements (a start point followed by line, circle and transition
 * elements) and designs them, so the curve can be staked like a road.
 */
public class CurveElementLoader extends CStakeRoadManage {

	/**
	 * Returns the grid azimuth in degrees, clockwise from north, in the range 0 to 360; atan2
	 * takes the east difference first, so a point due east gives 90.
	 */
	private static double azimuth(double n1, double e1, double n2, double e2) {
		double a = Math.toDegrees(Math.atan2(e2 - e1, n2 - n1));
		return a < 0 ? a + 360 : a;
	}

	private static tagElementItem element(eElementType type, double north, double east, double azimuth,
			double length, double startRadius, double endRadius, boolean right) {
		tagElementItem e = new tagElementItem();
		e.setType(type);
		e.setNorth(north);
		e.setEast(east);
		e.setAzimuth(azimuth);
		e.setLength(length);
		e.setStartRadius(startRadius);
		e.setEndRadius(endRadius);
		e.setDirectionR(right);
		return e;
	}

	/**
	 * Builds and designs the elements of the curve. Returns false when its geometry is invalid.
	 */
	public boolean load(CurveItem item) {
		ClearFile();
		double sN = item.startPoint.coord.getDx(), sE = item.startPoint.coord.getDy();
		double eN = item.endPoint.coord.getDx(), eE = item.endPoint.coord.getDy();
		// Distance from the first element to the item's defining point. It stays 0 for both arc
		// cases and is subtracted from the mileage when mileageType is 1.
		double toDefiningPoint = 0;
		if (item.type == 1) {
			double length = Math.hypot(eN - sN, eE - sE);
			if (length <= 0)
				return false;
			AddElementItem(element(eElementType.ELEMENT_TYPE_POINT, sN, sE, azimuth(sN, sE, eN, eE), 0, 0, 0, false));
			AddElementItem(element(eElementType.ELEMENT_TYPE_LINE, 0, 0, 0, length, -1, -1, false));
			toDefiningPoint = length;
		} else if (item.type == 2 && item.subType == 1) {
			double chord = Math.hypot(eN - sN, eE - sE);
			// A chord longer than the diameter fits no circle.
			if (item.radius <= 0 || chord <= 0 || chord > 2 * item.radius)
				return false;
			// half is half the central angle, from chord = 2R·sin(half); with R 100 and chord 100,
			// half is 30 degrees and the arc is about 104.72.
			double half = Math.asin(chord / (2 * item.radius));
			boolean right = item.centerType == 1;
			// The start tangent is the chord azimuth turned by half: minus for a right turn, plus
			// for a left one. A chord at 90 with half 30 gives a right curve starting at 60.
			double start = azimuth(sN, sE, eN, eE) + Math.toDegrees(right ? -half : half);
			AddElementItem(element(eElementType.ELEMENT_TYPE_POINT, sN, sE, start, 0, 0, 0, false));
			AddElementItem(element(eElementType.ELEMENT_TYPE_CIRCLE, 0, 0, 0, 2 * half * item.radius, item.radius, item.radius, right));
		} else if (item.type == 2 && item.subType == 2) {
			double mN = item.refPoint.coord.getDx(), mE = item.refPoint.coord.getDy();
			// d is twice the signed area of the triangle formed by start, middle and end; near
			// zero the points are collinear and no circle passes through them.
			double d = 2 * (sN * (mE - eE) + mN * (eE - sE) + eN * (sE - mE));
			if (Math.abs(d) < 1e-9)
				return false;
			double s2 = sN * sN + sE * sE, m2 = mN * mN + mE * mE, e2 = eN * eN + eE * eE;
			double cN = (s2 * (mE - eE) + m2 * (eE - sE) + e2 * (sE - mE)) / d;
			double cE = (s2 * (eN - mN) + m2 * (sN - eN) + e2 * (mN - sN)) / d;
			double radius = Math.hypot(sN - cN, sE - cE);
			// the curve turns right when the middle point lies left of the chord from start to end
			boolean right = (mN - sN) * (eE - sE) - (mE - sE) * (eN - sN) > 0;
			double a0 = Math.atan2(sE - cE, sN - cN), a1 = Math.atan2(eE - cE, eN - cN);
			// Central angle walked from start to end in the turning direction, raised into (0,
			// 2π], so an arc through the middle point longer than a half circle keeps its full
			// length.
			double sweep = right ? a1 - a0 : a0 - a1;
			while (sweep <= 0)
				sweep += 2 * Math.PI;
			// The tangent is perpendicular to the start radius: +90 for a right turn, -90 for a
			// left one.
			double start = Math.toDegrees(a0) + (right ? 90 : -90);
			AddElementItem(element(eElementType.ELEMENT_TYPE_POINT, sN, sE, (start % 360 + 360) % 360, 0, 0, 0, false));
			AddElementItem(element(eElementType.ELEMENT_TYPE_CIRCLE, 0, 0, 0, sweep * radius, radius, radius, right));
		} else if (item.type == 2 || item.type == 3) {
			// cross point: design it as an intersection curve between two long tangents, then keep
			// the curve elements only
			double spiral = item.type == 3 ? item.length : 0;
			// The incoming azimuth comes from refPoint when refMode is 1, otherwise from
			// refAzimuth. The outgoing azimuth turns by offsetAngle, to the right when
			// offsetAngleType is 1.
			double in = item.refMode == 1
					? azimuth(item.refPoint.coord.getDx(), item.refPoint.coord.getDy(), eN, eE) : item.refAzimuth;
			double out = in + (item.offsetAngleType == 1 ? item.offsetAngle : -item.offsetAngle);
			if (item.radius <= 0 || item.offsetAngle <= 0 || item.offsetAngle >= 180)
				return false;
			// Tangent length for the outer points; radius 500 with no spiral gives 10·500+1000 =
			// 6000.
			double far = 10 * (item.radius + spiral) + 1000;
			double[][] pts = { { eN - far * Math.cos(Math.toRadians(in)), eE - far * Math.sin(Math.toRadians(in)) },
					{ eN, eE }, { eN + far * Math.cos(Math.toRadians(out)), eE + far * Math.sin(Math.toRadians(out)) } };
			CStakeRoadManage design = new CStakeRoadManage();
			for (double[] p : pts) {
				tagIntersectItem jd = new tagIntersectItem();
				jd.setNorth(p[0]);
				jd.setEast(p[1]);
				jd.setRadius(item.radius);
				jd.setA1(Math.sqrt(spiral * item.radius));
				jd.setA2(Math.sqrt(spiral * item.radius));
				design.AddIntersectItem(jd);
			}
			if (design.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT) != eStakeErrorType.SUCCEED)
				return false;
			tagElementItem first = new tagElementItem();
			// Copying starts at index 2 and stops before the last element, so the long tangents at
			// both ends are dropped.
			design.GetElementItem(2, first);
			AddElementItem(element(eElementType.ELEMENT_TYPE_POINT, first.getNorth(), first.getEast(), first.getAzimuth(), 0, 0, 0, false));
			for (int i = 2; i < design.GetElementCount() - 1; i++) {
				tagElementItem e = new tagElementItem();
				design.GetElementItem(i, e);
				AddElementItem(e);
			}
			tagIntersectItem jd = new tagIntersectItem();
			design.GetIntersectItem(1, jd);
			// Mileage from the first copied element to the cross point.
			toDefiningPoint = jd.getMileage() - first.getMileage();
		} else {
			return false;
		}
		// Moves the start mileage back when the mileage belongs to the defining point; mileage
		// 1000 on a line of length 50 gives 950.
		SetStartMileage(item.mileageType == 1 ? item.mileage - toDefiningPoint : item.mileage);
		return DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT) == eStakeErrorType.SUCCEED;
	}

	/** Loads the curve for stakeout, with the node interval and make type already set. */
	public boolean loadCurve(CurveItem item) {
		return load(item);
	}

	/** Length of the designed curve. */
	public double getTotalLength() {
		double length = 0;
		tagElementItem e = new tagElementItem();
		// Starts at 1 to skip the start-point element, which load adds with length 0.
		for (int i = 1; i < GetElementCount(); i++) {
			GetElementItem(i, e);
			length += e.getLength();
		}
		return length;
	}

	/** Writes the stake nodes as name,N,E,H,mileage,offset,azimuth; an existing file is kept. */
	public boolean exportStakeFile(String filePath) {
		// An existing file makes the export return false instead of overwriting it.
		if (new File(filePath).exists())
			return false;
		try {
			try (FileOutputStream out = new FileOutputStream(filePath)) {
				tagStakeNode node = new tagStakeNode();
				for (int i = 0; i < GetRoadNodeCount(); i++) {
					GetRoadNodeItem(i, node);
					out.write(StringFormatter.formatLocale(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.10f\r\n",
							node.getName(), NumberParser.toDisplayUnit(node.getNorth()), NumberParser.toDisplayUnit(node.getEast()),
							NumberParser.toDisplayUnit(node.getHeight()), NumberParser.toDisplayUnit(node.getMileage()),
							NumberParser.toDisplayUnit(node.getOffset()), node.getAzimuth()).getBytes());
				}
			}
			LicenseManager.scanMediaFile(filePath, false);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
