import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet Game in MicroEmulator without a window, as the host does, and acts as the
 * player: menu commands, keys and frames. Each test class runs in a JVM of its own (see pom.xml),
 * so every launch is a first launch with an empty in-memory RMS.
 */
class HostedGame {
    static Game game;
    static MenuForm menu;
    static GameCanvas canvas;
    static Thread renderThread;
    /** The Graphics of the frames the tests paint themselves. */
    static final Screen screen = new Screen();

    static void launch() throws Exception {
        // The system class loader means the tests read the same statics that the MIDlet changes.
        Headless.main(new String[] {"--usesystemclassloader", "Game"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Game
                && ((Game) MIDletBridge.getCurrentMIDlet()).display.getCurrent() instanceof MenuForm);
        game = (Game) MIDletBridge.getCurrentMIDlet();
        menu = (MenuForm) current();
        canvas = menu.gameScreen;
        // If no render thread is found, renderThread stays null and held() throws
        // NullPointerException.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof GameCanvas.RenderThread)
                renderThread = t;
        // The first paint starts the render loop. Tests start only once it is parked.
        canvas.paint(screen);
        waitFor(() -> renderThread.getState() == Thread.State.WAITING);
    }

    static Displayable current() {
        return game.display.getCurrent();
    }

    /**
     * The display changes screens on its own thread, so a test waits for the one it expects, and
     * then for what that change queued in turn (the new screen's first paint).
     */
    static void assertShown(Displayable d) {
        waitFor(() -> current() == d);
        onDisplay(() -> { });
        onDisplay(() -> { });
    }

    /** Reads the Alert on screen and dismisses it back to the menu, as its OK does. */
    static String alertText() {
        waitFor(() -> current() instanceof Alert);
        String text = ((Alert) current()).getString();
        // Goes straight back to the menu, the way the Alert's OK would.
        game.display.setCurrent(menu);
        assertShown(menu);
        return text;
    }

    /** Chooses a command on the menu while the render thread is held, so no frame runs behind the test. */
    static void choose(Command c) {
        assertShown(menu);
        // The command runs on the display thread while the render thread's monitor is held.
        onDisplay(() -> held(() -> menu.commandAction(c, menu)));
    }

    /** Chooses a command on a score form. */
    static void choose(RecordStorage form, String label) throws Exception {
        Command c = command(form, label);
        onDisplay(() -> form.commandAction(c, form));
    }

    /**
     * Runs an action on the display's thread, as the host delivers commands, once the screen
     * changes queued before it are done, and waits for it: the host keeps one command list for
     * the soft keys, which both a screen change and adding or removing a command rebuild.
     */
    static void onDisplay(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        game.display.callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        try {
            // The wait is bounded at 15 s, so a display thread that never runs the action fails
            // the test instead of hanging it.
            if (!done.await(15, TimeUnit.SECONDS))
                throw new AssertionError("timed out");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void press(int keyCode) {
        held(() -> canvas.keyPressed(keyCode));
    }

    static void held(Runnable action) {
        synchronized (renderThread) {
            action.run();
            // Pausing inside the lock means the render thread cannot start a frame between the
            // action and the pause.
            canvas.pauseRendering();
        }
    }

    /** Lets the render thread run until the condition holds, then holds it again. */
    static void runUntil(BooleanSupplier condition) {
        canvas.resumeRendering();
        waitFor(condition);
        // An empty action only pauses rendering. The wait below makes sure the thread has actually
        // parked.
        held(() -> { });
        waitFor(() -> renderThread.getState() == Thread.State.WAITING);
    }

    /** Starts a game at level 1 with score 0 and full energy: Play the first time, Restart after. */
    static void newGame() {
        game.display.setCurrent(menu);
        // Play appears only before the first game. After that the menu offers Restart.
        choose(menu.firstShow ? menu.playCommand : menu.newGameCommand);
        assertShown(canvas);
        // a crash that ended the last game shakes out in the first frames of the next
        for (int i = 0; i < 4; i++)
            canvas.paint(screen);
        // the ship back at its start view, where each level's groups appear
        GameCanvas.state.posX = GameCanvas.screenWidth / 2 - GameCanvas.state.frameWidth / 2;
        GameCanvas.state.posY = GameCanvas.screenHeight / 2 - GameCanvas.state.frameHeight / 2;
    }

    /** Runs the level's spawner until its next group of sprites is on the draw list. */
    static void spawnGroup() {
        int size = LevelLoader.drawList.size();
        // Has no timeout, so a spawner that never changes the list size makes this loop forever.
        while (LevelLoader.drawList.size() == size)
            LevelLoader.spawnNext();
    }

    static Sprite spawned(int index) {
        return (Sprite) LevelLoader.drawList.elementAt(index);
    }

    /** Steps frames as the render thread does: the game, then the screen. */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.updateGame();
            canvas.paint(screen);
        }
    }

    static List<Command> commands(Displayable d) throws Exception {
        // getCommands is not public, so it is reached by reflection. The ArrayList copy is
        // unaffected by later command changes.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return new ArrayList<Command>((Vector<Command>) getCommands.invoke(d));
    }

    static List<String> commandLabels(Displayable d) throws Exception {
        List<String> labels = new ArrayList<String>();
        for (Command c : commands(d))
            labels.add(c.getLabel());
        return labels;
    }

    static Command command(Displayable d, String label) throws Exception {
        for (Command c : commands(d))
            if (c.getLabel().equals(label))
                return c;
        throw new AssertionError("no command " + label);
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A Graphics that keeps the texts, images and rectangles the game draws. */
    static class Screen extends Graphics {
        final List<String> drawn = Collections.synchronizedList(new ArrayList<String>());
        final List<Image> images = Collections.synchronizedList(new ArrayList<Image>());

        public void drawString(String s, int x, int y, int anchor) { drawn.add(s); }
        public void drawImage(Image img, int x, int y, int anchor) { images.add(img); }
        public void fillRect(int x, int y, int w, int h) { drawn.add("rect " + x + "," + y + "," + w + "," + h); }
        public void drawLine(int x1, int y1, int x2, int y2) { drawn.add("line"); }
        /**
         * Clip calls are dropped, and the clip size reports the full screen, so a sprite's clip
         * restore gets the screen size back.
         */
        public void setClip(int x, int y, int w, int h) { }
        public int getClipWidth() { return GameCanvas.screenWidth; }
        public int getClipHeight() { return GameCanvas.screenHeight; }
        public void setColor(int rgb) { }
        public void setFont(Font font) { }

        void clear() {
            drawn.clear();
            images.clear();
        }
    }
}
