/*
 * Holds input tray name constants: prefixes for numbered trays and rolls, and automatic selection.
 */
package org.calnolin.printlibrary;

public final class CalnolinInputTrays {
    
    public final static String INPUT_TRAY_TRAY = "tray-";
    public final static String INPUT_TRAY_ROLL = "roll-";
    public final static String INPUT_TRAY_AUTO = "auto";    
}
