/*
 * Checks the CAD geometry helpers with small hand-computed cases: an affine transform read in
 * column order, a line moved parallel to itself with a foot point taken on it, and a circle
 * through three points. It also checks the projection from ground coordinates to view pixels,
 * including a pinch zoom, and that saving a moved vertex updates its own database row.
 */
package com.bratania.cube.entity;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.Rect;
import com.bratania.core.Database;
import com.bratania.core.Vec2;
import com.bratania.core.Vec3;
import com.bratania.mapoverlay.MapProjector;
import com.pellatec.coordconvert.xyhCoord;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CadGeometryTest {
    @Test
    public void affineValuesAreColumnOrdered() {
        AffineMatrix m = new AffineMatrix();
        // A matrix with no values set gives no Android Matrix and reports itself invalid.
        assertNull(m.toMatrix());
        assertFalse(m.isValid());
        // Read column-wise, the values give scale and shear 2, 0, 1, 3 and translation 10, 20, and
        // the seventh value plays no part in mapping. The point (1,1) maps to x = 2·1 + 1·1 + 10 =
        // 13 and y = 0·1 + 3·1 + 20 = 23.
        m.setValues(new double[]{2, 0, 1, 3, 10, 20, 99});
        float[] p = {1, 1};
        m.toMatrix().mapPoints(p);
        assertArrayEquals(new float[]{13, 23}, p, 1e-5f);
    }

    @Test
    public void rectangleCornerIsTheFootOnTheParallelSide() {
        Line side = new Line();
        // Two equal points define no direction, so they are rejected.
        assertFalse(side.setFromPoints(new Vec2(1.0, 1.0), new Vec2(1.0, 1.0)));
        assertTrue(side.setFromPoints(new Vec2(0.0, 0.0), new Vec2(2.0, 0.0)));
        // The side along the x-axis is moved parallel through (1,3), which makes it the line y =
        // 3.
        side.passThrough(new Vec2(1.0, 3.0));
        Vec2 corner = new Vec2();
        // The foot of the perpendicular from (2,0) onto y = 3 is (2,3), the fourth corner of the
        // rectangle.
        side.reflectPoint(new Vec2(2.0, 0.0), corner);
        assertEquals(2.0, corner.x, 1e-9);
        assertEquals(3.0, corner.y, 1e-9);
    }

    @Test
    public void circleThroughThreePoints() {
        ThreePointCircle c = new ThreePointCircle();
        // The triangle has a right angle at the origin, so its hypotenuse from (2,0) to (0,2) is a
        // diameter. That puts the centre at (1,1) with radius √2.
        c.setPoints(new Vec2(0.0, 0.0), new Vec2(2.0, 0.0), new Vec2(0.0, 2.0));
        assertTrue(c.valid);
        assertEquals(1.0, c.center.x, 1e-9);
        assertEquals(1.0, c.center.y, 1e-9);
        assertEquals(Math.sqrt(2), c.radius, 1e-9);
    }

    @Test
    public void cadPointsProjectNorthUpAroundTheViewCentre() {
        MapProjector projector = new MapProjector();
        projector.setViewRect(new Rect(0, 0, 200, 100));
        // The scale is ground units per pixel: 0.5 means two pixels per unit.
        projector.setScale(0.5);
        xyhCoord centre = new xyhCoord();
        centre.setDx(1000);
        centre.setDy(500);
        projector.setCenter(centre);
        float[] xy = new float[2];
        // With the view centre at pixel (100,50) and ground (east 500, north 1000), the point lies
        // 10 east and 4 north of centre. That gives x = 100 + 10 / 0.5 = 120 and y = 50 − 4 / 0.5
        // = 42, since north points up the screen.
        new PointProjector(projector).projectPoint(510, 1004, xy); // x east, y north
        assertArrayEquals(new float[]{120, 42}, xy, 1e-4f);
        // a pinch keeps the ground under the fingers in place
        projector.zoomAt(120, 42, 2f);
        // Zooming by 2 halves the scale to 0.25, and the pixel (120,42) still maps to north 1004,
        // east 510.
        xyhCoord back = projector.toCoordinate(120, 42);
        assertEquals(1004, back.getDx(), 1e-6);
        assertEquals(510, back.getDy(), 1e-6);
        assertEquals(0.25, projector.getScale(), 1e-12);
    }

    @Test
    public void aStoredVertexMovedIsSavedInItsRow() throws Exception {
        File file = File.createTempFile("cad", ".db");
        // Deleting the new temp file leaves an unused path, so Database.open creates an empty
        // database there.
        file.delete();
        Database db = Database.open(RuntimeEnvironment.getApplication(), file.getPath());
        assertTrue(DatabaseSchema.ensureSchema(db));
        CadDocument doc = new CadDocument(RuntimeEnvironment.getApplication(), db, null);
        Entity line = doc.getEntities().newEntity(2, 0);
        doc.getEntities().addEntity(line);
        Vertex v = new Vertex(doc, line);
        long id = line.addVertex(v);
        v.setFromPoint(new Vec3(5, 6, 7));
        // Saving returns the id that addVertex gave the row, and the query finds exactly one row,
        // so the move updated that row instead of inserting another.
        assertEquals(id, v.save());
        Cursor c = db.rawQuery("SELECT Easting, Northing FROM CADEntityVertices", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        assertEquals(5, c.getDouble(0), 0);
        assertEquals(6, c.getDouble(1), 0);
        c.close();
    }
}
