/*
 * Two-frame sprite that, while live, flips between its frames on every advanceFrame call and
 * counts phase down by speed. Once expired, it steps to its last frame and then removes itself
 * from LevelLoader.drawList. resetWith reinitialises an instance in place so it can be reused.
 */
import javax.microedition.lcdui.Image;

public class FrameSprite extends Sprite {
    int resetFrame = 0;
    int frameLimit = 2;

    public FrameSprite(Image image, int x, int y, int p, byte mode) {
        super(image, 2);
        frameIndex = 0;
        frameCount = 2;
        frameDelay = 1;
        delayCounter = frameDelay;
        // The collision box starts 2 pixels in from the top-left and is 2 pixels narrower and
        // shorter, so it ends at the frame's right and bottom edges.
        setBounds(2, 2, frameWidth - 2, frameHeight - 2);
        resetFrame = 0;
        frameLimit = 2;
        posX = x;
        posY = y;
        phase = p;
        weight = 100;
        animMode = mode;
    }

    public int advanceFrame() {
        if (expired) {
            if (frameIndex >= frameCount - 1) {
                LevelLoader.drawList.removeElement(this);
            } else {
                frameIndex++;
            }
        } else {
            phase -= speed;
            delayCounter--;
            if (delayCounter == 0) {
                frameIndex++;
                if (frameIndex == frameLimit)
                    frameIndex = resetFrame;
                delayCounter = frameDelay;
            }
        }
        return 0;
    }

    public void resetWith(Image image, int x, int y, int p, byte mode) {
        posX = x;
        posY = y;
        phase = p;
        expired = false;
        this.image = image;
        frameCount = 2;
        frameIndex = 0;
        frameDelay = 1;
        delayCounter = frameDelay;
        setBounds(2, 2, frameWidth - 2, frameHeight - 2);
        resetFrame = 0;
        frameLimit = 2;
        weight = 100;
        animMode = mode;
    }
}
