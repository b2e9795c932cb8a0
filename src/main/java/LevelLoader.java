/*
 * Loads a level resource into a byte array and turns it, group by group, into sprites appended to
 * the shared drawList. After a length int, the data holds the tile and animation pool sizes, a
 * count of image-encoding bytes, those bytes, and then spawn groups, each a byte count followed by
 * type, x, y triples. loadLevel reads its header from dataPos, which reset sets to 0, and builds
 * the pools that spawnNext draws from. spawnNext reads one group every frameDelay+1 calls. Tiles
 * and enemies come from ring pools, while bonus entities and the boss reuse single instances.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class LevelLoader
{
	//Level information
	public static byte[] levelData;
	/**
	 * Read cursor into levelData. loadLevel leaves it at dataStart, and spawnNext moves it past
	 * each group it reads.
	 */
	public static int dataPos = 0;
	/**
	 * Offset of the first spawn group, just past the header and the encoding bytes.
	 */
	public static int dataStart = 0;
	/**
	 * Passed as the phase argument to every sprite that initPools builds or spawnNext sets up.
	 */
	public static int sceneSize = 400;
	public static boolean levelCompleted = false;
	public static String title;
	/**
	 * Counts spawnNext calls since the last group was read; a group is read once the count reaches
	 * frameDelay.
	 */
	public static int frameCounter = 0;
	public static int frameDelay = 60;
	/**
	 * Added to the boss weight in spawnNext, and added again to the depth in AnimatedSprite.setup.
	 */
	public static int currentLevel = 1;
	public static int scrollX = 0;
	//Sprite pools
	public static int poolSize = 1;
	public static int animPoolSize = 1;
	public static PhaseSprite[] tiles;
	public static DecoratedSprite[] animations; 
	/**
	 * Ring positions of the next pooled tile and animation to reuse. Each wraps to 0 when it
	 * reaches its pool size.
	 */
	public static int nextPoolIndex = 0;
	public static int nextAnimIndex = 0;
	//object pool
	public static FrameSprite typeOneSprite;
	public static FrameSprite typeTwoSprite;
	public static FrameSprite typeThreeSprite;
	/**
	 * Single boss instance, re-armed for entity types 20 to 23.
	 */
	public static AnimatedSprite animatedSprite; 
	public static boolean bossSpawned = false;
	public static boolean bossSoundPlayed = false;
	/**
	 * Weight of the boss at the moment it spawned, copied from animatedSprite.weight.
	 */
	public static int bossFullWeight = 0;
	
	/**
	 * Sprites to draw. spawnNext appends to it, an expired AnimatedSprite removes itself, and
	 * reset empties it.
	 */
	public static Vector drawList = new Vector();
	
	/**
	 * Builds pools at the current sizes, which are 1 each after reset, along with the shared bonus
	 * and boss sprites, so these references exist before any level data is read. It also clears
	 * the boss flags.
	 */
	public static void initPools()
	{
		tiles = new PhaseSprite[poolSize];
		animations = new DecoratedSprite[animPoolSize];
		for ( int t=0; t<tiles.length; t++ ) {  // initialize pool so no errors
			tiles[t] = new PhaseSprite( 0, 0, sceneSize );
		}
		for ( int a=0; a<animations.length; a++ ) {  // initialize pool so no errors
			animations[a] = new DecoratedSprite( Messages.bonusEnergyImage, 0, 0, sceneSize, 2 );
		}
		typeOneSprite  = new FrameSprite( Messages.bonusEnergyImage, 0, 0, sceneSize, Sprite.MODE_PING_PONG );
		typeThreeSprite = new FrameSprite( Messages.bonusWeaponImage, 0, 0, sceneSize, Sprite.MODE_HOLD );
		typeTwoSprite = new FrameSprite( Messages.bonusBombImage, 0, 0, sceneSize, Sprite.MODE_ONCE );
		animatedSprite = new AnimatedSprite( Messages.bonusEnergyImage, 0, 0, sceneSize, Sprite.MODE_FLIP );
		bossSpawned = false;
		bossSoundPlayed = false;
		System.gc();
	}
	
	public static boolean loadLevel( int level )  //Load level data, and set up entity pools
	{
		boolean success = false;
		try {
			// Uses an absolute resource path, so level 3 reads "/l3". A missing resource gives a
			// null stream, the first read then throws, and the catch below returns false.
			InputStream is = (new Object()).getClass().getResourceAsStream( "/l"+level );
			DataInputStream dis = new DataInputStream( is );
			// Big-endian int giving the byte count of the level data that follows.
			int l = dis.readInt();  //get byte length of level data
			levelData = new byte[ l ];
			// A single read call may return fewer than l bytes, so the data is read fully.
			dis.readFully( levelData, 0, l );
			is.close();
			is = null;
			dis = null;
			System.gc();
			// Reading starts at dataPos, which must be 0 here. Header bytes are signed, so a pool
			// size above 127 reads as negative and the array creation below throws, which returns
			// false.
			poolSize = levelData[dataPos];
			dataPos++;
			animPoolSize = levelData[dataPos];
			dataPos++;
			byte encodings = levelData[dataPos];
			dataPos++;
			// Each encoding is one type byte naming an image to load before spawning. Types 4 to
			// 13 load enemyImage1 to enemyImage10 only while the field is still null; because the
			// fields are static, a loaded image is kept for later levels. Types 20 to 23 load
			// bossImage every time, so the last boss encoding wins. Other values are skipped.
			for ( int t=0; t<encodings; t++ )
			{
				byte encodingType = levelData[dataPos];
				System.gc();
				if ( encodingType == 4 ) { if ( Messages.enemyImage1 == null ) Messages.enemyImage1 = Image.createImage("/e1.png"); }
				else if ( encodingType == 5 ) { if ( Messages.enemyImage2 == null ) Messages.enemyImage2 = Image.createImage("/e2.png"); }
				else if ( encodingType == 6 ) { if ( Messages.enemyImage3 == null ) Messages.enemyImage3 = Image.createImage("/e3.png"); }
				else if ( encodingType == 7 ) { if ( Messages.enemyImage4 == null ) Messages.enemyImage4 = Image.createImage("/e4.png"); }
				else if ( encodingType == 8 ) { if ( Messages.enemyImage5 == null ) Messages.enemyImage5 = Image.createImage("/e5.png"); }
				else if ( encodingType == 9 ) { if ( Messages.enemyImage6 == null ) Messages.enemyImage6 = Image.createImage("/e6.png"); }
				else if ( encodingType == 10 ) { if ( Messages.enemyImage7 == null ) Messages.enemyImage7 = Image.createImage("/e7.png"); }
				else if ( encodingType == 11 ) { if ( Messages.enemyImage8 == null ) Messages.enemyImage8 = Image.createImage("/e8.png"); }
				else if ( encodingType == 12 ) { if ( Messages.enemyImage9 == null ) Messages.enemyImage9 = Image.createImage("/e9.png"); }
				else if ( encodingType == 13 ) { if ( Messages.enemyImage10 == null ) Messages.enemyImage10 = Image.createImage("/e10.png"); }
				dataPos++;
				if ( encodingType == 20 ) Messages.bossImage = Image.createImage("/b1.png");
				else if ( encodingType == 21 ) Messages.bossImage = Image.createImage("/b2.png");
				else if ( encodingType == 22 ) Messages.bossImage = Image.createImage("/b3.png");
				else if ( encodingType == 23 ) Messages.bossImage = Image.createImage("/b4.png");
			}
			// Spawn groups begin here; spawnNext continues from this cursor.
			dataStart = dataPos;
			//reset pools after insuring entity images are loaded
			tiles = new PhaseSprite[poolSize];
			animations = new DecoratedSprite[animPoolSize];
			for ( int t=0; t<tiles.length; t++ ) 
			{
				tiles[t] = new PhaseSprite( 0, 0, 200 );
			}
			for ( int a=0; a<animations.length; a++ )
			{
				animations[a] = new DecoratedSprite( Messages.bonusEnergyImage, 0, 0, 200, 2 );
			}
			System.gc();
			success = true;
		} catch( Exception ex ) {
			System.out.println( "EXCEPTION LOADING LEVEL" );
			ex.printStackTrace();
		}
		System.gc();
		return success;
	}
	
	/**
	 * Clears per-level state before the next loadLevel: boss flags, draw list, pools, cursor, pool
	 * sizes and ring positions. The pools are left null, so spawnNext must not run until loadLevel
	 * or initPools rebuilds them. levelData, dataStart and currentLevel are left as they are.
	 */
	public static void reset()
	{
		bossSpawned = false;
		bossSoundPlayed = false;
		drawList.removeAllElements();
		tiles = null;
		animations = null;
		dataPos = 0;
		poolSize = 1;
		animPoolSize = 1;
		nextPoolIndex=0;
		nextAnimIndex=0;
		frameCounter = 0;
		System.gc();
	}

	public static boolean spawnNext()
	{
		// Returns true only from a reading call that finds dataPos already at the end or leaves it
		// there; waiting calls return false. With frameDelay 60, the first 60 calls raise the
		// counter from 0 to 60, and the 61st call reads a group and sets the counter back to 0.
		boolean complete = true;
		if ( frameCounter >= frameDelay ) //short delay before spawning
		{
			frameCounter = 0;
			// Once the data is used up, each reading call still sets the counter back to 0 and
			// returns true.
			if ( dataPos < levelData.length ) //if not at end of level data, spawn in entities
			{
				// The count is in bytes, not entities, so 9 yields three triples. The loop
				// consumes 3*(howMany/3) bytes after the count byte.
				byte howMany = levelData[ dataPos ];
				dataPos++;
				for ( int h=0; h<(howMany/3); h++ ) //each entity takes three bytes: type, x, y
				{
					byte type = levelData[ dataPos ];
					dataPos++;
					int newX = levelData[ dataPos ];  //bytes are signed; negative values are mapped to 127-value
					// Example: byte -1 becomes 128 and byte -128 becomes 255, so coordinates span
					// 0 to 255.
					if ( newX < 0 ) newX = 127-newX;
					dataPos++;
					int newY = levelData[ dataPos ];
					if ( newY < 0 ) newY = 127-newY;
					dataPos++;
					// Type 0 re-arms the next tile in the ring. With poolSize 4, the fifth tile
					// reuses tiles[0]. Unknown types consume their three bytes and spawn nothing.
					if ( type == 0 )
					{
						tiles[ nextPoolIndex ].resetAt( newX, newY, sceneSize );
						drawList.addElement( tiles[nextPoolIndex] );
						nextPoolIndex++;
						if ( nextPoolIndex >= poolSize ) nextPoolIndex = 0;
					}
					else if ( type == 1 )
					{
						// Types 1 to 3 re-arm one shared sprite each, so a later spawn of the same
						// type moves the existing object to the new position.
						typeOneSprite.resetWith( Messages.bonusEnergyImage, newX, newY, sceneSize, Sprite.MODE_PING_PONG );
						drawList.addElement( typeOneSprite );
					}
					else if ( type == 2 )
					{
						typeTwoSprite.resetWith( Messages.bonusBombImage, newX, newY, sceneSize, Sprite.MODE_ONCE );
						drawList.addElement( typeTwoSprite );
					}
					else if ( type == 3 )
					{
						typeThreeSprite.resetWith( Messages.bonusWeaponImage, newX, newY, sceneSize, Sprite.MODE_HOLD );
						drawList.addElement( typeThreeSprite );
					}
					else if ( type == 4 )
					{
						// Types 4 to 13 use enemyImage1 to enemyImage10. Those images are set only
						// if loadLevel met the same type among the encodings. Each branch gives
						// the entry new imageIndexes, offsetX and offsetY arrays of equal length,
						// one slot per overlay, and these replace whatever the reused entry held
						// before.
						animations[ nextAnimIndex ].setup( Messages.enemyImage1, newX, newY, sceneSize, 3 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 2 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 3;
						animations[ nextAnimIndex ].offsetX[0] = 2;
						animations[ nextAnimIndex ].offsetY[0] = 8;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 3;
						animations[ nextAnimIndex ].offsetX[1] = 26;
						animations[ nextAnimIndex ].offsetY[1] = 8;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						// The animation ring wraps like the tile ring, so after animPoolSize
						// spawns the oldest enemy entry is set up again.
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 5 )
					{
						animations[ nextAnimIndex ].setup( Messages.enemyImage2, newX, newY, sceneSize, 3 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 2 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 1;
						animations[ nextAnimIndex ].offsetX[0] = 0;
						animations[ nextAnimIndex ].offsetY[0] = 11;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 1;
						animations[ nextAnimIndex ].offsetX[1] = 28;
						animations[ nextAnimIndex ].offsetY[1] = 11;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 6 )
					{
						animations[ nextAnimIndex ].setup( Messages.enemyImage3, newX, newY, sceneSize, 3 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 2 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 0;
						animations[ nextAnimIndex ].offsetX[0] = 4;
						animations[ nextAnimIndex ].offsetY[0] = 10;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 0;
						animations[ nextAnimIndex ].offsetX[1] = 24;
						animations[ nextAnimIndex ].offsetY[1] = 10;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 7 )
					{
						// The array length sets the overlay count, three here. Type 8 below has
						// four, and so do types 11 and 13.
						animations[ nextAnimIndex ].setup( Messages.enemyImage4, newX, newY, sceneSize, 4 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 3 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 3 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 3 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 2;
						animations[ nextAnimIndex ].offsetX[0] = 8;
						animations[ nextAnimIndex ].offsetY[0] = 10;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 2;
						animations[ nextAnimIndex ].offsetX[1] = 21;
						animations[ nextAnimIndex ].offsetY[1] = 8;
						
						animations[ nextAnimIndex ].imageIndexes[2] = 3;
						animations[ nextAnimIndex ].offsetX[2] = 14;
						animations[ nextAnimIndex ].offsetY[2] = 5;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 8 )
					{
						animations[ nextAnimIndex ].setup( Messages.enemyImage5, newX, newY, sceneSize, 5 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 4 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 4 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 4 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 2;
						animations[ nextAnimIndex ].offsetX[0] = 9;
						animations[ nextAnimIndex ].offsetY[0] = 4;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 2;
						animations[ nextAnimIndex ].offsetX[1] = 20;
						animations[ nextAnimIndex ].offsetY[1] = 4;
						
						animations[ nextAnimIndex ].imageIndexes[2] = 0;
						animations[ nextAnimIndex ].offsetX[2] = 4;
						animations[ nextAnimIndex ].offsetY[2] = 7;
						
						animations[ nextAnimIndex ].imageIndexes[3] = 0;
						animations[ nextAnimIndex ].offsetX[3] = 25;
						animations[ nextAnimIndex ].offsetY[3] = 7;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 9 )
					{
						animations[ nextAnimIndex ].setup( Messages.enemyImage6, newX, newY, sceneSize, 5 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 2 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 1;
						animations[ nextAnimIndex ].offsetX[0] = 10;
						animations[ nextAnimIndex ].offsetY[0] = 4;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 1;
						animations[ nextAnimIndex ].offsetX[1] = 19;
						animations[ nextAnimIndex ].offsetY[1] = 4;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 10 )
					{
						animations[ nextAnimIndex ].setup( Messages.enemyImage7, newX, newY, sceneSize, 2 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 2 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 1;
						animations[ nextAnimIndex ].offsetX[0] = 8;
						animations[ nextAnimIndex ].offsetY[0] = 8;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 1;
						animations[ nextAnimIndex ].offsetX[1] = 20;
						animations[ nextAnimIndex ].offsetY[1] = 8;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 11 )
					{
						animations[ nextAnimIndex ].setup( Messages.enemyImage8, newX, newY, sceneSize, 2 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 4 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 4 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 4 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 1;
						animations[ nextAnimIndex ].offsetX[0] = 0;
						animations[ nextAnimIndex ].offsetY[0] = 2;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 1;
						animations[ nextAnimIndex ].offsetX[1] = 5;
						animations[ nextAnimIndex ].offsetY[1] = 2;
						
						animations[ nextAnimIndex ].imageIndexes[2] = 1;
						animations[ nextAnimIndex ].offsetX[2] = 23;
						animations[ nextAnimIndex ].offsetY[2] = 2;
						
						animations[ nextAnimIndex ].imageIndexes[3] = 1;
						animations[ nextAnimIndex ].offsetX[3] = 28;
						animations[ nextAnimIndex ].offsetY[3] = 2;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 12 )
					{
						animations[ nextAnimIndex ].setup( Messages.enemyImage9, newX, newY, sceneSize, 2 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 2 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 2 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 0;
						animations[ nextAnimIndex ].offsetX[0] = 4;
						animations[ nextAnimIndex ].offsetY[0] = 7;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 0;
						animations[ nextAnimIndex ].offsetX[1] = 24;
						animations[ nextAnimIndex ].offsetY[1] = 7;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 13 )
					{
						animations[ nextAnimIndex ].setup( Messages.enemyImage10, newX, newY, sceneSize, 3 );
						animations[ nextAnimIndex ].imageIndexes = new byte[ 4 ];
						animations[ nextAnimIndex ].offsetX = new byte[ 4 ];
						animations[ nextAnimIndex ].offsetY = new byte[ 4 ];
						
						animations[ nextAnimIndex ].imageIndexes[0] = 1;
						animations[ nextAnimIndex ].offsetX[0] = 7;
						animations[ nextAnimIndex ].offsetY[0] = 5;
						
						animations[ nextAnimIndex ].imageIndexes[1] = 1;
						animations[ nextAnimIndex ].offsetX[1] = 21;
						animations[ nextAnimIndex ].offsetY[1] = 4;
						
						animations[ nextAnimIndex ].imageIndexes[2] = 2;
						animations[ nextAnimIndex ].offsetX[2] = 2;
						animations[ nextAnimIndex ].offsetY[2] = 12;
						
						animations[ nextAnimIndex ].imageIndexes[3] = 2;
						animations[ nextAnimIndex ].offsetX[3] = 25;
						animations[ nextAnimIndex ].offsetY[3] = 12;
						
						drawList.addElement( animations[nextAnimIndex] );
						nextAnimIndex++;
						if ( nextAnimIndex >= animPoolSize ) nextAnimIndex = 0;
					}
					else if ( type == 20 || type == 21 || type == 22 || type == 23 )
					{
						// Weight is type plus currentLevel, for example 20+1=21, and is passed on to
						// bossFullWeight below.
						animatedSprite.setup( Messages.bossImage, newX, newY, sceneSize, type+currentLevel );
						// Each boss type lists its overlays as entries i of imageIndex, offsetX
						// and offsetY. AnimatedSprite.draw paints them at the sprite position plus
						// the offset, using imageIndex to pick from Messages.blinkImages. The
						// three arrays must share one length, because draw loops over
						// offsetX.length and indexes the other two. Type 20 has eight entries.
						if ( type == 20 ) {
							animatedSprite.imageIndex = new byte[8];
							animatedSprite.offsetX = new byte[8];
							animatedSprite.offsetY = new byte[8];
							
							animatedSprite.imageIndex[0] = 3;
							animatedSprite.offsetX[0] = 27;
							animatedSprite.offsetY[0] = 26;
							
							animatedSprite.imageIndex[1] = 3;
							animatedSprite.offsetX[1] = 27;
							animatedSprite.offsetY[1] = 31;
							
							animatedSprite.imageIndex[2] = 3;
							animatedSprite.offsetX[2] = 52;
							animatedSprite.offsetY[2] = 26;
							
							animatedSprite.imageIndex[3] = 3;
							animatedSprite.offsetX[3] = 52;
							animatedSprite.offsetY[3] = 31;
							
							animatedSprite.imageIndex[4] = 2;
							animatedSprite.offsetX[4] = 3;
							animatedSprite.offsetY[4] = 42;
							
							animatedSprite.imageIndex[5] = 2;
							animatedSprite.offsetX[5] = 11;
							animatedSprite.offsetY[5] = 42;
							
							animatedSprite.imageIndex[6] = 2;
							animatedSprite.offsetX[6] = 68;
							animatedSprite.offsetY[6] = 42;
							
							animatedSprite.imageIndex[7] = 2;
							animatedSprite.offsetX[7] = 76;
							animatedSprite.offsetY[7] = 42;
						}
						else if ( type == 21 ) {
							animatedSprite.imageIndex = new byte[8];
							animatedSprite.offsetX = new byte[8];
							animatedSprite.offsetY = new byte[8];
							
							animatedSprite.imageIndex[0] = 3; 
							animatedSprite.offsetX[0] = 22;
							animatedSprite.offsetY[0] = 2;
							
							animatedSprite.imageIndex[1] = 3; 
							animatedSprite.offsetX[1] = 59;
							animatedSprite.offsetY[1] = 2;
							
							animatedSprite.imageIndex[2] = 3; 
							animatedSprite.offsetX[2] = 16;
							animatedSprite.offsetY[2] = 48;
							
							animatedSprite.imageIndex[3] = 3; 
							animatedSprite.offsetX[3] = 65;
							animatedSprite.offsetY[3] = 48;
							
							animatedSprite.imageIndex[4] = 0;
							animatedSprite.offsetX[4] = 8;
							animatedSprite.offsetY[4] = 16;
							
							animatedSprite.imageIndex[5] = 0;
							animatedSprite.offsetX[5] = 72;
							animatedSprite.offsetY[5] = 16;
							
							animatedSprite.imageIndex[6] = 0;
							animatedSprite.offsetX[6] = 3;
							animatedSprite.offsetY[6] = 27;
							
							animatedSprite.imageIndex[7] = 0;
							animatedSprite.offsetX[7] = 78;
							animatedSprite.offsetY[7] = 27;
						}
						else if ( type == 22 ) {
							// Type 22 has four entries, the fewest of the boss types; type 21
							// above has eight.
							animatedSprite.imageIndex = new byte[4];
							animatedSprite.offsetX = new byte[4];
							animatedSprite.offsetY = new byte[4];
							
							animatedSprite.imageIndex[0] = 3;
							animatedSprite.offsetX[0] = 6;
							animatedSprite.offsetY[0] = 30;
							
							animatedSprite.imageIndex[1] = 3;
							animatedSprite.offsetX[1] = 73;
							animatedSprite.offsetY[1] = 30;
							
							animatedSprite.imageIndex[2] = 0;
							animatedSprite.offsetX[2] = 30;
							animatedSprite.offsetY[2] = 31;
							
							animatedSprite.imageIndex[3] = 0;
							animatedSprite.offsetX[3] = 49;
							animatedSprite.offsetY[3] = 31;
						}
						else if ( type == 23 ) {
							// Type 23 has twelve entries: six with x offsets up to 14 and six with
							// x offsets from 67.
							animatedSprite.imageIndex = new byte[12];
							animatedSprite.offsetX = new byte[12];
							animatedSprite.offsetY = new byte[12];
							
							animatedSprite.imageIndex[0] = 3; 
							animatedSprite.offsetX[0] = 5;
							animatedSprite.offsetY[0] = 0;
							
							animatedSprite.imageIndex[1] = 3; 
							animatedSprite.offsetX[1] = 76;
							animatedSprite.offsetY[1] = 0;
							
							animatedSprite.imageIndex[2] = 3; 
							animatedSprite.offsetX[2] = 14;
							animatedSprite.offsetY[2] = 47;
							
							animatedSprite.imageIndex[3] = 3; 
							animatedSprite.offsetX[3] = 67;
							animatedSprite.offsetY[3] = 47;
							
							animatedSprite.imageIndex[4] = 2;
							animatedSprite.offsetX[4] = 0;
							animatedSprite.offsetY[4] = 15;
							
							animatedSprite.imageIndex[5] = 2;
							animatedSprite.offsetX[5] = 6;
							animatedSprite.offsetY[5] = 14;
							
							animatedSprite.imageIndex[6] = 2;
							animatedSprite.offsetX[6] = 2;
							animatedSprite.offsetY[6] = 25;
							
							animatedSprite.imageIndex[7] = 2;
							animatedSprite.offsetX[7] = 8;
							animatedSprite.offsetY[7] = 24;
							
							
							animatedSprite.imageIndex[8] = 2;
							animatedSprite.offsetX[8] = 75;
							animatedSprite.offsetY[8] = 14;
							
							animatedSprite.imageIndex[9] = 2;
							animatedSprite.offsetX[9] = 81;
							animatedSprite.offsetY[9] = 15;
							
							animatedSprite.imageIndex[10] = 2;
							animatedSprite.offsetX[10] = 73;
							animatedSprite.offsetY[10] = 24;
							
							animatedSprite.imageIndex[11] = 2;
							animatedSprite.offsetX[11] = 79;
							animatedSprite.offsetY[11] = 25;
							
						}
						// The boss joins drawList here and leaves it on its own once it is expired
						// and on its last frame.
						drawList.addElement( animatedSprite );
						bossSpawned = true;
						// Example: type 22 on level 2 gives a weight of 24, and that value is
						// stored here.
						bossFullWeight = animatedSprite.weight;
					}
					
				}
				// complete tells the caller whether the group just read was the last one.
				if ( dataPos >= levelData.length ) complete = true;
				else complete = false;
			}
		}
		else {
			// Waiting calls only count up, and nothing is read from levelData.
			frameCounter++;
			complete = false;
		}
		return complete;
	}
}
