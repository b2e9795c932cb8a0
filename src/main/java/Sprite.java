import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base sprite whose image holds frameCount frames stacked vertically, each frameHeight tall.
 */
public class Sprite {
    public static byte MODE_LOOP = 0;
    public static byte MODE_PING_PONG = 1;
    public static byte MODE_ONCE = 2;
    public static byte MODE_HOLD = 3;
    public static byte MODE_REVERSE = 4;
    public static byte MODE_FLIP = 5;

    public static int TIMEOUT_MS = 1000;

    int frameCount; //number of frames in this sprite
    int frameIndex; //visible frame out of the framecount
    int frameDelay; //how many cycles to wait (delay) before switching from one frame to the other
    int delayCounter; //delay counter

    Image image;    //the visual
    public boolean expired;

    public int posX; //x coord
    public int posY; //y coord
    public int frameWidth; //width of this image frame
    public int frameHeight; //height of this image frame
    public int boxX; //collision box x coord
    public int boxY; //collision box y coord
    public int boxWidth;    //collision box width
    public int boxHeight;   //collision box height
    public int speed = 5;   //speed
    public int phase;   //the "time" in which the sprite operates
    public int depth = 1;   //the depth
    public int weight = 1;  //the "weight" of the sprite

    int startFrame = 0;
    int loopCount = 1;

    byte animMode = -1;

    /**
     * frameHeight uses integer division; a 100 px tall image with 4 frames gives 25 px frames.
     */
    public Sprite(Image image, int frames) {
        this.image = image;
        frameCount = frames;
        expired = false;
        posX = 0;
        posY = 0;
        frameWidth = image.getWidth();
        frameHeight = image.getHeight() / frames;
        frameIndex = 0;
        frameDelay = 3;
        delayCounter = frameDelay;
    }

    /**
     * Switches to the 8-frame Messages.explosionImage, keeping the same centre; a 16x16 frame and
     * 8x64 image (8x8 frames) moves pos by +4,+4.
     */
    public void recenterOnImage() {
        image = Messages.explosionImage;
        frameCount = 8;
        posX = posX + frameWidth / 2 - image.getWidth() / 2;
        posY = posY + frameHeight / 2 - image.getHeight() / frameCount / 2;
        frameWidth = image.getWidth();
        frameHeight = image.getHeight() / frameCount;
        frameIndex = 0;
        frameDelay = 1;
        delayCounter = frameDelay;
    }

    /**
     * Wraps to frame 0 after the last frame, so every frame is shown in turn.
     */
    public int advanceFrame() {
        delayCounter--;
        if (delayCounter == 0) {
            frameIndex++;
            if (frameIndex == frameCount)
                frameIndex = 0;
            delayCounter = frameDelay;

        }
        return 0;
    }

    public void draw(Graphics g, int xView, int yView) {

        int temp;
        int temp2;

        // Clip size is saved so it can be restored to a full clip from the origin afterwards.
        temp = g.getClipWidth();
        temp2 = g.getClipHeight();

        int xPos = posX - xView;
        int yPos = posY - yView;

        int xWidth = frameWidth;
        // Partly off the left or top edge, the clip shrinks by the hidden part; xPos -3 with width
        // 20 clips to 17.
        if (xPos < 0)
            xWidth = frameWidth + xPos;
        int yHeight = frameHeight;
        if (yPos < 0)
            yHeight = frameHeight + yPos;


        // the clip is kept on screen while the image is drawn at its real offset
        g.setClip(xPos < 0 ? 0 : xPos, yPos < 0 ? 0 : yPos, xWidth, yHeight);
        // Shifting the image up by frameIndex * frameHeight puts the current frame at yPos, and
        // the clip hides the other frames.
        g.drawImage(image, xPos, yPos - frameIndex * frameHeight,
                    Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, temp,
                  temp2);
    }

    /**
     * Collision box offsets are relative to posX and posY.
     */
    public void setBounds(int x, int y, int w, int h) {
        boxX = x;
        boxY = y;
        boxWidth = w;
        boxHeight = h;
    }

    /**
     * Strict comparisons, so rectangles that only share an edge do not overlap.
     */
    public boolean overlaps(int x, int y, int width, int height) {
        return ((x + width > posX + boxX) && (y + height > posY + boxY) &&
                (x < posX + boxX + boxWidth) && (y < posY + boxY + boxHeight));
    }

    /**
     * Inclusive on every side, unlike overlaps, so points on the box edge count as inside.
     */
    public boolean containsPoint(int px, int py) {
        if ((px >= (posX + boxX)) && (px <= (posX + boxX + boxWidth)) &&
            (py >= (posY + boxY)) && (py <= (posY + boxY + boxHeight))) {
            return true;
        } else {
            return false;
        }
    }
}
