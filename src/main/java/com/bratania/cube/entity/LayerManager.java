/*
 * Caches the drawing's layers from the CADLayers table of a CadDocument in a map keyed by row id,
 * and keeps the default layer "0" present. Lookups by id or name load the cache on demand when it
 * is empty. Creation, saving and deletion update both the map and the table and mark the document
 * modified. Access to the map is synchronized on the map object returned by getLayerMap.
 */
package com.bratania.cube.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.base.StringFormatter;
import com.bratania.cube.export.LayerColumns;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LayerManager {
	
    /**
     * Keyed by CacheEntry.index, which is the row id in CADLayers; the map is also the lock object
     * for every synchronized block.
     */
    protected Map<Integer, CacheEntry> layers;
    /**
     * Guards against re-entry while loadLayers runs; it does not record that loading has finished.
     */
    protected boolean loaded;
    protected CadDocument database;
    /**
     * Column positions, resolved from the first cursor read and reused for every later row.
     */
    protected LayerColumns columns;
    
    public LayerManager(CadDocument database) {
        this.database = database;
        this.layers = new HashMap<Integer, CacheEntry>();
        this.loaded = false;
        this.columns = null;
        loadLayers();
    }
    
    public Object getLayerMap() {
        return this.layers;
    }
    
    /**
     * Copies the entries into a new array under the lock, so callers can walk the result without
     * holding it; the order comes from EntryComparator.
     */
    private CacheEntry[] getSortedLayers() {
        synchronized (getLayerMap()) {
            Set<Map.Entry<Integer, CacheEntry>> entries = this.layers.entrySet();
            List<Map.Entry<Integer, CacheEntry>> entryList = new LinkedList<Map.Entry<Integer, CacheEntry>>(entries);
            Collections.sort(entryList, new EntryComparator(this));
            CacheEntry[] sortedLayers = new CacheEntry[entryList.size()];
            int i = 0;
            for (Map.Entry<Integer, CacheEntry> entry : entryList) {
                sortedLayers[i++] = entry.getValue();
            }
            return sortedLayers;
        }
    }
    
    public void saveLayers() {
        this.database.setModified(true);
    }
    
    public void saveLayer(CacheEntry entry) {
        writeLayer(entry);
        this.database.setModified(true);
    }
    
    /**
     * The lock covers only the creation of the iterator; the iterator itself runs over the live
     * map.
     */
    public Iterator layerIterator() {
        synchronized (getLayerMap()) {
            return this.layers.entrySet().iterator();
        }
    }
    
    public CacheEntry[] getLayers() {
        return getSortedLayers();
    }
    
    public CacheEntry getLayerById(int nId) {
        synchronized (getLayerMap()) {
            if (this.layers.isEmpty()) {
                loadLayers();
            }
            if (this.layers.containsKey(nId)) {
                return this.layers.get(nId);
            }
        }
        // An unknown id falls back to layer "0", and yields null if that layer does not exist
        // either.
        return getDefaultLayer();
    }
    
    private CacheEntry getDefaultLayer() {
        return getLayerByName("0");
    }
    
    public int getDefaultLayerId() {
        CacheEntry entry = getDefaultLayer();
        return entry == null ? -1 : entry.index;
    }
    
    public CacheEntry getLayerByName(String name) {
        synchronized (getLayerMap()) {
            if (this.layers.isEmpty()) {
                loadLayers();
            }
            CacheEntry layer = null;
            // Only the query is trimmed; stored keys are compared as they are, ignoring case, so "
            // road " finds "ROAD".
            name = name.trim();
            for (Map.Entry<Integer, CacheEntry> item : this.layers.entrySet()) {
                String key = item.getValue().key;
                if (key.compareToIgnoreCase(name) == 0) {
                    layer = item.getValue();
                    break;
                }
            }
            return layer;
        }
    }
    
    private boolean insertLayer(CacheEntry entry) {
        // Rejects a name already present in any case; on success the database row id becomes both
        // the index and the map key.
        if (getLayerByName(entry.key) != null) {
            return false;
        }
        synchronized (getLayerMap()) {
            ContentValues row = LayerColumns.toContentValues(entry);
            long entryId = this.database.insertRow("CADLayers", row);
            // A negative row id is treated as a failed insert, which leaves the entry out of the
            // map with its index unchanged.
            if (entryId < 0) {
                return false;
            }
            entry.index = (int) entryId;
            this.layers.put(entry.index, entry);
            saveLayers();
            return true;
        }
    }
    
    public CacheEntry createLayer(String key) {
        // Blank names and existing names return null, as does a failed insert.
        if (key.trim().isEmpty() || getLayerByName(key) != null) {
            return null;
        }
        CacheEntry entry = new CacheEntry(this);
        entry.key = key;
        if (!insertLayer(entry)) {
            return null;
        }
        return entry;
    }
    
    private CacheEntry readLayer(Cursor cursor) {
        if (this.columns == null) {
            this.columns = new LayerColumns(cursor);
        }
        LayerColumns columns = this.columns;
        CacheEntry entry = new CacheEntry(this);
        entry.index = cursor.getInt(columns.idColumn);
        entry.key = cursor.getString(columns.nameColumn);
        entry.visible = cursor.getInt(columns.visibleColumn) != 0;
        entry.locked = cursor.getInt(columns.lockedColumn) != 0;
        entry.hits = cursor.getInt(columns.hitsColumn);
        entry.rank = cursor.getInt(columns.rankColumn);
        // A stored -1 in hits or rank is read as 0.
        if (entry.hits == -1) {
            entry.hits = 0;
        }
        if (entry.rank == -1) {
            entry.rank = 0;
        }
        return entry;
    }
    
    // Loads all non-deleted layers and makes sure the default layer "0" exists
    private void loadLayers() {
        if (loaded) {
            return;
        }
        // Set before querying because the "0" check below calls getLayerByName, which would call
        // loadLayers again while the map is still empty. The flag is cleared at the end so that a
        // later empty map can reload.
        this.loaded = true;
        synchronized (getLayerMap()) {
            Cursor cursor = null;
            try {
                // Rows with Deleted set are skipped, so layers removed through deleteLayer stay
                // hidden after a reload.
                cursor = this.database.query("SELECT * FROM CADLayers WHERE Deleted = 0;");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CacheEntry entry = readLayer(cursor);
                        if (entry != null) {
                            this.layers.put(entry.index, entry);
                        }
                    }
                    cursor.close();
                }
                if (getLayerByName("0") == null) {
                    CacheEntry entry = new CacheEntry(this);
                    entry.key = "0";
                    if (!insertLayer(entry)) {
                        // Thrown only to reach the catch below, which prints it; loading then ends
                        // without a default layer.
                        throw new Exception("MiniCAD: could not create layer '0'");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.loaded = false;
    }
    
    public void writeLayer(CacheEntry cacheEntry) {
        try {
            ContentValues entry = LayerColumns.toContentValues(cacheEntry);
            // A non-negative index adds ID so that saveRow targets that row; a negative one lets
            // the database assign an id, which is copied back.
            if (cacheEntry.index >= 0) {
                entry.put("ID", cacheEntry.index);
            }
            long id = this.database.saveRow("CADLayers", entry);
            if (cacheEntry.index < 0) {
                cacheEntry.index = (int) id;
            }
            return;
        } catch (Exception e) {
        	e.printStackTrace();
            return;
        }
    }
    
    public CacheEntry getCurrentLayer() {
        return this.database.getCurrentLayer();
    }
    
    public int getCurrentLayerId() {
        return this.database.getCurrentLayerId();
    }
    
    public boolean isLayerUsed(int i) {
        return this.database.setCurrentLayerId(i);
    }
    
    public int getLayerCount() {
        synchronized (getLayerMap()) {
            return this.layers.size();
        }
    }
    
    public boolean deleteLayer(CacheEntry cacheEntry) {
        // Unsaved layers, the current layer and a layer that entities still use cannot be
        // deleted.
        if (cacheEntry.index < 0) {
            return false;
        }
        if (getCurrentLayerId() == cacheEntry.index) {
            return false;
        }
        if (!canRemoveLayer(cacheEntry)) {
            return false;
        }
        // The row is marked deleted rather than removed, and the map entry goes at the same time.
        synchronized (getLayerMap()) {
            this.layers.remove(cacheEntry.index);
            this.database.markRowDeleted("CADLayers", cacheEntry.index);
            return true;
        }
    }
    
    public boolean canRemoveLayer(CacheEntry cacheEntry) {
        return this.database.removeLayer(cacheEntry);
    }
    
    // Builds an unused layer name from the pattern; returns "" if the pattern never changes
    public String generateLayerName(String newName) {
        String lastName = "";
        if (newName == null || newName.isEmpty()) {
            newName = "LAYER%d";
        }
        // Numbering starts one past the layer count: with three layers and the default pattern the
        // first try is LAYER4, then LAYER5 if that exists. An existing name such as Roads with no
        // %d gives Roads on both tries.
        int nLayerCount = getLayerCount() + 1;
        while (true) {
            String candidate = StringFormatter.formatLocale(Locale.ENGLISH, newName, new Object[] { nLayerCount });
            if (getLayerByName(candidate) == null) {
                return candidate;
            }
            if (candidate.compareToIgnoreCase(lastName) == 0) {
                return "";
            }
            lastName = candidate;
            nLayerCount++;
        }
    }
}
