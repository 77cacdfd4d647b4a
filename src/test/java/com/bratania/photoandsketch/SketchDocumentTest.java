/*
 * Tests that a sketch document saves its photo, drawn picture and sketch file to the photo folder
 * and loads them back. It also checks that a photo drawn at the view's size is not recycled, that
 * a two-line note is twice as high as one line, and that a quarter turn swaps the photo's sides
 * while drawn lines still reach the canvas. Each test builds a fresh SketchDocument from a
 * PhotoSketchParams and the Robolectric application.
 */
package com.bratania.photoandsketch;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SketchDocumentTest {
    @Test
    public void sketchOfAPointIsWrittenToThePhotoFolderAndReadBack() throws Exception {
        File dir = Files.createTempDirectory("photos").toFile();
        PhotoSketchParams params = new PhotoSketchParams();
        // folderPath keeps its trailing slash, and the checks below look for every file directly
        // inside dir under names built from fileName.
        params.folderPath = dir.getPath() + "/";
        params.fileName = "P12";
        SketchDocument doc = new SketchDocument(RuntimeEnvironment.getApplication(), params);
        // The 40 by 30 blank bitmap is enough for the save, because the test only checks that each
        // written file is not empty.
        doc.addPhoto(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        Polyline line = doc.addPolyline();
        line.addPoint(10, 20);
        line.addPoint(30, 5);
        // saveAll(false) also writes the bitmaps: both jpg files and the P12.sketch text, which
        // must hold the photoandsketch root element.
        assertTrue(doc.saveAll(false));
        assertTrue(new File(dir, "o_P12.jpg").length() > 0);
        assertTrue(new File(dir, "P12.jpg").length() > 0);
        File sketch = new File(dir, "P12.sketch");
        assertTrue(new String(Files.readAllBytes(sketch.toPath()), "UTF-8").contains("<photoandsketch"));

        // A second document on the same params reads the sketch file back, and both the photo and
        // the two-point polyline come back.
        SketchDocument again = new SketchDocument(RuntimeEnvironment.getApplication(), params);
        again.load(sketch);
        assertNotNull(again.findPhoto());
        assertEquals(2, again.lastPolyline().getPointCount());

        // skipping bitmaps only clears the old files
        assertTrue(doc.saveAll(true));
        // After the bitmap-free save, P12.jpg and the sketch file are gone; o_P12.jpg is not
        // checked.
        assertFalse(new File(dir, "P12.jpg").exists());
        assertFalse(sketch.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoThatFitsTheViewIsKeptAfterDrawing() {
        PhotoSketchParams params = new PhotoSketchParams();
        // The view size equals the photo size, 40 by 30.
        params.width = 40;
        params.height = 30;
        SketchDocument doc = new SketchDocument(RuntimeEnvironment.getApplication(), params);
        // a decoded photo is immutable; at the view's own size it is drawn without a scaled copy
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        PhotoElement pe = doc.addPhoto(photo);
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        pe.drawSelection(canvas, new android.graphics.Paint());
        // Drawing the selection must leave the caller's photo usable.
        assertFalse(photo.isRecycled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNoteOfTwoLinesIsTwoLinesHigh() {
        SketchDocument doc = new SketchDocument(RuntimeEnvironment.getApplication(), new PhotoSketchParams());
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(20);
        // The height of one line of "A" at text size 20 is the unit; a carriage return splits the
        // second note into two lines, and the check allows 0.5 pixel of error.
        float one = doc.addText("A").measureBounds(canvas, paint).height();
        assertEquals(2 * one, doc.addText("A\rA").measureBounds(canvas, paint).height(), 0.5f);
    }
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePhotoTurnsAQuarterAndTheSketchIsDrawn() {
        PhotoSketchParams params = new PhotoSketchParams();
        params.width = 40;
        params.height = 40;
        SketchDocument doc = new SketchDocument(RuntimeEnvironment.getApplication(), params);
        doc.addPhoto(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // A quarter turn swaps the sides, so 40 by 30 becomes 30 wide and 40 high.
        assertTrue(doc.rotatePhoto()); // the screen's rotate-photo button
        assertEquals(30, doc.findPhoto().getBitmap().getWidth());
        assertEquals(40, doc.findPhoto().getBitmap().getHeight());

        // a drawn line shows on the canvas the view and the saved picture draw on
        Polyline line = doc.addPolyline();
        // The line runs across the middle row, from (0,20) to (40,20), so it passes the checked
        // pixel (20,20).
        line.addPoint(0, 20);
        line.addPoint(40, 20);
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A white background makes the exact line colour at (20,20) show that the line was drawn
        // over the rotated photo.
        out.eraseColor(android.graphics.Color.WHITE);
        doc.draw(new android.graphics.Canvas(out));
        assertEquals(doc.getLineColor(), out.getPixel(20, 20));
    }
}
