// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), written on MIDP 2.0 for MicroEmulator.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/** A Canvas over the whole screen: the soft keys reach keyPressed as -6 and -7. */
public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
