/*
 * Stand-in for android_serialport_api.SerialPort, whose native library drives the kiosk's serial
 * devices (hardware this machine lacks). It opens the device file for reading and writing on one
 * descriptor, as the native open does, and applies no line settings. The system property
 * "serialport.dev" names a folder that stands in for /dev, so a pseudo-terminal or a plain file
 * there can play the device.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {

    private final RandomAccessFile file;
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags, String dataBits, String stopBits, String parity)
            throws SecurityException, IOException {
        String devFolder = System.getProperty("serialport.dev");
        if (devFolder != null && device.getPath().startsWith("/dev/")) {
            device = new File(devFolder, device.getPath().substring("/dev/".length()));
        }
        if (!device.exists()) {
            throw new IOException("no such device: " + device);
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write access to " + device);
        }
        file = new RandomAccessFile(device, "rw");
        inputStream = new FileInputStream(file.getFD());
        outputStream = new FileOutputStream(file.getFD());
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
