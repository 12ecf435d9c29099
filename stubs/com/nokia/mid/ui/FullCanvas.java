/*
 * Unlike Nokia's FullCanvas, this stub accepts addCommand and defines no soft-key constants.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone maker's full-screen canvas, which no package registry serves: a MIDP 2.0
 * Canvas in full-screen mode, with nothing more than GameScreen needs.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
