/*
 * Creates and upgrades the SQLite tables for layers, entity vertices, entities, the open-entity
 * record and settings. ensureSchema first uses tableExists to create any table that is missing. It
 * then opens one cursor per table and hands it to a column-index helper; each column that the
 * helper reports at a negative index is added with ALTER TABLE. Tables must be created before the
 * column checks run, because the checks query each table. Both methods catch exceptions, print the
 * stack trace and return false.
 */
package com.bratania.cube.entity;

import android.database.Cursor;

import com.bratania.base.StringFormatter;
import com.bratania.core.Database;
import com.bratania.cube.export.CursorColumns;
import com.bratania.cube.export.EntityColumns;
import com.bratania.cube.export.LayerColumns;
import com.bratania.cube.export.OpenEntityColumns;
import com.bratania.cube.export.VertexColumns;

import java.util.Locale;

public final class DatabaseSchema {

	/**
	 * Tables and columns that already exist are skipped, so repeated calls on an up-to-date
	 * database only run queries. The method returns true only when every statement ran without
	 * throwing.
	 */
	public final static boolean ensureSchema(Database db) {
		// A null, closed or read-only database returns false at once, before any CREATE or ALTER
		// is attempted.
		if (db == null || !db.isOpen() || db.isReadOnly()) return false;
		
		try {
			Cursor cursor;
			
			// Create missing tables
			if (!tableExists(db, "CADLayers"))
				db.execute("CREATE TABLE CADLayers ( ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, Name CHAR NOT NULL, Visible BOOL DEFAULT 1, Locked BOOL DEFAULT 0, ColorID INTEGER DEFAULT 7, LnTypeID INTEGER DEFAULT 0, PtSymbolID INTEGER DEFAULT 0, Deleted BOOL DEFAULT 0 );");
			
			if (!tableExists(db, "CADEntityVertices"))
				db.execute("CREATE TABLE CADEntityVertices ( ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, ParentEntID INTEGER DEFAULT (-1), PointID INTEGER DEFAULT (-1), VtxType INTEGER DEFAULT 0, Northing DOUBLE DEFAULT 0, Easting DOUBLE DEFAULT 0, Elevation DOUBLE DEFAULT 0, Ordering INTEGER DEFAULT 0, SymbolID INTEGER DEFAULT 0, Deleted BOOL DEFAULT 0, dvNorthing DOUBLE DEFAULT 0, dvEasting DOUBLE DEFAULT 0, dvElevation DOUBLE DEFAULT 0, dvFlags INTEGER DEFAULT 0, dvLSWeight DOUBLE DEFAULT 1);");
			
			if (!tableExists(db, "CADEntities"))
				db.execute("CREATE TABLE CADEntities ( ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, EntType INTEGER DEFAULT 0, EntMode INTEGER DEFAULT 0, Name CHAR DEFAULT '', LayerID INTEGER DEFAULT 0, ColorID INTEGER DEFAULT 7, LineTypeID INTEGER DEFAULT 0, PtSymbolID INTEGER DEFAULT 0,Closed BOOL DEFAULT 0, Deleted BOOL DEFAULT 0, ParamS1 CHAR DEFAULT '', ParamS2 CHAR DEFAULT '', ParamS3 CHAR DEFAULT '', ParamS4 CHAR DEFAULT '', ParamF1 DOUBLE DEFAULT 0, ParamF2 DOUBLE DEFAULT 0, ParamF3 DOUBLE DEFAULT 0, ParamF4 DOUBLE DEFAULT 0  );");
			
			if (!tableExists(db, "CADOpenEntity"))
				db.execute("CREATE TABLE CADOpenEntity ( ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, EntityID INTEGER DEFAULT NULL,Paused INTEGER DEFAULT 0 );");
			
			// The existence check takes its table name from CursorColumns.SETTINGS_TABLE, while
			// the CREATE statement names CADSettings literally, so the two names have to stay
			// equal.
			if (!tableExists(db, CursorColumns.SETTINGS_TABLE))
				db.execute("CREATE TABLE CADSettings ( ID INTEGER PRIMARY KEY NOT NULL UNIQUE, Value CHAR DEFAULT '' );");
			
			// LAYERS: add columns missing from older databases
			cursor = db.rawQuery("SELECT * FROM CADLayers; LIMIT 1;", null);
			// Each helper field holds a column index in this cursor. A negative value means the
			// column is absent, and that column is then added.
			if (cursor != null) {
				LayerColumns cols = new LayerColumns(cursor);
				if (cols.colorId < 0) {
					db.execute("ALTER TABLE CADLayers ADD COLUMN ColorID INTEGER DEFAULT 7;");
				}
				if (cols.deleted < 0) {
					db.execute("ALTER TABLE CADLayers ADD COLUMN Deleted BOOL NOT NULL DEFAULT 0;");
				}
				cursor.close();
			}
			
			// VERTICES 
			cursor = db.rawQuery("SELECT * FROM CADEntityVertices; LIMIT 1;", null);
			if (cursor != null) {
				VertexColumns cols = new VertexColumns(cursor);
				// kindColumn alone decides the whole group: if it is absent, all five vertex
				// columns are added together. If it is present, the other four are not checked.
				if (cols.kindColumn < 0) {
					db.execute("ALTER TABLE CADEntityVertices ADD COLUMN VtxType INTEGER NOT NULL DEFAULT 0;");
					db.execute("ALTER TABLE CADEntityVertices ADD COLUMN dvNorthing DOUBLE NOT NULL DEFAULT 0;");
					db.execute("ALTER TABLE CADEntityVertices ADD COLUMN dvEasting DOUBLE NOT NULL DEFAULT 0;");
					db.execute("ALTER TABLE CADEntityVertices ADD COLUMN dvElevation DOUBLE NOT NULL DEFAULT 0;");
					db.execute("ALTER TABLE CADEntityVertices ADD COLUMN dvFlags INTEGER NOT NULL DEFAULT 0;");
				}
				// When opacityColumn is absent, dvLSWeight is added. It defaults to 1, unlike the
				// other dv columns, which default to 0.
				if (cols.opacityColumn < 0) {
					db.execute("ALTER TABLE CADEntityVertices ADD COLUMN dvLSWeight DOUBLE NOT NULL DEFAULT 1;");
				}
				if (cols.deleted < 0) {
					db.execute("ALTER TABLE CADEntityVertices ADD COLUMN Deleted BOOL NOT NULL DEFAULT 0;");
				}
				cursor.close();
			}
			
			// ENTITIES
			cursor = db.rawQuery("SELECT * FROM CADEntities; LIMIT 1;", null);
			if (cursor != null) {
				EntityColumns cols = new EntityColumns(cursor);
				if (cols.entMode < 0) {
					db.execute("ALTER TABLE CADEntities ADD COLUMN EntMode INTEGER NOT NULL DEFAULT 0;");
				}
				if (cols.name < 0) {
					db.execute("ALTER TABLE CADEntities ADD COLUMN Name CHAR DEFAULT '';");
				}
				if (cols.ptSymbolId < 0) {
					// A column added here defaults to -1, whereas a freshly created CADEntities
					// table gives PtSymbolID a default of 0.
					db.execute("ALTER TABLE CADEntities ADD COLUMN PtSymbolID INTEGER NOT NULL DEFAULT (-1);");
				}
				if (cols.deleted < 0) {
					db.execute("ALTER TABLE CADEntities ADD COLUMN Deleted BOOL NOT NULL DEFAULT 0;");
				}
				// paramS1's index decides all eight parameter columns at once: four text columns
				// with default '' and four double columns with default 0.
				if (cols.paramS1 < 0) {
					db.execute("ALTER TABLE CADEntities ADD COLUMN ParamS1 CHAR NOT NULL DEFAULT '';");
					db.execute("ALTER TABLE CADEntities ADD COLUMN ParamS2 CHAR NOT NULL DEFAULT '';");
					db.execute("ALTER TABLE CADEntities ADD COLUMN ParamS3 CHAR NOT NULL DEFAULT '';");
					db.execute("ALTER TABLE CADEntities ADD COLUMN ParamS4 CHAR NOT NULL DEFAULT '';");
					db.execute("ALTER TABLE CADEntities ADD COLUMN ParamF1 DOUBLE NOT NULL DEFAULT 0;");
					db.execute("ALTER TABLE CADEntities ADD COLUMN ParamF2 DOUBLE NOT NULL DEFAULT 0;");
					db.execute("ALTER TABLE CADEntities ADD COLUMN ParamF3 DOUBLE NOT NULL DEFAULT 0;");
					db.execute("ALTER TABLE CADEntities ADD COLUMN ParamF4 DOUBLE NOT NULL DEFAULT 0;");
				}
				cursor.close();
			}
			
			// OPEN ENTITY
			cursor = db.rawQuery("SELECT * FROM CADOpenEntity; LIMIT 1;", null);
			if (cursor != null) {
				OpenEntityColumns cols = new OpenEntityColumns(cursor);
				if (cols.pausedIndex < 0) {
					db.execute("ALTER TABLE CADOpenEntity ADD COLUMN Paused INTEGER NOT NULL DEFAULT 0;");
				}
				cursor.close();
			}
			
			// Reached only when every create and alter ran without throwing. Any exception goes to
			// the catch, is printed, and the method returns false.
			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Counts the rows in sqlite_master that have type table and the trimmed name. Returns true
	 * only when that count is above zero; it returns false when the query returns null, yields no
	 * row or throws.
	 */
	public final static boolean tableExists(Database db, String tableName) {
		try {
			Cursor cursor = db.rawQuery(
					StringFormatter.formatLocale(Locale.ENGLISH, "select count(*) as c from sqlite_master where type ='table' and name ='%s';", tableName.trim()),
					null);
			
			// The cursor is closed on both paths: after reading the count, or when moveToNext
			// finds no row.
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				cursor.close();
				return count > 0;
			} else if (cursor != null) {
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
}
