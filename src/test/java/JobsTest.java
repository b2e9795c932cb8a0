/*
 * One test for each job, run in name order on a single launched game, so each test starts from the
 * state the one before it left. job03 swaps Play for Resume and Restart, and newGame relies on
 * that through menu.firstShow. Menu commands go through choose, and keys go through press, which
 * holds the render thread. Frames are stepped by hand with frames or updateGame and painted onto
 * the recording Screen. The asserts then read LevelLoader, GameCanvas.state and what was drawn.
 * job17 quits the MIDlet, so it has to stay last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.nokia.mid.sound.Sound;

/** One test a job of ../shared/JOBS.md (job 2 is in TrialTest, job 13 in HiscoreTest), in job order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends HostedGame {

    @BeforeClass
    public static void start() throws Exception {
        launch();
    }

    @Test
    public void job01StartWritesTheGameDataAndShowsTheMenu() throws Exception {
        // With false, openRecordStore fails if the store does not exist, so startup must have
        // created "gamedata".
        RecordStore data = RecordStore.openRecordStore("gamedata", false);
        assertEquals(3, data.getNumRecords());
        assertTrue(Arrays.equals(new byte[] {1, 0}, data.getRecord(1)));
        byte[] time = data.getRecord(2);
        long firstLaunch = 0;
        // Record 2 holds the launch time lowest byte first. The loop starts at byte 7 and shifts
        // left 8 bits before each OR, so byte 0 ends lowest, and the & 0xFF keeps a negative byte
        // from sign-extending. For example, bytes 0x10 and 0x01, then zeros, give 0x0110, which is
        // 272.
        for (int i = 7; i >= 0; i--)
            firstLaunch = (firstLaunch << 8) | (time[i] & 0xFF);
        // Written within the last minute, that is, by this launch.
        assertTrue(System.currentTimeMillis() - firstLaunch < 60000);
        // DataInputStream reads record 3 as two big-endian ints.
        DataInputStream defaults = new DataInputStream(new ByteArrayInputStream(data.getRecord(3)));
        assertEquals(1, defaults.readInt());
        assertEquals(3, defaults.readInt());
        data.closeRecordStore();

        assertFalse(Game.gameTerminated);
        assertShown(menu);
        assertEquals(Messages.getString(Messages.STR_BATTLE_TITLE), menu.getTitle());
        assertSame(MenuForm.introImage, ((ImageItem) menu.get(0)).getImage());
        // Only the first seven commands are checked, in this order.
        assertEquals(Arrays.asList("Play", "continue", "Help", "About", "Sound: on", "Hiscores", "Quit"),
                commandLabels(menu).subList(0, 7));
    }

    @Test
    public void job03PlayShowsTheFieldWithLevelOneAndSwapsPlayForResumeAndRestart() throws Exception {
        choose(menu.playCommand);
        assertShown(canvas);
        // After the first Play, the menu offers Resume and Restart instead.
        assertFalse(commandLabels(menu).contains("Play"));
        assertTrue(commandLabels(menu).containsAll(Arrays.asList("Resume", "Restart")));
        assertEquals(1, LevelLoader.currentLevel);
        spawnGroup();
        assertTrue(spawned(0) instanceof DecoratedSprite);
        assertSame(Messages.enemyImage1, spawned(0).image);
        assertTrue(spawned(1) instanceof PhaseSprite);

        screen.clear();
        canvas.paint(screen);
        assertTrue(screen.images.containsAll(Arrays.asList(Messages.backgroundImage, Messages.shipImage,
                Messages.hudLeftImage, Messages.hudRightImage, Messages.enemyImage1, Messages.asteroidImage)));
        assertTrue(screen.drawn.contains("0"));
        // Screen records fillRect as "rect x,y,w,h", so the suffixes ",1,1" and ",2,2" below match
        // any rectangle of that size.
        assertTrue(screen.drawn.contains("rect 89,2,4,13"));
        assertTrue(screen.drawn.stream().anyMatch(s -> s.startsWith("rect ") && s.endsWith(",1,1")));
        assertTrue(screen.drawn.stream().anyMatch(s -> s.startsWith("rect ") && s.endsWith(",2,2")));
        assertTrue(screen.drawn.stream().anyMatch(s -> s.startsWith("rect 24,59,")));
    }

    @Test
    public void job04FlyMovesSixPixelsAFrameUntilReleased() {
        newGame();
        int x = GameCanvas.state.posX, y = GameCanvas.state.posY;
        press(Canvas.KEY_NUM6);
        // Two frames with the key held move the ship 12 pixels, 6 a frame.
        frames(2);
        assertEquals(x + 12, GameCanvas.state.posX);
        canvas.keyReleased(Canvas.KEY_NUM6);
        frames(2);
        // Once the key is released, further frames leave the ship where it is.
        assertEquals(x + 12, GameCanvas.state.posX);
        // Key code -1 moves the ship up one 6-pixel step in a single frame.
        press(-1);
        frames(1);
        canvas.keyReleased(-1);
        assertEquals(y - 6, GameCanvas.state.posY);
    }

    @Test
    public void job05FireWeakensTheSpriteUnderTheAimAndScoresItsDepthWhenItExplodes() {
        newGame();
        spawnGroup();
        Sprite enemy = spawned(0);
        int depth = enemy.depth;
        press(Canvas.KEY_NUM5);
        // The first shot lowers the enemy's weight to 2. It also sets effectPending, which the
        // next paint shows as a line.
        assertEquals(2, enemy.weight);
        assertTrue(GameCanvas.state.effectPending);
        screen.clear();
        canvas.paint(screen);
        assertTrue(screen.drawn.contains("line"));
        press(8);
        press(Canvas.KEY_NUM5);
        assertTrue(enemy.expired);
        assertSame(Messages.explosionImage, enemy.image);
        // The score starts at 0 in a new game, so after one kill it equals the enemy's depth.
        assertEquals(depth, GameCanvas.state.score);
    }

    @Test
    public void job06BonusesGiveEnergyABombAndWeaponPower() {
        newGame();
        spawnGroup();
        spawnGroup();
        // Health is set below the maximum so the energy bonus refill can be seen.
        GameCanvas.state.health = 100;
        press(Canvas.KEY_NUM7);
        assertEquals(Settings.maxEnergy, GameCanvas.state.health);
        assertTrue(LevelLoader.typeOneSprite.expired);
        spawnGroup();
        press(Canvas.KEY_NUM7);
        assertEquals(1, GameCanvas.state.specials);
        spawnGroup();
        // Setting phase to speed brings the weapon bonus to the ship on the next frame, so contact
        // alone collects it, with no key.
        LevelLoader.typeThreeSprite.phase = LevelLoader.typeThreeSprite.speed;
        frames(1);
        assertEquals(2, GameCanvas.state.firePower);
        assertTrue(LevelLoader.typeThreeSprite.expired);
    }

    @Test
    public void job07SuperBombDestroysEnemiesAndAsteroidsAndHalvesTheBoss() {
        newGame();
        spawnGroup();
        spawnGroup();
        spawnGroup();
        // Key 7 takes the bomb bonus from the third group, giving one special for key 3.
        press(Canvas.KEY_NUM7);
        while (!LevelLoader.bossSpawned)
            spawnGroup();
        int bossWeight = LevelLoader.animatedSprite.weight;
        // Remembers which sprites had already expired, so only the changes the bomb makes are
        // judged.
        boolean[] expired = new boolean[LevelLoader.drawList.size()];
        for (int i = 0; i < expired.length; i++)
            expired[i] = spawned(i).expired;
        press(Canvas.KEY_NUM3);
        for (int i = 0; i < expired.length; i++) {
            Sprite s = spawned(i);
            // Only sprites in MODE_REVERSE or MODE_LOOP are bomb targets; every other sprite keeps
            // its earlier state.
            boolean target = s.animMode == Sprite.MODE_REVERSE || s.animMode == Sprite.MODE_LOOP;
            assertEquals(target || expired[i], s.expired);
        }
        // Integer division, so a weight of 7 would become 3.
        assertEquals(bossWeight / 2, LevelLoader.animatedSprite.weight);
        assertFalse(LevelLoader.animatedSprite.expired);
        assertEquals(0, GameCanvas.state.specials);
        assertTrue(GameCanvas.state.score > 0);
    }

    @Test
    public void job08CrashesCostTwentyAndShakeTheBossDrainsAndZeroEndsTheGame() {
        newGame();
        spawnGroup();
        Sprite asteroid = spawned(1);
        press(Canvas.KEY_NUM6);
        // Nine frames at 6 pixels move the ship 54 pixels right, into the asteroid's path.
        frames(9);
        canvas.keyReleased(Canvas.KEY_NUM6);
        int health = GameCanvas.state.health;
        // Updates the game alone, without painting, until the asteroid arrives at phase 0.
        while (asteroid.phase > 0)
            canvas.updateGame();
        assertEquals(health - 20, GameCanvas.state.health);
        assertTrue(GameCanvas.state.expired);
        int x = GameCanvas.state.posX;
        canvas.paint(screen);
        // A crash sets expired, and the paints that follow shake posX. After four paints the ship
        // is back at x and expired is cleared.
        assertNotEquals(x, GameCanvas.state.posX);
        canvas.paint(screen);
        canvas.paint(screen);
        canvas.paint(screen);
        assertEquals(x, GameCanvas.state.posX);
        assertFalse(GameCanvas.state.expired);

        newGame();
        while (!LevelLoader.bossSpawned)
            spawnGroup();
        // With only the boss on the list, any energy lost in 20 frames comes from the boss.
        LevelLoader.drawList.removeAllElements();
        LevelLoader.drawList.addElement(LevelLoader.animatedSprite);
        frames(20);
        assertTrue(GameCanvas.state.health < Settings.maxEnergy);

        // an enemy in the hit box, near the ship, drains its depth almost every frame
        newGame();
        spawnGroup();
        Sprite enemy = spawned(0);
        // Speed 0 keeps the enemy from moving on, so it stays at phase 1.
        enemy.speed = 0;
        enemy.phase = 1;
        health = GameCanvas.state.health;
        for (int i = 0; i < 40; i++)
            canvas.updateGame();
        // 40 updates must drain at least 35 times the enemy's depth.
        assertTrue(GameCanvas.state.health <= health - 35 * enemy.depth);

        newGame();
        spawnGroup();
        spawned(1).phase = spawned(1).speed;
        // 20 is what one crash costs, so this single update takes health to exactly 0 and ends the
        // game.
        GameCanvas.state.health = 20;
        GameCanvas.state.posX += 54;
        canvas.updateGame();
        assertEquals(0, GameCanvas.state.health);
        assertTrue(GameCanvas.state.gameOverShown);
    }

    @Test
    public void job09DestroyingEachBossCompletesTheLevelsUpToMissionAccomplished() {
        newGame();
        for (int level = 1; level <= GameCanvas.maxLevel; level++) {
            assertEquals(level, LevelLoader.currentLevel);
            while (!LevelLoader.bossSpawned)
                spawnGroup();
            // The 1000-shot bound stops the loop from spinning forever if the boss never falls.
            for (int shot = 0; shot < 1000 && !LevelLoader.levelCompleted; shot++)
                press(Canvas.KEY_NUM5);
            assertTrue(LevelLoader.animatedSprite.expired);
            screen.clear();
            canvas.paint(screen);
            assertTrue(screen.drawn.containsAll(Arrays.asList("LEVEL " + level, "COMPLETED !")));
            // endRound moves on to the next level, except after the last one, which ends the
            // mission.
            if (level < GameCanvas.maxLevel)
                held(canvas::endRound);
        }
        screen.clear();
        // the render thread paints the last frame on the host's Graphics, then holds it for 2 s
        runUntil(() -> {
            if (GameCanvas.state.gameOverShown && renderThread.getState() == Thread.State.TIMED_WAITING
                    && screen.drawn.isEmpty())
                canvas.paint(screen);
            return current() instanceof RecordStorage;
        });
        assertTrue(screen.drawn.containsAll(Arrays.asList("MISSION", "ACCOMPLISHED !")));
        // After the mission the game is back to level 1 with full energy.
        assertEquals(1, LevelLoader.currentLevel);
        assertEquals(Settings.maxEnergy, GameCanvas.state.health);
        // Leaves the menu on screen for the next test.
        game.display.setCurrent(menu);
    }

    /** Plays until the ship is destroyed and returns the form the render thread shows then. */
    private RecordStorage playUntilDestroyed() {
        newGame();
        spawnGroup();
        // With health at 20, the first crash ends the game, and the render thread then shows a
        // score form.
        GameCanvas.state.health = 20;
        runUntil(() -> current() instanceof RecordStorage);
        return (RecordStorage) current();
    }

    @Test
    public void job10GameOverOffersTheTopScoreOrShowsTheGameOverForm() throws Exception {
        RecordStorage top = playUntilDestroyed();
        assertEquals("Top score", top.getTitle());
        assertTrue(((StringItem) top.get(0)).getText().startsWith("Score: "));
        choose(top, "cancel");
        assertShown(menu);
        // Cancel saves nothing, so the table is still empty and formats to "".
        assertEquals("", RecordStorage.formatEntries());

        top = playUntilDestroyed();
        ((TextField) top.get(1)).setString("ace");
        choose(top, "save");
        // Saving turns the same form into the table, with the new entry first.
        assertEquals("Hiscores", top.getTitle());
        assertTrue(((StringItem) top.get(0)).getText().startsWith("1. ace ... "));

        for (int i = 0; i < 5; i++)
            RecordStorage.addEntry("pro", 100000);
        RecordStorage over = playUntilDestroyed();
        assertEquals("GAME OVER", over.getTitle());
        assertTrue(((StringItem) over.get(0)).getText().startsWith("your score ... "));
        assertTrue(((StringItem) over.get(1)).getText().startsWith("1. pro ... 100000"));
        choose(over, "continue");
        assertShown(menu);
        // Continue ends the game, so Play comes back to the menu and the next Play starts fresh.
        assertTrue(commandLabels(menu).contains("Play"));
        choose(menu.playCommand);
        assertShown(canvas);
        assertEquals(0, GameCanvas.state.score);
        assertEquals(Settings.maxEnergy, GameCanvas.state.health);
    }

    @Test
    public void job11SoftKeysOpenTheMenuWhereResumeGoesOnAndRestartStartsAgain() {
        newGame();
        spawnGroup();
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM5);
        int score = GameCanvas.state.score;
        // Soft key -6 opens the menu; Resume returns to the same game with its score and sprites.
        press(-6);
        assertShown(menu);
        choose(menu.resumeCommand);
        assertShown(canvas);
        assertEquals(score, GameCanvas.state.score);
        assertEquals(2, LevelLoader.drawList.size());
        // A changed level and low health make Restart's reset visible.
        LevelLoader.currentLevel = 2;
        GameCanvas.state.health = 10;
        press(-7);
        assertShown(menu);
        choose(menu.newGameCommand);
        assertShown(canvas);
        assertEquals(1, LevelLoader.currentLevel);
        assertEquals(0, GameCanvas.state.score);
        assertEquals(Settings.maxEnergy, GameCanvas.state.health);
    }

    @Test
    public void job12ContinueShowsThePausedLegendUntilASoftKey() {
        newGame();
        press(-6);
        // Continue shows the canvas paused with the bonus legend until a soft key (-7 here)
        // returns to the menu and clears paused.
        choose(menu.continueCommand);
        assertShown(canvas);
        assertTrue(GameCanvas.paused);
        screen.clear();
        canvas.paint(screen);
        assertTrue(screen.drawn.containsAll(Arrays.asList("Energy", "Super bomb", "Weapon")));
        assertTrue(screen.images.containsAll(Arrays.asList(Messages.bonusEnergyImage, Messages.bonusBombImage,
                Messages.bonusWeaponImage)));
        press(-7);
        assertShown(menu);
        assertFalse(GameCanvas.paused);
    }

    @Test
    public void job14HelpShowsTheInstructions() {
        choose(menu.helpCommand);
        assertTrue(alertText().startsWith("By keys 2, 4, 6 and 8 navigate your ship"));
    }

    @Test
    public void job15AboutShowsTitleVersionAndCopyright() {
        choose(menu.aboutCommand);
        assertEquals(Messages.getString(Messages.STR_BATTLE_TITLE) + "\nver:1.6\n(c)2003 Samplesoft d.o.o.\nwww.\nsamplesoft.example\n",
                alertText());
    }

    /** Counts what reaches the tone player. */
    static class CountingSound extends Sound {
        /**
         * Counts calls to play.
         */
        int plays;

        CountingSound() {
            super(new byte[17], Sound.FORMAT_TONE);
        }

        /**
         * Counts the call instead of sounding.
         */
        public void play(int loop) {
            plays++;
        }
    }

    @Test
    public void job16SoundFlipsItsLabelAndSilencesTheEffects() throws Exception {
        CountingSound bonus = new CountingSound();
        // Set before newGame, so the game's bonus sound goes through the counter.
        GameCanvas.bonusSound = bonus;
        newGame();
        spawnGroup();
        spawnGroup();
        press(Canvas.KEY_NUM7);
        assertEquals(1, bonus.plays);

        press(-6);
        choose(menu.soundToggleCommand);
        assertTrue(commandLabels(menu).contains("Sound: off"));
        // Toggling flips both the label and soundEnabled.
        assertFalse(GameCanvas.soundEnabled);
        choose(menu.resumeCommand);
        spawnGroup();
        press(Canvas.KEY_NUM7);
        assertEquals(1, GameCanvas.state.specials);
        // The bomb is still collected, but no sound plays while it is off.
        assertEquals(1, bonus.plays);
        press(-6);

        press(-6);
        choose(menu.soundToggleCommand);
        assertTrue(commandLabels(menu).contains("Sound: on"));
        assertTrue(GameCanvas.soundEnabled);
    }

    @Test
    public void job17QuitEndsTheMidlet() {
        choose(menu.exitCommand);
        // After Quit the emulator no longer has this game as its current MIDlet.
        assertNotEquals(game, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
