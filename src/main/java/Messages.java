/*
 * Holds the game's text table and the images that other classes read as static fields. Each STR_
 * constant is the position of its text in labels, and getString looks the text up by that index.
 * The static block loads the ship, HUD, bonus, asteroid, explosion and background images and the
 * four blink images when the class is first used. The enemy and boss images start out null, and
 * invalidateImages sets them back to null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Messages {
	
	public static String version = "1.6"; // application version

    /**
     * These are indices into labels. The 36 constants run from 0 to 35 and must stay in step with
     * the order of labels.
     */
    public static byte STR_ABOUT = 0;
    public static byte STR_RESUME = 1;
    public static byte STR_RESTART = 2;
    public static byte STR_HISCORES = 3;
    public static byte STR_HELP = 4;
    public static byte STR_SOUND = 5;
    public static byte STR_VIBRA = 6;
    public static byte STR_QUIT = 7;
    public static byte STR_PLAY = 8;
    public static byte STR_INSTRUCTIONS = 9;
    public static byte STR_LEVEL = 10;
    public static byte STR_LOADING = 11;
    public static byte STR_SAVE = 12;
    public static byte STR_CANCEL = 13;
    public static byte STR_CONTINUE = 14;
    public static byte STR_SCORE = 15;
    public static byte STR_NAME = 16;
    public static byte STR_YOUR_SCORE = 17;
    public static byte STR_TOP_SCORE = 18;
    public static byte STR_GAME_OVER = 19;
    public static byte STR_ERROR = 20;
    public static byte STR_LICENCE_EXPIRED = 21;
    public static byte STR_COMPLETED = 22;
    public static byte STR_ON = 23;
    public static byte STR_OFF = 24;
    public static byte STR_OK = 25;
	public static byte STR_OPTIONS = 26;
	public static byte STR_BATTLE_TITLE = 27;
	public static byte STR_BACK = 28;
	public static byte STR_CONTROLS = 29;
	public static byte STR_ENERGY = 30;
	public static byte STR_WEAPON = 31;
	public static byte STR_SUPER_BOMB = 32;
	public static byte STR_MISSION = 33;
	public static byte STR_ACCOMPLISHED = 34;
	public static byte STR_NO_SCORES = 35;



    /**
     * There is one entry per STR_ constant, in the same order, so new text needs both an entry
     * here and a constant holding its position.
     */
    private static String[] labels = { "About", "Resume", "Restart",
    		"Hiscores", "Help", "Sound: ", "Vibra: ", "Quit", "Play",
			"By keys 2, 4, 6 and 8 navigate your ship through space. With key 5 you are destroying enemy ships and asteroids. You pick bonuses by pressing key 7 or by flying over them. Super bomb (if available) is accessed through key 3.", "Level", 
			"Loading...", "save", "cancel", "continue", "Score: ", "Name:",
	        "your score ... ", "Top score", "GAME OVER", "Error",
	        "Licence has expired. Please download the game again.",
	        "COMPLETED !", "on", "off", "ok", "Options", "Battle for Titan", "Back", "Controls", "Energy",
	        "Weapon", "Super bomb", "MISSION", "ACCOMPLISHED !", "no scores" };

    public static Image explosionImage;
    public static Image backgroundImage;
    public static Image defaultImage;
    public static Image shipImage;
    public static Image hudLeftImage;
    public static Image hudRightImage;
    public static Image asteroidImage;
    public static Image blinkImages[];
	/**
	 * The static block does not load these. They stay null until something assigns them, and
	 * invalidateImages sets them back to null.
	 */
	public static Image enemyImage1 = null;
	public static Image enemyImage2 = null;
	public static Image enemyImage3 = null;
	public static Image enemyImage4 = null;
	public static Image enemyImage5 = null;
	public static Image enemyImage6 = null;
	public static Image enemyImage7 = null;
	public static Image enemyImage8 = null;
	public static Image enemyImage9 = null;
	public static Image enemyImage10 = null;
	public static Image bossImage = null;
	public static Image bonusEnergyImage = null;
	public static Image bonusBombImage = null;
	public static Image bonusWeaponImage = null;

	// create the images to use at the beginning to pre-load
	static {
		// Runs once, when the class is first used. An IOException stops loading at the failing
		// image, so that image and every one after it stay null, and the trace is printed instead
		// of being thrown.
		try {
		Messages.explosionImage = Image.createImage( "/ex.png");
		Messages.backgroundImage = Image.createImage( "/bgt.png");
		Messages.asteroidImage = Image.createImage("/a.png");
		Messages.bonusEnergyImage = Image.createImage("/be.png");
		Messages.bonusBombImage = Image.createImage("/bs.png");
		Messages.bonusWeaponImage = Image.createImage("/bw.png");
		Messages.shipImage = Image.createImage("/cp1.png");
		Messages.hudLeftImage = Image.createImage("/cp11.png");
		Messages.hudRightImage = Image.createImage("/cp12.png");
		// Four blink images, so any index into blinkImages must be 0 to 3.
		blinkImages = new Image[4];
		blinkImages[0] = Image.createImage("/s1.png");
		blinkImages[1] = Image.createImage("/s2.png");
		blinkImages[2] = Image.createImage("/s3.png");
		blinkImages[3] = Image.createImage("/s4.png");
		System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The index must be 0 to 35, because any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static String getString(int i) {
		return labels[i];
	}
	
	// release the cached images
	public static void invalidateImages()
	{
		// Drops the references one at a time and asks for a collection between each. The preloaded
		// images from the static block are kept.
		System.gc();
		Messages.enemyImage1 = null;
		System.gc();
		Messages.enemyImage2 = null;
		System.gc();
		Messages.enemyImage3 = null;
		System.gc();
		Messages.enemyImage4 = null;
		System.gc();
		Messages.enemyImage5 = null;
		System.gc();
		Messages.enemyImage6 = null;
		System.gc();
		Messages.enemyImage7 = null;
		System.gc();
		Messages.enemyImage8 = null;
		System.gc();
		Messages.enemyImage9 = null;
		System.gc();
		Messages.enemyImage10 = null;
		System.gc();
		Messages.bossImage = null;
		System.gc();
	}

}
