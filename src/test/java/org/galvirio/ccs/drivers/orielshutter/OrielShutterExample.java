/*
 * Command-line demo: opens the shutter on the serial device named by the first argument at 9600
 * baud, prints its identity, opens and closes it, then resets the controller.
 */
package org.galvirio.ccs.drivers.orielshutter;

import org.galvirio.ccs.drivers.commons.DriverException;

public class OrielShutterExample {

    public static void main(String[] args) throws DriverException {
        OrielShutter shutter = new OrielShutter();
        shutter.open(args[0], 9600, 0);
        System.out.println("Identity: " + shutter.getIdent());
        shutter.openShutter();
        System.out.println("Shutter opened");
        shutter.closeShutter();
        System.out.println("Shutter closed");
        shutter.reset();
        System.out.println("Controller reset");
    }

}
