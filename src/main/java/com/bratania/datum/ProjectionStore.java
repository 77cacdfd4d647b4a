package com.bratania.datum;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import com.bratania.core.Database;

/**
 * Data access helpers for the Projections table.
 * All methods are static.
 */
public final class ProjectionStore {

    // ─── Basic lookups ─────────────────────────────────────────────────────

    /** Finds the first row matching the given UID; returns -1 if not found. */
    public static int findIdByUid(Database db, String uid) {
        // Limit "1" with DISTINCT returns at most one row. If several rows share a UID, no
        // ordering is given, so the database decides which one comes first.
        Cursor c = db.queryDistinct(true, "Projections",
                new String[]{"ID", "UID"}, "UID = ?", new String[]{uid},
                null, null, null, "1");
        // A null cursor and an empty result both give -1, so callers cannot tell a failed query
        // from a missing UID. The cursor is closed on every path that opens one.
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
        Cursor c = db.queryDistinct(true, "Projections",
                new String[]{"ID", "UID"}, "ID = ?", new String[]{String.valueOf(id)},
                null, null, null, "1");
        // "SYSTEM.NONE" is the same marker the preset tables use for an empty slot, so a missing
        // ID reads like an unset reference.
        if (c == null) return "SYSTEM.NONE";
        if (c.moveToFirst()) {
            String uid = c.getString(1);
            c.close();
            return uid;
        }
        c.close();
        return "SYSTEM.NONE";
    }

    /** Returns the ProjectionType for the first row matching the given ID. */
    public static ProjectionType getTypeById(Database db, int id) {
        Cursor c = db.queryDistinct(true, "Projections",
                new String[]{"TYPE"}, "ID = ?", new String[]{String.valueOf(id)},
                null, null, null, "1");
        // A null cursor and a missing row both map to rs_proj_NotValid. A stored code is passed to
        // ProjectionType.fromCode as it is.
        if (c == null) return ProjectionType.rs_proj_NotValid;
        if (c.moveToFirst()) {
            int type = c.getInt(0);
            c.close();
            return ProjectionType.fromCode(type);
        }
        c.close();
        return ProjectionType.rs_proj_NotValid;
    }

    /** Returns the PARAMS column split on '|' for the first row matching the given ID. */
    public static String[] getParamsById(Database db, int id) {
        Cursor c = db.queryDistinct(true, "Projections",
                new String[]{"PARAMS"}, "ID = ?", new String[]{String.valueOf(id)},
                null, null, null, "1");
        // Returns null both for a null cursor and for a missing row. The load methods treat null
        // as "keep the defaults".
        if (c == null) return null;
        String[] result = null;
        if (c.moveToFirst()) {
            // Limit -1 keeps trailing empty fields, so the part count always equals separators
            // plus one. For example, "1|2|" gives three parts, the last one empty. Without it, the
            // length checks in the load methods would see fewer parts.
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
    public static int writeRow(Database db, int id, ProjectionDef def, String[] parts) {
        String sep = "|";
        String joined;
        // String.join needs API 26 (O), so older devices build the '|'-separated text by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            joined = String.join(sep, parts);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                // The separator is added only once the builder holds text, so the string never
                // starts with one.
                if (sb.length() > 0) sb.append(sep);
                sb.append(part);
            }
            joined = sb.toString();
        }
        ContentValues cv = new ContentValues();
        cv.put("UID", def.getUid());
        cv.put("NAME", def.getName());
        cv.put("TYPE", def.getType().getCode());
        cv.put("PARAMS", joined);
        // A negative id means insert. The wrapper's insert result is returned as the new id,
        // narrowed from long to int.
        if (id < 0) {
            return (int) db.insertRow("Projections", "", cv);
        }
        // On update, the ID column is written back with its own value. The given id is returned
        // whatever number of rows changed.
        cv.put("ID", id);
        db.updateRows("Projections", cv, "ID = ?", new String[]{String.valueOf(id)});
        return id;
    }

    // ─── Per-type convenience methods ─────────────────────────────────────

    /** Loads DatumParams from PARAMS: index 0 = zone, 1 = hemisphere flag. */
    public static DatumParams loadDatumParams(Database db, int id) {
        DatumParams p = new DatumParams();
        String[] parts = getParamsById(db, id);
        // With fewer than two parts, or no row, DatumParams keeps its defaults. Integer.valueOf
        // throws NumberFormatException on non-integer text.
        if (parts == null || parts.length < 2) return p;
        p.zone = Integer.valueOf(parts[0]);
        int hemNum = Integer.valueOf(parts[1]);
        // Any negative flag means South, and zero or positive means North. This matches saveDatum,
        // which writes 1 or -1.
        if (hemNum < 0) p.hemisphere = Hemisphere.rs_hem_South;
        else if (hemNum >= 0) p.hemisphere = Hemisphere.rs_hem_North;
        return p;
    }

    /**
     * Saves a DatumProjection via INSERT or UPDATE.
     * PARAMS: index 0 = zone, index 1 = (hemisphere == North ? 1 : -1).
     */
    public static boolean saveDatum(Database db, DatumProjection proj) {
        String[] parts = new String[2];
        parts[0] = String.valueOf(proj.params.zone);
        // Only North writes 1. Any other hemisphere value is stored as -1 and reloads as South.
        parts[1] = String.valueOf(proj.params.hemisphere == Hemisphere.rs_hem_North ? 1 : -1);
        int id = proj.getRecordId();
        // A record id of 0 or more means the row exists and is updated. Success means writeRow
        // echoed that id back.
        if (id >= 0) {
            return writeRow(db, id, proj, parts) == id;
        }
        // For a new row, the id is stored on proj only when the insert gave a non-negative id. A
        // failed insert leaves the record id unchanged, so a later save tries to insert again.
        id = writeRow(db, -1, proj, parts);
        if (id >= 0) {
            proj.setRecordId(id);
            return true;
        }
        return false;
    }

    // ─── CorsStation ──────────────────────────────────────────────────

    /** Loads an CorsStation from PARAMS: dx, dy, dz, rx, ry, rz (parts 0–5). */
    public static CorsStation loadCorsStation(Database db, int id) {
        CorsStation p = new CorsStation();
        String[] parts = getParamsById(db, id);
        // All six parts are needed; a short or missing row returns a default CorsStation.
        // Double.parseDouble throws on malformed text.
        if (parts == null || parts.length < 6) return p;
        p.dx = Double.parseDouble(parts[0]);
        p.dy = Double.parseDouble(parts[1]);
        p.dz = Double.parseDouble(parts[2]);
        p.rx = Double.parseDouble(parts[3]);
        p.ry = Double.parseDouble(parts[4]);
        p.rz = Double.parseDouble(parts[5]);
        return p;
    }

    // ─── Ellipsoid ────────────────────────────────────────────────────────

    /**
     * Saves an EllipsoidProjection.
     * PARAMS: dx, dy, dz, rx, ry, rz.
     */
    public static boolean saveEllipsoid(Database db, EllipsoidProjection proj) {
        String[] parts = new String[6];
        // String.valueOf(double) gives enough digits for parseDouble to recover the same value, so
        // these fields survive a save/load cycle exactly.
        parts[0] = String.valueOf(proj.params.dx);
        parts[1] = String.valueOf(proj.params.dy);
        parts[2] = String.valueOf(proj.params.dz);
        parts[3] = String.valueOf(proj.params.rx);
        parts[4] = String.valueOf(proj.params.ry);
        parts[5] = String.valueOf(proj.params.rz);
        int id = proj.getRecordId();
        if (id >= 0) {
            return writeRow(db, id, proj, parts) == id;
        }
        id = writeRow(db, -1, proj, parts);
        if (id >= 0) {
            proj.setRecordId(id);
            return true;
        }
        return false;
    }

    // ─── Helmert ──────────────────────────────────────────────────────────

    /** Loads HelmertParams from PARAMS: dx, dy, dz, scale. */
    public static HelmertParams loadHelmertParams(Database db, int id) {
        HelmertParams p = new HelmertParams();
        String[] parts = getParamsById(db, id);
        // Fewer than four parts returns the defaults. The layout is dx, dy, dz, scale, the same
        // order saveHelmert writes.
        if (parts == null || parts.length < 4) return p;
        p.dx = Double.parseDouble(parts[0]);
        p.dy = Double.parseDouble(parts[1]);
        p.dz = Double.parseDouble(parts[2]);
        p.scale = Double.parseDouble(parts[3]);
        return p;
    }

    /**
     * Saves a CsProjection.
     * PARAMS: dx, dy, dz, scale.
     */
    public static boolean saveHelmert(Database db, CsProjection proj) {
        String[] parts = new String[4];
        parts[0] = String.valueOf(proj.current.dx);
        parts[1] = String.valueOf(proj.current.dy);
        parts[2] = String.valueOf(proj.current.dz);
        parts[3] = String.valueOf(proj.current.scale);
        int id = proj.getRecordId();
        if (id >= 0) {
            return writeRow(db, id, proj, parts) == id;
        }
        id = writeRow(db, -1, proj, parts);
        if (id >= 0) {
            proj.setRecordId(id);
            return true;
        }
        return false;
    }

    // ─── Six (6-parameter) ────────────────────────────────────────────────

    /** Loads SixParams from PARAMS: dx, dy, dz, rx, ry, rz. */
    public static SixParams loadSixParams(Database db, int id) {
        SixParams p = new SixParams();
        String[] parts = getParamsById(db, id);
        // Same six-part layout and fallback as loadCorsStation. saveSix writes these parts in this
        // order.
        if (parts == null || parts.length < 6) return p;
        p.dx = Double.parseDouble(parts[0]);
        p.dy = Double.parseDouble(parts[1]);
        p.dz = Double.parseDouble(parts[2]);
        p.rx = Double.parseDouble(parts[3]);
        p.ry = Double.parseDouble(parts[4]);
        p.rz = Double.parseDouble(parts[5]);
        return p;
    }

    /**
     * Saves a SixProjection.
     * PARAMS: dx, dy, dz, rx, ry, rz.
     */
    public static boolean saveSix(Database db, SixProjection proj) {
        String[] parts = new String[6];
        parts[0] = String.valueOf(proj.params.dx);
        parts[1] = String.valueOf(proj.params.dy);
        parts[2] = String.valueOf(proj.params.dz);
        parts[3] = String.valueOf(proj.params.rx);
        parts[4] = String.valueOf(proj.params.ry);
        parts[5] = String.valueOf(proj.params.rz);
        int id = proj.getRecordId();
        if (id >= 0) {
            return writeRow(db, id, proj, parts) == id;
        }
        id = writeRow(db, -1, proj, parts);
        if (id >= 0) {
            proj.setRecordId(id);
            return true;
        }
        return false;
    }

    // ─── Bursa ────────────────────────────────────────────────────────────

    /** Loads BursaParams from PARAMS: dx, dy, dz, rx, ry, rz. */
    public static BursaParams loadBursaParams(Database db, int id) {
        BursaParams p = new BursaParams();
        String[] parts = getParamsById(db, id);
        if (parts == null || parts.length < 6) return p;
        p.dx = Double.parseDouble(parts[0]);
        p.dy = Double.parseDouble(parts[1]);
        p.dz = Double.parseDouble(parts[2]);
        p.rx = Double.parseDouble(parts[3]);
        p.ry = Double.parseDouble(parts[4]);
        p.rz = Double.parseDouble(parts[5]);
        return p;
    }

    /**
     * Saves a BursaProjection.
     * PARAMS: dx, dy, dz, rx, ry, rz.
     */
    public static boolean saveBursa(Database db, BursaProjection proj) {
        String[] parts = new String[6];
        parts[0] = String.valueOf(proj.params.dx);
        parts[1] = String.valueOf(proj.params.dy);
        parts[2] = String.valueOf(proj.params.dz);
        parts[3] = String.valueOf(proj.params.rx);
        parts[4] = String.valueOf(proj.params.ry);
        parts[5] = String.valueOf(proj.params.rz);
        int id = proj.getRecordId();
        if (id >= 0) {
            return writeRow(db, id, proj, parts) == id;
        }
        id = writeRow(db, -1, proj, parts);
        if (id >= 0) {
            proj.setRecordId(id);
            return true;
        }
        return false;
    }

    // ─── Empty ────────────────────────────────────────────────────────────

    /** Returns a new ProjectionParams; the stored PARAMS carry no values to read. */
    public static ProjectionParams loadEmptyParams(Database db, int id) {
        ProjectionParams p = new ProjectionParams();
        String[] parts = getParamsById(db, id);
        // The result is the same whether the row exists or what it holds.
        if (parts == null || parts.length < 1) return p;
        return p;
    }

    /** Saves an EovProjection. PARAMS: "0.0" (single placeholder part). */
    public static boolean saveEmpty(Database db, EovProjection proj) {
        String[] parts = new String[1];
        // A single "0.0" part keeps PARAMS non-empty, and it reads back as a one-element array.
        parts[0] = String.valueOf(0.0);
        int id = proj.getRecordId();
        if (id >= 0) {
            return writeRow(db, id, proj, parts) == id;
        }
        id = writeRow(db, -1, proj, parts);
        if (id >= 0) {
            proj.setRecordId(id);
            return true;
        }
        return false;
    }

    // ─── Null ─────────────────────────────────────────────────────────────

    /** Returns a new NullParams; the stored PARAMS carry no values to read. */
    public static NullParams loadNullParams(Database db, int id) {
        NullParams p = new NullParams();
        String[] parts = getParamsById(db, id);
        if (parts == null || parts.length < 1) return p;
        return p;
    }

    /** Saves a NullProjection. PARAMS: "0.0" (single placeholder part). */
    public static boolean saveNull(Database db, NullProjection proj) {
        String[] parts = new String[1];
        parts[0] = String.valueOf(0.0);
        int id = proj.getRecordId();
        if (id >= 0) {
            return writeRow(db, id, proj, parts) == id;
        }
        id = writeRow(db, -1, proj, parts);
        if (id >= 0) {
            proj.setRecordId(id);
            return true;
        }
        return false;
    }

    // ─── MapProjection ────────────────────────────────────────────────────

    /**
     * Loads MapProjectionParams from PARAMS:
     * [0] variant code, [1] latOrigin, [2] lonOrigin, [3] scale,
     * [4] falseEasting, [5] falseNorthing, [6] stdParallel1, [7] stdParallel2,
     * [8] azimuth, [9] rectifiedAngle.
     */
    public static MapProjectionParams loadMapParams(Database db, int id) {
        MapProjectionParams p = new MapProjectionParams();
        String[] parts = getParamsById(db, id);
        // All ten parts are required; otherwise the MapProjectionParams defaults are returned.
        // Part 0 is an integer code read with parseInt, and the rest are doubles.
        if (parts == null || parts.length < 10) return p;
        p.variant = ProjectionVariant.fromCode(Integer.parseInt(parts[0]));
        p.latOrigin = Double.parseDouble(parts[1]);
        p.lonOrigin = Double.parseDouble(parts[2]);
        p.scale = Double.parseDouble(parts[3]);
        p.falseEasting = Double.parseDouble(parts[4]);
        p.falseNorthing = Double.parseDouble(parts[5]);
        p.stdParallel1 = Double.parseDouble(parts[6]);
        p.stdParallel2 = Double.parseDouble(parts[7]);
        p.azimuth = Double.parseDouble(parts[8]);
        p.rectifiedAngle = Double.parseDouble(parts[9]);
        return p;
    }

    /**
     * Saves a MapProjection.
     * PARAMS: variant.code, latOrigin, lonOrigin, scale, falseEasting,
     *         falseNorthing, stdParallel1, stdParallel2, azimuth, rectifiedAngle.
     */
    public static boolean saveMapProjection(Database db, MapProjection proj) {
        String[] parts = new String[10];
        // The variant is stored as its integer code, not its name, and is read back through
        // ProjectionVariant.fromCode.
        parts[0] = String.valueOf(proj.params.variant.getCode());
        parts[1] = String.valueOf(proj.params.latOrigin);
        parts[2] = String.valueOf(proj.params.lonOrigin);
        parts[3] = String.valueOf(proj.params.scale);
        parts[4] = String.valueOf(proj.params.falseEasting);
        parts[5] = String.valueOf(proj.params.falseNorthing);
        parts[6] = String.valueOf(proj.params.stdParallel1);
        parts[7] = String.valueOf(proj.params.stdParallel2);
        parts[8] = String.valueOf(proj.params.azimuth);
        parts[9] = String.valueOf(proj.params.rectifiedAngle);
        int id = proj.getRecordId();
        if (id >= 0) {
            return writeRow(db, id, proj, parts) == id;
        }
        id = writeRow(db, -1, proj, parts);
        if (id >= 0) {
            proj.setRecordId(id);
            return true;
        }
        return false;
    }
}
