/*
 * Checked exception with a message, thrown for any driver failure.
 */
package org.galvirio.ccs.drivers.commons;

public class DriverException extends Exception {

    public DriverException(String message) {
        super(message);
    }

}
