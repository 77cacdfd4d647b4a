package com.bratania.draw;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * The background layers (DXF and SHP files) of the survey panel, in drawing order, with the
 * elements the last screen query found. Each layer's style is kept in layers; its file data sits
 * in the DXF or SHP list at the position its LayerInfo gives.
 */
public class LayerManager {
	/** Cleared to stop a drawing pass part-way. */
	public static boolean drawEnabled = true;
	private static LayerManager instance;

	private final ArrayList<LayerStyle> layers = new ArrayList<LayerStyle>();
	private final ArrayList<LayerInfo> infos = new ArrayList<LayerInfo>();
	private final ArrayList<DxfDocument> dxfLayers = new ArrayList<DxfDocument>();
	private final ArrayList<ShpLayer> shpLayers = new ArrayList<ShpLayer>();
	private final ArrayList<ElementInfo> selected = new ArrayList<ElementInfo>();

	public static LayerManager getInstance() {
		if (instance == null)
			instance = new LayerManager();
		return instance;
	}

	/** Opens the style's file (label) as its type says; false when it cannot be read. */
	public boolean addLayer(LayerStyle style) {
		LayerInfo info = new LayerInfo();
		info.type = style.layerType;
		if (style.layerType == LayerDataType.ldtDXF) {
			DxfDocument dxf = new DxfDocument();
			if (!dxf.open(style.label))
				return false;
			info.index = dxfLayers.size();
			dxfLayers.add(dxf);
		} else if (style.layerType == LayerDataType.ldtSHP) {
			ShpLayer shp = new ShpLayer();
			if (!shp.open(style.label))
				return false;
			info.index = shpLayers.size();
			shpLayers.add(shp);
		} else {
			return false;
		}
		style.drawType = DeltaMode.deltPolygon;
		layers.add(style);
		infos.add(info);
		return true;
	}

	public ArrayList<LayerStyle> getLayers() { return layers; }
	public int getLayerCount() { return layers.size(); }
	public LayerStyle getLayer(int index) { return layers.get(index); }
	public void setLayer(int index, LayerStyle style) { layers.set(index, style); }
	public int indexOfLayer(LayerStyle style) { return layers.indexOf(style); }
	public LayerInfo getLayerInfo(int index) { return infos.get(index); }
	public DxfDocument getDxfLayer(int index) { return dxfLayers.get(index); }
	public ShpLayer getShpLayer(int index) { return shpLayers.get(index); }

	/** The SHP layer whose style has this file path, or null. */
	public ShpLayer getShapeLayer(String path) {
		for (int i = 0; i < layers.size(); i++)
			if (infos.get(i).type == LayerDataType.ldtSHP && layers.get(i).label.equals(path))
				return shpLayers.get(infos.get(i).index);
		return null;
	}

	/** Drops the layer and its file data; the query result is cleared. */
	public void removeLayer(int index) {
		LayerInfo info = infos.remove(index);
		layers.remove(index);
		if (info.type == LayerDataType.ldtDXF)
			dxfLayers.remove(info.index).clear();
		else
			shpLayers.remove(info.index);
		for (LayerInfo other : infos)
			if (other.type == info.type && other.index > info.index)
				other.index--;
		reset();
	}

	public void moveUp(int index) {
		if (index > 0)
			swap(index, index - 1);
	}

	public void moveDown(int index) {
		if (index >= 0 && index + 1 < layers.size())
			swap(index, index + 1);
	}

	private void swap(int a, int b) {
		layers.set(a, layers.set(b, layers.get(a)));
		infos.set(a, infos.set(b, infos.get(a)));
		reset();
	}

	/** Draws the visible layers, the first in the list at the bottom. */
	public void draw(DrawState ds) {
		drawEnabled = true;
		for (int i = 0; i < layers.size() && drawEnabled; i++) {
			if (!layers.get(i).visible)
				continue;
			LayerInfo info = infos.get(i);
			if (info.type == LayerDataType.ldtDXF)
				dxfLayers.get(info.index).draw(ds);
			else
				shpLayers.get(info.index).draw(ds, layers.get(i));
		}
	}

	/** The extent of all layers: minN..maxN north, minE..maxE east, the order setRange takes; false without layers. */
	public boolean getRange(double[] minN, double[] maxN, double[] minE, double[] maxE) {
		boolean found = false;
		double[] a = new double[1], b = new double[1], c = new double[1], d = new double[1];
		for (int i = 0; i < infos.size(); i++) {
			LayerInfo info = infos.get(i);
			boolean ok = info.type == LayerDataType.ldtDXF ? dxfLayers.get(info.index).getBounds(a, b, c, d)
					: shpLayers.get(info.index).getLocalBounds(a, b, c, d);
			if (!ok)
				continue;
			minN[0] = found ? Math.min(minN[0], a[0]) : a[0];
			maxN[0] = found ? Math.max(maxN[0], b[0]) : b[0];
			minE[0] = found ? Math.min(minE[0], c[0]) : c[0];
			maxE[0] = found ? Math.max(maxE[0], d[0]) : d[0];
			found = true;
		}
		return found;
	}

	/**
	 * Screen query: the elements of the visible, selectable layers inside the screen rectangle
	 * (a tap gives a rectangle of one point) become the selection. True when any was found.
	 */
	public boolean searchAt(PointF topLeft, PointF bottomRight) {
		selected.clear();
		for (int i = 0; i < layers.size(); i++) {
			if (!layers.get(i).visible || !layers.get(i).enabled)
				continue;
			HitTester shapes = getShapes(i);
			if (shapes == null || !shapes.hitTestRect(new PointF(topLeft.x, topLeft.y), new PointF(bottomRight.x, bottomRight.y)))
				continue;
			for (int k = 0; k < shapes.getHitCount(); k++) {
				ElementInfo e = new ElementInfo();
				e.type = infos.get(i).type;
				e.layerIndex = i;
				e.elementIndex = indexOfShape(shapes, shapes.getHitId(k));
				selected.add(e);
			}
		}
		return !selected.isEmpty();
	}

	private HitTester getShapes(int layer) {
		LayerInfo info = infos.get(layer);
		return info.type == LayerDataType.ldtDXF ? dxfLayers.get(info.index).getShapes() : shpLayers.get(info.index).getShapes();
	}

	private static int indexOfShape(HitTester shapes, int id) {
		for (int i = 0; i < shapes.getShapeCount(); i++)
			if (shapes.getShapeAt(i).getId() == id)
				return i;
		return -1;
	}

	public int getSelectedCount() { return selected.size(); }
	public ElementInfo getSelectedElement(int i) { return selected.get(i); }

	/** Clears the query result. */
	public void reset() {
		selected.clear();
	}

	/** The view changed: a drawing pass that is under way may go on. */
	public void refresh() {
		drawEnabled = true;
	}

	/** The layers that hold found elements, in layer order. */
	private ArrayList<Integer> selectedLayers() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (ElementInfo e : selected)
			if (!result.contains(e.layerIndex))
				result.add(e.layerIndex);
		return result;
	}

	public String[] getLayerNames() {
		ArrayList<Integer> ids = selectedLayers();
		String[] names = new String[ids.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = layers.get(ids.get(i)).note;
		return names;
	}

	/** The layer index of the position-th layer that holds found elements. */
	public int getLayerIndex(int position) {
		return selectedLayers().get(position);
	}

	/** The shape indexes of the found elements in layer. */
	public int[] getElementIndexes(int layer) {
		ArrayList<Integer> found = new ArrayList<Integer>();
		for (ElementInfo e : selected)
			if (e.layerIndex == layer)
				found.add(e.elementIndex);
		int[] result = new int[found.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = found.get(i);
		return result;
	}

	/** Names of the found elements in layer: their shape ids. */
	public String[] getElementNames(int layer) {
		int[] indexes = getElementIndexes(layer);
		HitTester shapes = getShapes(layer);
		String[] names = new String[indexes.length];
		for (int i = 0; i < names.length; i++)
			names[i] = String.valueOf(shapes.getShapeAt(indexes[i]).getId());
		return names;
	}
}
