package com.bratania.datum;

import com.bratania.core.Database;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * Grids that have been opened are kept in an in-memory list. The database maps each uid to its id
 * and format.
 */
public class GridManager implements GridSource {
	private ProjectionContext context;
	private Database database;

	private int count;
	private ArrayList<GeoidGrid> grids;

	public GridManager(ProjectionContext context) {
		this.context = context;
		this.database = context.getNativeContext();

		count = 0;
		grids = new ArrayList<GeoidGrid>(4);
	}

	//--- Grids

	public GeoidGrid findGrid(String uid) {
		// Linear scan. The first uid matching without regard to case wins.
		Iterator<GeoidGrid> it = grids.iterator();
		while (it.hasNext()) {
			GeoidGrid currentGrid = it.next();
			if (currentGrid.getUid().equalsIgnoreCase(uid))
				return currentGrid;
		}

		return null;
	}

	@Override
	public ProjectionContext getContext() {
		return context;
	}

	@Override
	public GeoidGrid openGrid(String uid) {
		// Checks the in-memory list first, then the database. Temporary uids never reach the
		// database.
		GeoidGrid grid = findGrid(uid);
		if (grid != null) return grid;
		if (NameUtil.isTemporaryName(uid)) return null;

		int id = indexOf(uid);
		if (id < 0) return null;

		GridFormat format = GeoidDao.getGeoidFormat(database, id);
		if (format == null) return null;

		grid = createGrid(format, id, uid, true);
		if (grid != null) grids.add(grid);
		
		return grid;
	}

	/**
	 * Trimble and Carlson formats become a GridFile. InMemory is only built for the one fixed uid.
	 * Every other format gives null.
	 */
	private GridFile createGrid(GridFormat format, int id, String uid, boolean load) {
		switch (format) {
			case rs_gmdff_TrimbleGGF:
			case rs_gmdff_CarlsonGSF: {
				GridFile grid = new GridFile(this);
				// For a grid from addGrid this runs before setUid, so addGrid calls setFormat
				// again afterwards.
				grid.setFormat(format);

				if (load) grid.loadById(id);
				return grid;
			}
			case rs_gmdff_InMemory: {
				if (uid.compareToIgnoreCase("SYSTEM.GMD.WW015P-EGM96") == 0) {
					InMemoryGrid grid = new InMemoryGrid(this);
					grid.setFormat(format);

					if (load) grid.loadById(id);
					return grid;
				} else return null;
			}
		}

		return null;	
	}

	/**
	 * Checks the list and then the database without loading anything.
	 */
	public boolean hasGrid(String uid) {
		GeoidGrid grid = findGrid(uid);
		if (grid != null) return true;
		if (indexOf(uid) >= 0) return true;

		return false;
	}

	/**
	 * A temporary uid is rejected. isSystem only survives for a system uid, and a null uid gets a
	 * random UUID and is never system. System grids are not added to the list.
	 */
	public GeoidGrid addGrid(GridFormat format, String fileName, String name, boolean isSystem, String uid) {
		if (uid != null) {
			if (NameUtil.isTemporaryName(uid))
				return null;

			//Only system uids may stay out of the grid list
			if (isSystem && !NameUtil.isSystemName(uid))
				isSystem = false;
		} else {
			isSystem = false;
		}

		// resolvePath returns its input, so the name is stored as given.
		name = resolvePath(name);

		if (uid == null) uid = UUID.randomUUID().toString();

		GridFile grid = createGrid(format, -1, uid, false);
		if (grid == null) return null;
		grid.setUid(uid);
		// The name goes in as the record name. The file name goes into field 0.
		grid.setName(name);
		grid.isReady();

		// Repeated now that the uid is set, so the format is saved under it.
		grid.setFormat(format);
		grid.setField(0, fileName);

		if (!isSystem) grids.add(grid);
		return grid;
	}

	/**
	 * Returns -1 for a null, empty or temporary uid. Otherwise the database id is looked up.
	 */
	public int indexOf(String uid) {
		if (uid == null) return -1;
		if (uid.isEmpty()) return -1;
		if (NameUtil.isTemporaryName(uid)) return -1;

		return GeoidDao.findGeoidIdByUid(database, uid);
	}

	//--- Filenames

	public String resolveFile(boolean customDir, String fileName) {
		// A bare file name gets a directory prefix: geoidUserDir when customDir is set, otherwise
		// geoidSystemDir, with a "/" added if missing. For example, "a.ggf" with "/data/c" becomes
		// "/data/c/a.ggf". A name that already has a directory is returned unchanged.
		ProjectionConfig config = context.getConfig();
		File defaultTree = new File(fileName);

		if (defaultTree.getParentFile() == null) {
			String mask = customDir ? config.geoidUserDir : config.geoidSystemDir;
			if (!mask.endsWith("/"))
				mask += "/";

			return mask + fileName;
		} else {
			return fileName;
		}
	}

	/**
	 * True only for an existing path that is not a directory.
	 */
	public boolean fileExists(boolean customDir, String fileName) {
		String resolvedFile = resolveFile(customDir, fileName);
		File file = new File(resolvedFile);
		return file.exists() && !file.isDirectory();
	}
	
	//--- Path resolution

	@Override
	public String resolvePath(String gridName) {
		return gridName;
	}
}
