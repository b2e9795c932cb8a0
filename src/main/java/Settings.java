/*
 * Holds the player's score, health, specials and weapon power, and draws the cockpit view: weapon
 * effects, the beam, the ship image, the HUD readouts and the end-of-game text. advanceFrame moves
 * the position one step in direction and keeps it on screen. draw reads level and boss progress
 * from LevelLoader and starts the boss sound once when the boss appears. effectPending and
 * beamVisible are one-shot requests: each is set before a draw and cleared by the draw that shows
 * it. Once expired is set, the following draws shake the position around homeX and homeY and then
 * restore it.
 */
import javax.microedition.lcdui.Graphics;

public class Settings
extends Sprite
{
	public static int maxEnergy = 700;
	/**
	 * The draw switch has effect cases for powers 1 to 5 only. With any other value, effectPending
	 * stays set and no effect is drawn.
	 */
	public static int maxFirePower = 5;

	// directions of movement
	public byte direction = 0; // 1=up, 2=down, 3=left, 4=right
	
	
	public boolean effectPending; // effects for special events
	public int score = 0;
	public int health = Settings.maxEnergy;
	public int specials = 0;
	/**
	 * Counts down from 4 during a shake, so only shakeOffsets 0 to 4 are ever read.
	 */
	private int shakeStep = 4;
	
	public boolean gameOverShown = false; // show the end-of-game message
	public boolean beamVisible = false; // a beam is being fired
	public int firePower = 1; // weapon power, which also picks the beam effect to show
	public int homeX; // saved X position on screen
	public int homeY; // saved Y position on screen
	
	public byte[] shakeOffsets = {3, -5, 4, -2, -3, 2, -1, 4, -3, 2, -1};
	
	public static int horizonY = 0;
	/**
	 * The gap in pixels between the field's bottom edge and the point where the green effect lines
	 * start.
	 */
	public static int bottomOffset = 5;
	
	
	public Sprite effectSprite = new Sprite(Messages.explosionImage, 8);
	
	public Settings() {
		super(Messages.shipImage, 1);
		speed = 6;
		phase = 0;
		// The field height replaces the image-derived height, so horizonY is fieldHeight - 32.
		frameHeight = GameCanvas.fieldHeight;
		posX = GameCanvas.screenWidth/2 - frameWidth/2;
		posY = GameCanvas.screenHeight/2 - frameHeight/2;
		// Because frameHeight now equals fieldHeight, this is half the field height rounded up,
		// for example 161 - 80 = 81.
		horizonY = GameCanvas.fieldHeight - frameHeight/2;
	}

	public void reset()
	{
		firePower = 1;
		score = 0;
		health = Settings.maxEnergy;
		specials = 0;
		gameOverShown = false;
	}

	public int advanceFrame() 
    {
		// Moves one step of speed pixels in direction, where 0 means no move.
		if (direction == 1)
			posY -= speed;
		else if (direction == 2)
			posY += speed;
		else if (direction == 3)
			posX -= speed;
		else if (direction == 4)
			posX += speed;
		// A step past the left or top edge is clamped to 0. A step that reaches the right or
		// bottom edge is undone by moving back speed pixels. For example, with speed 6, screen
		// width 176 and frameWidth 40, posX 138 moving right becomes 144, reaches 184 >= 176 and
		// goes back to 138.
		if (posX < 0)
			posX = 0;
		else if (posX + frameWidth >= GameCanvas.screenWidth)
			posX -= speed;
		if (posY < 0)
			posY = 0;
		else if (posY + GameCanvas.fieldHeight >= GameCanvas.screenHeight)
			posY -= speed;
			
		return 0; 
    }
	
	public void draw(Graphics g, int viewX, int viewY)
	{
	if (effectPending)
	{
		// Every line meets at (frameWidth/2, horizonY). Green lines from the bottom corners are
		// drawn for powers 1, 2, 4 and 5, yellow lines from the sides near the top for 2, 3 and 5,
		// and a purple fan from the bottom centre, 5 to 10 pixels either side, for 3, 4 and 5.
		switch (firePower)
		{
		case 1:
			g.setColor(0x40FF40);
			g.drawLine(0, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(4, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 4, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(2, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(3, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 2, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 3, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			effectPending = false;
			break;
		case 2:
			g.setColor(0xFFFF40);
			g.drawLine(0, 21 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(0, 22 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(0, 23 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, 21 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, 22 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, 23 + bottomOffset, frameWidth/2, horizonY);
			g.setColor(0x40FF40);
			g.drawLine(0, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(4, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 4, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(2, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(3, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 2, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 3, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			effectPending = false;
			break;
		case 3:
			g.setColor(0xFFFF40);
			g.drawLine(0, 21 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(0, 22 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(0, 23 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, 21 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, 22 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, 23 + bottomOffset, frameWidth/2, horizonY);
			g.setColor(0xC000C0);
			for (int i = 5; i <= 10; i++)
			g.drawLine(frameWidth/2 - i, GameCanvas.fieldHeight, frameWidth/2, horizonY); 
			for (int i = 5; i <= 10; i++)
				g.drawLine(frameWidth/2 + i, GameCanvas.fieldHeight, frameWidth/2, horizonY);
			effectPending = false;
			break;
		case 4:
			g.setColor(0x40FF40);
			g.drawLine(0, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(4, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 4, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(2, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(3, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 2, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 3, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.setColor(0xC000C0);
			for (int i = 5; i <= 10; i++)
			g.drawLine(frameWidth/2 - i, GameCanvas.fieldHeight, frameWidth/2, horizonY); 
			for (int i = 5; i <= 10; i++)
				g.drawLine(frameWidth/2 + i, GameCanvas.fieldHeight, frameWidth/2, horizonY);
			effectPending = false;
			break;
		case 5:
			g.setColor(0xFFFF40);
			g.drawLine(0, 21 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(0, 22 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(0, 23 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, 21 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, 22 + bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, 23 + bottomOffset, frameWidth/2, horizonY);
			g.setColor(0x40FF40);
			g.drawLine(0, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(4, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 4, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(2, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(3, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 2, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.drawLine(frameWidth - 3, GameCanvas.fieldHeight - bottomOffset, frameWidth/2, horizonY);
			g.setColor(0xC000C0);
			for (int i = 5; i <= 10; i++)
			g.drawLine(frameWidth/2 - i, GameCanvas.fieldHeight, frameWidth/2, horizonY);
			for (int i = 5; i <= 10; i++)
				g.drawLine(frameWidth/2 + i, GameCanvas.fieldHeight, frameWidth/2, horizonY);
			effectPending = false;
			break;
		}
	}
	if (beamVisible)
	{
		// Fills an 8-pixel column centred on the ship image, from horizonY down to the field's
		// bottom. The flag is cleared here, so the beam shows only on draws for which beamVisible
		// was set again.
		g.setColor(0xB8C5D3); 
		g.fillRect(image.getWidth() / 2 - 4, horizonY, 8, GameCanvas.fieldHeight - horizonY);
		beamVisible = false;
		g.setColor(0xFFFFFF);
	}
	// These are drawn after the effects and the beam, so they cover them. The ship image is placed
	// at a fixed spot at the bottom left of the field, not at posX and posY.
	g.drawImage(image, 0, GameCanvas.fieldHeight - image.getHeight(), Graphics.LEFT | Graphics.TOP);
	g.drawImage(Messages.hudLeftImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	g.drawImage(Messages.hudRightImage, GameCanvas.fieldWidth - Messages.hudRightImage.getWidth(), 
			0, Graphics.LEFT | Graphics.TOP);
	g.setColor(0xFF0000);
	g.setFont(GameCanvas.font);
	g.drawString(String.valueOf(score), 3, 2, Graphics.LEFT | Graphics.TOP);
	g.setFont(GameCanvas.font);
	// The thresholds split the 0 to 700 energy range into thirds: above 466 is green, 233 to 466
	// is yellow, and below 233 is red.
	if (health > 466) //green
		g.setColor(0x9E16);
	else if (health <= 466 && health >= 233) //yellow
		g.setColor(0xFFFF40);
	else g.setColor(0xFF0000); // red
	// For example, health 350 gives 350*13/700 = 6 px, and the bar grows upward from y = 15.
	int eLevel = health * 13 / maxEnergy; // max display height is 13 pixels
	g.fillRect(89, 15 - eLevel, 
			4, eLevel);
	g.setColor(0);
	if (specials > 0)
	{
		g.setColor(0xFF0000);
		g.fillRect(62, 59, 
			10, 4);
		g.setColor(0xFF8080);
		g.fillRect(63, 60, 
				8, 2);
		g.setColor(0);
	}
	g.setColor(0x4040FF);
	// The level progress bar is dataPos * 10 / (levelData.length - dataStart) pixels wide, for
	// example 50 * 10 / 100 = 5.
	g.fillRect(24, 59, 
			LevelLoader.dataPos * 10 / (LevelLoader.levelData.length - LevelLoader.dataStart), 4);
	g.setColor(0);
	
	if (LevelLoader.bossSpawned)
	{
		// The bossSoundPlayed flag lets the other sounds stop and the boss sound play only once
		// after the boss appears.
		if (LevelLoader.bossSoundPlayed == false)
		{
			if (GameCanvas.soundEnabled)
			{
				try {
					GameCanvas.stopSounds();
					GameCanvas.bossSound.play(1);
				}
				catch (Exception ex)
				{
				}
			}
				// This is set even when sound is off, so the boss sound is not attempted again
				// while bossSoundPlayed stays true.
				LevelLoader.bossSoundPlayed = true;
		}
		g.setColor(0xFFFF40);
		// The boss health bar is 33 pixels wide at full weight, so weight 50 of 100 gives 1650 /
		// 100 = 16.
		g.fillRect(46, 3, 
				LevelLoader.animatedSprite.weight * 33 / LevelLoader.bossFullWeight, 2);
		g.setColor(0);
	}
	if (expired && !gameOverShown)
	{
		// homeX and homeY must hold the resting position before expired is set. Each draw then
		// offsets X by shakeOffsets[shakeStep] and Y by shakeOffsets[4 - shakeStep], so steps 3, 2
		// and 1 give (-2,-5), (4,4) and (-5,-2). Step 0 snaps back to home, clears expired and
		// resets shakeStep to 4.
		shakeStep--;
		g.setColor(0xFFFFFF);
		posX = homeX + shakeOffsets[shakeStep];
		posY = homeY + shakeOffsets[4-shakeStep];
		if (shakeStep == 0)
		{
			posX = homeX;
			posY = homeY;
			expired = false;
			shakeStep = 4;
		}
	}
	else if (gameOverShown) // show either of "GAME OVER" or "MISSION ACCOMPLISHED"
	{
		g.setFont(GameCanvas.font);
		g.setColor(0xFF0000);
		// A current level above maxLevel means the level counter has passed the last level, so the
		// two-line success text is shown instead of GAME OVER. Both texts are centred using the
		// font's string width.
		if (LevelLoader.currentLevel > GameCanvas.maxLevel) // all levels completed
		{
			g.drawString(Messages.getString(Messages.STR_MISSION), GameCanvas.fieldWidth/2 - GameCanvas.font.stringWidth(Messages.getString(Messages.STR_MISSION))/2, 
					GameCanvas.fieldHeight/2-10, Graphics.LEFT | Graphics.TOP); // "MISSION"
			g.drawString(Messages.getString(Messages.STR_ACCOMPLISHED), GameCanvas.fieldWidth/2 - GameCanvas.font.stringWidth(Messages.getString(Messages.STR_ACCOMPLISHED))/2, 
					GameCanvas.fieldHeight/2, Graphics.LEFT | Graphics.TOP); // "ACCOMPLISHED !"
		}
		else
		{
			g.drawString(Messages.getString(Messages.STR_GAME_OVER) + " !", GameCanvas.fieldWidth/2 - GameCanvas.font.stringWidth(Messages.getString(Messages.STR_GAME_OVER) + " !")/2, 
					GameCanvas.fieldHeight/2-10, Graphics.LEFT | Graphics.TOP); // "GAME OVER !"
		}
					
		g.setColor(0xFFFFFF);
	}
	}
	
	/**
	 * The effect appears on the next draw, using the firePower current at that time.
	 */
	public void requestEffect()
	{
		effectPending = true;
	}
}
