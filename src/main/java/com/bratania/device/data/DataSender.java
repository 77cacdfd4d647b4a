/*
 * Thread that sends the service's queued byte arrays in order, waiting on its own monitor after
 * each send until an acknowledgement is counted. Another thread reports the result through
 * setWriteResult and must wake this thread with notify on this object; a result of 1 moves on to
 * the next array. Sending everything empties dataList and posts message 8. Three failed resends
 * post message 9 and stop.
 */
package com.bratania.device.data;

class DataSender extends Thread
{
	ACSUtilityService service;
	private int sendResult;
	private int retryCount;

	public void setWriteResult(int result)
	{
		sendResult = result;
	}

	public void run()
	{
		super.run();
		ACSUtilityService.setAckCount(service, 0);
		AppLog.logDebug("ACSUtilityService", "There are " + service.dataCount + " datas to be sended...");
		int count = 0;
		while (service.dataCount > 0)
		{
			AppLog.logDebug("ACSUtilityService", "sending data...count" + count);
			byte[] data = service.dataList.get(count);
			service.sendData(data);
			synchronized (this)
			{
				AppLog.logDebug("ACSUtilityService", "synchronized...");
				try
				{
					// Waiting only when no ack is counted yet keeps an ack that arrived before the
					// wait from being missed.
					if (service.ackCount == 0)
					{
						AppLog.logDebug("ACSUtilityService", "waiting...");
						this.wait();
					}
				} catch (InterruptedException e)
				{
				    e.printStackTrace();
				}
			}
			ACSUtilityService.setAckCount(service, service.ackCount - 1);
			if (sendResult == 1)
			{
				AppLog.logDebug("ACSUtilityService", "send succeed");
				sendResult = 0;
				ACSUtilityService.setDataCount(service, service.dataCount - 1);
				count++;
			} else
			{
				AppLog.logDebug("ACSUtilityService", "send failed");
				// 最多重发3次
				while (retryCount < 3)
				{
					AppLog.logDebug("ACSUtilityService", "repeat send data...count" + count);
					service.sendData(data);
					retryCount++;
					synchronized (this)
					{
						try
						{
							if (service.ackCount == 0)
							{
								AppLog.logDebug("ACSUtilityService", "waiting...");
								this.wait();
							}
						} catch (InterruptedException e)
						{
						    e.printStackTrace();
						}
					}
					ACSUtilityService.setAckCount(service, service.ackCount - 1);
					if (sendResult == 1)
					{
						AppLog.logDebug("ACSUtilityService", "repeat succeed");
						break;
					}
				}
				// For example, three resends that all fail leave retryCount 3 and sendResult 0, so
				// the thread exits with the remaining data still listed.
				if (retryCount == 3 && sendResult == 0)
				{
					service.handler.obtainMessage(9).sendToTarget();
					return;
				}
				retryCount = 0;
				sendResult = 0;
				ACSUtilityService.setDataCount(service, service.dataCount - 1);
				count++;
			}
		}
		for (int i = service.dataList.size() - 1; i >= 0; i--)
		{
			service.dataList.remove(i);
		}
		service.handler.obtainMessage(8).sendToTarget();
	}
}
