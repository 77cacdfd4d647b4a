/*
 * A raw comparator that orders vertices by ascending order field for EntityList.sort; it stores
 * the list, but compare never uses it.
 */
package com.bratania.cube.entity;

import java.util.Comparator;

class VertexOrderComparator implements Comparator
{
    final EntityList list;

    VertexOrderComparator(EntityList list)
    {
        this.list = list;
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        return compareVertices((Vertex) obj1, (Vertex) obj2);
    }

    public int compareVertices(Vertex v1, Vertex v2)
    {
        return v1.getOrder() - v2.getOrder();
    }
}
