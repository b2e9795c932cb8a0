package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's full-screen canvas, which no registry serves: a MIDP 2.0
 * Canvas that turns on full screen mode, so the soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas extends Canvas {

    /**
     * Unlike the Nokia class, this stub does not refuse addCommand.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
