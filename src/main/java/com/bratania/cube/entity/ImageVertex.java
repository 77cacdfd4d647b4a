/*
 * A vertex for image entities that adds a pixel position, a pixel depth, a blend mode and an
 * opacity to the drawing position kept by Vertex. getVertexX and getVertexY only forward to the
 * inherited x and y. Each setter marks the owner changed only when the value actually differs, and
 * unlike Vertex.setX and setY none of them calls refreshDisplay.
 */
package com.bratania.cube.entity;

public class ImageVertex extends Vertex {
    private double pixelY = 0.0, pixelX = 0, pixelDepth = 0.0;
    private int blendMode = 0;
    private float opacity = 1;

    public ImageVertex(CadDocument document, Entity owner) {
        super(document, owner);
    }

    public double getVertexY() {
        return getY();
    }

    public void setVertexY(double value) {
        setY(value);
    }

    public double getVertexX() {
        return getX();
    }

    public void setVertexX(double value) {
        setX(value);
    }

    public double getPixelY() {
        return pixelY;
    }

    public void setPixelY(double value) {
        if (pixelY != value) {
            pixelY = value;
            owner.markChanged();
        }
    }

    public double getPixelX() {
        return pixelX;
    }

    public void setPixelX(double value) {
        if (pixelX != value) {
            pixelX = value;
            owner.markChanged();
        }
    }

    public double getPixelDepth() {
        return pixelDepth;
    }

    public void setPixelDepth(double value) {
        if (pixelDepth != value) {
            pixelDepth = value;
            owner.markChanged();
        }
    }

    public int getBlendMode()
    {
        return blendMode;
    }

    public void setBlendMode(int value)
    {
        if (this.blendMode != value) {
            blendMode = value;
            owner.markChanged();
        }
    }

    public float getOpacity()
    {
        return opacity;
    }

    public void setOpacity(float value)
    {
        if (opacity != value) {
            opacity = value;
            owner.markChanged();
        }
    }

    /**
     * Kind 1 is the variant that EntityList creates this class for, and it makes readVertex read
     * the pixel, blend mode and opacity columns.
     */
    @Override
    public int getKind() {
        return 1;
    }
}
