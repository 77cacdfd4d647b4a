package com.bratania.draw;

import android.graphics.Paint;
import android.graphics.Path;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A background layer read from an ESRI shapefile (.shp with its .dbf). Points, polylines and
 * polygons become shapes for drawing and screen queries; the attribute table gives the labels.
 * Shape vertices hold x north (file Y) and y east (file X), as the rest of the map does.
 */
public class ShpLayer {
	private final HitTester shapes = new HitTester(DeltaMode.deltPolygon);
	private final double[] fileBounds = new double[4];
	private String[] fieldNames = new String[0];
	private final ArrayList<String[]> records = new ArrayList<String[]>();
	private final HashMap<Shape, int[]> partStarts = new HashMap<Shape, int[]>();

	/** Reads path (.shp) and its .dbf when there is one; false when the .shp cannot be read. */
	public boolean open(String path) {
		try {
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
			if (b.getInt(0) != 9994)
				return false;
			b.order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < 4; i++)
				fileBounds[i] = b.getDouble(36 + 8 * i);
			int pos = 100;
			while (pos + 12 <= b.limit()) {
				b.order(ByteOrder.BIG_ENDIAN);
				int id = b.getInt(pos) - 1;
				int length = b.getInt(pos + 4) * 2;
				b.order(ByteOrder.LITTLE_ENDIAN);
				readShape(b, pos + 8, id);
				pos += 8 + length;
			}
		} catch (Exception e) {
			return false;
		}
		String base = path.substring(0, path.length() - 4);
		File dbf = new File(base + ".dbf");
		if (!dbf.exists())
			dbf = new File(base + ".DBF");
		if (dbf.exists())
			readTable(dbf);
		return true;
	}

	private void readShape(ByteBuffer b, int p, int id) {
		int type = b.getInt(p) % 10;
		if (type == 1) {
			PointShape point = new PointShape(id);
			point.addVertex(vertex(b, p + 4));
			shapes.addShape(point);
		} else if (type == 3 || type == 5) {
			int parts = b.getInt(p + 36), count = b.getInt(p + 40);
			int pointsAt = p + 44 + 4 * parts;
			Shape shape = type == 3 ? new PolylineFeature(id) : new PolygonShape(id);
			int[] starts = new int[parts];
			for (int part = 0; part < parts; part++) {
				int from = b.getInt(p + 44 + 4 * part);
				starts[part] = from;
				int to = part + 1 < parts ? b.getInt(p + 48 + 4 * part) : count;
				for (int k = from; k < to; k++) {
					// the first ring (or line part) is the outline, later rings are holes
					if (part == 0 || type == 3)
						shape.addVertex(vertex(b, pointsAt + 16 * k));
					else
						shape.addHoleVertex(part - 1, vertex(b, pointsAt + 16 * k));
				}
			}
			shape.setClosed(type == 5);
			shapes.addShape(shape);
			if (type == 3 && parts > 1)
				partStarts.put(shape, starts);
		}
	}

	private static Vertex vertex(ByteBuffer b, int p) {
		Vertex v = new Vertex();
		v.y = b.getDouble(p);
		v.x = b.getDouble(p + 8);
		return v;
	}

	private void readTable(File dbf) {
		try {
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(dbf.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			int count = b.getInt(4), headerLength = b.getShort(8), recordLength = b.getShort(10);
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Integer> widths = new ArrayList<Integer>();
			Charset cs = Charset.forName("GBK");
			for (int p = 32; p + 32 <= headerLength && b.get(p) != 0x0D; p += 32) {
				byte[] name = new byte[11];
				b.position(p);
				b.get(name);
				names.add(new String(name, cs).replace("\0", "").trim());
				widths.add(b.get(p + 16) & 0xFF);
			}
			fieldNames = names.toArray(new String[0]);
			for (int r = 0; r < count; r++) {
				int p = headerLength + r * recordLength + 1;
				String[] values = new String[widths.size()];
				for (int f = 0; f < values.length; f++) {
					byte[] v = new byte[widths.get(f)];
					b.position(p);
					b.get(v);
					values[f] = new String(v, cs).trim();
					p += v.length;
				}
				records.add(values);
			}
		} catch (Exception e) {
			records.clear();
		}
	}

	public HitTester getShapes() {
		return shapes;
	}

	public String[] getFieldNames() {
		return fieldNames;
	}

	/** The attribute of shape id in field index, "" when there is none. */
	public String getFieldValue(int id, int field) {
		if (id < 0 || id >= records.size() || field < 0 || field >= records.get(id).length)
			return "";
		return records.get(id)[field];
	}

	/** The bounding box in the file's header, in the file's own X (east) and Y (north). */
	public void getShapeBounds(double[] minX, double[] maxX, double[] minY, double[] maxY) {
		minX[0] = fileBounds[0];
		minY[0] = fileBounds[1];
		maxX[0] = fileBounds[2];
		maxY[0] = fileBounds[3];
	}

	/** The bounds of the loaded shapes as the map uses them: x north, y east. */
	public boolean getLocalBounds(double[] minX, double[] maxX, double[] minY, double[] maxY) {
		boolean found = false;
		for (int i = 0; i < shapes.getShapeCount(); i++)
			found = shapes.getShapeAt(i).computeBounds(minX, maxX, minY, maxY, found);
		return found;
	}

	/**
	 * Draws the shapes in the style's colours: outlines in colorGreen, fills and point symbols in
	 * colorBlue, and, when the style shows labels (closed), the attribute in field priority in
	 * colorOrange.
	 */
	public void draw(DrawState ds, LayerStyle style) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		for (int i = 0; i < shapes.getShapeCount() && LayerManager.drawEnabled; i++) {
			Shape shape = shapes.getShapeAt(i);
			float[] xy = new float[2];
			if (shape.getType() == ShapeType.etPoint) {
				ds.projector.project(shape.getVertex(0).x, shape.getVertex(0).y, xy);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(style.colorBlue);
				ds.canvas.drawCircle(xy[0], xy[1], 4, paint);
			} else {
				Path path = new Path();
				int[] starts = partStarts.get(shape);
				for (int k = 0; k < shape.getVertexCount(); k++) {
					ds.projector.project(shape.getVertex(k).x, shape.getVertex(k).y, xy);
					if (k == 0 || starts != null && Arrays.binarySearch(starts, k) >= 0) path.moveTo(xy[0], xy[1]); else path.lineTo(xy[0], xy[1]);
				}
				if (shape.getType() == ShapeType.etPolygon) {
					path.close();
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(style.colorBlue);
					ds.canvas.drawPath(path, paint);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(style.colorGreen);
				ds.canvas.drawPath(path, paint);
			}
			double[] ax = new double[1], ay = new double[1];
			if (style.closed && shape.getAnchor(ax, ay)) {
				ds.projector.project(ax[0], ay[0], xy);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(style.colorOrange);
				ds.canvas.drawText(getFieldValue(shape.getId(), style.priority), xy[0], xy[1], paint);
			}
		}
	}
}
