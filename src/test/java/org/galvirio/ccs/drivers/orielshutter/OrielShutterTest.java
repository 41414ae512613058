/*
 * Runs OrielShutter against a Python stub that is started per test on a fresh device path, then
 * checks, in order, the command lines the stub prints on its standard output. The stub is killed
 * after each test.
 */
package org.galvirio.ccs.drivers.orielshutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import org.galvirio.ccs.drivers.commons.DriverConstants.ConnType;
import org.galvirio.ccs.drivers.commons.DriverException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OrielShutterTest {

    private final String device = "/tmp/shutter-" + System.nanoTime();
    private final OrielShutter shutter = new OrielShutter();
    private Process stub;

    @Before
    public void startStub() throws Exception {
        stub = new ProcessBuilder("python3", "stubs/shutter.py", device).start();
        // Polls up to 100 times at 50 ms, about five seconds, for the stub to create the device,
        // and the test goes on either way.
        for (int i = 0; i < 100 && !new File(device).exists(); i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopStub() {
        stub.destroy();
    }

    private void assertReceived(String... commands) throws Exception {
        for (String command : commands) {
            // Reads one stub output line per expected command, so both order and count matter.
            assertEquals(command, stub.inputReader().readLine());
        }
    }

    @Test
    public void addressedOpenSendsOffsetCommands() throws Exception {
        shutter.open(device, 9600, 2);
        shutter.openShutter();
        shutter.closeShutter();
        shutter.reset();
        assertEquals("SHUTTER STAND-IN", shutter.getIdent());
        // With the third open argument at 2, the shutter commands arrive as 66 and 67, two above
        // the 64 and 65 seen with 0.
        assertReceived("66", "67", "RST", "IDN?");
    }

    @Test
    public void serialOpenKeepsOffsetZeroAndEndsInCr() throws Exception {
        shutter.open(ConnType.SERIAL, device, 9600, 0);
        shutter.getIdent();
        shutter.openShutter();
        shutter.closeShutter();
        assertEquals("SHUTTER STAND-IN", shutter.getIdent());
        // getIdent is called both first and last, so IDN? is expected at both ends.
        assertReceived("IDN?", "64", "65", "IDN?");
    }

    @Test(expected = DriverException.class)
    public void readWithNoReplyFails() throws Exception {
        shutter.open(device, 9600, 0);
        // No command comes before this read, so the test expects it to fail with DriverException.
        shutter.readOrielShutter();
    }

    @Test
    public void refusedConnectionsFail() {
        assertThrows(DriverException.class, () -> shutter.open(ConnType.NET, "localhost", 9600, 0));
        assertThrows(DriverException.class, () -> shutter.open(device + "-missing", 9600, 0));
    }

}
