/*
 * Form for advertising a service. Advertise turns the two text fields into an Agent, registers it
 * locally and starts a sender thread that sends every registered agent to every current neighbour.
 * Back returns to the main menu.
 */
package micp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class AddServiceForm extends Form
implements CommandListener {

	Command advertiseCommand=null;
	Command backCommand = null;
	TextField locationField = null;
	TextField contentField = null;

	public AddServiceForm() {
		super("Create a new Add");

		try {
			buildLayout();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command.equals(this.advertiseCommand)) {
			Agent agent = new Agent();
			agent.setName(BluetoothDiscovery.getBluetoothAddress());
			// The location field goes into content and the content field into sender.
			// SamLet.showAddFormFor and SearchForm read them back in the same crossed order, so
			// all three must change together.
			agent.setContent(getLocation());
			agent.setSender(getContent());
			agent.setAddress("1");
			agent.setType("1");
			// register appends this device's friendly name to the path and files the agent under
			// name^sender, so advertising the same text again replaces the earlier entry.
			AgentRegistry.getInstance().register(agent);
			SamLet.instance.startSender();
		}
		else if (command.equals(this.backCommand)) {
			SamLet.instance.showMainMenu();
		}
	}

	public String getContent() {
		return contentField.getString();
	}

	public String getLocation() {
		return locationField.getString();
	}

	private void buildLayout() throws Exception {
		advertiseCommand = new Command("Advertise", Command.OK, 1);
		backCommand = new Command("Back", Command.BACK, 1);

		locationField = new TextField("SL", "SL", 15, TextField.ANY);
		contentField = new TextField("SC", "SC", 20, TextField.ANY);
		contentField.setLabel("Service Content");
		locationField.setLabel("Service Location");
		append(contentField);
		append(locationField);

		this.setCommandListener(this);
		this.addCommand(this.advertiseCommand);
		this.addCommand(this.backCommand);
	}
}
