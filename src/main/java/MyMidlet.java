/*
 * Entry point that stores the midlet, its Display and one Game in static fields for other classes,
 * and starts the game from startApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MyMidlet extends MIDlet{
	public static MyMidlet instance;
	public static Display display;
	public static Game game;
	
	public MyMidlet(){
		instance = this;
		display = Display.getDisplay(this);
		game = new Game(this);
	}

	public void startApp() throws MIDletStateChangeException {
		// Only a game in state 25 is started, after moving it to 44; in any other state startApp
		// does nothing.
		if(game.state == 25){
			game.state = 44;
			game.start();
		}

	}
	public void pauseApp() {
    }
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
}
