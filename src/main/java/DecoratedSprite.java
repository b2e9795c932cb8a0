import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy that looks nearer as its phase, the distance, counts down toward 0.
 */
public class DecoratedSprite extends Sprite {
    /**
     * Static, so changing it moves the frame threshold for every DecoratedSprite at once.
     */
    public static int farDistance = 340; // the distance to the enemy when we display the first frame of the animation
    public static int midDistance = 260; // the distance to the enemy when we display the second frame of the animation
    public boolean blinkOn = true; // used for drawing blinking enemy
    public byte[] offsetX = null; // holds X offsets of blinking enemies
    public byte[] offsetY = null; // holds Y offsets of blinking enemies
    public byte[] imageIndexes = null; // contains indexes of frames of blinking enemies

    public DecoratedSprite(Image image, int posX, int posY, int phase, int weight) { // construct a new animated sprite
        // Frame size comes from the superclass constructor, and the bounds below use it.
        super(image, 3);
        this.frameCount = 3;
        this.frameIndex = 0;
        this.frameDelay = 2;
        this.delayCounter = 2;
		this.setBounds(2, 2, frameWidth - 2, frameHeight - 2);
        this.posX = posX;
        this.posY = posY;
        this.phase = phase;
        this.weight = weight;
        // Starts at depth 1, while setup works out the depth from the weight and the level.
        this.depth = 1;
        this.animMode = Sprite.MODE_REVERSE;
    }

    /**
     * Always returns 0.
     */
    public int advanceFrame() { // loop the animation
        if (this.expired) {
            // Once the last frame is reached, every further call removes the sprite from the draw
            // list again.
            if (this.frameIndex >= this.frameCount - 1) // reached end of animation ?
				LevelLoader.drawList.removeElement(this); // remove from the draw list
            else frameIndex++;
            // The delay countdown also runs on the call that removes the sprite.
            delayCounter--;
            if (delayCounter == 0) {
                frameIndex++;
                if (frameIndex == loopCount)
                	frameIndex = startFrame;
                delayCounter = frameDelay;
            }
        }
        else { // otherwise change frame based on the phase
            // Phase is the remaining distance, and it is clamped at 0.
            this.phase -= speed;

            if (phase < 0)
				phase = 0;
            
            // Above 340 frame 0 is shown, from 261 to 340 frame 1, and from 260 down frame 2.
            if (phase > DecoratedSprite.farDistance) // first frame ?
            	frameIndex = 0; // far away
            else if (phase > DecoratedSprite.midDistance) // second frame ?
            	frameIndex = 1; // closer
            else frameIndex = 2; // nearby
        }
        return 0;
    }

    /**
     * Reuses this sprite for a new enemy. The image must hold frameCount (3) frames stacked
     * vertically.
     */
    public void setup(Image image, int posX, int posY, int phase, int weight) { // reset animation
        this.image = image;
        this.frameCount = 3;
        // The frame size must be set before setBounds, which is worked out from it.
        this.frameWidth = this.image.getWidth();
        // Integer division. For example, an image 62 px high gives frames of 20 px, and its last 2
        // rows never show.
        this.frameHeight = this.image.getHeight() / frameCount;
        // Clearing expired sends advanceFrame back to the phase-driven branch.
        this.expired = false;
        this.frameIndex = 0;
		this.setBounds(2, 2, frameWidth - 2, frameHeight - 2);
        this.frameDelay = 2;
        this.delayCounter = 2;
        this.posX = posX;
        this.posY = posY;
        this.phase = phase;
        this.weight = weight;
        // Later levels push the depth up by half the level number.
        this.depth = weight + (LevelLoader.currentLevel / 2);
        this.animMode = Sprite.MODE_REVERSE;
    }

    /**
     * The clip is one frame in size and is cut at the viewport's left and top edges, so only the
     * current frame of the strip shows.
     */
    public void draw(Graphics g, int viewX, int viewY) { // draw animation
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
    	int posXinViewport = this.posX - viewX;
    	int posYinViewport = this.posY - viewY;
		// With posXinViewport -5 and frameWidth 30, the clip starts at x 0 and is 25 px wide.
		g.setClip((posXinViewport < 0 ? 0 : posXinViewport), (posYinViewport < 0 ? 0 : posYinViewport),
				(posXinViewport < 0 ? frameWidth + posXinViewport : frameWidth),
				(posYinViewport < 0 ? frameHeight + posYinViewport : frameHeight));
        // The strip is shifted up by whole frames. For example, with frameHeight 20 and frameIndex
        // 2 it is drawn 40 px higher, so rows 40 to 59 fall inside the clip.
        g.drawImage(this.image, posXinViewport, posYinViewport - this.frameIndex * frameHeight, Graphics.LEFT | Graphics.TOP);
        
     // draw blinking enemy
        if (blinkOn && !expired && phase < midDistance)
    	   {
    		   // offsetX, offsetY and imageIndexes must be non-null and parallel here. Each
    		   // imageIndexes value must be 0 to 3 to index blinkImages.
    		   for (int i = 0; i < offsetX.length; i++)
    		   {
    			   // The extras are drawn while the one-frame clip is still set, so only the parts
    			   // inside this sprite's frame show. They are drawn only below midDistance, so at
    			   // exactly 260 frame 2 shows without them.
    			   g.drawImage(Messages.blinkImages[imageIndexes[i]], posXinViewport + offsetX[i], posYinViewport + 
    					   offsetY[i], Graphics.LEFT | Graphics.TOP);
    		   }
    	   }
    	   // Toggled on every draw, so the extra enemies appear on every other frame.
    	   blinkOn = !blinkOn;
		// Restores the clip with its origin at 0,0.
		g.setClip(0, 0, oldClipWidth, oldClipHeight);
    }
}
