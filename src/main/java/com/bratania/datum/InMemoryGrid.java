/*
 * GridFile variant whose getFormat always reports rs_gmdff_InMemory, whatever the stored format
 * field holds. Loading, flushing and saving pass straight to GridFile.
 */
package com.bratania.datum;

public class InMemoryGrid extends GridFile {
	public InMemoryGrid(GridSource gridManager) {
		super(gridManager);
	}

	@Override
	protected boolean loadById(int recordId) {
		return super.loadById(recordId);
	}

	@Override
	protected boolean flushChanges(boolean resolve) {
		return super.flushChanges(resolve);
	}

	@Override
	protected boolean persist() {
		return super.persist();
	}

	@Override
	public GridFormat getFormat() {
		return GridFormat.rs_gmdff_InMemory;
	}
}
