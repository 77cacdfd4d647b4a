/*
 * A growable list of PregeoPoint values with helpers that build and append plain or linked points
 * and find the most recent point by id. The add methods return the new point, so a caller can pass
 * it as the parent to addLinkedPoint.
 */
package com.bratania.importExport.Pregeo;

import com.bratania.core.Vec3;

import java.util.ArrayList;

public class PregeoPointList
extends ArrayList<PregeoPoint> {
    public PregeoPointList() {
        this(32);
    }

    public PregeoPointList(int initialCapacity) {
        super(initialCapacity);
    }

    public PregeoPoint addPoint(String id, String code, double x, double y, double z, String label, String description) {
        PregeoPoint pregeoPoint = new PregeoPoint();
        // The id goes into the point's code field and the code into its name; the finders below
        // rely on this mapping.
        pregeoPoint.code = id;
        pregeoPoint.name = code;
        // Stored as (y, x, z), so the first component holds the y argument.
        pregeoPoint.planCoords = new Vec3(y, x, z);
        pregeoPoint.heightNote = label;
        pregeoPoint.planNote = description;
        this.add(pregeoPoint);
        return pregeoPoint;
    }

    public PregeoPoint addLinkedPoint(String id, PregeoPoint parent, String code, double dx, double dy, double dz, double targetHeight, String label, String description) {
        PregeoPoint pregeoPoint = new PregeoPoint();
        // A linked point keeps its parent and its offsets in argument order, with targetHeight
        // stored as accuracy.
        pregeoPoint.previous = parent;
        pregeoPoint.code = id;
        pregeoPoint.name = code;
        pregeoPoint.gpsCoords = new Vec3(dx, dy, dz);
        pregeoPoint.accuracy = targetHeight;
        pregeoPoint.heightNote = label;
        pregeoPoint.planNote = description;
        this.add(pregeoPoint);
        return pregeoPoint;
    }

    public PregeoPoint findLastById(String id) {
        // Scans from the end, so among duplicates the point added last is returned; gives null
        // when no point matches.
        for (int i = this.size() - 1; i >= 0; --i) {
            PregeoPoint pregeoPoint = this.get(i);
            if (!pregeoPoint.code.equals(id)) continue;
            return pregeoPoint;
        }
        return null;
    }

    public PregeoPoint findLastByIdAndCode(String id, String code) {
        for (int i = this.size() - 1; i >= 0; --i) {
            PregeoPoint pregeoPoint = this.get(i);
            // The id must match exactly, while the code is compared ignoring case.
            if (!pregeoPoint.code.equals(id) || !pregeoPoint.name.equalsIgnoreCase(code)) continue;
            return pregeoPoint;
        }
        return null;
    }
}
