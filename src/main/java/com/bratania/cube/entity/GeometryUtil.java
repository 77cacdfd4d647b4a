package com.bratania.cube.entity;

import com.bratania.core.Vec2;

/**
 * 计算工具
 */
public final class GeometryUtil {

    /**
     * 计算三角形方向，逆时针返回正值
     * @param pt1   点1
     * @param pt2   点2
     * @param pt3   点3
     * @param epsilon   差值
     * @return 方向值
     */
    public static final int signOfTurn(Vec2 pt1, Vec2 pt2, Vec2 pt3, double epsilon) {
        // Positive for counterclockwise, negative for clockwise; values within epsilon of zero
        // give 0, treated as collinear.
        double cv = crossProduct(pt1, pt2, pt3);
        return signWithTolerance(cv, epsilon);
    }
    
    /**
     * 获取值的符号
     * @param value     值
     * @param epsilon   差值
     * @return -1:小于差值；1:大于差值；0:等于0
     */
    public static final int signWithTolerance(double value, double epsilon) {
        // The sign of epsilon is ignored.
        double tolerance = Math.abs(epsilon);
        if (value < -tolerance) return -1;
        if (value > tolerance) return 1;
        return 0;
    }
    
    /**
     * 计算叉积
     * @param a start
     * @param b end
     * @param c other
     * @return 叉积
     */
    public static final double crossProduct(Vec2 a, Vec2 b, Vec2 c) {
        try{
            // Twice the signed area of triangle a,b,c: a=(1,0), b=(0,1), c=(0,0) gives 1. A null
            // point lands in the catch and yields 0.
            return (a.x - c.x) * (b.y - c.y) - (a.y - c.y) * (b.x - c.x);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
