/*
 * Keeps one open entity and its paused flag in the single CADOpenEntity row with ID 1. Each write
 * first inserts that row if it is missing and then updates it. readOpenEntity resolves the stored
 * ID through CadDocument, clears the row when the entity no longer exists, and setPaused depends
 * on that read.
 */
package com.bratania.cube.entity;

import android.database.Cursor;

import com.bratania.base.StringFormatter;
import com.bratania.cube.export.OpenEntityColumns;

import java.util.Locale;

public class OpenEntityStore {
    CadDocument db;
    /**
     * Column indexes are looked up from the first cursor read and reused for every later read.
     */
    OpenEntityColumns columns;

    public OpenEntityStore(CadDocument db) {
        this.db = db;
        columns = null;
    }

    public void clearOpenEntity() {
        try {
            // INSERT OR IGNORE makes sure row 1 exists, so the following UPDATE always has a row
            // to change.
            String sql = "INSERT OR IGNORE INTO CADOpenEntity (ID, EntityID, Paused) VALUES (1, 1, 0);";
            db.execute(sql);
            sql = "UPDATE CADOpenEntity SET EntityID = NULL, Paused = 0 WHERE (ID = 1);";
            db.execute(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Entity readOpenEntity(boolean[] paused) {
        Entity nativeEntity = null;
        try {
            if ( paused != null ) {
                paused[0] = false;
            }
            String sql = "SELECT * FROM CADOpenEntity; LIMIT 1;";
            Cursor cursor = db.query(sql);
            if ( cursor != null ) {
                Entity found = null;
                while (cursor.moveToNext()) {
                    if ( columns == null ) {
                        columns = new OpenEntityColumns(cursor);
                    }
                    // Read entity ID
                    int entityID = -1;
                    // A NULL EntityID leaves the ID at -1, which means no open entity, and the
                    // method returns null.
                    if ( !cursor.isNull(columns.entityIdIndex) ) {
                        entityID = cursor.getInt(columns.entityIdIndex);
                    }
                    if ( entityID >= 0 ) {
                        // If the stored ID no longer resolves, the row is cleared, so later reads
                        // also return null.
                        found = db.getEntity(entityID);
                        if ( found == null ) {
                            // Entity was deleted
                            clearOpenEntity();
                        } else {
                            // Read paused state
                            if ( paused != null ) {
                                // The paused output is set from the row only when the entity is
                                // found; otherwise it stays false.
                                paused[0] = (cursor.getInt(columns.pausedIndex) != 0);
                            }
                        }
                    }
                    // Only one row
                    break;
                } // While
                cursor.close();
                nativeEntity = found;
            } // If cursor
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeEntity;
    }

    public boolean writeOpenEntity(Entity openEntity) {
        // Check state
        if ( openEntity == null ) {
            return false;
        }
        // Negative IDs are rejected because a stored negative ID is read back as no open entity.
        if ( openEntity.getEntityId() < 0 ) {
            return false;
        }
        try {
            // Update state
            String sql = "INSERT OR IGNORE INTO CADOpenEntity (ID, EntityID) VALUES (1, 1);";
            db.execute(sql);
            // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale is.
            sql = StringFormatter.formatLocale(Locale.ENGLISH, "UPDATE CADOpenEntity SET EntityID = %d WHERE (ID = 1);", openEntity.getEntityId());
            db.execute(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean setPaused(boolean paused) {
        boolean[] saved = new boolean[1];
        Entity openEntity = readOpenEntity(saved);
        if (openEntity != null) {
            // Skips the database write when the stored flag already has the requested value.
            if ( saved[0] == paused ) {
                return true;
            }
            try {
                // Update state
                String sql = StringFormatter.format("UPDATE CADOpenEntity SET Paused = %d WHERE (ID = 1);", (paused ? 1 : 0));
                db.execute(sql);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        // Changing the paused flag needs an open entity, so this returns false when there is none.
        return false;
    }

}
