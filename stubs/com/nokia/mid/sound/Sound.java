package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's tone player, which no registry serves: it takes the tunes and
 * the play and stop calls GameCanvas makes, and sounds on no device.
 */
public class Sound {

    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int format) {
        init(data, format);
    }

    public void init(byte[] data, int format) {
    }

    /**
     * Empty here, unlike the Nokia UI API, whose play sounds the tune.
     */
    public void play(int loop) {
    }

    public void stop() {
    }
}
