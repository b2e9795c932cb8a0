/**
 * Sprite cut from Messages.asteroidImage as 4 stacked frames whose looped range narrows as phase
 * counts down.
 */
public class PhaseSprite extends Sprite {
    int resetFrame = 0;
    int frameLimit = 4;

    public PhaseSprite(int x, int y, int p) {
        super(Messages.asteroidImage, 4);
        frameIndex = 0;
        frameCount = 4;
        frameDelay = 3;
        delayCounter = frameDelay;
        setBounds(2, 2, frameWidth - 2, frameHeight - 2);
        resetFrame = 0;
        // A frameLimit of 1 keeps the loop on frame 0 until advanceFrame picks the band for the
        // current phase.
        frameLimit = 1;
        posX = x;
        posY = y;
        phase = p;
        weight = 5;
        depth = 5;
        animMode = Sprite.MODE_LOOP;
    }

    public int advanceFrame() {
        if (expired) {
            if (frameIndex >= frameCount - 1) {
                LevelLoader.drawList.removeElement(this);
            } else {
                frameIndex++;
            }
        } else {
            // phase is clamped at 0, so the sprite stays in the nearest band instead of going
            // negative.
            phase -= speed;
            if (phase < 0) {
                phase = 0;
            }
            // The band sets which frames loop: above farDistance only frame 0, above midDistance
            // only frame 1, otherwise frames 2 and 3. The band is chosen before stepping, so a
            // change passes through the frames in between. For example, at frame 0 on entering the
            // nearest band, the next steps show 1, 2 and 3, then wrap from 4 back to 2.
            if (phase > DecoratedSprite.farDistance) {
                resetFrame = 0;
                frameLimit = 1;
            } else if (phase > DecoratedSprite.midDistance) {
                resetFrame = 1;
                frameLimit = 2;
            } else {
                resetFrame = 2;
                frameLimit = 4;
            }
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

    /**
     * Reuses the sprite with the asteroid image, recomputing frame size and bounds; weight, depth
     * and animMode keep their current values.
     */
    public void resetAt(int x, int y, int p) {
        posX = x;
        posY = y;
        phase = p;
        image = Messages.asteroidImage;
        frameCount = 4;
        frameWidth = image.getWidth();
        frameHeight = image.getHeight() / frameCount;
        expired = false;
        frameIndex = 0;
        frameDelay = 3;
        delayCounter = frameDelay;
        setBounds(2, 2, frameWidth - 2, frameHeight - 2);
        resetFrame = 0;
        frameLimit = 1;
    }
}
