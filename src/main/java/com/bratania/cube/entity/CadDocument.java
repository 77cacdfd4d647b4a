/*
 * Holds one drawing backed by a database: its layers, entities, cached extents, stored current
 * layer, and a selector that keeps one open entity with a paused state. The public constructor
 * builds these parts in a fixed order, because the current layer is resolved through the layer
 * manager and the final reordering needs the entity manager. Entity scans lock the manager's list
 * and walk it with the manager's iterator. Row writes go through insertRow and updateRow, and
 * settings are ID/value rows in CADSettings. Only a real change of the modified flag is reported
 * to the optional listener.
 */
package com.bratania.cube.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bratania.base.StringFormatter;
import com.bratania.core.Database;
import com.bratania.core.Point3;
import com.bratania.core.Vec3;
import com.bratania.cube.R;
import com.bratania.cube.export.CursorColumns;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;

public class CadDocument {

    protected Context context;
    protected Database database;
    /**
     * Cached union of the visible entities' boxes. When its dirty flag is true, getExtents reuses
     * it without a rescan.
     */
    protected BoundingBox extents;
    protected LayerManager layers;
    /**
     * Stays -1 until it is read from settings; readCurrentLayerId replaces stored values of zero
     * or below with the default layer.
     */
    protected int currentLayerId;
    protected EntityManager entities;
    /**
     * Created on demand by initSelector or selectEntity; pickEntity returns null while it is
     * absent.
     */
    protected OpenEntityStore selector;
    protected boolean modified;
    protected DocumentListener listener;

    /**
     * Constructor
     */
    protected CadDocument(Context context, DocumentListener listener) {
        this.context = context;
        database = null;
        extents = null;
        layers = null;
        currentLayerId = -1;
        entities = null;
        selector = null;
        modified = false;
        this.listener = listener;
    }

    public CadDocument(Context context, Database db, DocumentListener listener) {
        this(context, listener);

        // Any failure, the null check below included, is rethrown as-is through sneakyThrow, so a
        // caller sees the original throwable.
        try {
            database = db;
            if (database == null) {
                throw new Exception("MiniCAD: db is null!");
            }
            extents = new BoundingBox();
            layers = new LayerManager(this);

            // Must come after the LayerManager is built, because a missing or non-positive stored
            // id falls back to layers.getDefaultLayerId().
            currentLayerId = readCurrentLayerId();
            entities = new EntityManager(this);
            initSelector();
            purgeEntities();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public Context getContext() {
        return context;
    }

    public BoundingBox getExtents() {
        // Recomputes whenever dirty is false. updateExtents leaves dirty false for an empty
        // result, so a document with no visible entities is rescanned on every call.
        if (!extents.dirty) {
            updateExtents();
        }

        return extents;
    }

    protected void updateExtents() {
        // Starts from an empty box and merges the box of each visible entity, so hidden entities
        // never widen the extents.
        extents.reset();
        extents.clearDirty();

        LinkedList<Entity> il = this.entities.getEntities();

        // Locks the manager's list so the walk does not interleave with other code that
        // synchronizes on the same list.
        synchronized (il) {
            ListIterator<Entity> li = this.entities.listIterator(true);

            Entity nextEntity;
            while (li.hasNext()) {
                nextEntity = li.next();
                if (nextEntity.isVisible()) {
                    extents.unionWith(nextEntity.getDisplayList());
                }
            }
        }

        // Marks the cache as reusable only when at least one box was merged.
        extents.updateDirty();
    }

    public LayerManager getLayers() {
        return layers;
    }

    public CacheEntry getCurrentLayer() {
        return layers.getLayerById(currentLayerId);
    }

    public int getCurrentLayerId() {
        return currentLayerId;
    }

    /**
     * @param layerId
     * @return false if no layer has the given id
     */
    public boolean setCurrentLayerId(int layerId) {
        // An unknown id leaves both the field and the stored setting unchanged.
        if (layers.getLayerById(layerId) == null) {
            return false;
        }

        // Passing the current id again writes nothing and does not flag the document as modified.
        if (currentLayerId != layerId) {
            currentLayerId = layerId;
            saveCurrentLayerId();
            setModified(true);
        }

        return true;
    }

    public boolean removeEntity(int id) {
        return entities.deleteEntity(id);
    }

    public boolean removeLayer(CacheEntry layer) {
        return entities.isUnusedType(layer);
    }

    public EntityManager getEntities() {
        return entities;
    }

    public int getEntityCount() {
        return entities.getCount();
    }

    public Entity getEntity(int index) {
        return entities.getAt(index);
    }

    /**
     * @return the entity, or null if it could not be loaded
     */
    public Entity findEntity(int i, int j) {
        Entity ent = entities.newEntity(i, j);
        // A null from newEntity is returned as is. A created entity becomes null when addEntity
        // returns a negative value.
        return ((ent != null) && (loadEntity(ent) < 0)) ? null : ent;
    }

    protected long loadEntity(Entity ent) {
        return entities.addEntity(ent);
    }

    /**
     * @param type
     * @param reverse true to collect the matches in reverse order
     * @return
     */
    public LinkedList<Entity> getEntitiesByType(int type, boolean reverse) {
        LinkedList<Entity> result = new LinkedList<>();
        LinkedList<Entity> il = this.entities.getEntities();

        synchronized (il) {
            ListIterator<Entity> li = this.entities.listIterator(true);

            Entity ent;
            while (li.hasNext()) {
                ent = li.next();
                // Entities are matched on getKind. With reverse set, each match is pushed to the
                // head, so the last match in list order ends up first.
                if (ent.getKind() == type) {
                    if (!reverse) {
                        result.addLast(ent);
                        continue;
                    }
                    result.addFirst(ent);
                }
            }
            return result;
        }
    }

    public void purgeEntities() {
        // Kind-5 entities are collected last-first and passed to moveToFront in that order, so the
        // first match in list order is the last one moved.
        LinkedList<Entity> ilist = getEntitiesByType(5, true);
        ListIterator<Entity> li;
        Entity ent;

        if (ilist.size() > 0) {
            for (li = ilist.listIterator(); li.hasNext(); ) {
                ent = li.next();
                entities.moveToFront(ent);
            }
        }
    }

    public boolean eraseEntity(Entity ent) {
        // Clearing dirty makes the next getExtents call rebuild the extents after this deletion.
        extents.clearDirty();
        long entId = ent.getEntityId();
        return entities.deleteEntity(entId);
    }

    public OverlayRenderer createOperation(RenderConfig config) {
        return new OverlayRenderer(config);
    }

    public boolean isEntityStored(Entity t) {
        return (entities.addEntity(t) >= 0);
    }

    public Entity pickEntity(boolean[] paused) {
        Entity result = null;

        if (selector != null) {
            result = selector.readOpenEntity(paused);
        }

        return result;
    }

    public void initSelector() {
        // An existing selector is kept, but its open entity is emptied on every call, which drops
        // any current selection.
        if (selector == null) {
            selector = new OpenEntityStore(this);
        }
        selector.clearOpenEntity();
    }

    /**
     * @param e
     * @return true if success, false otherwise
     */
    public boolean selectEntity(Entity e) {
        boolean result = false;

        // The previous selection is cleared first, so a null argument just deselects and returns
        // false.
        initSelector();
        if (e == null) {
            return result;
        }

        if (selector == null) {
            selector = new OpenEntityStore(this);
        }

        result = selector.writeOpenEntity(e);

        return result;
    }

    public boolean undo() {
        boolean result = true;

        Entity e = null;
        // A one-element array lets readOpenEntity report the paused state alongside the returned
        // entity.
        boolean[] paused = new boolean[1];

        e = pickEntity(paused);
        // With an open entity, undo succeeds at once when it is not paused, and otherwise asks the
        // selector to unpause it. With no open entity it returns false.
        if (e != null) {
            if (paused[0] == true) {
                result = selector.setPaused(false);
            } else {
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    public boolean redo() {
        boolean result = false;

        Entity e = null;
        boolean[] paused = new boolean[1];

        e = pickEntity(paused);
        // Mirrors undo: a paused entity counts as success, and an unpaused one is paused through
        // the selector.
        if (e != null) {
            if (paused[0] == true) {
                result = true;
            } else {
                result = selector.setPaused(true);
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * @param sql
     * @return
     */
    protected Cursor query(String sql) {
        // Stays null when the raw query throws, so every caller must check for null before
        // reading.
        Cursor result = null;

        try {
            result = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @param sql
     */
    protected void execute(String sql) {
        database.execute(sql);
    }

    /**
     * @param table
     * @param values
     * @return
     */
    protected long insertRow(String table, ContentValues values) {
        long result = -1;

        // The insert runs in its own transaction. The catch ends the transaction without the
        // success mark and reports -1.
        try {
            database.beginTransaction();
            result = database.insertRowOrThrow(table, null, values);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
            database.endTransaction();
        }

        return result;
    }

    /**
     * @param table
     * @param values
     * @return
     */
    protected long updateRow(String table, ContentValues values) {
        long result = -1;

        try {
            // A missing ID key fails here when null is unboxed. That case, like any update that
            // does not touch exactly one row, yields -1; otherwise the row's ID is returned.
            result = Long.valueOf(values.getAsLong("ID"));
            if (database.updateRows(table, values, "ID = ?",
                    new String[]{String.valueOf(result)}) != 1) {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    /**
     * @param table
     * @param values
     * @return
     */
    protected long saveRow(String table, ContentValues values) {
        // Rows with no ID key are inserted and rows with one are updated; either way the result is
        // the row id or -1.
        return ((values.get("ID") == null) ? insertRow(table, values) : updateRow(table, values));
    }

    /**
     * @param table
     * @param id
     * @return
     */
    protected boolean markRowDeleted(String table, int id) {
        // Marks the row deleted by setting the Deleted column to 1. Success means updateRow
        // returned the same id.
        ContentValues values = new ContentValues();
        values.put("ID", Integer.valueOf(id));
        values.put(FN_DELETED, Integer.valueOf(1));
        return (id == updateRow(table, values));
    }

    /**
     * @param keyId
     * @param defaultValue
     * @return
     */
    private String readSetting(int keyId, String defaultValue) {
        // The English locale keeps the %d id in plain digits whatever the device locale is.
        Cursor cursor =
                query(StringFormatter.formatLocale(Locale.ENGLISH, QUERY_SETTING, keyId));
        String result = defaultValue;

        // A non-null cursor is closed on both paths. An empty result or a failed query leaves
        // defaultValue in place.
        if ((cursor != null) && cursor.moveToFirst()) {
            CursorColumns cols = new CursorColumns(cursor);
            result = cursor.getString(cols.valueColumn);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * @param keyId
     * @param value
     */
    private void writeSetting(int keyId, String value) {
        try {
            // Insert-or-ignore creates the row only if it is missing, and the update then sets the
            // value. Together, inside one transaction, they write the setting whether or not it
            // existed.
            database.beginTransaction();
            execute(StringFormatter.formatLocale(Locale.ENGLISH, INSERT_SETTING, keyId, value));
            execute(StringFormatter.formatLocale(Locale.ENGLISH, UPDATE_SETTING, value, keyId));
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            database.endTransaction();
        }
    }

    /**
     * @return
     */
    private int readCurrentLayerId() {
        // Example: stored text "abc" fails to parse and becomes -1, and stored "0" stays 0; both
        // are non-positive and map to the default layer id.
        String s = readSetting(CADSETTING_CURRENTLAYER, "-1");
        int result;
        try {
            result = Integer.parseInt(s, 10);
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return ((result <= 0) ? layers.getDefaultLayerId() : result);
    }

    private void saveCurrentLayerId() {
        // A negative id is replaced by the default layer in the field itself before it is stored.
        if (currentLayerId < 0) {
            currentLayerId = layers.getDefaultLayerId();
        }

        writeSetting(CADSETTING_CURRENTLAYER, String.valueOf(currentLayerId));
    }

    public void setModified(boolean m) {
        // The listener fires only when the flag actually changes, not on every call.
        if (modified != m) {
            modified = m;

            if (listener != null) listener.onChanged(this);
        }
    }

    /**
     * Forwards an event to every entity
     *
     * @param eventCode
     * @param scale
     * @param rotate
     */
    public void notifyEntities(int eventCode, Point3 scale, Vec3 rotate) {
        LinkedList<Entity> il;
        ListIterator<Entity> li;

        // A failure while touching vertices is printed and ends the walk, so later entities are
        // left untouched.
        try {
            il = entities.getEntities();
            synchronized (il) {
                li = entities.listIterator(true);

                Entity lent;
                while (li.hasNext()) {
                    lent = li.next();
                    lent.touchVertices(eventCode, scale, rotate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Integer[] getLineTypeCodes() {
        // Returns the static array itself; the BYLAYER code is not in it.
        return lineTypeCodes;
    }

    public final String getLineTypeName(Context c, int value) {
        String result = "";
        int resourceId;

        // Unknown codes map to the linetype_error string instead of failing.
        switch (value) {
            case ENTITY_LINETYPE_HIDDEN:
                resourceId = R.string.linetype_hidden;
                break;
            case ENTITY_LINETYPE_DASHDOT:
                resourceId = R.string.linetype_dashdot;
                break;
            case ENTITY_LINETYPE_DIVIDE:
                resourceId = R.string.linetype_divide;
                break;
            case ENTITY_LINETYPE_DOT:
                resourceId = R.string.linetype_dot;
                break;
            case ENTITY_LINETYPE_SOLID:
                resourceId = R.string.linetype_solid;
                break;
            case ENTITY_LINETYPE_BYLAYER:
                resourceId = R.string.linetype_bylayer;
                break;
            default:
                resourceId = R.string.linetype_error;
                break;
        }

        result = c.getString(resourceId);

        return result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable passes through unchanged. The RuntimeException
        // return type exists only so callers can write throw sneakyThrow(t).
        throw (T) thrown;
    }

    private static final Integer[] lineTypeCodes
            = {
            Integer.valueOf(CadDocument.ENTITY_LINETYPE_SOLID),
            Integer.valueOf(CadDocument.ENTITY_LINETYPE_HIDDEN),
            Integer.valueOf(CadDocument.ENTITY_LINETYPE_DOT),
            Integer.valueOf(CadDocument.ENTITY_LINETYPE_DASHDOT),
            Integer.valueOf(CadDocument.ENTITY_LINETYPE_DIVIDE)
    };

    /**
     * Column that markRowDeleted sets to 1.
     */
    public static final String FN_DELETED = "Deleted";

    /**
     * Settings rows are keyed by ID, with the value stored as text in Value; the value is placed
     * inside quotes in the SQL text.
     */
    private static final String QUERY_SETTING
            = "SELECT * FROM CADSettings WHERE (ID = %d);";
    private static final String INSERT_SETTING
            = "INSERT OR IGNORE INTO CADSettings (ID, Value) VALUES (%d, '%s');";
    private static final String UPDATE_SETTING
            = "UPDATE CADSettings SET Value = '%s' WHERE (ID = %d);";

    /**
     * These are the codes getLineTypeName handles. BYLAYER is the only negative one and is left
     * out of lineTypeCodes.
     */
    public static final int ENTITY_LINETYPE_BYLAYER = -1;
    public static final int ENTITY_LINETYPE_SOLID = 0;
    public static final int ENTITY_LINETYPE_HIDDEN = 1;
    public static final int ENTITY_LINETYPE_DOT = 2;
    public static final int ENTITY_LINETYPE_DASHDOT = 3;
    public static final int ENTITY_LINETYPE_DIVIDE = 4;

    /**
     * ID of the CADSettings row that holds the current layer id.
     */
    public static final int CADSETTING_CURRENTLAYER = 1;

}
