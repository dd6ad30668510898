package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the APICloud engine's widget info: only the debug flag that modules read.
 */
public class UZWidgetInfo {

    public boolean debug;
}
