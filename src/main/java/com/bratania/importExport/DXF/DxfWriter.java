/*
 * Writes a project's survey points and drawing entities to an ASCII DXF file. export checks that
 * both databases and the drawing document are open, recreates the target file, then emits the
 * HEADER, TABLES (line types, layers), BLOCKS and ENTITIES sections in that order and ends with
 * EOF. All text passes through a small line queue: writers add group-code/value text with
 * bufferLine, and flushBuffer pushes it to the shared BufferedWriter. Because of this, export must
 * open the stream fields before any writer method runs. writeEntity picks the per-entity writer by
 * entity kind.
 */
package com.bratania.importExport.DXF;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.core.calc.GeometryUtils;
import com.bratania.core.Vec3;
import com.bratania.cube.entity.ArcEntity;
import com.bratania.cube.entity.CacheEntry;
import com.bratania.cube.entity.CadDocument;
import com.bratania.cube.entity.CrEntity;
import com.bratania.cube.entity.Entity;
import com.bratania.cube.entity.EntityManager;
import com.bratania.cube.entity.ImageEntity;
import com.bratania.cube.entity.LayerManager;
import com.bratania.cube.entity.PointCursor;
import com.bratania.cube.entity.PointEntity;
import com.bratania.cube.entity.PolylineEntity;
import com.bratania.cube.entity.ThreePointCircle;
import com.bratania.cube.entity.Vertex;
import com.bratania.cube.export.PointColumnIndex;
import com.bratania.cube.export.ProjectDatabase;
import com.bratania.survey.record.PointRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

public final class DxfWriter {
	private Context m_context = null;
	private ProjectDatabase m_database;
	/**
	 * Project store that supplies the drawing document with its layers and entities; m_database
	 * supplies the point table.
	 */
	private com.bratania.project.data.ProjectDatabase m_project;

	private File m_file = null;
	private FileOutputStream m_fileStream = null;
	private OutputStreamWriter m_writer = null;
	private BufferedWriter m_outFile = null;
	/**
	 * Reusable slots for queued output. Only the first m_pendingCount entries are pending; later
	 * slots hold stale text until bufferLine overwrites them.
	 */
	private ArrayList<String> m_pendingLines = new ArrayList<String>();
	private int m_pendingCount = 0;

	public DxfWriter(Context context, ProjectDatabase database,
			com.bratania.project.data.ProjectDatabase project) {
		m_context = context;
		m_database = database;
		m_project = project;
	}

	/**
	 * Replaces every character outside ASCII letters and digits with an underscore, so "Road-1 A"
	 * becomes "Road_1_A"; the length is unchanged.
	 */
	private final static String sanitize(String name) {
		String clean = "";
		for (int i = 0, s = name.length(); i < s; ++i) {
			final char c = name.charAt(i);
			clean += ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) ? c
					: '_';
		}
		return clean;
	}

	/**
	 * Appends when every slot is in use, otherwise overwrites the next stale slot, and returns the
	 * new pending count.
	 */
	private int bufferLine(final String text) {
		int count = m_pendingLines.size();
		if (m_pendingCount == count)
			m_pendingLines.add(text);
		else
			m_pendingLines.set(m_pendingCount, text);
		return ++m_pendingCount;
	}

	/**
	 * Writes the pending lines in order and adds a platform newline to any line not already ending
	 * in CRLF. Each written slot is set to "?", and the count is reset even on failure, so lines
	 * that failed to write are dropped rather than retried.
	 */
	private boolean flushBuffer() {
		try {
			for (int i = 0; i < m_pendingCount; ++i) {
				String line = m_pendingLines.get(i);
				m_outFile.write(line);
				if (!line.endsWith("\r\n"))
					m_outFile.newLine();
				m_pendingLines.set(i, "?");
			}
		} catch (IOException e) {
			e.printStackTrace();
			m_pendingCount = 0;
			return false;
		}
		m_pendingCount = 0;
		return true;
	}

	/**
	 * Returns true only when the whole file was written and closed. It returns false on any failed
	 * precondition, an empty trimmed path, a directory path, a file that cannot be deleted or
	 * created, or an I/O or SQL error.
	 */
	public boolean export(String path, final DxfExportParams params) {
		if (m_database == null || !m_database.isDatabaseOpen())
			return false;

		if (m_project == null || !m_project.isOpen())
			return false;
		final CadDocument cubeManager = m_project.getCubeManager();
		if (cubeManager == null)
			return false;

		final String dxfName = path.trim();
		if (dxfName.isEmpty())
			return false;

		m_file = new File(dxfName);
		if (m_file.isDirectory())
			return false;
		// An existing file is deleted first; if deleting or creating it fails, export returns
		// false before any stream is opened.
		if (m_file.exists()) {
			if (!m_file.delete())
				return false;
		}
		try {
			m_file.createNewFile();
		} catch (IOException e2) {
			e2.printStackTrace();
			return false;
		}
		try {
			m_fileStream = new FileOutputStream(dxfName);
			// Text is encoded with the Cp1252 charset.
			m_writer = new OutputStreamWriter(m_fileStream, "Cp1252");
			m_outFile = new BufferedWriter(m_writer);
			// send the header to the file
			bufferLine("0\r\nSECTION\r\n2\r\nHEADER\r\n");
			// write some system variables related to point symbology
			bufferLine("9\r\n$PDMODE\r\n70\r\n2\r\n" // only the cross
														// identifier for
														// points
					+ "9\r\n$PDSIZE\r\n40\r\n0.0\r\n" // default point size
			);
			bufferLine("9\r\n$CLAYER\r\n8\r\n0\r\n");
			// close the section
			bufferLine("0\r\nENDSEC\r\n");

			// create tables section
			bufferLine("0\r\nSECTION\r\n2\r\nTABLES\r\n");

			// write line type info
			bufferLine("0\r\nTABLE\r\n2\r\nLTYPE\r\n70\r\n2\r\n");
			// Each of the five line types from getAll gets one LTYPE record followed by one
			// group-49 line per pattern element. For example, HIDDEN writes 73 = 2 and 40 =
			// 0.375000, then two 49 lines for 0.250000 and -0.125000.
			for (LineType lineType : LineType.getAll()) {
				final double[] pattern = lineType.getPattern();
				final int patternSize = (pattern != null) ? pattern.length : 0;

				bufferLine("0\r\nLTYPE\r\n2\r\n"
						+ lineType.getName()
						+ "\r\n70\r\n"
						+ lineType.getFlags()
						+ "\r\n3\r\n"
						+ lineType.getDescription()
						+ "\r\n72\r\n65\r\n" // alignment
						+ "73\r\n"
						+ patternSize
						+ "\r\n40\r\n"
						+ StringFormatter.formatLocale(Locale.ENGLISH,
								"%f", lineType.getLength()) + "\r\n");
				if (patternSize > 0) {
					for (final double element : pattern) {
						bufferLine("49\r\n"
								+ StringFormatter.formatLocale(
										Locale.ENGLISH, "%f", element)
								+ "\r\n");
					}
				}
			}
			bufferLine("0\r\nENDTAB\r\n");

			// configure layers
			bufferLine("0\r\nTABLE\r\n2\r\nLAYER\r\n70\r\n1\r\n");
			final LayerManager layers = cubeManager.getLayers();
			Iterator entries = layers.layerIterator();
			while (entries.hasNext()) {
				// Each layer's key becomes its sanitized name, its priority becomes the group 62
				// color, and its hits value selects a line type through LineType.ofStyle.
				final CacheEntry layer = (CacheEntry) ((Map.Entry) entries.next()).getValue();
				bufferLine("0\r\nLAYER\r\n2\r\n" + sanitize(layer.key)
						+ "\r\n70\r\n0" // no flags
						+ "\r\n62\r\n" + layer.priority + "\r\n" // color
						+ "6\r\n" + sanitize(LineType.ofStyle(layer.hits).getName()) + "\r\n"); // line
																		// type
			}
			bufferLine("0\r\nENDTAB\r\n");

			// end of tables section
			bufferLine("0\r\nENDSEC\r\n");

			// create blocks section
			bufferLine("0\r\nSECTION\r\n2\r\nBLOCKS\r\n");
			// model space and paper space
			bufferLine("0\r\nBLOCK\r\n8\r\n0\r\n2\r\n$MODEL_SPACE\r\n70\r\n0\r\n"
					+ "10\r\n0.0\r\n20\r\n0.0\r\n30\r\n0.0\r\n"
					+ "3\r\n$MODEL_SPACE\r\n1\r\n\r\n0\r\nENDBLK\r\n5\r\n21\r\n8\r\n0\r\n"
					+ "0\r\nBLOCK\r\n67\r\n1\r\n8\r\n0\r\n2\r\n$PAPER_SPACE\r\n70\r\n0\r\n"
					+ "10\r\n0.0\r\n20\r\n0.0\r\n30\r\n0.0\r\n"
					+ "3\r\n$PAPER_SPACE\r\n1\r\n\r\n0\r\nENDBLK\r\n5\r\nD5\r\n67\r\n1\r\n8\r\n0\r\n");
			bufferLine("0\r\nENDSEC\r\n");

			// create entities section
			bufferLine("0\r\nSECTION\r\n2\r\nENTITIES\r\n");
			Cursor c = null;

			{
				// try to open the cursor
				c = m_database.query(
						"select * from Point where DeleteSign = 0;", null);
				// try to create the record reader
				PointColumnIndex reader = null;
				// The cursor starts before the first row, so this move places it on row one. With
				// no rows the reader stays null and no points are written.
				if (c.moveToNext())
					reader = new PointColumnIndex(c);

				// Pushes all header, table and block text to the file before points are streamed.
				flushBuffer();

				// export points
				if (reader != null) {
					for (;;) {
						// A null record ends the loop. Each pass writes one point and its label,
						// flushes, then advances the cursor.
						PointRecord point = reader.readRecord(c);
						if (point == null)
							break;
						String coords;

						// Group 10 receives the record's dy and group 20 its dx, so the survey
						// axes are swapped into drawing X and Y. The same coordinate block is
						// reused for the POINT and for the TEXT label holding the point name at
						// height 0.1.
						coords = StringFormatter.formatLocale(
								Locale.ENGLISH,
								"10\r\n%.5f\r\n" + "20\r\n%.5f\r\n" + "30\r\n%.5f\r\n",
								NumberParser.normalize(point.xyh.getDy()),
								NumberParser.normalize(point.xyh.getDx()),
								NumberParser.normalize(point.xyh.getDh()));

						// first write the actual point
						bufferLine(StringFormatter.formatLocale(Locale.ENGLISH,
								"0\r\nPOINT\r\n  8\r\n0\r\n  6\r\nCONTINUOUS\r\n%s",
								coords));
						// now write the point number
						bufferLine(StringFormatter.formatLocale(Locale.ENGLISH,
								"0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%s\r\n",
								coords, point.name));

						// Flushing per point keeps at most two lines queued during the point loop.
						flushBuffer();
						c.moveToNext();
					}
				}

				flushBuffer();
				c.close();
			}

			// write the rest of entities to the file
			if (cubeManager.getEntityCount() > 0) {
				EntityManager entities = cubeManager.getEntities();
				// hold the entity list lock for the whole iteration
				synchronized (entities.getEntities()) {
					// The lock on the entity list is held for the whole pass. An exception here
					// stops the remaining entities, but the ENTITIES section and the file are
					// still closed off.
					ListIterator i = entities.listIterator(true);
					try {
						for (; i.hasNext();) {
							final Entity entity = (Entity) i.next();
							// The layer is looked up by the entity's type id; if no layer matches,
							// the layer named "0" is used.
							CacheEntry layer = layers.getLayerById(entity
									.getTypeId());
							if (layer == null)
								layer = layers.getLayerByName("0");
							writeEntity(entity, layer, params);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// end of section
			bufferLine("0\r\nENDSEC\r\n");

			// end of file
			bufferLine("0\r\nEOF\r\n");
			// Queued lines go out first, then the wrapper chain is flushed and closed outermost
			// first: buffered writer, encoder, stream.
			flushBuffer();

			// flush buffer and write everything to disk
			m_outFile.flush();
			m_writer.flush();
			m_fileStream.flush();

			// close file
			m_outFile.close();
			m_writer.close();
			m_fileStream.close();

			LicenseManager.scanMediaFile(m_file.getPath(), false);

			return true;
		} catch (SQLException e) {
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void writeEntity(Entity entity, CacheEntry layer,
			DxfExportParams params) {
		try {
			// With dontExportHiddenEntities set, invisible entities produce no output.
			if (params.dontExportHiddenEntities && !entity.isVisible())
				return;
			// Kinds 1 to 5 pick a writer, and any other kind writes nothing. Exceptions are
			// printed and swallowed, so one bad entity does not abort the export.
			switch (entity.getKind()) {
			case 1:
				writeLine((PointEntity) entity, layer, params);
				break;
			case 2:
				writePolyline((PolylineEntity) entity, layer, params);
				break;
			case 3:
				writeCircle((CrEntity) entity, layer, params);
				break;
			case 4:
				writeArc((ArcEntity) entity, layer, params);
				break;
			case 5:
				writeText((ImageEntity) entity, layer, params);
				break;
			}
			flushBuffer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void writeLine(PointEntity entity, CacheEntry layer,
			DxfExportParams params) {

	}

	private void writePolyline(PolylineEntity entity, CacheEntry layer,
			DxfExportParams params) {
		final int numVertices = entity.getVertexCount();
		final int mode = entity.getMode();
		// Polylines with fewer vertices than the entity's own minimum are skipped entirely.
		if (numVertices < entity.getMinVertices())
			return;
		// Modes 2, 3 and 4 take their vertices from computeGeometry instead of the stored vertex
		// list.
		final boolean isPolyMesh = mode == 2 || mode == 3 || mode == 4;

		// opening tag
		bufferLine("0\r\nPOLYLINE\r\n");
		// entity layer
		bufferLine("8\r\n" + sanitize(layer.key) + "\r\n");
		// line type
		final String lineType = lineTypeName(entity.getLineType());
		if (lineType != null)
			bufferLine("6\r\n" + lineType + "\r\n");
		// color
		final int color = entity.getColor();
		if (color != 0 && color != 256) // 0 and 256 mean by block / by layer
			bufferLine("62\r\n" + color + "\r\n");
		// flags
		String dimensions = "66\r\n1\r\n" + "10\r\n0.0\r\n";
		dimensions += "20\r\n0.0\r\n";
		dimensions += "30\r\n0.0\r\n";

		bufferLine(dimensions);
		// Group 70 flag 1 marks the polyline closed, 0 open.
		bufferLine("70\r\n" + (entity.isClosed() ? 1 : 0) + "\r\n");
		// vertices

		int vertexBits;
		if (isPolyMesh) {
			Vec3[] vertices = entity.computeGeometry();
			// When no geometry is computed, a two-vertex diagonal from (-100, -100, -10) to (100,
			// 100, 10) is written in its place.
			if (vertices == null)
				vertices = new Vec3[] { new Vec3(-100.0F, -100.0F, -10.0F),
						new Vec3(100.0F, 100.0F, 10.0F) };
			// Vertex flag 32 marks a 3D polyline vertex. force2D clears it to 0 and writes every z
			// as 0.
			vertexBits = 32;
			if (params.force2D)
				vertexBits &= ~32;
			for (Vec3 vertex : vertices) {
				final double vx = vertex.x;
				final double vy = vertex.y;
				final double vz = !params.force2D ? vertex.z : 0;
				String point = "0\r\nVERTEX\r\n8\r\n" + sanitize(layer.key)
						+ "\r\n";
				point += "10\r\n" + params.formatDistance(vx, 5) + "\r\n";
				point += "20\r\n" + params.formatDistance(vy, 5) + "\r\n";
				point += "30\r\n" + params.formatDistance(vz, 5) + "\r\n";
				point += "70\r\n" + vertexBits + "\r\n";
				bufferLine(point);
				// Flushing once more than 64 lines are queued keeps the queue small for long
				// polylines.
				if (m_pendingCount > 64)
					flushBuffer();
			}
		} else {
			vertexBits = 32;
			if (params.force2D)
				vertexBits &= ~32;
			for (PointCursor i = entity.vertexIterator(true); i.hasNext();) {
				Vertex vertex = i.next();
				final double vx = vertex.getX();
				final double vy = vertex.getY();
				final double vz = !params.force2D ? vertex.getZ() : 0;
				String point = "0\r\nVERTEX\r\n8\r\n" + sanitize(layer.key)
						+ "\r\n";
				point += "10\r\n" + params.formatDistance(vx, 5) + "\r\n";
				point += "20\r\n" + params.formatDistance(vy, 5) + "\r\n";
				point += "30\r\n" + params.formatDistance(vz, 5) + "\r\n";
				point += "70\r\n" + vertexBits + "\r\n";
				bufferLine(point);
				if (m_pendingCount > 64)
					flushBuffer();
			}
		}
		// SEQEND closes the vertex sequence and is always placed on layer 0.
		bufferLine("0\r\nSEQEND\r\n8\r\n0\r\n");
		flushBuffer();
	}

	private void writeCircle(CrEntity entity, CacheEntry layer,
			DxfExportParams params) {
		final int numVertices = entity.getVertexCount();
		// At least two vertices are needed; only the first three are ever read.
		if (numVertices < 2)
			return;

		// obtain some vertices and compute the circle from them
		final PointCursor i = entity.vertexIterator(true);
		Vec3 p1, p2;
		p1 = i.next().fillPoint(new Vec3());
		p2 = i.next().fillPoint(new Vec3());
		ThreePointCircle c = new ThreePointCircle();
		double avgz;
		// Example: for vertices (0,0,0) and (3,4,0), the center is (0,0) with radius
		// p1.distanceTo(p2) = 5. With three or more vertices, the first three define the circle
		// through them.
		if (numVertices == 2) // center at the first point, radius up to the second
		{
			avgz = (p1.z + p2.z) * 0.5;
			double radius = p1.distanceTo(p2);
			c.setCenterAndRadius(p1.x, p1.y, radius);
		} else {
			Vec3 p3 = i.next().fillPoint(new Vec3());
			avgz = (p1.z + p2.z + p3.z) / 3.0;
			c.setPoints(p1, p2, p3);
		}

		// If ThreePointCircle reports an invalid result, no CIRCLE record is written.
		if (!c.valid)
			return;
		// force2D only zeroes the written elevation here; the circle itself is fitted from the
		// original points.
		if (params.force2D)
			avgz = 0.0;

		bufferLine("0\r\nCIRCLE\r\n");
		// entity layer
		bufferLine("8\r\n" + sanitize(layer.key) + "\r\n");
		// line type
		final String lineType = lineTypeName(entity.getLineType());
		if (lineType != null)
			bufferLine("6\r\n" + lineType + "\r\n");
		// color
		final int color = entity.getColor();
		if (color != 0 && color != 256)
			bufferLine("62\r\n" + color + "\r\n");

		// center
		String line;
		line = "10\r\n" + params.formatDistance(c.center.x, 5) + "\r\n";
		bufferLine(line);
		line = "20\r\n" + params.formatDistance(c.center.y, 5) + "\r\n";
		bufferLine(line);
		line = "30\r\n" + params.formatDistance(avgz, 5) + "\r\n";
		bufferLine(line);
		// radius
		line = "40\r\n" + params.formatDistance(c.radius, 5) + "\r\n";
		bufferLine(line);

		flushBuffer();
	}

	private void writeArc(ArcEntity e, CacheEntry layer,
			DxfExportParams params) {
		// The arc is fitted through exactly the first three vertices; fewer than three means
		// nothing is written.
		if (e.getVertexCount() < 3)
			return;
		final PointCursor i = e.vertexIterator(true);
		Vec3 p1 = i.next().fillPoint(new Vec3()), p2 = i.next().fillPoint(new Vec3()), p3 = i.next().fillPoint(new Vec3());
		// Zeroing z before the fit also makes the averaged elevation written below 0.
		if (params.force2D)
			p1.z = p2.z = p3.z = 0.0;
		ThreePointCircle c = new ThreePointCircle();
		c.setPoints(p1, p2, p3);
		if (!c.valid)
			return;

		// compute sign of angles based on direction (clockwise or
		// counterclockwise)
		int signATan = ((p1.x - p2.x) * (p3.y - p2.y) - (p3.x - p2.x)
				* (p1.y - p2.y)) < 0 ? -1 : 1;

		// The sign of the cross product of p1−p2 and p3−p2 gives the turn direction through the
		// three points. When it is non-negative, p3's angle is the start and p1's the end;
		// otherwise p1 starts. Each angle is π/2 minus angleOf's result, so an angleOf of 0
		// becomes 90° after conversion.
		final double circulo = Math.PI / 2;
		final double a0 = circulo - GeometryUtils.angleOf(c.center, p1);
		final double aM = circulo - GeometryUtils.angleOf(c.center, p3);
		double startAngle, endAngle;
		if (signATan > 0) {
			startAngle = aM;
			endAngle = a0;
		} else {
			startAngle = a0;
			endAngle = aM;
		}
		// convert to degrees
		startAngle = GeometryUtils.toDegrees(startAngle);
		endAngle = GeometryUtils.toDegrees(endAngle);

		bufferLine("0\r\nARC\r\n");
		// entity layer
		bufferLine("8\r\n" + sanitize(layer.key) + "\r\n");
		// line type
		final String lineType = lineTypeName(e.getLineType());
		if (lineType != null)
			bufferLine("6\r\n" + lineType + "\r\n");
		// color
		final int color = e.getColor();
		if (color != 0 && color != 256)
			bufferLine("62\r\n" + color + "\r\n");

		// center
		double averagez = (p1.z + p2.z + p3.z) / (double) 3.0;
		String line;
		line = "10\r\n" + params.formatDistance(c.center.x, 5) + "\r\n";
		bufferLine(line);
		line = "20\r\n" + params.formatDistance(c.center.y, 5) + "\r\n";
		bufferLine(line);
		line = "30\r\n" + params.formatDistance(averagez, 5) + "\r\n";
		bufferLine(line);
		// radius
		line = "40\r\n" + params.formatDistance(c.radius, 5) + "\r\n";
		bufferLine(line);
		// angles
		line = "51\r\n"
				+ StringFormatter.formatLocale(Locale.ENGLISH, "%f",
						endAngle) + "\r\n";
		// The end angle (group 51) is queued before the start angle (group 50), both in degrees
		// with six decimals.
		bufferLine(line);
		line = "50\r\n"
				+ StringFormatter.formatLocale(Locale.ENGLISH, "%f",
						startAngle) + "\r\n";
		bufferLine(line);

		flushBuffer();
	}

	/**
	 * Maps an entity line-type flag to a DXF line-type name. -1 returns null so callers omit group
	 * 6, 1 to 4 map to HIDDEN, DOT, DASHDOT and DIVIDE, and any other value yields CONTINUOUS.
	 */
	private final static String lineTypeName(final int flag) {
		switch (flag) {
		case -1:
			return null; // no line type written for the entity
		case 1:
			return "HIDDEN";
		case 2:
			return "DOT";
		case 3:
			return "DASHDOT";
		case 4:
			return "DIVIDE";
		default:
			return "CONTINUOUS";
		}
	}

	private void writeText(ImageEntity entity, CacheEntry layer,
			DxfExportParams params) {

	}
}
