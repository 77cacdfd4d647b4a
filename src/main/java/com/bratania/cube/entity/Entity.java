/*
 * Base class for CAD entities. It holds the attributes stored in a CADEntities row plus the
 * entity's vertex list, and leaves kind, mode, vertex limits and default name to subclasses. Each
 * setter changes its field only when the value differs, and then flags the owning document as
 * modified through markChanged. saveToDatabase writes the row and adopts the returned id on the
 * first save. refreshVertices loads vertices for that id using getMaxVertices, and the bounding
 * box is rebuilt from vertex X and Y while holding the vertex list's lock.
 */
package com.bratania.cube.entity;

import android.content.ContentValues;

import com.bratania.core.Point3;
import com.bratania.core.Vec3;
import com.bratania.cube.export.EntityColumns;

import java.util.ListIterator;

public abstract class Entity {

	protected CadDocument	document;
	protected int			entityId;
	protected String		name;
	protected int			typeId;
	protected int			color;
	protected int			lineType;
	protected int			symbolId;
	protected boolean		closed;
	protected String[]	paramStrings;
	protected double[]	paramDoubles;
	protected EntityList	vertices;
	protected BoundingBox	bounds;

	public Entity(CadDocument cd) {
		document = cd;
		entityId = -1;
		name = "";
		// New entities go on the document's current layer. typeId holds a layer id, which getType,
		// isVisible and applyStyle look up among the layers.
		typeId = document.getLayers().getCurrentLayerId();
		// 256, like 0, makes applyStyle take the colour from the layer instead of from this field.
		color = 256;
		lineType = -1;
		symbolId = -1;
		closed = false;
		paramStrings = (new String[] { "", "", "", "" });
		paramDoubles = (new double[] { 0.0D, 0.0D, 0.0D, 0.0D });
		vertices = new EntityList(document, this);
		bounds = new BoundingBox();
	}

	public void markChanged() {
		document.setModified(true);
	}

	public final int getEntityId() {
		return entityId;
	}

	public void setEntityId(int id) {
		if (entityId != id) {
			entityId = id;
			markChanged();

		}
	}

	public final String getName() {
		// An empty stored name falls back to the subclass default. So setName("") restores the
		// generated name, for example AR12 for an ArcEntity with id 12.
		return name.isEmpty() ? getDefaultName() : name;
	}

	public void setName(String nameStr) {
		// Compares and stores the trimmed text, so setName(" A ") after setName("A") changes
		// nothing. A null argument throws on trim.
		if (!name.equals(nameStr.trim())) {
			name = nameStr.trim();
			markChanged();
		}
	}

	public final int getTypeId() {
		return typeId;
	}

	public void setTypeId(int id) {
		if (typeId != id) {
			typeId = id;
			markChanged();
			return;
		}
	}

	public final CacheEntry getType() {
		return document.getLayers().getLayerById(typeId);
	}

	public final int getColor() {
		return color;
	}

	public void setColor(int value) {
		if (color != value) {
			color = value;
			markChanged();
			return;
		}
	}

	public final int getLineType() {
		return lineType;
	}

	public void setLineType(int value) {
		if (lineType != value) {
			lineType = value;
			markChanged();
			return;
		}
	}

	public final int getSymbolId() {
		return symbolId;
	}

	public final boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean flag) {
		if (closed != flag) {
			closed = flag;
			markChanged();
		}
	}

	public String getParamString(int index) {
		return paramStrings[index];
	}

	public double getParamDouble(int index) {
		return paramDoubles[index];
	}

	public boolean isVisible() {
		CacheEntry layer = document.getLayers().getLayerById(typeId);
		// An entity whose layer id matches no layer counts as visible.
		if (layer != null) return layer.visible;
		return true;
	}

	// 0 and 256 take the color of the entity's layer
	public ColorIndex applyStyle(ColorIndex style) {
		// The layer's priority field is what becomes the colour index. With no matching layer, the
		// style is returned unchanged; in every case the passed ColorIndex itself is modified and
		// returned.
		if (color == 0 || color == 256) {
			CacheEntry layer = document.getLayers().getLayerById(typeId);
			if (layer != null) style.setIndex(layer.priority);
		} else
			style.setIndex(color);
		return style;
	}

	public abstract int getKind();

	public abstract boolean acceptsMode(int i);

	public abstract int getMode();

	public abstract int getMinVertices();

	public abstract int getMaxVertices();

	public abstract String getDefaultName();

	public int getVertexCount() {
		return vertices.size();
	}

	public Vertex getVertex(int role) {
		// createVertex may return null, and only a non-null vertex marks the document changed.
		Vertex vertex = vertices.createVertex(role);
		if (vertex != null) markChanged();
		return vertex;
	}

	public ImageVertex getPrimaryVertex() {
		// Role 1 must produce an ImageVertex, otherwise this cast throws ClassCastException.
		return (ImageVertex) getVertex(1);
	}

	public long addVertex(Vertex vertex) {
		// Only an unsaved vertex (negative id) owned by this entity is inserted. Otherwise -1 is
		// returned and the document is not marked.
		if (vertex == null || vertex.getId() >= 0) return -1L;
		if (vertex.getOwner() != this) return -1L;
		markChanged();
		return vertices.insertVertex(vertex);
	}

	public PointCursor vertexIterator(boolean start) {
		return new PointCursor(this, start);
	}

	public long getVertexId(Vertex vertex) {
		return vertex.save();
	}

	protected void refreshVertices() {
		// Entities whose maximum vertex count is below 1 load nothing. Otherwise the list's load
		// receives entityId and that maximum, so the entity needs its real id first.
		int length = getMaxVertices();
		if (length < 1)
			return;
		vertices.load(entityId, length);
		markChanged();
	}

	public long saveToDatabase() {
		ContentValues values = EntityColumns.toContentValues(this);

		long id = document.saveRow("CADEntities", values);
		// Only the first save, while entityId is still negative, adopts the new row id. Later
		// saves keep the existing id and return whatever saveRow returns.
		if (entityId < 0)
			setEntityId((int) id);
		return (long) id;
	}

	public void refreshDisplay() {
		bounds.reset();
		bounds.clearDirty();
	}

	protected void buildDisplay() {
		rebuildDisplayList();
	}

	protected void rebuildDisplayList() {
		bounds.reset();
		bounds.clearDirty();

		// The vertex list's lock is held for the whole pass, so the list cannot change
		// mid-iteration. Only X and Y feed the box.
		synchronized (vertices.getLock()) {
			ListIterator<Vertex> iter = vertices.listIterator(true);
			while (iter.hasNext()) {
				Vertex vertex = iter.next();
				bounds.includePoint(vertex.getX(), vertex.getY());
			}
		}

		bounds.updateDirty();
	}

	protected void onLoaded() {
	}

	public BoundingBox getDisplayList() {
		// buildDisplay runs only while bounds.dirty is false. Otherwise the current box is
		// returned as it is.
		if (!bounds.dirty)
			buildDisplay();

		return bounds;
	}

	public void touchVertices(int roleMask, Point3 position, Vec3 up) {

		synchronized (vertices.getLock()) {
			ListIterator<Vertex> iter = vertices.listIterator(true);
			while (iter.hasNext()) {
				Vertex vertex = iter.next();
				// A vertex is saved only when its role equals roleMask exactly and
				// setFromPoint(up) returns true.
				if (vertex.getRole() == roleMask && vertex.setFromPoint(up))
					vertex.save();
			}
		}
	}

}
