/*
 * Keeps the in-memory list of a document's entities and matches it against the CADEntities table.
 * The constructor runs three steps in order: load every non-deleted row, load each entity's
 * vertices, then call each entity's onLoaded hook. The order matters because vertex loading uses
 * the ids read in the first step. Compound operations such as save-then-add and find-then-remove
 * synchronize on the LinkedList returned by getEntities, so they do not interleave with each
 * other. Deleting an entity only sets Deleted in its row and drops it from the list.
 */
package com.bratania.cube.entity;

import android.database.Cursor;

import com.bratania.base.StringFormatter;
import com.bratania.cube.export.EntityColumns;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class EntityManager {

	protected EntityColumns	columnIndexes;
	protected CadDocument	document;
	/**
	 * entities and syncedEntities share one list. moveToFront and getAt use the raw list, while
	 * the other members go through the synchronized view.
	 */
	protected LinkedList<Entity>	entities;
	protected List<Entity>			syncedEntities;

	public EntityManager(CadDocument cd) {
		document = cd;
		entities = new LinkedList<Entity>();
		syncedEntities = Collections.synchronizedList(this.entities);
		columnIndexes = null;

		loadEntities();
		restoreAll();
		postLoadAll();
	}

	public LinkedList<Entity> getEntities() {
		return entities;
	}

	public int getCount() {
		return syncedEntities.size();
	}

	public Entity newEntity(int type, int primary) {
		return createEntityByType(type, primary);
	}

	public long addEntity(Entity entity) {
		if (entity == null)
			return -1L;

		synchronized (getEntities()) {
			long id = saveEntity(entity);
			if (id >= 0L) {
				// The saved id is written back before the entity joins the list. A negative id
				// leaves the list unchanged and is returned to the caller.
				entity.setEntityId((int) id);
				syncedEntities.add(entity);
			}
			return id;
		}
	}

	public long saveEntity(Entity entity) {
		return entity.saveToDatabase();
	}

	public Entity findById(int id) {
		synchronized (getEntities()) {
			ListIterator<Entity> iter = syncedEntities.listIterator(0);
			while (iter.hasNext()) {
				Entity entity = iter.next();
				if (entity.getEntityId() == id)
					return entity;
			}
		}

		return null;
	}

	public Entity findLastById(int id) {
		synchronized (getEntities()) {
			// Searches from the tail, so when ids repeat it returns the last match, where findById
			// returns the first.
			ListIterator<Entity> iter = syncedEntities.listIterator(syncedEntities.size());
			while (iter.hasPrevious()) {
				Entity entity = iter.previous();
				if (entity.getEntityId() == id)
					return entity;
			}
		}

		return null;
	}

	public Entity getAt(int index) {
		synchronized (getEntities()) {
			return entities.get(index);
		}
	}

	/**
	 * Maps codes 1 to 5 to entity classes; ArcEntity and CrEntity report the same codes from
	 * getKind, and any other code gives null. The mode is passed to acceptsMode and its result is
	 * ignored, so an ArcEntity stays in mode 0 whatever value is given.
	 */
	private Entity createEntityByType(int type, int mode) {
		Entity entity = null;

		switch (type) {
		case 1: // '\001'
			entity = new PointEntity(document); break;

		case 2: // '\002'
			entity = new PolylineEntity(document); break;

		case 3: // '\003'
			entity = new CrEntity(document); break;

		case 4: // '\004'
			entity = new ArcEntity(document); break;

		case 5: // '\005'
			entity = new ImageEntity(document); break;

		default:
			break;
		}

		if (entity != null)
			entity.acceptsMode(mode);

		return entity;
	}

	public ListIterator<Entity> listIterator(boolean start) {
		synchronized (getEntities()) {
			// With start true the iterator begins before the first entity; with false it begins
			// after the last, for walking backwards with hasPrevious. Iteration itself happens
			// after this lock is released, so callers must synchronize themselves.
			return syncedEntities.listIterator(start ? 0 : syncedEntities.size());

		}
	}

	public boolean deleteEntity(long id) {
		synchronized (getEntities()) {
			// The id is cast to int for the search. The row is flagged before the list changes; if
			// the UPDATE throws, false is returned and the entity stays in the list.
			Entity entity = findLastById((int) id);
			if (entity == null)
				return false;

			try {
				document.execute(StringFormatter.formatLocale(Locale.ENGLISH, "UPDATE CADEntities SET Deleted = 1 WHERE ID = (%d);",
						Long.valueOf(id)));
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
			syncedEntities.remove(entity);

			return true;
		}
	}

	private Entity readEntity(Cursor cursor) {

		// Column indexes are resolved from the first cursor and reused for every later row, so all
		// rows have to come from the same column layout.
		if (columnIndexes == null) {
			columnIndexes = new EntityColumns(cursor);
		}

		EntityColumns indexes = columnIndexes;

		// An unknown EntType yields null, and loadEntities then skips that row.
		Entity entity = createEntityByType(cursor.getInt(indexes.entType), cursor.getInt(indexes.entMode));
		if (entity == null)
			return null;

		// Fields are assigned directly rather than through the setters, so loading does not mark
		// the document modified.
		entity.entityId = cursor.getInt(indexes.id);
		entity.typeId = cursor.getInt(indexes.layerId);
		entity.color = cursor.getInt(indexes.colorId);
		entity.lineType = cursor.getInt(indexes.lineTypeId);
		entity.symbolId = cursor.getInt(indexes.ptSymbolId);
		entity.closed = cursor.getInt(indexes.closed) != 0 ? true : false;
		entity.paramStrings[0] = cursor.getString(indexes.paramS1);
		entity.paramStrings[1] = cursor.getString(indexes.paramS2);
		entity.paramStrings[2] = cursor.getString(indexes.paramS3);
		entity.paramStrings[3] = cursor.getString(indexes.paramS4);
		entity.paramDoubles[0] = cursor.getDouble(indexes.paramF1);
		entity.paramDoubles[1] = cursor.getDouble(indexes.paramF2);
		entity.paramDoubles[2] = cursor.getDouble(indexes.paramF3);
		entity.paramDoubles[3] = cursor.getDouble(indexes.paramF4);

		return entity;
	}

	private void loadEntities() {
		try {
			synchronized (getEntities()) {
				// Rows with Deleted = 1, as written by deleteEntity, are never loaded.
				Cursor cursor = document.query("SELECT * FROM CADEntities WHERE Deleted = 0;");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						Entity entity = readEntity(cursor);
						if (entity != null) {
							syncedEntities.add(entity);
						}
					}

					cursor.close();
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void restoreAll() {
		try {
			synchronized (getEntities()) {
				ListIterator<Entity> iter = syncedEntities.listIterator(0);
				while (iter.hasNext()) {
					Entity entity = iter.next();
					try {
						// Each entity has its own try, so one failing vertex load does not stop
						// the others.
						entity.refreshVertices();
					} catch (Exception exception) {
						exception.printStackTrace();
					}

				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void postLoadAll() {
		try {
			synchronized (getEntities()) {
				ListIterator<Entity> iter = syncedEntities.listIterator(0);
				while (iter.hasNext()) {
					Entity entity = iter.next();
					try {
						entity.onLoaded();
					} catch (Exception exception) {
						exception.printStackTrace();
					}

				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void moveToFront(Entity entity) {
		synchronized (getEntities()) {
			// The entity ends up at index 0, where getAt(0) and forward iteration find it first.
			// An entity that was not yet in the list is added there too.
			entities.remove(entity);
			entities.addFirst(entity);
		}
	}

	public boolean isTypeUnused(int layerId) {
		synchronized (getEntities()) {
			for (ListIterator<Entity> iter = syncedEntities.listIterator(0); iter.hasNext();) {
				Entity entity = iter.next();
				// Returns false at the first entity on this layer id, and true for an empty list.
				if (entity.getTypeId() == layerId) return false;

			}

			return true;
		}
	}

	public boolean isUnusedType(CacheEntry entry) {
		// Looks up usage by the entry's index field.
		return isTypeUnused(entry.index);
	}

}
