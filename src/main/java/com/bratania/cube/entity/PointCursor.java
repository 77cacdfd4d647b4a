/*
 * Wraps an iterator over an entity's vertices together with the vertex count taken when the cursor
 * is created. getSize keeps that count while next() advances, so drawers check it before reading
 * vertices.
 */
package com.bratania.cube.entity;

import java.util.ListIterator;

/**
 * 图形游标
 */
public final class PointCursor {
    
    private ListIterator<Vertex> iterator;
    
    private int size;
    
    private Entity owner;
    
    public PointCursor(Entity host, boolean forward) {
        owner = host;
        size = owner.vertices.size();
        iterator = owner.vertices.listIterator(forward);
    }
    
    public final int getSize() {
        return size;
    }
    
    public final boolean hasNext() {
        return iterator.hasNext();
    }
    
    public final Vertex next() {
        return iterator.next();
    }
    
}
