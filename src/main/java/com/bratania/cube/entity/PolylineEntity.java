/*
 * An entity of kind 2 whose subtype, used as its mode, sets closure and vertex limits; the numbers
 * match the kind 2 labels in EntityTypes. For subtypes with an exact vertex count, computeGeometry
 * reads the vertices in ascending order and builds four corners. New corners take their z from a
 * plane through the inputs, or from the inputs' mean for subtype 2.
 */
package com.bratania.cube.entity;

import com.bratania.base.StringFormatter;
import com.bratania.core.Plane;
import com.bratania.core.Vec2;
import com.bratania.core.Vec3;
import com.bratania.core.calc.GeometryUtils;

import java.util.Locale;

public class PolylineEntity extends Entity {
    private int subtype = 0;

    public PolylineEntity(CadDocument document) {
        super(document);
    }

    @Override
    public int getMode() {
        return subtype;
    }

    /**
     * Every mode is accepted and true is always returned. Changing to modes 1 to 4 closes the
     * shape, but switching back to 0 does not reopen it. markChanged runs only when the mode
     * actually changes.
     */
    @Override
    public boolean acceptsMode(int mode) {
        if (subtype != mode) {
            subtype = mode;
            switch (subtype) {
                case 1:
                case 2:
                case 3:
                case 4:
                    setClosed(true);
                    break;
                default:
                    break;
            }
            markChanged();
        }
        return true;
    }

    /**
     * Subtypes 1, 3 and 4 need 3 vertices and all others 2. Together with getMaxVertices, subtype
     * 2 needs exactly 2 and subtypes 3 and 4 exactly 3.
     */
    @Override
    public int getMinVertices() {
        switch (subtype) {
            case 1:
            case 3:
            case 4:
                return 3;
            default:
                return 2;
        }
    }

    @Override
    public int getMaxVertices() {
        switch (subtype) {
            case 2:
                return 2;
            case 3:
            case 4:
                return 3;
            default:
                return 9999;
        }
    }

    @Override
    public String getDefaultName() {
        return StringFormatter.formatLocale(Locale.ENGLISH, "PL%d", entityId);
    }

    /**
     * The count must equal both the minimum and the maximum, so only subtypes 2, 3 and 4 can pass.
     * Subtypes 0 and 1 have a maximum of 9999 and always give null. If a case's setFromPoints
     * fails, it breaks out and null is returned.
     */
    public Vec3[] computeGeometry() {
        int vCount = getVertexCount();
        if (vCount != getMinVertices() || vCount != getMaxVertices()) {
            return null;
        }
        PointCursor pointCursor = vertexIterator(true);
        switch (subtype) {
            case 4: {
                Vec2 point2 = new Vec2();
                Vec2 point3 = new Vec2();
                Vec3 corner0 = new Vec3();
                Vec3 corner1 = new Vec3();
                Vec3 corner2 = new Vec3();
                Vec3 corner3 = new Vec3();
                // cos(PI) is -1 and sin(PI) is about 0, so with point0 at (1,1) and pointA at
                // (3,1), point2 becomes (-1,1).
                double theta = Math.PI;
                double v0 = Math.cos(theta);
                double v1 = Math.sin(theta);
                Vec3 point0 = pointCursor.next().toPoint();
                Vec3 pointA = pointCursor.next().toPoint();
                Vec3 pointB = pointCursor.next().toPoint();
                Line sideL = new Line();
                if (sideL.setFromPoints(point0, pointA)) {
                    Vec3[] result = new Vec3[4];
                    // The plane is built before pointB is overwritten in place by the reflection,
                    // so it uses the original third point. When the three points give no valid
                    // plane, a horizontal plane at point0's height is used instead.
                    Plane plane = new Plane(point0, pointA, pointB);
                    if (!plane.isValid()) {
                        plane.setHorizontal(point0.z);
                    }
                    Line diagL = new Line(sideL);
                    diagL.perpendicularThrough(point0);
                    diagL.reflectPoint(pointB, pointB);
                    // mirror both points through point0 (rotation by theta)
                    point2.set(GeometryUtils.rotateX(pointA.x, pointA.y, point0.x, point0.y, v0, v1),
                            GeometryUtils.rotateY(pointA.x, pointA.y, point0.x, point0.y, v0, v1));
                    point3.set(GeometryUtils.rotateX(pointB.x, pointB.y, point0.x, point0.y, v0, v1),
                            GeometryUtils.rotateY(pointB.x, pointB.y, point0.x, point0.y, v0, v1));
                    Line edgeA = new Line(diagL);
                    edgeA.passThrough(pointA);
                    Line edgeB = new Line(diagL);
                    edgeB.passThrough(point2);
                    edgeA.reflectPoint(pointB, corner0);
                    edgeA.reflectPoint(point3, corner1);
                    edgeB.reflectPoint(point3, corner2);
                    edgeB.reflectPoint(pointB, corner3);
                    corner0.z = plane.zAt(corner0.x, corner0.y);
                    corner1.z = plane.zAt(corner1.x, corner1.y);
                    corner2.z = plane.zAt(corner2.x, corner2.y);
                    corner3.z = plane.zAt(corner3.x, corner3.y);
                    result[0] = corner0;
                    result[1] = corner1;
                    result[2] = corner2;
                    result[3] = corner3;
                    return result;
                }
            }
            break;
            case 3: {
                Vec2 point2 = new Vec2();
                Vec2 point3 = new Vec2();
                Vec3 point0 = pointCursor.next().toPoint();
                Vec3 pointA = pointCursor.next().toPoint();
                Vec3 pointB = pointCursor.next().toPoint();
                Line diagL = new Line();
                if (diagL.setFromPoints(point0, pointA)) {
                    Vec3[] result = new Vec3[4];
                    Plane plane = new Plane(point0, pointA, pointB);
                    if (!plane.isValid()) {
                        plane.setHorizontal(point0.z);
                    }
                    // A copy of the line through point0 and pointA is moved through pointB and
                    // used to reflect the first two points into the other two corners. Only those
                    // two new corners take their z from the plane.
                    Line sideL = new Line(diagL);
                    sideL.passThrough(pointB);
                    sideL.reflectPoint(point0, point3);
                    sideL.reflectPoint(pointA, point2);
                    result[0] = point0;
                    result[1] = pointA;
                    result[2] = new Vec3(point2.x, point2.y, plane.zAt(point2.x, point2.y));
                    result[3] = new Vec3(point3.x, point3.y, plane.zAt(point3.x, point3.y));
                    return result;
                }
            }
            break;
            case 2: {
                Vec3 point0 = pointCursor.next().toPoint();
                Vec3 point1 = pointCursor.next().toPoint();
                // point0 and point1 are opposite corners, and the other two lie at the midpoint
                // plus or minus half the diagonal turned by 90 degrees. For (0,0) and (2,0),
                // result2 is (1,1) and result3 is (1,-1).
                Vec3 result3 = new Vec3((point0.x + point1.x + point1.y - point0.y) * 0.5, (point1.y + point0.y + point0.x - point1.x) * 0.5, (point0.z + point1.z) * 0.5);
                Vec3 result2 = new Vec3((point0.x + point1.x + point0.y - point1.y) * 0.5, (point1.y + point0.y + point1.x - point0.x) * 0.5, (point0.z + point1.z) * 0.5);
                Vec3[] result = new Vec3[4];
                result[0] = point0;
                result[1] = result2;
                result[2] = point1;
                result[3] = result3;
                return result;
            }
        }
        return null;
    }

    @Override
    public int getKind() {
        return 2;
    }

}
