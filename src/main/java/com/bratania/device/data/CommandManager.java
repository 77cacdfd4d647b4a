/*
 * Sends a queue of commands to the receiver one at a time and advances when a reply matches the
 * head entry. startSending sends the head and starts CommandRetryTask on a one-second Handler
 * tick. Replies arrive as text lines through handleLine or as raw bytes through onReceivedBytes,
 * and a match posts code 1, after which removeHead sends the next entry. commandQueue and
 * currentCommand are shared with CommandRetryTask, and a queue that empties ends in clearQueue
 * plus code 3.
 */
package com.bratania.device.data;

import android.os.Handler;

import com.bratania.base.LineBuffer;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.location.CompassCalibration;
import com.bratania.device.event.EventPoster;
import com.bratania.device.cors.SourceTable;

import java.util.ArrayList;

public class CommandManager
{
	private static CommandManager instance;

	public static CommandManager getInstance()
	{
		if (instance == null)
		{
			instance = new CommandManager();
		}
		return instance;
	}

	private LineBuffer receiveBuffer = new LineBuffer();
	CommandEntry currentCommand = new CommandEntry();
	ArrayList<CommandEntry> commandQueue = new ArrayList<CommandEntry>();

	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, and
	 * the retry task runs on that thread.
	 */
	Handler handler = new Handler();
	Runnable retryTask = new CommandRetryTask(this);

	public void handleLine(String line)
	{
		SourceTable.getInstance().parseLine(line);

		// Receiver-tagged lines go to ReceiverState, and ENDSOURCETABLE toggles for two device
		// types. Any other line returns here unless the device is a Sokkia GCX3, which skips queue
		// matching and postName.
		if (line.startsWith("@GNSS") || line.contains("@SIC") || line.contains("$GPXXX") || line.contains("@GEBASE")
				|| line.contains("SOUTH") || line.contains("CONNECT"))
		{
			ReceiverState.getInstance().handleText(line);
		} else if (line.contains("ENDSOURCETABLE"))
		{
			if (DeviceManager.getInstance().getDeviceType().isRtkSouth() || DeviceManager.getInstance().getDeviceType().isFoifA30())
			{
				EventPoster.postToggle(true);
			}
		} else
		{
			if (!DeviceManager.getInstance().getDeviceType().isSokkiaGcx3())
			{
				return;
			}
		}
		if (commandQueue != null && commandQueue.size() > 0)
		{
			String pattern = commandQueue.get(0).response;

			// 收到当前命令的应答
			if (line.contains(pattern) || pattern.contains("NAK"))
			{
				if (line.contains("@GNSS,SET,SENSOR.PARAMETER"))
				{
					// This takes field 3 after splitting on commas, so
					// "@GNSS,SET,SENSOR.PARAMETER,12" yields "12".
					String value = splitField(line, 3, ",");
					CompassCalibration.getInstance().setSensorParameter(value);
				}
				else if (line.contains("@GNSS,GET,NETWORK.MOUNTPOINTLIST"))
				{
					SourceTable.getInstance().parseGnss(line);
					EventPoster.postToggle(true);
				}
				else if (line.contains("@GNSS,GET,DEVICE.WIFI.SCANLIST"))
				{
					String value = splitField(line, 4, ",");
					// 去掉"*"及其后的校验部分
					if(value.indexOf("*")!=-1)
					{
						value = value.substring(0,value.indexOf("*"));
					}
					// A value of "19" returns before code 1 and removeHead, which leaves the head
					// in place for the retry task.
					if(value.equalsIgnoreCase("19"))
						return;
					String[] wifiInfo = value.split("\\|");
					EventPoster.postValues(wifiInfo);
				}
				EventPoster.postCodeMessage(1, commandQueue.get(0).description);
				removeHead();
			}
			// 注册未成功，代表注册失败
			else if (line.contains("@GNSS,SET,DEVICE.REGI") && line.contains("ERROR"))
			{
				EventPoster.postCodeMessage(4, commandQueue.get(0).description);
				clearQueue();
			}
			// 获取接入点列表的命令以"ENDSOURCETABLE"结束
			else if (line.contains("ENDSOURCETABLE") && pattern.contains("@GNSS,GET,NETWORK.MOUNTPOINTLIST"))
			{
				EventPoster.postToggle(true);
				removeHead();
			}
		}
		EventPoster.postName(line);
	}

	public void onReceivedBytes(byte[] buffer, int length)
	{
		receiveBuffer.write(buffer, length);
		if (currentCommand.response == "NAK")
		{
			EventPoster.postCodeMessage(1, currentCommand.description);
			removeHead();
		} else if (findPattern())
		{
			EventPoster.postCodeMessage(1, currentCommand.description);
			removeHead();
		}
	}

	// 在接收缓冲中查找当前命令期望的应答字节
	private boolean findPattern()
	{
		// It waits for at least extraLength buffered bytes. On a mismatch the front byte is
		// dropped and the compare restarts while more than one byte remains. A zero-length pattern
		// never matches.
		if (receiveBuffer.available() < currentCommand.extraLength)
		{
			return false;
		}
		boolean found = false;
		int index = 0;
		do
		{
			index = 0;
			while (index < currentCommand.extraLength && currentCommand.extraData[index] == receiveBuffer.peekByte(index))
			{
				index++;
			}
			if (index == currentCommand.extraLength && index > 0)
			{
				found = true;
				break;
			}
			receiveBuffer.skip(1);
		} while (receiveBuffer.available() > 1);
		int skipCount = index > 1 ? index - 1 : 0;
		receiveBuffer.skip(skipCount);
		return found;
	}

	public void setCommandQueue(ArrayList queue)
	{
		// The caller's list itself is kept, so later edits by the caller change the queue.
		commandQueue = queue;
	}

	public int getQueueSize()
	{
		return commandQueue != null ? commandQueue.size() : 0;
	}

	public boolean startSending()
	{
		if (getQueueSize() <= 0)
		{
			clearQueue();
			return false;
		}
		currentCommand = commandQueue.get(0);
		sendCommand(commandQueue.get(0));
		// The retry task reposts itself every second until the queue is empty or clearQueue
		// removes it.
		handler.postDelayed(retryTask, 1000L);
		return true;
	}

	public boolean clearQueue()
	{
		if (commandQueue != null)
		{
			commandQueue.clear();
		}
		currentCommand = new CommandEntry();
		handler.removeCallbacks(retryTask);
		return true;
	}

	final boolean removeHead()
	{
		if (getQueueSize() <= 0)
		{
			return false;
		}
		commandQueue.remove(0);
		if (getQueueSize() <= 0)
		{
			clearQueue();
			EventPoster.postCodeMessage(3, "");
			return false;
		}
		currentCommand = commandQueue.get(0);
		sendCommand(commandQueue.get(0));
		return true;
	}

	boolean sendCommand(CommandEntry entry)
	{
		if (entry == null || entry.command.isEmpty())
		{
			return false;
		}
		String content = entry.command + "\r\n";
		DeviceDataManager.getInstance().sendCommand(content);
		EventPoster.postCodeMessage(0, entry == null ? "" : entry.description);
		// A head with timeout <= 0 is not waited for and is dropped at once, which sends the next
		// entry. A run of such entries is therefore sent back to back.
		if (commandQueue.size() > 0 && commandQueue.get(0).timeout <= 0)
		{
			removeHead();
		}
		return true;
	}

	public String splitField(String inputString, int field, String splitTag)
	{
		// Trims, splits on splitTag as a regex, and returns null for null input or too few fields,
		// so ("a,b", 2, ",") gives null.
		if (inputString == null)
			return null;

		String GPRMC_info = inputString.trim();
		String[] paragraphData = GPRMC_info.split(splitTag);

		if (paragraphData.length <= field)
			return null;

		return paragraphData[field];
	}
}
