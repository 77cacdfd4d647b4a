/*
 * Holds the elements of one photo sketch in a list whose order is both draw order and hit-test
 * priority, together with the current mode, selection, a stored point and drawing colours. The
 * photo element is kept at the front so it is drawn underneath, and later additions paint over
 * earlier ones. setParams loads a document from up to three files built from params.folderPath and
 * params.fileName: the original photo, the rendered image and an XML .sketch file. saveAll
 * replaces those files. Elements are released through release() when removed, undone or cleared.
 */
package com.bratania.photoandsketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.util.Xml;

import com.bratania.cube.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SketchDocument
{
	protected Context context;
	/**
	 * Cache that getArrowBitmap fills lazily from the arrow drawable; null until first use.
	 */
	protected Bitmap background;
	protected DashPathEffect dashEffect;
	protected int lineColor;
	protected int textColor;
	protected int highlightColor;
	/**
	 * Order matters: draw paints first to last, findElementAt searches last to first, and undoLast
	 * removes the last.
	 */
	protected LinkedList<SketchElement> elements;
	/**
	 * setSelected only accepts elements hosted by this document.
	 */
	protected SketchElement selected;
	protected SimMode mode;
	protected float pointX, pointY;
	protected PhotoSketchParams params;
	protected ModeListener listener;

	public SketchDocument(Context context, PhotoSketchParams params) {
		this.context = context;
		this.params = params;
		background = null;
		lineColor = Color.BLUE;
		textColor = Color.WHITE;
		highlightColor = Color.RED;
		dashEffect = new DashPathEffect(new float[] {5, 5}, 0);
		elements = new LinkedList<SketchElement>();
		mode = SimMode.simViewOnly;
		pointX = pointY = 0;
		selected = null;
		listener = null;
	}

	public SimMode getMode() {
		return mode;
	}

	public void setMode(SimMode m) {
		// The listener is told even when the mode does not change.
		mode = m;
		if (listener != null)
			listener.onModeChanged(m);
	}

	public void setListener(ModeListener l) {
		listener = l;
	}

	public PointF getPoint() {
		// Returns a new PointF, so changing it does not move the stored point.
		return new PointF(pointX, pointY);
	}

	public void setPoint(float x, float y) {
		pointX = x;
		pointY = y;
	}

	public final DashPathEffect getDashEffect() {
		return dashEffect;
	}

	public final Bitmap getArrowBitmap()
	{
		// Stays null while context is null, and loading is tried again on each call.
		if (background == null) {
			if (context != null) {
				background = BitmapLoader.fromResource(context, R.drawable.sketch_arrow);
			}
		}
		return background;
	}

	public final Context getContext() {
		return context;
	}

	public final int getLineColor() {
		return lineColor;
	}

	public final int getHighlightColor() {
		return highlightColor;
	}

	public boolean removeElement(SketchElement element) {
		// Elements hosted by another document are refused with false; an accepted element is
		// released before it leaves the list.
		if ((element != null) && (element.getHost() == this)) {
			releaseElement(element);
			elements.remove(element);
			return true;
		}
		return false;
	}

	private void releaseElement(SketchElement element) {
		element.release();
	}

	public PhotoElement addPhoto(Bitmap bitmap) {
		// At most one photo is created here: an existing photo element just gets the new bitmap,
		// which may be null, as during load.
		PhotoElement pe = findPhoto();
		if (pe == null) {
			pe = new PhotoElement(this);
			// addFirst keeps the photo beneath every other element when drawing and last in
			// hit-testing.
			elements.addFirst(pe);
		}
		pe.setBitmap(bitmap);
		return pe;
	}

	public PhotoElement findPhoto() {
		for (Iterator<SketchElement> i = elements.iterator(); i.hasNext();) {
			SketchElement e = i.next();
			if (e.getKind() == ElementKind.setPhoto) {
				return (PhotoElement)e;
			}
		}
		return null;
	}

	public TextShape addText(String text) {
		TextShape ts = new TextShape(this, text);
		elements.add(ts);
		return ts;
	}

	public Polyline addPolyline() {
		Polyline pl = new Polyline(this);
		elements.add(pl);
		return pl;
	}

	public Polyline lastPolyline() {
		SketchElement e = elements.getLast();
		if ((e != null) && (e.getKind() == ElementKind.setPolyline))
			return (Polyline)e;
		return null;
	}

	public ArrowElement addArrow() {
		ArrowElement ae = new ArrowElement(this);
		elements.add(ae);
		return ae;
	}

	public void drawWithin(RectF r) {
        Canvas canvas = new Canvas();
        Paint paint = createPaint();
		for (Iterator<SketchElement> i = elements.iterator(); i.hasNext();) {
			i.next().clampToRect(canvas, paint, r);
		}
	}

	public Paint createPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTypeface(Typeface.MONOSPACE);
        p.setTextAlign(Paint.Align.LEFT);
		// Converts 20 sp to pixels with the display metrics, e.g. a scaled density of 2.0 gives 40
		// px; needs a non-null context.
		int textSz = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20.f, context.getResources().getDisplayMetrics());
        p.setTextSize(textSz);
        p.setColor(lineColor);
        p.setStrokeWidth(2.f);
		return p;
	}

	public final void draw(Canvas canvas)
	{
        Paint paint = createPaint();
        // List order is paint order, so the photo at the front ends up underneath.
        for (Object o : elements)
        {
            SketchElement se = (SketchElement)o;
            se.drawSelection(canvas, paint);
        }
	}

	public Bundle createState() {
		return new Bundle();
	}

	public boolean setSelected(SketchElement e) {
		boolean accepted;
		// null clears the selection; an element of another document leaves the current selection
		// unchanged and returns false.
		if (e == null) {
			selected = null;
			accepted = true;
		}
		else if (e.getHost() == this) {
			selected = e;
			accepted = true;
		}
		else
			accepted = false;
		return accepted;
	}

	public SketchElement getSelected() {
		return selected;
	}

	public SketchElement findElementAt(float x, float y) {
		SketchElement result = null;
		// Searching from the end finds the topmost drawn element first; canvas and paint are built
		// only when the list is not empty.
		Iterator<SketchElement> i = elements.descendingIterator();
		if (i.hasNext()) {
	        Canvas canvas = new Canvas();
	        Paint paint = createPaint();
	        while (i.hasNext()) {
	            SketchElement se = i.next();
	            if (se.hitTest(canvas, paint, x, y)) {
	                result = se;
	        		break;
	        	}
	        }
	    }
		return result;
	}

	public boolean saveAll(boolean skipBitmaps) {
		try {
			PhotoElement pe = findPhoto();
			// Each file is deleted first, so skipBitmaps true only removes the original photo, the
			// rendered image and the sketch file.
			File tf = new File(params.folderPath + "o_" + params.fileName + ".jpg");
			if (tf.exists())
                tf.delete();
			// The original photo is written only if a photo element exists.
			if ((!skipBitmaps) && (pe != null))
				BitmapFileLoader.saveBitmap(context, pe.getBitmap(), tf.getAbsolutePath());
			tf = new File(params.folderPath + params.fileName + ".jpg");
			if (tf.exists())
                tf.delete();
			if ((!skipBitmaps) && (!elements.isEmpty())) {
				// The rendered image is params.width by params.height on white, with every element
				// drawn as draw() does.
				Bitmap bmp = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
				Canvas cvs = new Canvas(bmp);
				bmp.eraseColor(Color.WHITE);
				draw(cvs);
				BitmapFileLoader.saveBitmap(context, bmp, tf.getAbsolutePath());
			}
			File sf = FileNames.buildFile(new File(params.folderPath + params.fileName), "sketch");
	        if (sf.exists())
	            sf.delete();
			if ((!skipBitmaps) && (!elements.isEmpty())) {
				save(sf);
			}
			// An exception at any step returns false, possibly after some files were already
			// deleted.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public PhotoSketchParams getParams() { return params; }
	public void setParams(PhotoSketchParams newParams) {
		params = newParams;
 		// Three candidate files: the original photo with an "o_" prefix, the sketch file and the
 		// rendered jpg.
 		String photoPath = FileNames.buildFileName(params.folderPath + "o_" + params.fileName, "jpg");
		String sketchPath = FileNames.buildFileName(params.folderPath + params.fileName, "sketch");
		String renderedPath = FileNames.buildFileName(params.folderPath + params.fileName, "jpg");
        File photoFile = new File(photoPath);
        File sketchFile = new File(sketchPath);
        // Load order: if a sketch file exists, it restores the elements and then the original
        // photo fills the photo element. Without a sketch file, the rendered jpg becomes the
        // photo, or else the original does. E.g. with only the rendered jpg present, the earlier
        // drawing comes back flattened into the photo.
        if (sketchFile.exists()) {
        	load(sketchFile);
            if (photoFile.exists()) {  
            	Bitmap bmp = BitmapFileLoader.loadBitmap(context, photoFile.getAbsolutePath());
				addPhoto(bmp);
            }
		}
	    else {
	            File renderedFile = new File(renderedPath);
	            if (renderedFile.exists()) {
	    			Bitmap bmp = BitmapFileLoader.loadBitmap(context, renderedFile.getAbsolutePath());
	    			addPhoto(bmp);
	                }
	            else {
	                if (photoFile.exists()) {  
	                	Bitmap bmp = BitmapFileLoader.loadBitmap(context, photoFile.getAbsolutePath());
	    				addPhoto(bmp);
	                }
	            }
	        }
	}

    private void skipElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Must be called on a START_TAG and consumes events up to its matching END_TAG, e.g. for
        // <a><b/></a> depth goes 1, 2 at <b>, 1 at </b>, 0 at </a>.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            int n = parser.next();
        	switch (n) {
        		case XmlPullParser.END_TAG:
        			depth--;
        			break;
        		case XmlPullParser.START_TAG:
        			depth++;
        			break;
        	}
        }
     }

	public boolean load(File file)
	{
		// Starts from an empty list, whatever it held before.
		elements.clear();
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false); 
				parser.setInput(fis, null);
		        parser.nextTag();
		        parser.require(XmlPullParser.START_TAG, null, "photoandsketch");
		        // Reads the root's children until its END_TAG. Each known tag creates an element
		        // that parses its own subtree; unknown tags are skipped with all their content.
		        while (parser.next() != XmlPullParser.END_TAG) {
		            if (parser.getEventType() != XmlPullParser.START_TAG) {
		                continue;
		            }
		            String name = parser.getName();
		            if (name.equals("text")) {
		            	addText("").readXml(parser);
		            }
		            else if (name.equals("polyline")) {
		            	addPolyline().readXml(parser);
		            }
		            else if (name.equals("arrow")) {
		            	addArrow().readXml(parser);
		            }
		            else if (name.equals("photo")) {
		            	// addPhoto with null reuses or creates the single photo element; setParams
		            	// later sets its bitmap from the photo file.
		            	addPhoto((Bitmap)null).readXml(parser);
		            }
		            else {
		                skipElement(parser);
		            }
		        }
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// After a parse error the list is emptied, so no partial document is left.
				elements.clear();
			}
			if (fis != null) try { fis.close();	} catch (Exception e) { e.printStackTrace(); }
		}
		// Always returns true, even when the file is missing or unreadable.
		return true;
	}

	/**
	 * Returns false if the old file cannot be deleted. Otherwise it returns written after the stream
	 * closes: true once all elements are written, false if an exception occurs.
	 */
	public boolean save(File file)
	{
		boolean written = false;
		if (file.exists()) {
			if (!file.delete())
				return false;
		}
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		    XmlSerializer xmls = Xml.newSerializer();
		    // The whole XML is built in memory and written to the file in one call, only after the
		    // root tag is closed.
		    StringWriter writer = new StringWriter();
	        xmls.setOutput(writer);
	        xmls.startDocument("UTF-8", true);
	        xmls.startTag(null, "photoandsketch");
	        if (params.appName != null && !params.appName.isEmpty()) {
		        xmls.attribute(null, "appmarker", params.appName);
	        }
	        // The root carries version 1 and the point attributes taken from params; the elements
	        // follow as child tags.
	        xmls.attribute(null, "version", NumberText.intToString(1));
	        xmls.attribute(null, "pointname", params.photoPath);
	        xmls.attribute(null, "pointcode", params.photoId);
	        xmls.attribute(null, "pointx", NumberText.doubleToString(params.offsetX));
	        xmls.attribute(null, "pointy", NumberText.doubleToString(params.offsetY));
	        xmls.attribute(null, "pointz", NumberText.doubleToString(params.zoom));
			// write every element in order
			for (Iterator<SketchElement> i = elements.iterator(); i.hasNext();) {
				SketchElement e = i.next();
				e.writeXml(xmls);
			}
			xmls.endTag(null, "photoandsketch");
			xmls.endDocument();
	        xmls.flush();
	        fos.write(writer.toString().getBytes());
	        written = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			written = false;
		}
		// If opening the stream failed, fos is null and the close attempt throws; that is caught
		// and result stays false.
		try {
			fos.close();
			result = written;
		}
		catch (Exception e) {
		}
		return result;
	}

	public void clearAll() {
		// Every element is released before the list is emptied, and the document can then be
		// filled again.
		for (Iterator<SketchElement> i = elements.iterator(); i.hasNext();) {
			i.next().release();
		}
		elements.clear();
	}

	public boolean undoLast(boolean keepPhoto) {
		if (elements.isEmpty())
			return false;
		// Since addPhoto puts the photo first, it is last only when no other element remains; with
		// keepPhoto it is kept and true is still returned.
		if (keepPhoto && elements.getLast().getKind() == ElementKind.setPhoto)
			return true;
		elements.getLast().release();
		elements.removeLast();
		return true;
	}

	public boolean rotatePhoto() {
		PhotoElement pe = findPhoto();
		if (pe != null) {
			// Each call turns the photo 90 degrees clockwise; the old bitmap is recycled.
			Bitmap old = pe.getBitmap();
			if (old != null) {
				pe.setBitmap(BitmapRotator.rotate(old, 90));
				// Clears boundsValid because the new bitmap replaces the one the bounds were taken
				// from.
				pe.boundsValid = false;
				old.recycle();
			}
			// true whenever a photo element exists, even one with no bitmap.
			return true;
		}
		return false;
	}
}
