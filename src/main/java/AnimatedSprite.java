/*
 * Sprite that, while not expired, drifts one pixel per axis on each advanceFrame call and bounces
 * inside the middle of the screen, a quarter screen plus ten pixels in from each edge. Every other
 * draw call it also paints overlay images at listed offsets. Once expired, advanceFrame plays on
 * to the last frame and then removes the sprite from LevelLoader.drawList. setup re-arms a pooled
 * instance; the caller must then fill imageIndex, offsetX and offsetY with arrays of equal length
 * before draw runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Sprite
{
	/**
	 * Direction flags for each axis: 0 means moving toward the far edge, 1 means moving back
	 * toward the near edge.
	 */
	byte movingBackX = 0;
	byte movingBackY = 0;
	
	public byte[] offsetX;
	public byte[] offsetY;
	public byte[] imageIndex;
	
	boolean flicker = true;
	
	public AnimatedSprite( Image i, int initX, int initY, int phase, int weight )
	{
		super( i, 6 );
		frameCount = 1;
		frameIndex = 0;
		frameDelay = 2;
		delayCounter = 2;
		setBounds( 2, 2, frameWidth-2, frameHeight-2 );
		posX = initX;
		posY = initY;
		this.phase = phase;
		expired = false;
		startFrame = 0;
		loopCount = 1;
		this.weight = weight;
		depth = this.weight;
		animMode = Sprite.MODE_FLIP;
	}
	
	public int advanceFrame()
	{
		if ( expired ) {
			if ( frameIndex >= frameCount-1 ) {
				LevelLoader.drawList.removeElement( this );
			} else frameIndex++;
		} else { //not expired
			if ( movingBackX == 0 ) {
				// With screenWidth 176 the sprite moves right while posX is at most 122, turns
				// when it reaches 123, and turns again when it gets back to 54.
				if ( posX <= GameCanvas.screenWidth - GameCanvas.screenWidth/4-10 ) posX++;
				else {
					movingBackX = 1;
					posX--;
				}
			} else {  //moving back
				if ( posX > GameCanvas.screenWidth/4+10 ) posX--;
				else {
					movingBackX = 0;
					posX++;
				}
			}
			if ( movingBackY == 0 ) {
				if ( posY <= GameCanvas.screenHeight-GameCanvas.screenHeight/4-10 ) posY++;
				else {
					movingBackY = 1;
					posY--;
				}
			} else {  //moving back
				if ( posY > GameCanvas.screenHeight/4+10 ) posY--;
				else {
					movingBackY = 0;
					posY++;
				}
			}
			delayCounter--;
			// frameIndex advances once every frameDelay calls and wraps to startFrame when it
			// reaches loopCount. With loopCount 1 it never leaves frame 0.
			if ( delayCounter == 0 ) {
				frameIndex++;
				if ( frameIndex == loopCount )
				{
					frameIndex = startFrame;
				}
				delayCounter = frameDelay;
			}
		}
		return 0;
	}

	public void draw( Graphics g, int camX, int camY )
	{
		//set clip and draw each image
		int cW = g.getClipWidth();
		int cH = g.getClipHeight();
		
		int x = posX - camX;
		int y = posY - camY;	
		// An edge past the left or top shrinks the clip by the overshoot. For example, x = -5 on a
		// 40-wide frame clips 35 pixels starting at 0.
		int w = ( x < 0 ) ? frameWidth+x : frameWidth; 
		int h = ( y < 0 ) ? frameHeight+y : frameHeight;
		
		g.setClip( ( x < 0 ) ? 0 : x, ( y < 0 ) ? 0 : y, w, h );				
		//draw animation image accounting for frame area or sub image
		g.drawImage( image, x, y-(loopCount-1)*frameHeight, Graphics.LEFT | Graphics.TOP );
		// flicker flips on every draw, so the overlays appear only on alternate calls and never
		// after expiry.
		if ( flicker && !expired ) {
			for ( int i=0; i<offsetX.length; i++ )
				g.drawImage( Messages.blinkImages[ imageIndex[i] ], x+offsetX[i], y+offsetY[i], Graphics.LEFT | Graphics.TOP );
		}
		flicker = !flicker;
		g.setClip( 0, 0, cW, cH );
	}
	
	public void setup( Image i, int initX, int initY, int initPhase, int weight )
	{
		posX = initX;
		posY = initY;
		phase = initPhase;
		image = i;
		frameCount = 1;
		frameWidth = image.getWidth();
		frameHeight = image.getHeight()/frameCount;
		expired = false;
		frameIndex = 0;
		setBounds( 2, 2, frameWidth-2, frameHeight-2 );
		this.weight = weight;
		frameDelay = 2;
		delayCounter = 2;
		posX = initX;
		posY = initY;
		phase = initPhase;
		startFrame = 0;
		loopCount = 1;
		this.weight = weight;
		// Depth includes currentLevel here but not in the constructor, so sprites reset through
		// setup sort one step deeper.
		depth = this.weight+LevelLoader.currentLevel;
		animMode = MODE_FLIP;
	}
}
