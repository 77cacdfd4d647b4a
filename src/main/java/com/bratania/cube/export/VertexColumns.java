/*
 * Maps CADEntityVertices column names to indexes for reading rows, and turns a Vertex into
 * ContentValues for writing one; toValues is static and needs no cursor. Both directions use the
 * same column names, so a row written by toValues is read back through these indexes. VtxType
 * tells whether the dv columns hold image data.
 */
package com.bratania.cube.export;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.cube.entity.ImageVertex;
import com.bratania.cube.entity.Vertex;

/**
 * Column indexes of the CADEntityVertices table, and a vertex as a row. Northing is the vertex y,
 * Easting its x; an image vertex (kind 1) keeps its pixel position, blend mode and opacity in the
 * dv columns. A column the table lacks gets -1.
 */
public class VertexColumns {
    public final int idColumn;
    public final int ownerIdColumn;
    public final int roleColumn;
    public final int kindColumn;
    public final int yColumn;
    public final int xColumn;
    public final int zColumn;
    public final int orderColumn;
    public final int flagsColumn;
    public final int deleted;
    public final int pixelYColumn;
    public final int pixelXColumn;
    public final int pixelDepthColumn;
    public final int blendModeColumn;
    public final int opacityColumn;

    public VertexColumns(Cursor cursor) {
        idColumn = cursor.getColumnIndex("ID");
        ownerIdColumn = cursor.getColumnIndex("ParentEntID");
        // roleColumn reads PointID and flagsColumn reads SymbolID; toValues writes getRole() and
        // getFlags() to those same two columns.
        roleColumn = cursor.getColumnIndex("PointID");
        kindColumn = cursor.getColumnIndex("VtxType");
        yColumn = cursor.getColumnIndex("Northing");
        xColumn = cursor.getColumnIndex("Easting");
        zColumn = cursor.getColumnIndex("Elevation");
        orderColumn = cursor.getColumnIndex("Ordering");
        flagsColumn = cursor.getColumnIndex("SymbolID");
        deleted = cursor.getColumnIndex("Deleted");
        pixelYColumn = cursor.getColumnIndex("dvNorthing");
        pixelXColumn = cursor.getColumnIndex("dvEasting");
        pixelDepthColumn = cursor.getColumnIndex("dvElevation");
        blendModeColumn = cursor.getColumnIndex("dvFlags");
        opacityColumn = cursor.getColumnIndex("dvLSWeight");
    }

    public static ContentValues toValues(Vertex vertex) {
        ContentValues values = new ContentValues();
        // A negative ID puts no ID value, which leaves the row's ID to the database, while a
        // vertex with an ID of zero or more keeps its own.
        if (vertex.getId() >= 0) {
            values.put("ID", vertex.getId());
        }
        // The vertex must have an owner, because its entity ID is read without a null check.
        values.put("ParentEntID", vertex.getOwner().getEntityId());
        values.put("PointID", vertex.getRole());
        values.put("Northing", vertex.getY());
        values.put("Easting", vertex.getX());
        values.put("Elevation", vertex.getZ());
        values.put("Ordering", vertex.getOrder());
        values.put("SymbolID", vertex.getFlags());
        // Only an ImageVertex gets VtxType 1 and the five dv columns. A plain vertex gets VtxType
        // 0 and no dv values, so those columns keep whatever the insert or update leaves in them.
        if (vertex instanceof ImageVertex) {
            ImageVertex image = (ImageVertex) vertex;
            values.put("VtxType", 1);
            values.put("dvNorthing", image.getPixelY());
            values.put("dvEasting", image.getPixelX());
            values.put("dvElevation", image.getPixelDepth());
            values.put("dvFlags", image.getBlendMode());
            values.put("dvLSWeight", image.getOpacity());
        } else {
            values.put("VtxType", 0);
        }
        return values;
    }
}
