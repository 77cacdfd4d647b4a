/*
 * Geoid grid record whose file name, path, description, remarks and format are loaded and saved
 * through GeoidDao. Each setter first calls release, which passes null to the GridLoader cache,
 * and then persists unless locked is set or no uid exists. loadById resolves the uid from the
 * record id before reading the remaining fields. Grid names are resolved through the owning
 * GridSource.
 */
package com.bratania.datum;

public class GridFile extends AbstractRecord implements GeoidGrid {
	private GridSource owner;
	private boolean locked;

	protected String fileName;
	protected String path;
	protected String description;
	protected String remarks;
	protected GridFormat format;
	protected GridLoader cache;

	public GridFile(GridSource gridManager) {
		super(gridManager.getContext());

		owner = gridManager;
		locked = false;

		//Mezők alaphelyzetbe állítása
		fileName = "";
		path = "";
		description = "";
		remarks = "";
		format = GridFormat.rs_gmdff_NotValid;

		cache = new GridLoaderBase();
	}

	/**
	 * Runs release when the object is collected, at a time the garbage collector chooses.
	 */
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	protected boolean release() {
		if (cache != null) {
			cache.load(null);
		}

		return true;
	}

	@Override
	protected boolean loadById(int recordId) {
		this.recordId = recordId;
		this.uid = GeoidDao.findGeoidUidById(database, this.recordId);
		if (NameUtil.isNoneName(uid)) return false;

		return flushChanges(true);
	}

	@Override
	protected boolean flushChanges(boolean resolve) {
		if (hasNoUid()) return true;

		return GeoidDao.loadGeoid(database, this);
	}

	@Override
	public String resolveName(String gridName) {
		return owner.resolvePath(gridName);
	}

	public GridFormat getFormat() {
		return format;
	}

	public boolean setFormat(GridFormat gridFormat) {
		this.release();
		this.format = gridFormat;
		return persist();
	}
	
	/**
	 * Indexes 0, 1, 3 and 4 map to fields; index 2 and any other index give an empty string.
	 */
	public String getField(int fieldIndex) {
		switch (fieldIndex) {
			case 0: return fileName;
			case 1: return path;
			case 3: return description;
			case 4: return remarks;
		}

		return "";
	}

	/**
	 * value must be non-null because it is trimmed. Index 2 and unknown indexes return false
	 * without saving, although release has already run.
	 */
	public boolean setField(int fieldIndex, String value) {
		this.release();

		switch (fieldIndex) {
			case 0: fileName = value.trim(); break;
			case 1: path = value.trim(); break;
			case 3: description = value.trim(); break;
			case 4: remarks = value.trim(); break;
			default: return false;
		}

		return persist();
	}

	public boolean isReady() {
		return true;
	}

	@Override
	protected boolean persist() {
		if (locked) return true;
		if (hasNoUid()) return true;
		
		return GeoidDao.saveGeoid(database, this);
	}
}
