/*
 * Keeps a lazily created shared buffer of SurveyPoint objects in two separate lists: the primary
 * list is filled, counted, read by index and cleared, while the secondary list is filled, cleared
 * and handed out whole.
 */
package com.bratania.tools;

import com.bratania.cube.export.SurveyPoint;

import java.util.ArrayList;

public class PointBuffer {
    public PointBuffer() {
        items = new ArrayList();
        secondaryItems = new ArrayList();
    }

    public static PointBuffer getInstance() {
        if (instance == null) {
            instance = new PointBuffer();
        }
        return instance;
    }

    public void addItem(SurveyPoint item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public SurveyPoint getItem(int index) {
        return items.get(index);
    }

    public void clearItems() {
        items.clear();
    }

    public void addSecondaryItem(SurveyPoint item) {
        secondaryItems.add(item);
    }

    public void clearSecondaryItems() {
        secondaryItems.clear();
    }

    /**
     * Returns the internal list itself, so changes the caller makes alter the buffer.
     */
    public ArrayList getSecondaryItems() {
        return secondaryItems;
    }

    private static PointBuffer instance;
    private ArrayList<SurveyPoint> items;
    private ArrayList<SurveyPoint> secondaryItems;
}
