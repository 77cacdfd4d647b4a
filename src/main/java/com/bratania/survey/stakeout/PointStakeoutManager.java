/*
 * Holds a single target for point stakeout. addNode discards earlier nodes and selects the new one
 * at index 0, while a work mode and a lock flag are stored alongside for callers to read. resetAll
 * returns all three to their starting state.
 */
package com.bratania.survey.stakeout;

import com.pellatec.roadlib.tagStakeNode;
import com.bratania.survey.WorkMode;

/**
 * Single shared peg point stakeout; getInstance creates the instance on first call and returns it.
 */
public class PointStakeoutManager extends StakeoutPointManager {

	private static PointStakeoutManager instance;
	public static PointStakeoutManager getInstance() {
		if (instance==null) {
			instance = new PointStakeoutManager();
		}
		return instance;
	}
	///////////////////////////////////////////////////////
	private WorkMode workMode = WorkMode.WORK_MODE_NULL;
	private boolean locked = false;
	
	public void setWorkMode(WorkMode mode) {
		workMode = mode;
	}
	
	public WorkMode getWorkMode() {
		return workMode;
	}
	
	/**
	 * Replaces any earlier node, so after this call the list holds exactly this one.
	 */
	public void addNode(String name, double north, double east, double height) {
		this.reset();
		
		tagStakeNode item = new tagStakeNode();
		item.setName(name);
		item.setNorth(north);
		item.setEast(east);
		item.setHeight(height);
		this.AddStakeNodeItem(item);
		this.setCurrentIndex(0);
	}
	
	public void resetAll() {
		workMode = WorkMode.WORK_MODE_NULL;
		locked = false;
		this.reset();
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isLocked() {
		return locked;
	}
}
