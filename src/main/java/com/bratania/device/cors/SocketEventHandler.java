/*
 * Turns socket events on an NtripClient's connection into session actions. With rawRequest set,
 * onData assembles source table text line by line. Otherwise it checks the first reply for a login
 * result, then passes every chunk to RTCM processing, the device data listener and the dump file.
 * onState starts login or TCP streaming on connect. On failure or disconnect it closes the dump
 * file and stops tickTask.
 */
package com.bratania.device.cors;

import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.event.EventPoster;
import com.bratania.project.CoordinateSystemManager;

import java.io.UnsupportedEncodingException;

class SocketEventHandler extends SocketListener {
	final NtripClient session;
	private String pendingLine = "";

	SocketEventHandler(NtripClient session) {
		this.session = session;
	}

	@Override
	public void onData(int len, byte[] rxd) {
		session.idleCounter = 0; // 重置GGA发送计数器
		if (session.rawRequest) {
			// 获取挂载点列表
			String rawContent = pendingLine + new String(rxd, 0, len);
			// Only text up to the last newline is parsed, and the tail waits for the next chunk.
			// For example, an empty pendingLine and the chunk "STR;A;x\nSTR;B" parse "STR;A;x\n"
			// and keep "STR;B"; with no newline, lineEnd is 0 and everything is kept.
			int lineEnd = rawContent.lastIndexOf('\n') + 1;
			pendingLine = rawContent.substring(lineEnd);
			if (lineEnd > 0)
				SourceTable.getInstance().parseSourceTable(rawContent.substring(0, lineEnd));
		} else {
			// 检查等录返回信息
			if (!session.ready) {
				String hdr = new String(rxd, 0, len);
				// Markers are tested in this order, so a reply containing "ICY 200 OK" counts as a
				// success even if it also contains a later marker.
				if (hdr.indexOf("ICY 200 OK") >= 0) {
					// 登录成功
					session.version = 2;
					// 开启定时发送GGA
					session.handler.post(session.tickTask);
					session.ggaTicks = 10;
					session.ready = true;
					EventPoster.postText(LicenseManager
							.getLocalizedString(R.string.string_login_succeed));
				} else if (hdr.indexOf("401 Unauthorized") >= 0) {
					// 用户名密码错误
					session.version = 10;
					// 断开连接
					session.ready = true;
					// 用户名密码错误
					EventPoster.postText(LicenseManager
							.getLocalizedString(R.string.string_login_failed));
				} else if (hdr.indexOf("SOURCETABLE 200 OK") >= 0) {
					// 无此挂载点
					session.version = 5;
					// 断开连接
					session.ready = true;
					// 无此挂载点
					EventPoster
							.postText(LicenseManager
									.getLocalizedString(R.string.toast_mount_point_not_exist));
				} else {
					// 服务器未返回登录结果
					try {
						// Every branch sets ready, so only the first chunk after connecting is
						// treated as a reply; ready stays false only if GBK is unsupported.
						EventPoster.postText(new String(rxd, 0, len, "GBK"));
						session.ready = true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// 检查是否接收到数据
			CoordinateSystemManager.getInstance().processRtcm(rxd, len);
			// 将数据传输给上层
			byte[] newBuff = null;
			if(null != session.dataListener) {
				if (DeviceManager.getInstance().getDeviceType()
						.isBinaryOutput()) {
					newBuff = session.encodeBinaryPacket(len, rxd);
					session.dataListener.write(newBuff.length, newBuff);
				} else if (DeviceManager.getInstance().getDeviceType()
						.isRawOutput()) {
					session.buffer.write(rxd, len);
					// The flag is cleared before the thread starts, so later chunks only append to
					// the buffer until something sets the flag again.
					if (session.bufferDrained) {
						session.bufferDrained = false;
						new Thread(session.sendTask).start();
					}
				} else {
					session.dataListener.write(len, rxd);
				}
			}
			// 将数据存入文件
			if (true == session.sendGga) {
				session.writeDump(len, rxd);
			}
			EventPoster.postIndex(len);
		}
	}

	@Override
	public void onState(NetworkState state) {
		String stateString = "";
		switch (state) {
		case NETWORK_STATE_CONNECT_FAILLD:
			stateString = "CONNECT_FAILED";
			if (true == session.sendGga) {
				session.closeDumpFile();
			}
			// Raises version by 2 while it is below 10: 0 becomes 2, 8 becomes 10, and 10 or more
			// is left alone.
			if (session.version < 10)
				session.version += 2;
			if (session.rawRequest) {
				EventPoster.postToggle(false);
			} else {
				EventPoster
						.postText(LicenseManager
								.getLocalizedString(R.string.toast_connect_failed));
			}
			break;
		case NETWORK_STATE_CONNECT_ING:
			stateString = "CONNECTING";
			break;
		case NETWORK_STATE_CONNECT_SUCCEED: {
			stateString = "CONNECT_SUCCED";
			// Drops any partial line left from an earlier connection so it is not prepended to the
			// new source table.
			pendingLine = "";
			if (true == session.sendGga) {
				session.closeDumpFile();
			}
				switch (session.connectMode) {
				case CORS_CONNECT_MODE_TCP:
					// TCP 服务直接登录成功
					session.version = 2;
					// 开启定时发送GGA
					session.handler.post(session.tickTask);
					session.ggaTicks = 10;
					session.ready = true;
					break;
				case CORS_CONNECT_MODE_NTRIP:
					// 发送登录请求包
					session.connection.send(session.buildRequestHeader());
					break;
				default:
					break;
				}
		}
			break;
		case NETWORK_STATE_DISCONNECT_SUCCEED:
			stateString = "DISCONNECTION";
			if (true == session.sendGga) {
				session.closeDumpFile();
			}
			session.handler.removeCallbacks(session.tickTask);
			if (session.rawRequest) {
				// 获取原始数据时,服务器断开连接就不再转发
			} else {
				// 告诉上层当前网络连接断开
				EventPoster
						.postText(LicenseManager
								.getLocalizedString(R.string.command_function_set_disconnect_network));
			}
			break;
		case NETWORK_STATE_SERVER_DISCONNECT:
			stateString = "DISCONNECTION";
			if (true == session.sendGga) {
				session.closeDumpFile();
			}
			session.handler.removeCallbacks(session.tickTask);
			// In raw mode the last source table line may end without a newline, so it is parsed
			// here before the toggle reports whether any mount points were found.
			if (session.rawRequest) {
				// 获取原始数据时,服务器断开连接就不再转发
				if (pendingLine.length() > 0)
					SourceTable.getInstance().parseSourceTable(pendingLine);
				pendingLine = "";
				if(SourceTable.getInstance().size() == 0)
					EventPoster.postToggle(false);
				else
					EventPoster.postToggle(true);
			} else {
				session.version = 5;
				EventPoster
						.postText(LicenseManager
								.getLocalizedString(R.string.command_function_set_disconnect_network));
			}
			if (DeviceManager.getInstance().getDeviceType()
					.isRawOutput()) {
				DeviceDataManager.getInstance().initByteMap();
			}
			break;
		// RXD, TXD and the remaining states need no action here.
		default:
			break;
		}
		stateString.length();
	}
}
