/*
 * Runs the game screen. A render thread steps the world through updateGame, repaints, and handles
 * level completion and game over. Key events move the player, fire, use a special or collect
 * bonuses. All of this shares static state: the Settings object in state, the sprites in
 * LevelLoader.drawList, and flags such as LevelLoader.levelCompleted and paused. paint draws the
 * tiled background, a starfield that streams against the movement direction, the sprites, the
 * player state and a small radar, or a bonus legend while paused. pauseRendering, resumeRendering,
 * endRound and the menu keys all use the thread made by startRenderThread, so startRenderThread
 * must run first.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas {

    /**
     * Milliseconds the render thread sleeps after each frame. The pause screen repaints at four
     * times this interval.
     */
    public static int frameDelay = 20;
    public static boolean soundEnabled = true, titleShown = true;
    /**
     * Tone players filled by loadSounds. stopSounds halts all three before any new effect plays,
     * so only one sounds at a time.
     */
    static Sound explosionSound, bonusSound, bossSound;
    /**
     * paused switches paint to the bonus legend and holds the render thread in its slow repaint
     * loop. blinkPhase flips on every paused paint so the legend sprites alternate between frames
     * 0 and 1.
     */
    public static boolean paused, blinkPhase = true;
    public static int screenWidth, screenHeight;
    
    /**
     * Set by paint once the level-complete banner has been drawn. The render thread waits for it
     * before calling endRound, and endRound clears it.
     */
    public boolean overlayShown = false;

    public static int maxLevel = 10;
    /**
     * Size of the play view. The star bounds, the overlap box in updateGame, the aim point and the
     * centred text are all derived from it.
     */
    public static int fieldWidth = 96, fieldHeight = 65;
    /**
     * Centre of the radar that paint draws; sprite dots are clamped to a small box around this
     * point.
     */
    int baseX = 48, baseY = 55;
    /**
     * Holds a code for the last movement or fire key pressed; keyReleased sets it back to 0.
     */
    int lastKey = 0;
    private Graphics graphics;
    private BackgroundSprite background;
    
    /**
     * Player state shared by every method here and by the render thread. Only the constructor
     * replaces it.
     */
    public static Settings state;
    
    //numbers of stars
    int starCount = 20;
    /**
     * Star positions in play-view pixels. A value of -1 on both axes parks a star off the view
     * until paint re-rolls it.
     */
    int[] starX = new int[starCount];
    int[] starY = new int[starCount];

    private LevelLoader levels;

    /**
     * One shared generator. random.nextInt() % n gives values from -(n-1) to n-1, and the star
     * spread and damage roll rely on that signed range.
     */
    public static Random random = new Random();
    public static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    Game midlet;
    MenuForm menuScreen;
    private RenderThread renderThread;

    /**
     * Settings is created before any call that reads state, and the level pools are set up before
     * the first spawnNext. The screen size is fixed at 240 by 240 and is not measured.
     */
    public GameCanvas(Game midlet, MenuForm menuScreen) {
        this.midlet = midlet;
        this.menuScreen = menuScreen;
        background = new BackgroundSprite(Messages.backgroundImage);
        screenWidth = 240;
        screenHeight = 240;
        state = new Settings();
        LevelLoader.initPools();
        LevelLoader.spawnNext();
        initStars();
        loadSounds();
    }
    
    /**
     * If loadSounds stopped part way, a null sound makes this throw. That is why every caller here
     * wraps it in a try block.
     */
    public static void stopSounds() {
        explosionSound.stop();
        bonusSound.stop();
        bossSound.stop();
    }

    /**
     * Each tone is read with a fixed byte count of 21, 17 and 21 bytes, and readFully throws if a
     * resource is shorter. Any exception ends loading silently and leaves that sound and the later
     * ones unset. x is used only to reach getClass for the resource lookup.
     */
    public static void loadSounds() {
        try {
            Object x = new Object();
            InputStream f = x.getClass().getResourceAsStream("/sexp.ott");
            byte[] explosionTone = new byte[21];
            new DataInputStream(f).readFully(explosionTone, 0, 21);
            f.close();
            explosionSound = new Sound(explosionTone, Sound.FORMAT_TONE);
            explosionSound.init(explosionTone, Sound.FORMAT_TONE);
            f = x.getClass().getResourceAsStream("/sbon.ott");
            byte[] bonusTone = new byte[17];
            new DataInputStream(f).readFully(bonusTone, 0, 17);
            f.close();
            bonusSound = new Sound(bonusTone, Sound.FORMAT_TONE);
            bonusSound.init(bonusTone, Sound.FORMAT_TONE);
            f = x.getClass().getResourceAsStream("/sbos.ott");
            byte[] bossTone = new byte[21];
            new DataInputStream(f).readFully(bossTone, 0, 21);
            f.close();
            bossSound = new Sound(bossTone, Sound.FORMAT_TONE);
            bossSound.init(bossTone, Sound.FORMAT_TONE);
            f = null;
            x = null;
        } catch (Exception e) {
            //do nothing
        }
    }
   // Используется для генерации новых мелких точек
public void initStars() {
    // Math.abs(nextInt()) % 100 is above 30 for 69 of the 100 possible results, so about seven
    // stars in ten are placed and the rest are parked.
    for (int i = 0; i < starCount; i++) {
        if (Math.abs(random.nextInt()) % 100 > 30) {
            // Центрируем звезду в видимой области игры
            starX[i] = fieldWidth/2 + random.nextInt() % 40;
            // Offsets of -39 to 39 around the centre (48, 32) can fall outside the view, for
            // example y = 32 - 39 = -7. paint then treats such a star as off-view and re-rolls it.
            starY[i] = fieldHeight/2 + random.nextInt() % 40;
        } else {
            starX[i] = -1;
            starY[i] = -1;
        }
    }
}


    /**
     * Makes a new thread on each call, already unpaused. This is the only place renderThread is
     * assigned.
     */
    public void startRenderThread() {
        renderThread = new RenderThread(this);
        renderThread.paused = false;
        renderThread.start();

    }

    public void pauseRendering() {
        renderThread.pause();
    }

    public void resumeRendering() {
        renderThread.unpause();
    }

    /**
     * Rebuilds the level held in LevelLoader.currentLevel from scratch and resets the player
     * state. The game-over path sets the level to 1 before calling this.
     */
    public void startNextLevel() {
        LevelLoader.reset();
        LevelLoader.loadLevel(LevelLoader.currentLevel);
        state.reset();
    }

    /**
     * The render thread calls this once the completion banner has been painted. The thread is
     * paused across the level swap and released at the end. Going past maxLevel, or failing to
     * load, sets health to -1, which the render thread treats as game over. For example, finishing
     * level 10 makes currentLevel 11, which is above maxLevel 10.
     */
    public void endRound() {
        renderThread.pause();
        LevelLoader.reset();
        Messages.invalidateImages();
        LevelLoader.currentLevel++;
        if (LevelLoader.currentLevel <= maxLevel) {
            if (!LevelLoader.loadLevel(LevelLoader.currentLevel)) {
                state.health = -1;
            }
        } else {
            state.health = -1;
        }
        // Clearing both flags keeps the render thread from calling endRound again on the next
        // frame.
        overlayShown = false;
        LevelLoader.levelCompleted = false;
        renderThread.unpause();
    }

    /**
     * Performs one simulation step per frame. It moves the player if a direction is held, spawns
     * due sprites, then advances each sprite and resolves its contact with the player.
     */
    public void updateGame() {
        // A direction of 0 means no movement key is held. keyReleased sets this value.
        if (state.direction != 0) {
            state.advanceFrame();
        }
        Sprite sprite;
        try {
            // A spawn failure is printed, and the frame goes on with the sprites already present.
            LevelLoader.spawnNext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The guard is checked for each sprite. Once the player is hit or the level completes
        // during this pass, the remaining sprites are neither advanced nor tested.
        for (int i = LevelLoader.drawList.size() - 1; i >= 0; i--) {
            if (!state.expired && !LevelLoader.levelCompleted) {
                sprite = (Sprite) LevelLoader.drawList.elementAt(i);
                sprite.advanceFrame();
                // The contact box is the view inset by 6 and 15 at its top-left corner and sized
                // 82 by 33, placed at the player's world position.
                if (!sprite.expired && sprite.overlaps(state.posX + 6, state.posY + 15, fieldWidth - 14, fieldHeight - 32)) {
                    
                    if (sprite.animMode == Sprite.MODE_REVERSE || sprite.animMode == Sprite.MODE_FLIP) {
                        // cx shrinks as phase falls. With sceneSize 100 and phase 40, cx is 60,
                        // and 159 of the 199 possible rolls (-99 to 59) fall below it and deal
                        // damage.
                        int cx = LevelLoader.sceneSize - sprite.phase;
                        // The damage roll compares a random value between -sceneSize and sceneSize
                        // against sceneSize minus phase, so a far sprite (the boss stays at
                        // sceneSize) hits about half the time and a near one almost always. A
                        // FLIP sprite deals only a tenth of its depth, while a REVERSE sprite
                        // deals its full depth.
                        if (random.nextInt() % LevelLoader.sceneSize < cx) {
                            if (sprite.animMode == Sprite.MODE_FLIP) {
                                // This uses integer division, so a depth of 25 costs 2 health.
                                state.health -= sprite.depth / 10;
                            } else {
                                state.health -= sprite.depth;
                            }
                        }
                    }
                    // Phase 0 means the sprite has reached the player. Bonus modes are collected
                    // here, and every other mode counts as a collision.
                    if (sprite.phase == 0) {
                        if (sprite.animMode == Sprite.MODE_PING_PONG) {
                            // An energy bonus refills health to the maximum. The last frame is
                            // shown as the sprite is consumed.
                            state.health = Settings.maxEnergy;
                            sprite.frameIndex = sprite.frameCount - 1;
                            if (soundEnabled) {
                                try {
                                    stopSounds();
                                    bonusSound.play(1);
                                } catch (Exception e) {
                                    //do nothing    
                                }
                            }
                        } else if (sprite.animMode == Sprite.MODE_ONCE) {
                            // Specials are capped at one; a second bomb bonus is consumed without
                            // effect.
                            if (state.specials < 1) {
                                state.specials++;
                            }
                            sprite.frameIndex = sprite.frameCount - 1;
                            if (soundEnabled) {
                                try {
                                    stopSounds();
                                    bonusSound.play(1);
                                } catch (Exception e) {
                                    //do nothing
                                }
                            }
                        } else if (sprite.animMode == Sprite.MODE_HOLD) {
                            // Each weapon bonus adds one level of fire power, up to
                            // Settings.maxFirePower.
                            state.firePower++;
                            if (state.firePower > Settings.maxFirePower) {
                                state.firePower = Settings.maxFirePower;
                            }
                            sprite.frameIndex = sprite.frameCount - 1;
                            if (soundEnabled) {
                                try {
                                    stopSounds();
                                    bonusSound.play(1);
                                } catch (Exception e) {
                                    //do nothing
                                }
                            }
                        } else {
                            // On a collision, the position is stored in homeX/homeY and the player
                            // is marked expired. That stops later updates and blocks fire, special
                            // and collect until state changes. The collision also costs 20 health.
                            state.homeX = state.posX;
                            state.homeY = state.posY;
                            state.expired = true;
                            state.health -= 20;
                            if (state.health <= 0) {
                                state.gameOverShown = true;
                            }
                        }
                        // Any sprite that reaches phase 0 inside the box is used up, whatever its
                        // mode.
                        sprite.expired = true;
                    }
                } else {
                    // A sprite that reaches phase 0 outside the box, or is already expired, is
                    // finished without any effect.
                    if (sprite.phase == 0) {
                        sprite.expired = true;
                        sprite.frameIndex = sprite.frameCount - 1;
                    }
                }
            }
        }
    }

// paint all objects on background
    public void paint(Graphics g) {
        //Save current graphics device to the field
        // A Graphics is valid only during its own paint call, so each one replaces the last.
        // RenderThread waits until this field is first set.
        graphics = g;
        // The background is tiled 6 by 6 in 60-pixel steps. Offsets of 0 to 300 are subtracted
        // from the player position.
        int js = 0;
        for (int j = 0; j < 6; j++) {
            int is = 0;
            for (int i = 0; i < 6; i++) {
                background.draw(graphics, state.posX - is, state.posY - js);
                is += 60;
            }
            js += 60;
        }
        for (int i = 0; i < starCount; i++) {
            // Only stars outside 0..fieldWidth by 0..fieldHeight are re-rolled, and parked ones
            // count as outside.
            if (starX[i] > fieldWidth || starX[i] < 0 || starY[i] < 0 || starY[i] > fieldHeight) {
                if (Math.abs(random.nextInt()) % 100 > 30) {
                    // The respawn edge follows the direction. Direction 1 puts y at 0 to 39 near
                    // the top, 2 near the bottom, 3 puts x at 0 to 39 near the left, 4 near the
                    // right, and no direction places stars around the centre.
                    if (state.direction == 1) {
                        starX[i] = fieldWidth / 2 + random.nextInt() % 40;
                        starY[i] = Math.abs(0 + random.nextInt() % 40);
                    } else if (state.direction == 2) {
                        starX[i] = fieldWidth / 2 + random.nextInt() % 40;
                        starY[i] = fieldHeight + random.nextInt() % 40;
                    } else if (state.direction == 3) {
                        starX[i] = Math.abs(0 + random.nextInt() % 40);
                        starY[i] = fieldHeight / 2 + random.nextInt() % 40;
                    } else if (state.direction == 4) {
                        starX[i] = fieldWidth + random.nextInt() % 40;
                        starY[i] = fieldHeight / 2 + random.nextInt() % 40;
                    } else {
                        starX[i] = fieldWidth / 2 + random.nextInt() % 40;
                        starY[i] = fieldHeight / 2 + random.nextInt() % 40;
                    }
                } else {
                    starX[i] = -1;
                    starY[i] = -1;
                }
            }
            graphics.setColor(0x00ffffff);
            graphics.fillRect(starX[i], starY[i], 1, 1);
            // The momentum is opposite to the movement direction, so the stars appear to stream
            // past the player.
            int momentx = 0, momenty = 0;
            if (state.direction == 1) {
                momenty = 6;
            } else if (state.direction == 2) {
                momenty = -6;
            } else if (state.direction == 3) {
                momentx = 6;
            } else if (state.direction == 4) {
                momentx = -6;
            }
            // Each star moves 3 pixels away from the centre on each axis, plus the momentum. With
            // direction 1, a star at y 10 goes to 13 and one at y 40 goes to 49, so the whole
            // field drifts down.
            if (starX[i] > fieldWidth / 2) {
                starX[i] += 3 + momentx;
            } else {
                starX[i] -= 3 - momentx;
            }
            if (starY[i] > fieldHeight / 2) {
                starY[i] += 3 + momenty;
            } else {
                starY[i] -= 3 - momenty;
            }
        }
        // While LevelLoader.levelCompleted is set, the level-complete banner is drawn. overlayShown
        // records that it has been seen, and RenderThread waits for that before calling endRound.
        if (LevelLoader.levelCompleted) {
            graphics.setFont(font);

            graphics.setColor(0x00FF0000);
            graphics.drawString((Messages.getString(Messages.STR_LEVEL).toUpperCase()) + " " + LevelLoader.currentLevel, fieldWidth / 2 - font.stringWidth(Messages.getString(Messages.STR_LEVEL).toUpperCase() + " " + LevelLoader.currentLevel) / 2, fieldHeight / 2 - 10, Graphics.TOP | Graphics.LEFT);
            graphics.drawString((Messages.getString(Messages.STR_COMPLETED)), fieldWidth / 2 - font.stringWidth(Messages.getString(Messages.STR_COMPLETED)) / 2, fieldHeight / 2, Graphics.TOP | Graphics.LEFT);

            graphics.setColor(0x00ffffff);
            g.setFont(font);
            // This runs only after the banner strings have been drawn in this paint.
            overlayShown = true;
        }
        if (!paused) {
            // Sprites are drawn with the player position as the camera offset.
            for (int i = LevelLoader.drawList.size() - 1; i >= 0; i--) {
                ((Sprite) LevelLoader.drawList.elementAt(i)).draw(graphics, state.posX, state.posY);
            }
            // The player state is drawn after the sprites, so it appears on top of them.
            state.draw(graphics, 0, 0);
            // Sets the radar dot colour by mode. The first dot defaults to blue, and a sprite
            // matching none of the listed modes keeps the previous dot's colour.
            graphics.setColor(0x00ff);
            for (int i = LevelLoader.drawList.size() - 1; i >= 0; i--) {
                Sprite sprite = (Sprite) LevelLoader.drawList.elementAt(i);
                int h = 2, w = 2;
                if (sprite.animMode == Sprite.MODE_REVERSE) {
                    graphics.setColor(0xff0000);
                } else if (sprite.animMode == Sprite.MODE_LOOP) {
                    graphics.setColor(0xff4040);
                } else if (sprite.animMode == Sprite.MODE_PING_PONG || sprite.animMode == Sprite.MODE_ONCE || sprite.animMode == Sprite.MODE_HOLD) {
                    graphics.setColor(0xffff40);
                } else if (sprite.animMode == Sprite.MODE_FLIP) {
                    graphics.setColor(0xff00);
                    h = 3;
                    w = 3;
                }

                // The radar offset is the distance between sprite and player centres divided by
                // 15, clamped to baseX-9..baseX+7 and baseY±7. A sprite 150 pixels to the right
                // gives 48 + 10 = 58, which is clamped to 55.
                int oldPosX = baseX + ((sprite.posX + sprite.frameWidth / 2) - (state.posX + state.frameWidth / 2)) / 15;
                int oldPosY = baseY + ((sprite.posY + sprite.frameHeight / 2) - (state.posY + state.frameHeight / 2)) / 15;
                if (oldPosX > (baseX + 7)) {
                    oldPosX = baseX + 7;
                }
                if (oldPosY > baseY + 7) {
                    oldPosY = baseY + 7;
                }
                if (oldPosX < baseX - 9) {
                    oldPosX = baseX - 9;
                }
                if (oldPosY < baseY - 7) {
                    oldPosY = baseY - 7;
                }
                // FLIP sprites get a 3 by 3 dot; all other sprites get 2 by 2.
                graphics.fillRect(oldPosX, oldPosY, h, w);
            }
        } else {
            // The paused legend rebuilds its three sample sprites on every paint and labels each
            // one with its bonus type.
            state.draw(graphics, 0, 0);
            Sprite sprite = new FrameSprite(Messages.bonusEnergyImage, 12, 11, 200, Sprite.MODE_PING_PONG);
            int iter = 0;
            // Alternates between frames 0 and 1 on each paused repaint, which makes the legend
            // icons blink.
            if (blinkPhase) {
                iter = 0;
                blinkPhase = !blinkPhase;
            } else {
                iter = 1;
                blinkPhase = !blinkPhase;
            }
            sprite.frameIndex = iter;
            sprite.draw(graphics, 0, 0);

            Sprite sprite2 = new FrameSprite(Messages.bonusBombImage, 2, 25, 200, Sprite.MODE_ONCE);
            sprite2.frameIndex = iter;
            sprite2.draw(graphics, 0, 0);

            Sprite sprite3 = new FrameSprite(Messages.bonusWeaponImage, 16, 34, 200, Sprite.MODE_HOLD);
            sprite3.frameIndex = iter;
            sprite3.draw(graphics, 0, 0);

            graphics.setColor(0x00ff0000);
            graphics.setFont(font);

            graphics.drawString(Messages.getString(Messages.STR_ENERGY), 30, 12, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(Messages.getString(Messages.STR_SUPER_BOMB), 18, 25, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(Messages.getString(Messages.STR_WEAPON), 33, 36, Graphics.TOP | Graphics.LEFT);
            // The energy label is right-aligned 2 pixels from the right edge of the view, at the
            // top.
            graphics.drawString(Messages.getString(Messages.STR_ENERGY), fieldWidth - font.stringWidth(Messages.getString(Messages.STR_ENERGY)) - 2, 0, Graphics.TOP | Graphics.LEFT);

        }
        return;
    }

    /**
     * The aim point is the horizontal centre of the view, horizonY below the player position. Only
     * the first live sprite in drawList order that contains it is hit, whatever its mode, and then
     * the method returns. The hit reduces weight by firePower, so a weight of 5 with firePower 2
     * takes three shots. Destroying a sprite adds its depth to the score, and destroying a FLIP
     * sprite completes the level.
     */
    private void fireShot() {
        if (!state.expired && !LevelLoader.levelCompleted) {
            try {
                Sprite obj;
                for (int i = 0; i < LevelLoader.drawList.size(); i++) { // удары
                    obj = ((Sprite) LevelLoader.drawList.elementAt(i));
                    if (!obj.expired && obj.containsPoint(state.posX + fieldWidth / 2, state.posY + Settings.horizonY)) {
                        obj.weight -= state.firePower;
                        if (obj.weight <= 0) {
                            obj.expired = true;
                            obj.recenterOnImage();
                            state.score += obj.depth;
                            if (obj.animMode == Sprite.MODE_FLIP) {
                                LevelLoader.levelCompleted = true;
                            }
                            if (soundEnabled) {
                                try {
                                    stopSounds();
                                    explosionSound.play(1);
                                } catch (Exception e) {
                                    //do nothing
                                }
                            }
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    /**
     * Unlike fireShot, this takes every live bonus at the aim point in one press. The effects
     * match updateGame, but there is no wait for phase 0.
     */
    private void collectBonuses() {
        if (!state.expired && !LevelLoader.levelCompleted) {
            try {
                for (int i = 0; i < LevelLoader.drawList.size(); i++) {
                    Sprite obj = ((Sprite) LevelLoader.drawList.elementAt(i));
                    if (!obj.expired && (obj.animMode == Sprite.MODE_PING_PONG || obj.animMode == Sprite.MODE_ONCE || obj.animMode == Sprite.MODE_HOLD)) { //bonuses
                        if (obj.containsPoint(state.posX + fieldWidth / 2, state.posY + Settings.horizonY)) {
                            if (obj.animMode == Sprite.MODE_PING_PONG) {
                                state.health = Settings.maxEnergy;
                                obj.frameIndex = obj.frameCount - 1;
                                obj.expired = true;
                            } else if (obj.animMode == Sprite.MODE_ONCE) {
                                if (state.specials < 1) {
                                    state.specials++;
                                }
                                obj.frameIndex = obj.frameCount - 1;
                                obj.expired = true;
                            } else if (obj.animMode == Sprite.MODE_HOLD) {
                                state.firePower++;
                                if (state.firePower > Settings.maxFirePower) {
                                    state.firePower = Settings.maxFirePower;
                                }
                                obj.frameIndex = obj.frameCount - 1;
                                obj.expired = true;
                            }
                            if (soundEnabled) {
                                try {
                                    stopSounds();
                                    bonusSound.play(1);
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Hits every live REVERSE, LOOP and FLIP sprite at once, wherever it is. A FLIP sprite has its
     * weight halved: 9 goes to 4, 2, 1, then 0, so it is destroyed on the fourth use. One special
     * is consumed per press, even if nothing was hit.
     */
    public void useSpecial() {
        if ((!state.expired) && (state.specials > 0) && !LevelLoader.levelCompleted) {
            Sprite sprite;
            for (int i = 0; i < LevelLoader.drawList.size(); i++) {
                sprite = ((Sprite) LevelLoader.drawList.elementAt(i));
                if (!sprite.expired && (sprite.animMode == Sprite.MODE_REVERSE || sprite.animMode == Sprite.MODE_LOOP || sprite.animMode == Sprite.MODE_FLIP)) {
                    if (sprite.animMode == Sprite.MODE_FLIP) {
                        sprite.weight /= 2;
                        if (sprite.weight <= 0) {
                            sprite.expired = true;
                            sprite.recenterOnImage();
                            state.score += sprite.depth;
                            LevelLoader.levelCompleted = true;
                        }
                    } else {
                        sprite.expired = true;
                        sprite.recenterOnImage();
                        state.score += sprite.depth;
                    }
                    if (soundEnabled) {
                        try {
                            stopSounds();
                            explosionSound.play(1);
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                }
            }
            state.specials--;
        }
    }

    //read keys
    public void keyPressed(int keyCode) {
        // Each movement key sets a direction from 1 to 4. updateGame and the starfield read it
        // until any key release clears it.
        switch (keyCode) {
            case Canvas.KEY_NUM2:
            case -1: {
                lastKey = 1;
                state.direction = 1;
                break;
            }
            case Canvas.KEY_NUM8:
            case -2: {
                lastKey = 6;
                state.direction = 2;
                break;
            }
            case Canvas.KEY_NUM4:
            case -3: {
                lastKey = 2;
                state.direction = 3;
                break;
            }
            case Canvas.KEY_NUM6:
            case -4: {
                lastKey = 5;
                state.direction = 4;
                break;
            }
            case Canvas.KEY_NUM5:
            // Fire triggers the state effect first, then resolves the shot at the aim point.
            case 8: {
                lastKey = 8;
                state.requestEffect();
                fireShot();
                break;
            }
            case Canvas.KEY_NUM3: {
                useSpecial();
                break;
            }
            case Canvas.KEY_NUM7: {
                // Shows the beam, then collects any bonus at the aim point.
                state.beamVisible = true;
                collectBonuses();
                break;
            }
            // These keys open the menu. The static pause flag is cleared so the render thread
            // leaves its slow repaint loop, and the thread's own pause flag then holds it in the
            // wait loop.
            case -6:
            case -7: {
                paused = false;
                renderThread.pause();
                menuScreen.menuType = 1;
                midlet.display.setCurrent(menuScreen);
                break;
            }
        }
    }

    /**
     * Any key release stops movement, even if another movement key is still held.
     */
    protected void keyReleased(int keyCode) {
        state.direction = 0;
        lastKey = 0;
    }

    /**
     * Drives the frame loop: it updates, repaints, sleeps, and handles level ends, the pause
     * screen and game over in a fixed order on each pass.
     */
    public static class RenderThread extends Thread {

        private final GameCanvas owner;
        boolean paused;

        public RenderThread(GameCanvas owner) {
            this.owner = owner;
        }

        public void run() {
            // wait for graphiic init
            while (owner.graphics == null) {
                owner.repaint();
                owner.serviceRepaints();
                try {
                    Thread.sleep(frameDelay);
                } catch (Exception ioe) {
                }
            }
            for (;;) {
                // While health is zero or below, each pass skips the rest of the loop straight
                // away, without sleeping.
                if (state.health <= 0) {
                    continue;
                }
                synchronized (this) {
                    // pause() only sets the flag. The thread blocks here until unpause() calls
                    // notify.
                    while (paused) {
                        try {
                            wait();
                        } catch (InterruptedException ie) {
                        }
                    }
                }
                // Clamps the score at zero once per frame.
                if (state.score < 0) {
                    state.score = 0;
                }
                // While the banner is up, the world stays frozen but is still repainted.
                if (!LevelLoader.levelCompleted) {
                    owner.updateGame();
                }
                owner.repaint();
                owner.serviceRepaints();
                try {
                    Thread.sleep(frameDelay);
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }
                // endRound runs only after a paint has shown the banner. The 2-second sleep
                // follows the level swap.
                if (LevelLoader.levelCompleted && owner.overlayShown) {
                    owner.endRound();
                    try {
                        Thread.sleep(2000);
                    } catch (Exception ioe) {
                    }
                }
                // pause screen is shown while the static pause flag is set
                while (GameCanvas.paused) {
                    // With the default frameDelay this repaints every 80 ms.
                    owner.repaint();
                    owner.serviceRepaints();
                    try {
                        Thread.sleep(4 * frameDelay);
                    } catch (Exception ioe) {
                    }
                }
                // Game over: the final frame is painted, the thread pauses itself, and after 2
                // seconds the score screen is shown.
                if (state.health <= 0) {
                    state.gameOverShown = true;
                    owner.repaint();
                    owner.serviceRepaints();
                    // This flag holds the thread in the wait loop on a later pass, until unpause
                    // is called.
                    owner.renderThread.pause();
                    try {
                        Thread.sleep(2000);
                    } catch (Exception ioe) {
                    }
                    RecordStorage records;
                    // RecordStorage gets mode 0 and the top-score title for a qualifying score,
                    // and mode 1 with the game-over title otherwise.
                    if (RecordStorage.isQualified(state.score)) {
                        records = new RecordStorage(owner.midlet, owner.menuScreen, Messages.getString(Messages.STR_TOP_SCORE), 0, state.score);
                    } else {
                        records = new RecordStorage(owner.midlet, owner.menuScreen, Messages.getString(Messages.STR_GAME_OVER), 1, state.score);
                    }
                    // The menu offers Play instead of Resume or New Game.
                    owner.menuScreen.firstShow = true;
                    owner.menuScreen.addCommand(owner.menuScreen.playCommand);
                    owner.menuScreen.removeCommand(owner.menuScreen.resumeCommand);
                    owner.menuScreen.removeCommand(owner.menuScreen.newGameCommand);
                    // The game is reset to level 1 and rebuilt before the score screen appears.
                    LevelLoader.currentLevel = 1;
                    owner.startNextLevel();
                    owner.midlet.display.setCurrent(records);

                }
            }
        }

        /**
         * Must hold the lock to call notify, which wakes the thread if it is blocked in wait.
         */
        public synchronized void unpause() {
            paused = false;
            this.notify();
        }

        /**
         * Not synchronized. The render thread sees the flag at its next pass through the wait
         * check, so the current frame still completes.
         */
        public void pause() {
            paused = true;
        }
    }

}
