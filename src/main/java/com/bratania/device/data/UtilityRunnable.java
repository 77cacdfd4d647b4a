/*
 * When run, asks the owner's service to refresh its pendingItem.
 */
package com.bratania.device.data;

class UtilityRunnable implements Runnable
{
	final BleGattCallback  owner;
	
	UtilityRunnable(final BleGattCallback parent)
	{
		owner = parent;
	}

	@Override
	public void run()
	{
		owner.service.refresh(owner.service.pendingItem);
	}
}
