/*
 * Line-based ASCII link to an instrument over a serial port: set options and the command
 * terminator first, then open, then pair each write of a command with a read of its reply line.
 * Write and read share the SerialPort field set by open, so both need a successful open first, and
 * read waits at most one second for each byte.
 */
package org.galvirio.ccs.drivers.ascii;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.galvirio.ccs.drivers.commons.DriverConstants.ConnType;
import org.galvirio.ccs.drivers.commons.DriverException;

public class Ascii {

    public enum Option { NO_NET }

    public enum Terminator { LF, CR }

    /**
     * Empty by default, so NET connections are allowed until setOptions adds NO_NET.
     */
    private List<Option> options = List.of();
    private Terminator commandTerm = Terminator.LF;
    private SerialPort port;

    /** Record the driver's options. */
    public void setOptions(Option... options) {
        this.options = List.of(options);
    }

    /** Set the line ending sent after each command. */
    public void setCommandTerm(Terminator term) {
        commandTerm = term;
    }

    /** Open serial device ident at baud rate parm, 8 data bits, no parity, 1 stop bit. */
    public void open(ConnType connType, String ident, int parm, int dataChar) throws DriverException {
        if (connType == ConnType.NET && options.contains(Option.NO_NET)) {
            throw new DriverException("Network connections are not allowed");
        }
        try {
            port = SerialPort.getCommPort(ident);
        } catch (SerialPortInvalidPortException e) {
            throw new DriverException("No serial device " + ident);
        }
        port.setComPortParameters(parm, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 1000, 0);
        if (!port.openPort()) {
            throw new DriverException("Cannot open serial device " + ident);
        }
    }

    /** Open a serial device at the baud rate given. */
    public void openSerial(String device, int baud) throws DriverException {
        open(ConnType.SERIAL, device, baud, 0);
    }

    /** Send a command followed by the command terminator. */
    public void write(String command) throws DriverException {
        // With the default LF, write("IDN?") sends the five bytes IDN?\n; with CR the last byte is
        // \r instead.
        byte[] bytes = (command + (commandTerm == Terminator.CR ? "\r" : "\n")).getBytes(StandardCharsets.US_ASCII);
        // Both a short count and jSerialComm's -1 error result fail the write.
        if (port.writeBytes(bytes, bytes.length) != bytes.length) {
            throw new DriverException("Write failed");
        }
    }

    /** Return the next reply line, without its line ending. */
    public String read() throws DriverException {
        StringBuilder line = new StringBuilder();
        byte[] b = new byte[1];
        while (true) {
            // In the semi-blocking mode set in open, a read returns 0 after one second with no
            // byte, and that is reported as no reply.
            if (port.readBytes(b, 1) < 1) {
                throw new DriverException("No reply");
            }
            if (b[0] != '\r' && b[0] != '\n') {
                line.append((char) b[0]);
            } else if (line.length() > 0) {
                return line.toString();
            }
        }
    }

}
