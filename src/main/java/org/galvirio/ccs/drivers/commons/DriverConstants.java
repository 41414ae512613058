/*
 * Kinds of connection a driver can be asked to open.
 */
package org.galvirio.ccs.drivers.commons;

public class DriverConstants {

    public enum ConnType { SERIAL, NET }

}
