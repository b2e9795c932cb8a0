package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's tone player, which no registry serves. It keeps the tune it
 * is given and whether it is playing; it drives no device.
 */
public class Sound {

    public static final int FORMAT_TONE = 1;

    private byte[] data;
    private int format;
    private boolean playing;

    public Sound(byte[] data, int format) {
        init(data, format);
    }

    public void init(byte[] data, int format) {
        this.data = data;
        this.format = format;
        playing = false;
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
