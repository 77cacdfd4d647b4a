/*
 * A base vertex of an owner entity: a point with a role, an order and flags, saved as a row of
 * CADEntityVertices through save. A setter changes state only when the new value differs, and then
 * marks the owner changed; x and y changes also call refreshDisplay. Construction needs the owner
 * to have an entity id, so an owner without one is saved first.
 */
package com.bratania.cube.entity;

import android.content.ContentValues;

import com.bratania.cube.export.VertexColumns;
import com.bratania.core.Vec3;

public class Vertex {
    protected final CadDocument document;
    protected final Entity owner;
    /**
     * id stays -1 until it is set from a saved row. ownerId is captured at construction and never
     * updated here.
     */
    protected int id, ownerId, role;
    protected double y, x, z;
    protected int order, flags;

    public Vertex(CadDocument document, Entity owner) {
        this.document = document;
        this.owner = owner;
        id = -1;
        ownerId = owner.getEntityId();
        role = -1;
        y = 0;
        x = 0;
        z = 0;
        order = -1;
        flags = -1;
        // A failed save throws a checked Exception through sneakyThrow, which
        // EntityList.createVertex catches as Exception and turns into null.
        if (ownerId < 0) {
            // fill entity before creating vertex
            ownerId = (int) owner.saveToDatabase();
            if (ownerId < 0) {
                // The throw keyword here only satisfies the compiler, because sneakyThrow throws
                // before it returns.
                throw sneakyThrow(new Exception("Commit of entity failed!"));
            }
        }
    }

    public Entity getOwner() {
        return owner;
    }

    public int getId() {
        return id;
    }

    public void setId(int value) {
        if (id != value) {
            id = value;
            owner.markChanged();
        }
    }

    public int getRole() {
        return role;
    }

    public void setRole(int value) {
        if (role != value) {
            role = value;
            owner.markChanged();
        }
    }

    public double getY() {
        return y;
    }

    public void setY(double value) {
        if (value != y) {
            y = value;
            owner.refreshDisplay();
            owner.markChanged();
        }
    }

    public double getX() {
        return x;
    }

    public void setX(double value) {
        if (value != x) {
            x = value;
            owner.refreshDisplay();
            owner.markChanged();
        }
    }

    public double getZ() {
        return z;
    }

    public void setZ(double value) {
        if (z != value) {
            z = value;
            owner.markChanged();
        }
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int value) {
        if (order != value) {
            order = value;
            owner.markChanged();
        }
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        if (flags != value) {
            flags = value;
            owner.markChanged();
        }
    }

    public long save() {
        ContentValues cv = VertexColumns.toValues(this);
        return document.saveRow("CADEntityVertices", cv);
    }

    /**
     * Writes into the caller's Vec3 and returns it, which avoids the allocation that toPoint
     * makes.
     */
    public Vec3 fillPoint(Vec3 store) {
        store.x = x;
        store.y = y;
        store.z = z;
        return store;
    }

    public Vec3 toPoint() {
        return new Vec3(x, y, z);
    }

    /**
     * Sets all three coordinates together and marks the owner changed once, without calling
     * refreshDisplay. Returns whether any coordinate differed.
     */
    public boolean setFromPoint(Vec3 point) {
        boolean changed = (x != point.x || y != point.y || z != point.z);
        if (changed) {
            x = point.x;
            y = point.y;
            z = point.z;
            owner.markChanged();
        }
        return changed;
    }

    /**
     * 0 is the variant that EntityList.createVertex maps to this class.
     */
    public int getKind() {
        return 0;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the given Throwable is thrown unchanged.
        throw (T) thrown;
    }
}
