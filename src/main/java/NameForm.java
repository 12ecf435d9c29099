/*
 * Collects a player name on a one-field form; pressing the OK command writes the field text into
 * the owning Game's playerName and raises confirmed, which other code can poll.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameForm extends Form
implements CommandListener {

    public Command okCommand;
    public TextField nameField;
    public Game owner;
    public boolean confirmed;

    public NameForm(Game owner, String string) {
        super(string);
        this.okCommand = new Command("\u786e\u5b9a", Command.SCREEN, 1);
        // Input is capped at 4 characters.
        this.nameField = new TextField("\u8f93\u5165\u540d\u5b57\uff1a", null, 4, TextField.ANY);
        // Stays false until OK is pressed; nothing in this class clears it again, so one
        // confirmation stays visible from then on.
        this.confirmed = false;
        this.append(this.nameField);
        this.owner = owner;
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // Other commands are ignored; the field text, up to four characters and possibly empty, is
        // copied as is.
        if (command == this.okCommand) {
            this.owner.playerName = this.nameField.getString();
            this.confirmed = true;
        }
    }
}
