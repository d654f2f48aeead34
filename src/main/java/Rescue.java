/*
 * Hosts the game: the constructor attaches Exit, Start and Action to the RescuerCanvas, builds a
 * three-entry level List and shows the canvas. commandAction switches between the canvas and the
 * list, and starts or stops games through the canvas's bGameStarted flag and newGame.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class Rescue extends MIDlet implements CommandListener {
	RescuerCanvas gameCanvas = new RescuerCanvas(this);
	private Command exitCommand = new Command("Exit",Command.EXIT, 3);
	private Command startCommand = new Command("Start",Command.SCREEN, 1);
	private Command actionCommand = new Command("Action",Command.SCREEN, 2);
	private List levelList;	
	private Display display;
    
	public Rescue() {
		gameCanvas.addCommand(exitCommand);
		gameCanvas.addCommand(startCommand);
		gameCanvas.addCommand(actionCommand);
		gameCanvas.setCommandListener(this);	
		
		String [] levelData = new String [] {"Low","Medium","High"};
		// An IMPLICIT list, so choosing an entry fires List.SELECT_COMMAND to commandAction. The
		// selected index (0 Low, 1 Medium, 2 High) is read only when Start is pressed.
		levelList = new List("Action",Choice.IMPLICIT,levelData,null);
		levelList.setCommandListener(this);

		display = Display.getDisplay(this);			
		display.setCurrent(gameCanvas);
	}
	public void startApp() {      
    }
	public void pauseApp() {		
	}
    public void destroyApp(boolean unconditional) {
            // Clearing thread ends the loop in RescuerCanvas.run after its current pass.
            gameCanvas.bGameStarted = false;
            gameCanvas.thread = null;
    }    
    public void commandAction(Command c, Displayable d) {
		if (c==List.SELECT_COMMAND) {
			display.setCurrent(gameCanvas);
		}
		else if (c==startCommand && !gameCanvas.bGameStarted) {
			// Start and Action stay off the canvas for the length of a game, and the Exit branch
			// below puts them back.
			gameCanvas.removeCommand(startCommand);
			gameCanvas.removeCommand(actionCommand);
			gameCanvas.newGame(levelList.getSelectedIndex());
		}
    	else if (c==exitCommand) {
			// bGameStarted stays true during a game and while its result shows, so Exit then only
			// returns to the title. A second Exit closes the MIDlet.
			if (!gameCanvas.bGameStarted) {
				destroyApp(false);
				notifyDestroyed();
			}
			else {
				gameCanvas.bGameStarted = false;
				gameCanvas.addCommand(startCommand);
				gameCanvas.addCommand(actionCommand);
			}
       	}
		else if (c==actionCommand)
			display.setCurrent(levelList);
    }
}
