/*
 * The tests have no fixed order, so each one starts its own game with newGame. Between them they
 * check level parsing, the ship's bounds, the bonus caps and which sprite a shot hits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: level data, the ship's bounds, bonus caps and the aim. */
public class RulesTest extends HostedGame {

    @BeforeClass
    public static void start() throws Exception {
        launch();
    }

    @Test
    public void levelLoaderReadsPoolsImagesAndNegativeCoordinateBytes() {
        newGame();
        // These values come from the first level's data.
        assertEquals(4, LevelLoader.poolSize);
        assertEquals(6, LevelLoader.animations.length);
        assertEquals(6, LevelLoader.dataStart);
        assertNotNull(Messages.enemyImage1);
        assertNotNull(Messages.enemyImage2);
        assertNotNull(Messages.bossImage);
        spawnGroup();
        // /l1 stores the asteroid's x, 140, as the byte -13
        assertEquals(95, spawned(0).posX);
        // The negative byte gives an x of 140, not -13.
        assertEquals(140, spawned(1).posX);
        assertEquals(96, spawned(1).posY);

        LevelLoader.reset();
        // A level past the last one does not load.
        assertFalse(LevelLoader.loadLevel(GameCanvas.maxLevel + 1));
    }

    @Test
    public void shipStaysInsideTheSpace() {
        newGame();
        // fewer frames than the first group needs to reach the ship
        press(Canvas.KEY_NUM4);
        frames(15);
        // Moving left holds at 0 instead of going negative.
        assertEquals(0, GameCanvas.state.posX);
        press(Canvas.KEY_NUM2);
        frames(20);
        assertEquals(0, GameCanvas.state.posY);
        press(Canvas.KEY_NUM6);
        frames(26);
        // The right edge holds the ship within 12 pixels, two steps, of the flush position without
        // passing it. The bottom works the same, using fieldHeight rather than the frame height.
        assertTrue(GameCanvas.state.posX + GameCanvas.state.frameWidth < GameCanvas.screenWidth);
        assertTrue(GameCanvas.state.posX > GameCanvas.screenWidth - GameCanvas.state.frameWidth - 12);
        press(Canvas.KEY_NUM8);
        frames(32);
        assertTrue(GameCanvas.state.posY + GameCanvas.fieldHeight < GameCanvas.screenHeight);
        assertTrue(GameCanvas.state.posY > GameCanvas.screenHeight - GameCanvas.fieldHeight - 12);
        canvas.keyReleased(Canvas.KEY_NUM8);
    }

    @Test
    public void bonusesAreCappedAtOneBombAndFivePower() {
        newGame();
        for (int i = 0; i < 2; i++) {
            // The same bomb sprite is put back and taken twice; specials stop at 1.
            LevelLoader.typeTwoSprite.resetWith(Messages.bonusBombImage, 114, 115, LevelLoader.sceneSize, Sprite.MODE_ONCE);
            LevelLoader.drawList.addElement(LevelLoader.typeTwoSprite);
            press(Canvas.KEY_NUM7);
        }
        assertEquals(1, GameCanvas.state.specials);
        for (int i = 0; i < 5; i++) {
            // Five weapon bonuses take firePower no higher than maxFirePower.
            LevelLoader.typeThreeSprite.resetWith(Messages.bonusWeaponImage, 114, 115, LevelLoader.sceneSize, Sprite.MODE_HOLD);
            LevelLoader.drawList.addElement(LevelLoader.typeThreeSprite);
            press(Canvas.KEY_NUM7);
        }
        assertEquals(Settings.maxFirePower, GameCanvas.state.firePower);
        // flying into one as it arrives keeps the same caps
        LevelLoader.typeTwoSprite.resetWith(Messages.bonusBombImage, 114, 115, 5, Sprite.MODE_ONCE);
        LevelLoader.typeThreeSprite.resetWith(Messages.bonusWeaponImage, 114, 115, 5, Sprite.MODE_HOLD);
        frames(1);
        // Bonuses reached by contact still expire when their cap is already met.
        assertTrue(LevelLoader.typeTwoSprite.expired);
        assertTrue(LevelLoader.typeThreeSprite.expired);
        assertEquals(1, GameCanvas.state.specials);
        assertEquals(Settings.maxFirePower, GameCanvas.state.firePower);
    }

    @Test
    public void aShotHitsOnlyTheFirstLiveSpriteUnderTheAim() {
        newGame();
        spawnGroup();
        spawnGroup();
        Sprite enemy = spawned(0), asteroid = spawned(1), bonus = spawned(2);
        assertSame(LevelLoader.typeOneSprite, bonus);
        press(Canvas.KEY_NUM5);
        // The first shot hits only the enemy; the asteroid's 5 and the bonus's 100 are untouched.
        assertEquals(2, enemy.weight);
        assertEquals(5, asteroid.weight);
        assertEquals(100, bonus.weight);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM5);
        assertTrue(enemy.expired);
        press(Canvas.KEY_NUM5);
        // Once the enemy has expired it is skipped, so the next shot lowers the bonus and leaves
        // the asteroid at 5.
        assertEquals(99, bonus.weight);
        assertEquals(5, asteroid.weight);
    }
}
