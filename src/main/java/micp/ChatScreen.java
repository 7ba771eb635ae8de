/*
 * Chat screen. A character key opens a text box for a new message, and Send wraps the text in a
 * chat Agent with status "C" and hands it to SamLet.sendMessage to be flooded to the neighbours.
 * Back returns to the main menu.
 */
package micp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class ChatScreen extends MessageCanvas
implements CommandListener {

	Command exitCommand = null;
	Command backCommand = null;
	Command sendCommand = null;
	Command cancelCommand = null;

	TextBox messageBox = null;
	
	ChatScreen() {
		setTitle("Write your message");

		exitCommand = new Command("Exit", Command.EXIT, 0);
		backCommand = new Command("Back", Command.EXIT, 1);
		addCommand(backCommand);

		messageBox = new MessageBox("", "", 55, TextField.ANY);
		sendCommand = new Command("Send", Command.OK, 0);
		cancelCommand = new Command("Cancel", Command.CANCEL, 0);
		messageBox.addCommand(sendCommand);
		messageBox.addCommand(cancelCommand);
		// The text box handles its own Send and Cancel, and both return to this screen through
		// openChatroom.
		messageBox.setCommandListener((CommandListener) messageBox);

		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == backCommand) {
			SamLet.instance.showMainMenu();
		}
	}

	public void keyPressed(int key) {
		// Only key codes 20 to 128 open the box; other codes, negative ones included, do nothing.
		// The box is cleared each time it opens.
		if (key >= 20 && key <= 128) {
			messageBox.setString("");
			Display.getDisplay(SamLet.instance).setCurrent(messageBox);
		}
	}
	
	class MessageBox extends TextBox implements CommandListener
	{
		public MessageBox(String title, String text, int size, int type) {
			super(title, text, size, type);
		}
		
		public void commandAction(Command c, Displayable s)
		{
			if (c == sendCommand) {
				SamLet.instance.openChatroom();
				Agent agent = new Agent();
				agent.setSender(this.getString());
				agent.setStatus("C");
				SamLet.instance.sendMessage(agent);
			} else if (c == cancelCommand) {
				SamLet.instance.openChatroom();
			}
		}
	}

}
