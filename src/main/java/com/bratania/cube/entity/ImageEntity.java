/*
 * An entity of kind 5 that places a bitmap in drawing coordinates, with its file path kept in
 * paramStrings[0]. loadImage decodes the file with the decoder chosen by
 * BitmapFileLoader.defaultDecoder. It then gets a pixel-to-drawing Matrix either from a
 * calibration file beside the image or by fitting the stored ImageVertex control points with
 * MatrixFit. getTransform rebuilds the matrix whenever the field is null, and setSourcePath clears
 * both the matrix and the bitmap. When calibration is used and the entity has no vertices yet,
 * four corner control points are added.
 */
package com.bratania.cube.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.core.Vec2;
import com.bratania.photoandsketch.BitmapFileLoader;
import com.bratania.photoandsketch.FileNames;

import java.io.File;
import java.util.Locale;

public class ImageEntity extends Entity {
    /**
     * Maps bitmap pixel coordinates to drawing x and y, as getCornerPoints uses it. A null value
     * means the matrix must be recomputed.
     */
    protected Matrix transform = null;
    protected Bitmap bitmap = null;

    public ImageEntity(CadDocument document) {
        super(document);
    }

    @Override
    public String getDefaultName() {
        return StringFormatter.formatLocale(Locale.ENGLISH, "IM%d", entityId);
    }

    @Override
    protected void onLoaded() {
        loadImage(false, false);
    }

    /**
     * With delete or load, the cached bitmap and transform are dropped. With load, the image is
     * read at once and a calibration file is required, so a missing or unreadable one returns
     * false. Without load, only markChanged runs and the result is true.
     */
    public boolean setSourcePath(String sourcePath, boolean delete, boolean load) {
        paramStrings[0] = sourcePath;
        if (delete || load) {
            bitmap = null;
            transform = null;
        }
        boolean result = true;
        if (load) {
            result = loadImage(true, true);
        } else {
            markChanged();
        }
        return result;
    }

    /**
     * Computes the transform under this object's monitor when it is null. computeTransform falls
     * back to an identity matrix, so a missing fit gives identity rather than null.
     */
    public Matrix getTransform() {
        synchronized (this) {
            if (transform == null) {
                computeTransform();
            }
            return transform;
        }
    }

    /**
     * With fewer than 3 vertices the result is an identity Matrix, so a fit is only attempted with
     * at least three pixel/drawing pairs. Vertices are copied in ascending order into an array
     * sized by the cursor and cast to ImageVertex. A null fit also falls back to identity.
     */
    protected void computeTransform() {
        synchronized (this) {
            int count = getVertexCount();
            if (count < 3) {
                transform = new Matrix();
                return;
            }
            PointCursor cursor = vertexIterator(true);
            ImageVertex[] vertices = new ImageVertex[cursor.getSize()];
            int index = 0;
            while (cursor.hasNext()) {
                vertices[index] = (ImageVertex) cursor.next();
                index++;
            }
            transform = MatrixFit.fitMatrix(vertices);
            if (transform == null) {
                transform = new Matrix();
            }
        }
    }

    /**
     * markChanged runs first, so the entity counts as changed even when loading fails. The safe,
     * lowercased path must have at least 3 characters, and the file must exist. When calibration
     * is requested, a missing or unreadable calibration file switches calibration off, or returns
     * false if stopIfCalibrationFailed is set.
     */
    public boolean loadImage(boolean useCalibration, boolean stopIfCalibrationFailed) {
        markChanged();
        String lowerPath = FileNames.toSafeName(paramStrings[0]).toLowerCase();
        if (lowerPath.length() < 3) {
            return false;
        }
        File fileObj = new File(paramStrings[0]);
        if (!fileObj.exists()) {
            return false;
        }
        Bitmap readBitmap = null;
        CalibrationLoader calLoader = null;
        if (useCalibration) {
            char first = lowerPath.charAt(0);
            char last = lowerPath.charAt(lowerPath.length() - 1);
            // The suffix is the first and last character of the lowercased extension plus "w". For
            // example, "img.jpg" gives "jgw".
            String suffix = String.valueOf(first) + String.valueOf(last) + "w";
            String calPath = FileNames.buildFileName(paramStrings[0], suffix);
            File calFile = new File(calPath);
            if (calFile.exists()) {
                calLoader = new CalibrationLoader();
                if (!calLoader.loadFromFile(calFile)) {
                    calLoader = null;
                    useCalibration = false;
                }
            } else {
                useCalibration = false;
            }
            if (calLoader == null && stopIfCalibrationFailed) {
                return false;
            }
        }
        // In every branch, readBitmap stays null if decoding fails; exceptions from the first two
        // decoders are printed and swallowed.
        switch (BitmapFileLoader.defaultDecoder) {
            case ilRapidDecoder:
                try {
                    readBitmap = BitmapFileLoader.decodeBitmap(LicenseManager.getAppContext(), paramStrings[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ilAndroid:
                try {
                    readBitmap = BitmapFileLoader.loadBitmap(LicenseManager.getAppContext(), paramStrings[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The reference is closed after the underlying bitmap is taken, whether or not it held
            // a CloseableBitmap.
            case ilFresco:
                com.facebook.common.references.CloseableReference ref = BitmapFileLoader.loadFrescoBitmap(LicenseManager.getAppContext(), new File(paramStrings[0]));
                if (ref != null) {
                    Object value = ref.get();
                    if (value instanceof com.facebook.imagepipeline.image.CloseableBitmap) {
                        readBitmap = ((com.facebook.imagepipeline.image.CloseableBitmap) value).getUnderlyingBitmap();
                    }
                    ref.close();
                }
                break;
        }
        // A failed decode returns before bitmap or transform change, so the bitmap keeps its
        // previous value.
        if (readBitmap == null) {
            return false;
        }
        bitmap = readBitmap;
        // The calibration matrix must be set before addCornerPoints, because getCornerPoints maps
        // through transform and returns null without it.
        if (useCalibration) {
            transform = calLoader.getStore().toMatrix();
            if (transform == null) {
                return false;
            }
            addCornerPoints();
        } else {
            computeTransform();
        }
        return true;
    }

    /**
     * Acts only when the entity has no vertices and a bitmap is loaded. The four pixel corners are
     * inset by half a pixel, so a 100 x 50 bitmap gives (0.5,0.5), (99.5,0.5), (99.5,49.5) and
     * (0.5,49.5). Each corner is paired with its mapped drawing point, at opacity 1, and added
     * through addVertex and getVertexId.
     */
    private boolean addCornerPoints() {
        if (vertices.size() == 0 && bitmap != null) {
            float width = (float) bitmap.getWidth();
            float height = (float) bitmap.getHeight();
            float[] pixelPoints = new float[8];
            pixelPoints[0] = 0.5f;
            pixelPoints[1] = 0.5f;
            pixelPoints[2] = width - 0.5f;
            pixelPoints[3] = 0.5f;
            pixelPoints[4] = width - 0.5f;
            pixelPoints[5] = height - 0.5f;
            pixelPoints[6] = 0.5f;
            pixelPoints[7] = height - 0.5f;
            Vec2[] points = getCornerPoints();
            ImageVertex vertex = (ImageVertex) getPrimaryVertex();
            vertex.setPixelX(pixelPoints[0]);
            vertex.setPixelY(pixelPoints[1]);
            vertex.setVertexX(points[0].x);
            vertex.setVertexY(points[0].y);
            vertex.setOpacity(1.0f);
            addVertex(vertex);
            getVertexId(vertex);

            vertex = (ImageVertex) getPrimaryVertex();
            vertex.setPixelX(pixelPoints[2]);
            vertex.setPixelY(pixelPoints[3]);
            vertex.setVertexX(points[1].x);
            vertex.setVertexY(points[1].y);
            vertex.setOpacity(1.0f);
            addVertex(vertex);
            getVertexId(vertex);

            vertex = (ImageVertex) getPrimaryVertex();
            vertex.setPixelX(pixelPoints[4]);
            vertex.setPixelY(pixelPoints[5]);
            vertex.setVertexX(points[2].x);
            vertex.setVertexY(points[2].y);
            vertex.setOpacity(1.0f);
            addVertex(vertex);
            getVertexId(vertex);

            vertex = (ImageVertex) getPrimaryVertex();
            vertex.setPixelX(pixelPoints[6]);
            vertex.setPixelY(pixelPoints[7]);
            vertex.setVertexX(points[3].x);
            vertex.setVertexY(points[3].y);
            vertex.setOpacity(1.0f);
            addVertex(vertex);
            getVertexId(vertex);
            return true;
        }
        return false;
    }

    /**
     * Returns the mapped pixel corners in this order: (0,0) side first, then along the width, then
     * the far corner, then back along the height. The result is null when the bitmap or transform
     * is missing, or when mapping throws.
     */
    public Vec2[] getCornerPoints() {
        if (bitmap == null || transform == null) {
            return null;
        }
        try {
            float width = (float) bitmap.getWidth();
            float height = (float) bitmap.getHeight();
            float[] pixelPoints = new float[8];
            pixelPoints[0] = 0.5f;
            pixelPoints[1] = 0.5f;
            pixelPoints[2] = width - 0.5f;
            pixelPoints[3] = 0.5f;
            pixelPoints[4] = width - 0.5f;
            pixelPoints[5] = height - 0.5f;
            pixelPoints[6] = 0.5f;
            pixelPoints[7] = height - 0.5f;
            float[] vertexPoints = new float[8];
            transform.mapPoints(vertexPoints, pixelPoints);
            Vec2[] points = new Vec2[4];
            for (int i = 0; i < 4; i++) {
                points[i] = new Vec2();
                points[i].setFromArray(vertexPoints, i * 2);
            }
            return points;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getKind() {
        return 5;
    }

    @Override
    public boolean acceptsMode(int mode) {
        return mode == 0;
    }

    @Override
    public int getMode() {
        return 0;
    }

    /**
     * Requires between 3 and 32 control points; 3 is also the smallest count computeTransform
     * fits.
     */
    @Override
    public int getMinVertices() {
        return 3;
    }

    @Override
    public int getMaxVertices() {
        return 32;
    }
}
