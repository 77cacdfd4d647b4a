/*
 * Once a second while commands are queued, it checks the queue head. A negative retryDelay times
 * the entry out with code 2, and a NAK response completes it with code 1. Otherwise retryDelay
 * counts down and the command is resent every few ticks.
 */
package com.bratania.device.data;

import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.device.event.EventPoster;

class CommandRetryTask implements Runnable
{
	final CommandManager manager;

	CommandRetryTask(final CommandManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		if (manager.getQueueSize() <= 0)
		{
			return;
		}
		CommandEntry entry = manager.commandQueue.get(0);
		manager.currentCommand = manager.commandQueue.get(0);
		if (entry.retryDelay < 0)
		{
			if (!entry.description.isEmpty())
			{
				EventPoster.postCodeMessage(2, entry.description);

				// 获取接入点的命令超时
				if (manager.currentCommand.description.equalsIgnoreCase(LicenseManager.getLocalizedString(R.string.command_function_set_start_get_mount_point)) || manager.currentCommand.description.equalsIgnoreCase("获取接入点..."))
				{
					EventPoster.postToggle(false);
				}
			}
			manager.removeHead();
		} else
		{
			if (manager.currentCommand.response.equalsIgnoreCase("NAK"))
			{
				EventPoster.postCodeMessage(1, entry.description);
				manager.removeHead();
			} else
			{
				int intervalSec;
				entry.retryDelay -= 1;
				// The resend interval is timeout when it lies from 1 to 1000, else 3. For example,
				// retryDelay 10 with timeout 3 drops to 9, and 9 % 3 == 0 resends.
				intervalSec = entry.timeout <= 0 || entry.timeout > 1000 ? 3 : entry.timeout;
				if (entry.retryDelay % intervalSec == 0)
				{
					manager.sendCommand(entry);
				}
			}
		}
		manager.handler.postDelayed(this, 1000L);
	}
}
