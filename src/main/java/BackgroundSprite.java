/*
 * Full-field background image drawn at the negated camera offset and clipped to
 * GameCanvas.fieldWidth by fieldHeight, after which a clip of the saved size is set again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BackgroundSprite extends Sprite
{
	public BackgroundSprite( Image i )
	{
		super( i, 1 );
		frameWidth = i.getWidth();
		frameHeight = i.getHeight();
		phase = TIMEOUT_MS;
		speed = 0;
	}
	
	public void draw( Graphics g, int camX, int camY )
	{
		//set clip and draw the image
		int cW = g.getClipWidth();
		int cH = g.getClipHeight();
		g.setClip( 0, 0, GameCanvas.fieldWidth, GameCanvas.fieldHeight );
		g.drawImage( image, -camX, -camY, Graphics.LEFT | Graphics.TOP );
		g.setClip( 0, 0, cW, cH );
	}
}
