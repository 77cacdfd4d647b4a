/* Stand-in for the JNI serial port com.pellatec.serialportdemo.SerialPort (native library absent):
 * opens the device file (e.g. /dev/ttyHSL0, or a pseudo-terminal on this machine) with plain Java
 * streams. The baud rate and flags cannot be set from Java and are kept only. */
package com.pellatec.serialportdemo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final File device;
    private final int baudRate;
    private final int flags;
    private FileInputStream input;
    private FileOutputStream output;

    public SerialPort(String path, int baudRate, int flags) {
        this.device = new File(path);
        this.baudRate = baudRate;
        this.flags = flags;
    }

    /** Opens the device for reading and writing; false when it is absent or not accessible. */
    public boolean connect() {
        try {
            input = new FileInputStream(device);
            output = new FileOutputStream(device);
            return true;
        } catch (IOException | SecurityException e) {
            close();
            return false;
        }
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        try {
            if (input != null)
                input.close();
            if (output != null)
                output.close();
        } catch (IOException e) {
        }
        input = null;
        output = null;
    }
}
