/*
 * Builds the stakeout points around one tower centre and keeps the parameters used. generate
 * places corner points A to D, plus points 5 to 8 when extended, on a circle of the given radius
 * around the centre, at angles set by the bearing and a half-angle worked out from the length.
 * TowerLineLibrary reads the results through the getters to save them. isSameAs compares a point
 * with the stored centre, so generate must have succeeded before it is called.
 */
package com.bratania.survey.electric;

import com.bratania.cube.export.SurveyPoint;

import java.util.ArrayList;

public class TowerStakeoutLayout {

    private SurveyPoint center = null;
    private ArrayList points = new ArrayList();
    private double distance = 0.0f;
    private double bearing = 0.0f;
    private double radius = 0.0f;
    private double chord = 0.0f;
    private boolean valid = false;
    private boolean extended = false;
    private boolean useChord = false;

    public TowerStakeoutLayout() {

    }

    /**
     * 判断两个点是否同一点
     */
    public boolean isSameAs(SurveyPoint point) {
        // Matches on identical mileage text and on north and east within 1e-4; height is not
        // compared.
        boolean ret = false;
        if (point.mileage.equals(center.mileage)) {
            if (Math.abs(center.coord.getDx() - point.coord.getDx()) < 1e-4 &&
                Math.abs(center.coord.getDy() - point.coord.getDy()) < 1e-4)
                ret = true;
        }
        return ret;
    }

    /**
     * 根据条件生成点位\n
     * @param center 塔位中心
     * @param distance 里程\n
     * @param radius 塔半径
     * @param length 塔节间长
     * @param bearing 塔线方位角
     * @param extended 是否生成外扩
     * @param useDiagram 是否使用图面弧
     * @return 状态码
     */
    public int generate(SurveyPoint center, double distance, double radius, double length, double bearing, boolean extended, boolean useDiagram) {
        double rsize, csize;
        SurveyPoint point;

        // valid is cleared first, so a call that returns 1 (null centre) or 3 (radius under 1e-6)
        // leaves the layout invalid while keeping earlier points and values.
        valid = false;
        if (center == null)
            return 1;
        rsize = radius;
        if (rsize < 1.0e-6)
            return 3;
        this.center = center;
        this.extended = extended;
        this.useChord = useDiagram;
        this.distance = distance;
        // csize is the half-angle in degrees of each corner pair; with the diagram flag the length
        // is used as that angle directly.
        if (useDiagram)
            csize = length;
        else if (length < 1.0e-6) {
            // A zero length falls back to 45 degrees: sin(45°)·r / r is 0.7071, whose arc cosine
            // is 45.
            double angle = Math.PI / 4.0;  // 45 degree
            csize = Math.sin(angle) * rsize;
            csize = Math.acos(csize / rsize) * 180.0f / Math.PI;
        }
        else {
            // The angle is the one whose sine is length/radius. Example: radius 10, length 6 gives
            // sqrt(100-36) = 8 and acos(0.8) = 36.87 degrees. A length above the radius makes the
            // root NaN.
            csize = Math.sqrt(rsize * rsize - length * length);
            csize = Math.acos(csize / rsize) * 180.0f / Math.PI;
        }
        this.radius = rsize;
        this.chord = length;
        this.bearing = bearing;
        // Corners sit in pairs either side of bearing+90 and bearing+270. Example with bearing 0
        // and csize 45: A at 45, B at 135, C at 225, D at 315 degrees, each at the radius from the
        // centre.
        points.clear();

        // point A
        point = makePoint(center.coord.getDx(), center.coord.getDy(), center.coord.getDh(), rsize, bearing + 90.0f - csize);
        point.name = "A";
        point.mileage = center.mileage;
        points.add(point);

        // point B
        point = makePoint(center.coord.getDx(), center.coord.getDy(), center.coord.getDh(), rsize, bearing + 90.0f + csize);
        point.name = "B";
        point.mileage = center.mileage;
        points.add(point);

        // point C
        point = makePoint(center.coord.getDx(), center.coord.getDy(), center.coord.getDh(), rsize, bearing + 270.0f - csize);
        point.name = "C";
        point.mileage = center.mileage;
        points.add(point);

        // point D
        point = makePoint(center.coord.getDx(), center.coord.getDy(), center.coord.getDh(), rsize, bearing + 270.0f + csize);
        point.name = "D";
        point.mileage = center.mileage;
        points.add(point);

        // Extended adds points at bearing+90, +180, +270 and +360, the last lying along the
        // bearing itself.
        if (extended) {
            // point 5
            point = makePoint(center.coord.getDx(), center.coord.getDy(), center.coord.getDh(), rsize, bearing + 90.0f);
            point.name = "5";
            point.mileage = center.mileage;
            points.add(point);
            // point 6
            point = makePoint(center.coord.getDx(), center.coord.getDy(), center.coord.getDh(), rsize, bearing + 90.0f + 90.0f);
            point.name = "6";
            point.mileage = center.mileage;
            points.add(point);
            // point 7
            point = makePoint(center.coord.getDx(), center.coord.getDy(), center.coord.getDh(), rsize, bearing + 90.0f + 90.0f + 90.0f);
            point.name = "7";
            point.mileage = center.mileage;
            points.add(point);
            // point 8
            point = makePoint(center.coord.getDx(), center.coord.getDy(), center.coord.getDh(), rsize, bearing + 90.0f + 90.0f + 90.0f + 90.0f);
            point.name = "8";
            point.mileage = center.mileage;
            points.add(point);
        }
        valid = true;
        return 0;
    }

    public SurveyPoint getCenter() {
        return center;
    }
    public int getPointCount() {
        if (points != null)
            return points.size();
        return 0;
    }
    public SurveyPoint getPoint(int index) {
        if (index >=0 && index < getPointCount())
            return (SurveyPoint)points.get(index);
        return null;
    }
    public double getBearing() {
        return bearing;
    }
    public double getRadius() {
        return radius;
    }
    public double getChord() {
        return chord;
    }
    public boolean isValid() {
        return valid;
    }
    public boolean isExtended() {
        return extended;
    }
    public boolean isUseChord() {
        return useChord;
    }
    public double getDistance() {
        return distance;
    }

    /**
     * Converts b from degrees to radians and offsets the centre by r along it, cosine on dx and
     * sine on dy; the new point's height is always 0.
     */
    private SurveyPoint makePoint(double x, double y, double h, double r, double b) {
        SurveyPoint point = new SurveyPoint();
        b = b * Math.PI / 180.0f;
        point.coord.setDx(x + r * Math.cos(b));
        point.coord.setDy(y + r * Math.sin(b));
        point.coord.setDh(0.0f);
        return point;
    }
}
