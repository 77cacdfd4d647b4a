/*
 * A serial port transport built on SerialPort. configure turns "name|baud" into a /dev path and a
 * rate, and open connects the port, takes its streams and starts a SerialReadThread that feeds the
 * data listener. write sends bytes to the output stream. close stops the reader, closes the
 * streams and port, and sends onClosed.
 */
package com.bratania.device.demo;

import android.util.Log;

import com.pellatec.serialportdemo.SerialPort;
import com.bratania.device.data.ConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ComConnector extends DeviceBase {
	SerialPort port = null;
	SerialReadThread readThread = null;
	InputStream inputStream = null;
	private OutputStream outputStream = null;
	private String portPath = "";
	/**
	 * The default rate is kept when configure has not succeeded.
	 */
	private int baudRate = 57600;

	@Override
	public boolean write(int count, byte[] data) {
		if (outputStream != null) {
			try {
				log("-----mOutputStream.write...");
				outputStream.write(data, 0, count);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public ConnectionType getType() {
		return ConnectionType.COM;
	}

	@Override
	public boolean configure(String parameters) {
		String[] params = parameters.split("\\|");
		// Both parts must be non-empty; "ttyS1|9600" gives /dev/ttyS1 at 9600. A non-numeric rate
		// throws NumberFormatException instead of returning false.
		if (params.length != 2 || params[0].length() <= 0 || params[1].length() <= 0)
			return false;
		portPath = "/dev/" + params[0];
		baudRate = Integer.valueOf(params[1]);
		return true;
	}

	@Override
	public void open() {
		port = new SerialPort(portPath, baudRate, 0);
		boolean b = port.connect();
		// On failure port is reset and only onOpenResult(false) is sent; on success the reader
		// starts before onOpenResult(true).
		if (b) {
			inputStream = port.getInputStream();
			outputStream = port.getOutputStream();
			readThread = new SerialReadThread(this);
			readThread.start();
		} else {
			port = null;
			if (listener != null) {
				listener.onOpenResult(false);
			}
			return;
		}
		if (listener != null) {
			listener.onOpenResult(true);
		}
	}

	@Override
	public void close() {
		// The reader is interrupted first and also exits once it finds inputStream null.
		if (readThread != null) {
			readThread.interrupt();
			readThread = null;
		}

		try {
			// Each field is nulled only after its close succeeds; an IOException on the input
			// stream skips closing the output stream.
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (port != null) {
			try {
				port.close();
				port = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onClosed();
		}
	}


	final void log(String msg) {
		Log.i("ComIO", msg);
	}
}
