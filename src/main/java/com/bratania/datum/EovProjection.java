/*
 * Projection record whose parameters are a ProjectionParams set, read with
 * ProjectionStore.loadEmptyParams and written with saveEmpty under recordId. loadById resolves the
 * uid first and returns false for a none name; otherwise flushChanges loads the stored parameters.
 * setParams stores a copy and persists it. reset drops the target ellipsoid and saves fresh
 * default parameters.
 */
package com.bratania.datum;

import com.bratania.core.Database;

public class EovProjection extends AbstractRecord implements ExtendedProjection {
	private ProjectionSystemRegistry datumSource;
	private Database database;
	protected ProjectionParams current;

	private EllipsoidRecord target;

	public EovProjection(ProjectionContext owner) {
		super(owner);

		this.datumSource = owner.getProjectionSystems();
		this.database = owner.getNativeContext();
		this.current = new ProjectionParams(); //Paraméterállapotot üresíteni, alapállapotot betölteni

		target = null;
	}

	@Override
	public String resolveName(String gridName) {
		return datumSource.resolveName(gridName);
	}

	@Override
	protected boolean loadById(int recordId) {
		this.recordId = recordId;
		this.uid = ProjectionStore.getUidById(database, this.recordId);
		if (NameUtil.isNoneName(uid)) return false;

		return flushChanges(true);
	}

	@Override
	protected boolean flushChanges(boolean resolve) {
		if (hasNoUid()) return true;

		this.current = ProjectionStore.loadEmptyParams(database, this.recordId);

		return true;
	}

	@Override
	protected boolean persist() {
		// When dirty is set, or no uid is assigned, nothing is saved and true is returned.
		if (dirty) return true;
		if (hasNoUid()) return true;

		return ProjectionStore.saveEmpty(database, this);
	}

	public boolean setParams(ProjectionParams params) {
		// ProjectionParams.copy goes through Object.clone, a field-by-field copy.
		this.current = params.copy();
		return persist();
	}

	@Override
	public boolean reset() {
		target = null;
		return setParams(new ProjectionParams());
	}

	@Override
	public ProjectionType getType() {
		return ProjectionType.rs_proj_EOVVITEL2009;
	}

	@Override
	public boolean setTarget(EllipsoidRecord ellipsoid) {
		target = ellipsoid;
		return true;
	}
}
