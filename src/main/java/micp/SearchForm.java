/*
 * Search screen. The entered text is matched exactly against the sender field of the registered
 * agents, and the matching agent's content and path are shown as Location and Path; with no match
 * both show "No Agent".
 */
package micp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class SearchForm extends Form
implements CommandListener {
	Command searchCommand=null;
	Command backCommand = null;
	TextField searchField = null;
	
	StringItem locationItem;
	StringItem pathItem;

	public SearchForm() {
		super("Search");
		try {
			buildLayout();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command.equals(this.backCommand)) {
			SamLet.instance.showMainMenu();
		}
		else if (command.equals(this.searchCommand)) {
			// AddServiceForm stores its content field in sender and its location field in content,
			// so this finds an advertisement by its service content and shows its service
			// location.
			Agent ad = AgentRegistry.getInstance().findByContent(this.getSearchText());
			setLocationText(ad==null?"No Agent" : ad.getContent());
			// The path lists, separated by commas, the friendly names of the devices that
			// registered the agent.
			setPathText(ad==null?"No Agent" : ad.getPath());
		}
	}

	public String getSearchText() {
		return searchField.getString();
	}

	private void buildLayout() throws Exception {
		searchCommand = new Command("Search", Command.OK, 1);
		backCommand = new Command("Back", Command.BACK, 1);

		locationItem = new StringItem("Location", "");
		pathItem = new StringItem("Path", "");
		searchField = new TextField("SeC", "SeC", 20, TextField.ANY);
		searchField.setLabel("Search Content");
		append(searchField);
		append(this.locationItem);
		append(this.pathItem);

		this.setCommandListener(this);
		this.addCommand(this.searchCommand);
		this.addCommand(this.backCommand);
	}
	
	private void setLocationText(String str){
		locationItem.setText(str);
	}
	private void setPathText(String str){
		pathItem.setText(str);
	}
}
