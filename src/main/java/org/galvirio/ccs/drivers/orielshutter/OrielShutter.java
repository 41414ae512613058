package org.galvirio.ccs.drivers.orielshutter;

import org.galvirio.ccs.drivers.ascii.Ascii;
import org.galvirio.ccs.drivers.commons.DriverConstants;
import org.galvirio.ccs.drivers.commons.DriverException;

public class OrielShutter extends Ascii {

    /**
     * Stays 0 when the connection is made through the four-argument open.
     */
    private int addrOffset = 0;

    public OrielShutter() {
        setOptions(Ascii.Option.NO_NET);
    }

    @Override
    public void open(
            DriverConstants.ConnType connType,
            String serialName,
            int baud,
            int dataChar
    ) throws DriverException {
        super.open(connType, serialName, baud, 0);
        // Runs after the port is open, so every later command ends with CR.
        init();
    }

    /**
     * Connect to the shutter controller over a serial connection
     *
     * @param device A string denoting the com port either COM1 or /dev/ttyS0
     * for example
     * @param baud The baud rate of the connection
     * @param addr The address offset of the shutter
     *
     * @throws org.galvirio.ccs.drivers.commons.DriverException if the connection
     * fails.
     */
    public void open(
            String device,
            int baud,
            int addr
    ) throws DriverException {
        openSerial(device, baud);
        addrOffset = addr;
    }

    /**
     * Initialize the shutter
     */
    public void init() {
        setCommandTerm(Terminator.CR);
    }

    /**
     * Reset the controller
     *
     * @throws org.galvirio.ccs.drivers.commons.DriverException Driver comms error
     */
    public void reset() throws DriverException {
        writeOrielShutter("RST");
    }

    /**
     * Return the identification string of the controller
     *
     * @return The identification string
     * @throws org.galvirio.ccs.drivers.commons.DriverException Driver comms error
     */
    public String getIdent() throws DriverException {
        return readOrielShutter("IDN?");
    }

    /**
     * Open the shutter
     *
     * @throws org.galvirio.ccs.drivers.commons.DriverException Driver comms error
     */
    public void openShutter() throws DriverException {
        // Sends the decimal text of 0x40 plus the address offset, not a character: offset 0 sends
        // "64" and offset 2 sends "66".
        writeOrielShutter(String.valueOf(0x40 + addrOffset));
    }

    /**
     * Close the shutter
     *
     * @throws org.galvirio.ccs.drivers.commons.DriverException Driver comms error
     */
    public void closeShutter() throws DriverException {
        // Sends the decimal text of 0x41 plus the offset: offset 0 sends "65", the same text
        // openShutter sends at offset 1.
        writeOrielShutter(String.valueOf(0x41 + addrOffset));
    }

    /**
     * Write command to the shutter
     *
     * @param command to send
     * @throws org.galvirio.ccs.drivers.commons.DriverException Driver comms error
     */
    synchronized public void writeOrielShutter(String command) throws DriverException {
        write(command);
    }

    /**
     * Read response from the shutter
     *
     * @return the response
     * @throws org.galvirio.ccs.drivers.commons.DriverException Driver comms error
     */
    synchronized public String readOrielShutter() throws DriverException {
        return read();
    }

    /**
     * Write command to the shutter and read the response
     *
     * @param command to send
     * @return the response
     * @throws org.galvirio.ccs.drivers.commons.DriverException Driver comms error
     */
    synchronized public String readOrielShutter(String command) throws DriverException {
        // Both steps run under this object's lock, so no other synchronized write or read can come
        // between a query and its reply. The lock is reentrant, so the nested calls do not block.
        writeOrielShutter(command);
        return readOrielShutter();
    }

}
