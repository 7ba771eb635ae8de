/*
 * Main canvas whose menu commands only dispatch to SamLet, which switches screens, starts
 * discovery or sending, or restarts the message server. showMessage appends the log lines that
 * SamLet.logMessage prefixes with "*".
 */
package micp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class MainMenu extends MessageCanvas
implements CommandListener {
		
	Command lookAroundCommand;
	Command neighboursListCommand;
	Command searchCommand;
	Command neighboursCommand;
	Command openRoomCommand;
	Command aboutCommand; 
	Command agentsCommand;
	Command runListenerCommand;
	Command addServiceCommand;
	
	public MainMenu() {
		try {
			buildMenu();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	 public void commandAction(Command command, Displayable displayable) {
		 if(command.equals( this.runListenerCommand)){
			 // Starts a new MessageServer only when none exists or the previous thread has ended.
			 SamLet.instance.ensureServer();
		 }
		 else if(command.equals( this.agentsCommand)){
			 // A fresh agent list is built on each choice.
			 SamLet.instance.showAgentListForm();
		 }
		 else if(command.equals( this.searchCommand)){
			 SamLet.instance.showSearchForm();
		 }
		 else if(command.equals( this.addServiceCommand)){
			 SamLet.instance.showAddForm();
		 }
		else if (command.equals(this.neighboursCommand)) {
			// Both commands start the same inquiry. A search that finishes with neighbours opens
			// the chat room by itself.
			SamLet.instance.startDiscovery();
		}else if (command.equals(this.lookAroundCommand)) {
			SamLet.instance.startDiscovery();
		}else if (command.equals(this.neighboursListCommand)) {
			 // NeighboursList reads the neighbours when it is built, and SamLet builds a new one
			 // each time, so the list shows the current neighbours.
			 SamLet.instance.showNeighbours();
		}else if (command.equals(this.openRoomCommand)) {
		 	SamLet.instance.openChatroom();
		}else if (command.equals(this.aboutCommand)) {
		 	SamLet.instance.showAboutForm();	
		}
	 }
	
	private void buildMenu() throws Exception {
		runListenerCommand = new Command("Run Listener", Command.OK, 1);

		lookAroundCommand = new Command("Look Around", Command.OK, 1);
		openRoomCommand = new Command("Open Room", Command.OK, 1);
		
		aboutCommand = new Command("About", Command.OK, 1);

		neighboursListCommand = new Command("Neighbours", Command.OK, 1);
		searchCommand = new Command("Search", Command.OK, 1);
		addServiceCommand = new Command("Add Service", Command.OK, 1);
		agentsCommand = new Command("Agents", Command.OK, 1);
		
		try{
		// A missing or unreadable image is ignored, and the canvas is shown without a background.
		Image image = Image.createImage("/background.png");
		this.setImage(image);
		}catch(Exception e){
			
		}
		setCommandListener(this);
		
		this.addCommand(this.neighboursListCommand);
		this.addCommand(this.lookAroundCommand);
		this.addCommand(this.openRoomCommand);
		this.addCommand(this.runListenerCommand);
		this.addCommand(this.searchCommand);
		this.addCommand(this.addServiceCommand);
		this.addCommand(this.agentsCommand);
		this.addCommand(this.aboutCommand);
	}
	
	/**
	 * Used by logMessage and MessageServer to write status text onto this canvas.
	 */
	public void showMessage(String str){
		this.appendText(str);
	}
}
