/*
 * Builds the menu form shown before and between play, and owns the single GameCanvas that every
 * game command switches to. The constructor picks the command set from the type passed in and
 * opens record storage. It then creates the canvas, starts its level and render thread, and pauses
 * rendering, so the game screen is ready before any command arrives. commandAction then does one
 * of three things: it shows the canvas and resumes rendering, shows an Alert that returns to this
 * form, or flips the shared GameCanvas.soundEnabled flag.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MenuForm extends Form implements CommandListener {
    private Game game;
    private static RecordStore recordStore;
    /**
     * In MIDP a lower priority value marks a more important command, so these numbers order the
     * entries when the device lays out the menu.
     */
    Command exitCommand = new Command(Messages.getString(Messages.STR_QUIT),
                                      Command.BACK, 11);
    Command playCommand = new Command(Messages.getString(Messages.STR_PLAY),
                                      Command.SCREEN, 1);
    Command continueCommand = new Command(Messages.getString(Messages.STR_CONTINUE),
                                          Command.SCREEN, 4);
    Command helpCommand = new Command(Messages.getString(Messages.STR_HELP),
                                      Command.SCREEN, 5);
    Command resumeCommand = new Command(Messages.getString(Messages.STR_RESUME),
                                        Command.SCREEN, 2);
    Command newGameCommand = new Command(Messages.getString(Messages.STR_RESTART),
                                         Command.SCREEN, 3);
    Command aboutCommand = new Command(Messages.getString(Messages.STR_ABOUT),
                                       Command.SCREEN, 6);
    Command scoresCommand = new Command(Messages.getString(Messages.STR_HISCORES),
                                        Command.SCREEN, 7);
    /**
     * A Command's label can't be changed, so this command is rebuilt with an On or Off label
     * whenever sound is toggled.
     */
    Command soundToggleCommand;
    Command retryCommand = new Command(Messages.getString(Messages.STR_RESTART),
                                       Command.SCREEN, 9);
    Command quitCommand = new Command(Messages.getString(Messages.STR_QUIT),
                                      Command.SCREEN, 10);
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL,
                                     Font.STYLE_BOLD, Font.SIZE_SMALL);
    GameCanvas gameScreen;
    boolean started = false;
    public byte menuType = 0;
    boolean firstShow = true;
    public static boolean soundEnabled;
    MenuForm self;
    GameCanvas display;
    public static Image introImage;

    public MenuForm(Game g, GameCanvas d, byte type) {
        super(Messages.getString(Messages.STR_BATTLE_TITLE));
        game = g;
        self = this;
        try {
            // A failed load is ignored, leaving introImage as it was before.
            introImage = Image.createImage("/intro.png");
        } catch (Exception e) {
        }
        append(introImage);
        display = d;
        menuType = type;
        // Type 0 gets the full main menu and type 2 gets only Restart and Quit; any other type
        // adds no commands here.
        if (menuType == 0) {
            addCommand(playCommand);
            addCommand(continueCommand);
            addCommand(helpCommand);
            addCommand(aboutCommand);
            addCommand(scoresCommand);
            if (GameCanvas.soundEnabled) {
                soundToggleCommand = new Command(
                        Messages.getString(Messages.STR_SOUND) +
                        Messages.getString(Messages.STR_ON),
                        Command.SCREEN, 6);
            } else {
                soundToggleCommand = new Command(
                        Messages.getString(Messages.STR_SOUND) +
                        Messages.getString(Messages.STR_OFF),
                        Command.SCREEN, 6);
            }

            addCommand(soundToggleCommand);
            addCommand(exitCommand);

        } else if (menuType == 2) {
            addCommand(retryCommand);
            addCommand(quitCommand);
        }
        setCommandListener(this);
        RecordStorage.open("tsbase", 5, (byte) 2);
        gameScreen = new GameCanvas(g, this);
        // The level is prepared and the render thread started, then rendering is paused so nothing
        // is drawn until Play, Resume, New game or Continue resumes it.
        gameScreen.startNextLevel();
        gameScreen.startRenderThread();
        gameScreen.pauseRendering();
        // menuType is overwritten only after the command set has been chosen, so the type passed
        // in affects nothing but the initial commands.
        menuType = 1;
    }

    public void commandAction(Command c, Displayable d) {
        // Once the trial has expired no game is shown; the menu's other commands go on working.
        if (Game.gameTerminated && (c == playCommand || c == resumeCommand
                || c == newGameCommand || c == continueCommand)) {
            Alert expired = new Alert(Messages.getString(Messages.STR_ERROR),
                    Messages.getString(Messages.STR_LICENCE_EXPIRED), null, null);
            expired.setTimeout(Alert.FOREVER);
            game.display.setCurrent(expired, this);
            return;
        }
        if (c == exitCommand) {
            game.exit();
        } else if (c == playCommand || c == resumeCommand) {
            // The first Play or Resume swaps Play for Resume and Restart; firstShow stops these
            // commands from being added again.
            if (firstShow == true) {
                removeCommand(playCommand);
                addCommand(resumeCommand);
                addCommand(newGameCommand);
                firstShow = false;
            }
            game.display.setCurrent(gameScreen);
            gameScreen.resumeRendering();
        } else if (c == newGameCommand) {
            // New game resets LevelLoader.currentLevel and starts the next level before showing the
            // canvas.
            menuType = 5;
            LevelLoader.currentLevel = 1;
            gameScreen.startNextLevel();
            game.display.setCurrent(gameScreen);
            gameScreen.resumeRendering();
        } else if (c == continueCommand) {
            game.display.setCurrent(gameScreen);
            // Continue shows the canvas with its paused flag already set before rendering resumes.
            gameScreen.paused = true;
            gameScreen.resumeRendering();

        } else if (c == helpCommand) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(Messages.getString(Messages.STR_INSTRUCTIONS));
            Alert help = new Alert(Messages.getString(Messages.
                    STR_CONTINUE), buffer.toString(), null, null);
            help.setTimeout(Alert.FOREVER);
            // Passing this form as the next displayable returns to the menu when the Alert, which
            // has no timeout, is dismissed.
            game.display.setCurrent(help, this);
        } else if (c == aboutCommand) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(Messages.getString(Messages.STR_BATTLE_TITLE) + "\n");
            buffer.append("ver:" + Messages.version + "\n");
            buffer.append("(c)2003 Samplesoft d.o.o.\n");
            buffer.append("www.\n");
            buffer.append("samplesoft.example\n");
            Alert about = new Alert(Messages.getString(Messages.STR_ABOUT),
                                    buffer.toString(), null, null);
            about.setTimeout(Alert.FOREVER);
            game.display.setCurrent(about, this);
        } else if (c == scoresCommand) {
            String scores = RecordStorage.formatEntries();
            // A null or empty score list is replaced by the no-scores message, so the Alert never
            // shows empty text.
            if (scores != null && scores.length() > 0) {
            } else {
                scores = Messages.getString(Messages.STR_NO_SCORES);
            }
            Alert sc = new Alert(Messages.getString(Messages.STR_HISCORES), scores, null,
                                 null);
            sc.setTimeout(Alert.FOREVER);
            game.display.setCurrent(sc, this);

        } else if (c == soundToggleCommand) {
            // The old command must be removed before the field is reassigned, or it would stay on
            // the form beside its replacement. For example, with sound on, one press sets the flag
            // to false and adds a command labelled STR_SOUND plus STR_OFF.
            removeCommand(soundToggleCommand);
            GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
            if (GameCanvas.soundEnabled) {
                soundToggleCommand = new Command(
                        Messages.getString(Messages.STR_SOUND) +
                        Messages.getString(Messages.STR_ON),
                        Command.SCREEN, 6);
            } else {
                soundToggleCommand = new Command(
                        Messages.getString(Messages.STR_SOUND) +
                        Messages.getString(Messages.STR_OFF),
                        Command.SCREEN, 6);
            }
            addCommand(soundToggleCommand);
        }
    }
}
