/*
 * Scales a point by a factor given in parts per million, rotates it by an angle given in arc
 * seconds, with positive angles turning x toward y, and adds a fixed offset.
 */
package com.bratania.geodesy;

public final class StereoAffineTransform {
    private double x;
    private double y;
    private double offsetX;
    private double offsetY;
    private double scalePpm;
    private double rotation;

    StereoAffineTransform(double offsetX, double offsetY, double scalePpm, double rotation) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scalePpm = scalePpm;
        this.rotation = rotation;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public void project(double inputX, double inputY) {
        // For example, scalePpm 2.5 gives a factor of 1.0000025.
        double scale = 1.0 + this.scalePpm * 1.0E-6;
        // rotation is given in arc seconds
        this.rotation = this.rotation * Math.PI / 648000.0;
        double scaledX = inputX * scale;
        double scaledY = inputY * scale;
        this.x = Math.cos(this.rotation) * scaledX - Math.sin(this.rotation) * scaledY + this.offsetX;
        this.y = scaledY * Math.cos(this.rotation) + scaledX * Math.sin(this.rotation) + this.offsetY;
    }
}
