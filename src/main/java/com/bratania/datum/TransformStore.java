package com.bratania.datum;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import com.bratania.core.Database;
import com.bratania.core.Vec3;
import com.bratania.core.calc.GeometryUtils;

/**
 * Data access helpers for the Transforms table.
 * All methods are static.
 */
public final class TransformStore {

    // ─── Basic lookups ─────────────────────────────────────────────────────

    /** Finds the first row matching the given UID; returns -1 if not found. */
    public static int findIdByUid(Database db, String uid) {
        // Limit "1" returns at most one row. A null cursor and no match both give -1.
        Cursor c = db.queryDistinct(true, "Transforms",
                new String[]{"ID", "UID"}, "UID = ?", new String[]{uid},
                null, null, null, "1");
        if (c == null) return -1;
        if (c.moveToFirst()) {
            int id = c.getInt(0);
            c.close();
            return id;
        }
        c.close();
        return -1;
    }

    /** Returns the UID for the first row matching the given ID, or "SYSTEM.NONE" if not found. */
    public static String getUidById(Database db, int id) {
        Cursor c = db.queryDistinct(true, "Transforms",
                new String[]{"ID", "UID"}, "ID = ?", new String[]{String.valueOf(id)},
                null, null, null, "1");
        // Uses the same "SYSTEM.NONE" not-found marker as ProjectionStore and the preset tables.
        if (c == null) return "SYSTEM.NONE";
        if (c.moveToFirst()) {
            String uid = c.getString(1);
            c.close();
            return uid;
        }
        c.close();
        return "SYSTEM.NONE";
    }

    /** Returns the TransformType for the first row matching the given ID. */
    public static TransformType getTypeById(Database db, int id) {
        Cursor c = db.queryDistinct(true, "Transforms",
                new String[]{"TYPE"}, "ID = ?", new String[]{String.valueOf(id)},
                null, null, null, "1");
        if (c == null) return TransformType.rs_transf_NotValid;
        if (c.moveToFirst()) {
            int type = c.getInt(0);
            c.close();
            return TransformType.fromCode(type);
        }
        c.close();
        return TransformType.rs_transf_NotValid;
    }

    /** Returns the PARAMS column split on '|' for the first row matching the given ID. */
    public static String[] getParamsById(Database db, int id) {
        Cursor c = db.queryDistinct(true, "Transforms",
                new String[]{"PARAMS"}, "ID = ?", new String[]{String.valueOf(id)},
                null, null, null, "1");
        if (c == null) return null;
        String[] result = null;
        if (c.moveToFirst()) {
            // Limit -1 keeps trailing empty fields, so part counts match the number of separators
            // plus one.
            result = c.getString(0).split("\\|", -1);
        }
        c.close();
        return result;
    }

    /**
     * Serialises {@code parts} with the '|' separator and writes them to the database.
     * If id &lt; 0, a new row is inserted; otherwise the existing row is updated.
     *
     * @return the row id affected (or the inserted id)
     */
    public static int writeRow(Database db, int id, Transformation trans, String[] parts) {
        String sep = "|";
        String joined;
        // String.join needs API 26 (O), so older devices join by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            joined = String.join(sep, parts);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                if (sb.length() > 0) sb.append(sep);
                sb.append(part);
            }
            joined = sb.toString();
        }
        ContentValues cv = new ContentValues();
        cv.put("UID", trans.getUid());
        cv.put("NAME", trans.getName());
        cv.put("TYPE", trans.getType().getCode());
        cv.put("PARAMS", joined);
        // A negative id inserts a row. Otherwise the row is updated and the given id is returned
        // whatever the row count.
        if (id < 0) {
            return (int) db.insertRow("Transforms", "", cv);
        }
        cv.put("ID", id);
        db.updateRows("Transforms", cv, "ID = ?", new String[]{String.valueOf(id)});
        return id;
    }

    // ─── ProcessedTransformParams ──────────────────────────────────────────────────

    /**
     * Loads ProcessedTransformParams from the row's PARAMS column.
     * Format (10 parts): datum, shiftX, shiftY, shiftZ, rotX, rotY, rotZ,
     * scalePpm, heightType, zone.<br>
     * {@code rotationAlt} is derived from {@code rotation} through
     * {@link GeometryUtils#toRadians}, and {@code scale} from {@code scalePpm}.
     */
    public static ProcessedTransformParams loadTransformParams(Database db, int id) {
        ProcessedTransformParams p = new ProcessedTransformParams();
        String[] parts = getParamsById(db, id);
        // Ten parts are needed; otherwise the defaults are returned. The valueOf and parseInt
        // calls throw NumberFormatException on malformed text.
        if (parts == null || parts.length < 10) return p;
        p.datum = TransformSubtype.fromCode(Integer.valueOf(parts[0]));
        p.shift = new Vec3(Double.valueOf(parts[1]), Double.valueOf(parts[2]),
                Double.valueOf(parts[3]));
        p.rotation = new Vec3(Double.valueOf(parts[4]), Double.valueOf(parts[5]),
                Double.valueOf(parts[6]));
        // rotationAlt is never stored. It is rebuilt from the stored rotation on every load.
        p.rotationAlt = new Vec3(
                GeometryUtils.toRadians(p.rotation.x),
                GeometryUtils.toRadians(p.rotation.y),
                GeometryUtils.toRadians(p.rotation.z));
        p.scalePpm = Double.valueOf(parts[7]);
        // The value is stored in parts per million: 2.5 ppm gives a scale of 1.0000025, and 0 ppm
        // gives exactly 1.0.
        p.scale = 1.0 + p.scalePpm / 1e6;
        p.heightType = HeightType.fromCode(Integer.parseInt(parts[8]));
        p.zone = Integer.parseInt(parts[9]);
        return p;
    }

    // ─── Helmert ──────────────────────────────────────────────────────────

    /**
     * Saves a HelmertTransformationImpl.
     * PARAMS format (10 parts): datum, shiftX, shiftY, shiftZ,
     * rotX, rotY, rotZ, scalePpm, heightType, zone.
     */
    public static boolean saveHelmert(Database db, HelmertTransformationImpl trans) {
        String[] parts = new String[10];
        // Only rotation and scalePpm are written. rotationAlt and scale are derived again in
        // loadTransformParams.
        parts[0] = String.valueOf(trans.params.datum.getCode());
        parts[1] = String.valueOf(trans.params.shift.x);
        parts[2] = String.valueOf(trans.params.shift.y);
        parts[3] = String.valueOf(trans.params.shift.z);
        parts[4] = String.valueOf(trans.params.rotation.x);
        parts[5] = String.valueOf(trans.params.rotation.y);
        parts[6] = String.valueOf(trans.params.rotation.z);
        parts[7] = String.valueOf(trans.params.scalePpm);
        parts[8] = String.valueOf(trans.params.heightType.getCode());
        parts[9] = String.valueOf(trans.params.zone);
        // A recordId below 0 makes writeRow insert. The new id replaces recordId only when the
        // insert gave a non-negative value.
        int id = writeRow(db, trans.recordId, trans, parts);
        if (id >= 0) {
            if (id != trans.recordId) trans.recordId = id;
            return true;
        }
        return false;
    }

    // ─── Molodensky ───────────────────────────────────────────────────────

    /**
     * Loads a MolodenskyParams from the row's PARAMS column.
     * Format: flag, shiftX, shiftY, shiftZ, rotX, rotY, rotZ, scale, zone.
     */
    public static MolodenskyParams loadMolodenskyParams(Database db, int id) {
        MolodenskyParams p = new MolodenskyParams();
        String[] parts = getParamsById(db, id);
        if (parts == null || parts.length < 9) return p;
        // Any non-zero integer reads as true, and saveMolodensky writes 1 or 0.
        p.flag = Integer.valueOf(parts[0]) != 0;
        p.shift = new Vec3(Double.valueOf(parts[1]), Double.valueOf(parts[2]),
                Double.valueOf(parts[3]));
        p.rotation = new Vec3(Double.valueOf(parts[4]), Double.valueOf(parts[5]),
                Double.valueOf(parts[6]));
        // Here scale is stored directly rather than in ppm, unlike in loadTransformParams.
        p.scale = Double.valueOf(parts[7]);
        p.zone = Integer.valueOf(parts[8]);
        return p;
    }

    /**
     * Saves a MolodenskyTransformationImpl to the database.
     * PARAMS format: flag, shiftX, shiftY, shiftZ, rotX, rotY, rotZ, scale, zone.
     */
    public static boolean saveMolodensky(Database db, MolodenskyTransformationImpl trans) {
        // Uses the same nine-part order that loadMolodenskyParams reads.
        String[] parts = new String[9];
        parts[0] = String.valueOf(trans.params.flag ? 1 : 0);
        parts[1] = String.valueOf(trans.params.shift.x);
        parts[2] = String.valueOf(trans.params.shift.y);
        parts[3] = String.valueOf(trans.params.shift.z);
        parts[4] = String.valueOf(trans.params.rotation.x);
        parts[5] = String.valueOf(trans.params.rotation.y);
        parts[6] = String.valueOf(trans.params.rotation.z);
        parts[7] = String.valueOf(trans.params.scale);
        parts[8] = String.valueOf(trans.params.zone);
        int id = writeRow(db, trans.recordId, trans, parts);
        if (id >= 0) {
            if (id != trans.recordId) trans.recordId = id;
            return true;
        }
        return false;
    }

}
