/*
 * Holds one owner entity's vertices in a linked list that is also reached through a synchronized
 * wrapper, and each compound step here runs inside a block synchronized on the raw list. load
 * queries CADEntityVertices for the owner's undeleted rows, readVertex turns each row into a
 * Vertex or ImageVertex through createVertex, and sort then orders them by their order field.
 * insertVertex saves a vertex first and appends it only when the save returned a non-negative row
 * id. Column positions are resolved from the first cursor read and cached for every later one.
 */
package com.bratania.cube.entity;

import android.database.Cursor;

import com.bratania.base.StringFormatter;
import com.bratania.cube.export.VertexColumns;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class EntityList {
    protected CadDocument document;
    protected Entity owner;
    protected LinkedList<Vertex> list;
    /**
     * Wraps the same LinkedList as list, so both fields see the same elements.
     */
    protected List<Vertex> syncList;
    /**
     * Stays null until the first readVertex call, then holds column indexes from that cursor and
     * is never rebuilt.
     */
    protected VertexColumns columns;

    public EntityList(CadDocument document, Entity owner) {
        this.document = document;
        this.owner = owner;
        list = new LinkedList<Vertex>();
        syncList = Collections.synchronizedList(list);
        columns = null;
    }

    /**
     * The returned object is the monitor that every synchronized block in this class takes.
     */
    public Object getLock() {
        return list;
    }

    public int size() {
        return syncList.size();
    }

    /**
     * Variant 0 gives a plain Vertex, 1 an ImageVertex, and anything else null. If the owner has
     * no id yet, document.isEntityStored is called and the id is checked again. A null owner, a
     * still-negative id or a throwing constructor also gives null. The order is set to the current
     * size, so with 3 vertices it becomes 3, but the vertex is not added to the list.
     */
    protected Vertex createVertex(int variant) {
        Vertex result = null;
        if (owner == null) {
            return null;
        }
        synchronized (getLock()) {
            if (owner.getEntityId() < 0) {
                document.isEntityStored(owner);
                if (owner.getEntityId() < 0) {
                    return null;
                }
            }
            switch (variant) {
            case 0:
                try {
                    result = new Vertex(document, owner);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                break;
            case 1:
                try {
                    result = new ImageVertex(document, owner);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                break;
            default:
                return null;
            }
            try {
                result.setOrder(syncList.size());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    /**
     * Only a negative order is replaced by the list size; an order that is already set is kept.
     * The id is taken from save's result, and the vertex is appended only when that result is not
     * negative. Otherwise the negative value is returned and the list is left unchanged.
     */
    protected long insertVertex(Vertex pt) {
        long res = -1;
        synchronized (getLock()) {
            if (pt.getOrder() < 0) {
                pt.setOrder(syncList.size());
            }
            res = pt.save();
            if (res >= 0) {
                pt.setId((int) res);
                syncList.add(pt);
            }
        }
        return res;
    }

    /**
     * true starts before the first element, for walking forward with next(); false starts after
     * the last, for walking back with previous(). The lock covers only creating the iterator, not
     * the walk.
     */
    public ListIterator<Vertex> listIterator(boolean ascending) {
        synchronized (getLock()) {
            return syncList.listIterator(ascending ? 0 : syncList.size());
        }
    }

    /**
     * A row whose owner column differs from the owner's entity id gives null. The kind column
     * selects the class through createVertex, and the image columns are read only for kind 1,
     * which is the ImageVertex variant. The id and order from the row replace the size-based order
     * that createVertex assigned.
     */
    private Vertex readVertex(Cursor cursor) {
        Vertex result = null;
        synchronized (getLock()) {
            if (columns == null) {
                columns = new VertexColumns(cursor);
            }
            VertexColumns c = columns;
            if (cursor.getLong(c.ownerIdColumn) != owner.getEntityId()) {
                return null;
            }
            int kind = cursor.getInt(c.kindColumn);
            result = createVertex(kind);
            if (result == null) {
                return null;
            }
            result.setId(cursor.getInt(c.idColumn));
            result.setRole(cursor.getInt(c.roleColumn));
            result.setY(cursor.getDouble(c.yColumn));
            result.setX(cursor.getDouble(c.xColumn));
            result.setZ(cursor.getDouble(c.zColumn));
            result.setOrder(cursor.getInt(c.orderColumn));
            result.setFlags(cursor.getInt(c.flagsColumn));
            if (kind == 1) {
                ImageVertex imvert = (ImageVertex) result;
                imvert.setPixelY(cursor.getDouble(c.pixelYColumn));
                imvert.setPixelX(cursor.getDouble(c.pixelXColumn));
                imvert.setPixelDepth(cursor.getDouble(c.pixelDepthColumn));
                imvert.setBlendMode(cursor.getInt(c.blendModeColumn));
                imvert.setOpacity(cursor.getFloat(c.opacityColumn));
            }
        }
        return result;
    }

    /**
     * Locale.ENGLISH keeps both %d values in ASCII digits, and count caps the rows through LIMIT.
     * readVertex still filters on the owner's own id, so rows are kept only when ownerId equals
     * it. An exception is printed and swallowed, leaving any rows already appended, and the
     * finally block closes a cursor the normal path did not close.
     */
    protected void load(int ownerId, int count) {
        Cursor cursor = null;
        try {
            synchronized (getLock()) {
                String sql = StringFormatter.formatLocale(Locale.ENGLISH,
                        "SELECT * FROM CADEntityVertices WHERE (ParentEntID = %d) AND (Deleted = 0) LIMIT %d;",
                        ownerId, count);
                cursor = document.query(sql);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Vertex pt = readVertex(cursor);
                        if (pt != null) {
                            syncList.add(pt);
                        }
                    }
                    cursor.close();
                    sort();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Sorts by ascending order through VertexOrderComparator. Collections.sort is stable, so
     * vertices with equal orders keep their relative positions.
     */
    public void sort() {
        synchronized (getLock()) {
            Collections.sort(syncList, new VertexOrderComparator(this));
        }
    }
}
