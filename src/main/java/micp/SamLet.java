/*
 * MIDlet that owns the screens, the BluetoothDiscovery and the MessageServer thread, and is the
 * hub other classes reach through the static instance. It switches the display between screens,
 * starts sender threads and restarts the server. logMessage routes status text to the main menu
 * and, for errors, to an alert.
 */
package micp;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SamLet extends MIDlet {

	/**
	 * logMessage compares levels by exact value, and only INFO and ERROR are handled specially.
	 */
	public static int ERROR_LEVEL = 5; // FOR ERRORS
	public static int WARN_LEVEL = 2; // FOR WARNINGS
	public static int DEBUG_LEVEL = 3; // FOR DEBUG
	public static int INFO_LEVEL = 0; // discarded by logMessage

	public MainMenu mainMenu = null;
	public SearchForm searchForm = null;
	public AboutForm aboutForm = null;
	public AddServiceForm addServiceForm = null;
	public AgentListForm agentListForm = null;
	/* displayed when Open Room option is selected */
	public ChatScreen composeScreen = null;

	private MessageServer server = null;
	private BluetoothDiscovery discovery;
	static SamLet instance;

	public SamLet() {
		discovery = new BluetoothDiscovery();
		server = null;
		// instance is set before the server thread starts, since that thread calls back through
		// it.
		instance = this;
		mainMenu = new MainMenu();
		searchForm = new SearchForm();
		addServiceForm = new AddServiceForm();
		agentListForm = new AgentListForm();
		composeScreen = new ChatScreen();
		aboutForm = new AboutForm();
		ensureServer();
	}
	
	public void playAlertSound(){
		AlertType.INFO.playSound(Display.getDisplay(this));
	}
	protected void destroyApp(boolean unconditional)
	throws MIDletStateChangeException {}

	public void startDiscovery() {
		discovery.startSearch();
	}
	
	public MessageServer getServer()
	{
		return server;
	}
	
	
	public BluetoothDiscovery getDiscovery()
	{
		return discovery;
	}

	public void showAboutForm() {
		Display.getDisplay(this).setCurrent(instance.aboutForm);
	}

	public void showAddForm() {
		Display.getDisplay(this).setCurrent(instance.addServiceForm);
	}

	public void showAlert(String text) {
		Alert msg = new Alert(text);
		msg.setString(text);
		Display.getDisplay(this).setCurrent(msg);
	}

	public void openChatroom() {
		logMessage("Chatroom is opening. ", SamLet.DEBUG_LEVEL); 

		AlertType.ALARM.playSound(Display.getDisplay(this));
		Display.getDisplay(this).setCurrent(instance.composeScreen);

	}

	/**
	 * Skips i agents in registry order and loads the next one into the add form, so i = 2 shows
	 * the third; an index past the end makes nextElement throw. The fields are filled in the
	 * crossed order AddServiceForm reads them.
	 */
	public void showAddFormFor(int i) {
		Enumeration agents = AgentRegistry.getInstance().getAgents();
		while (i-- > 0)
			agents.nextElement();
		Agent agent = (Agent) agents.nextElement();
		addServiceForm.contentField.setString(agent.getSender());
		addServiceForm.locationField.setString(agent.getContent());
		Display.getDisplay(this).setCurrent(instance.addServiceForm);
	}

	public void showAgentListForm() {
		Display.getDisplay(this).setCurrent(new AgentListForm());
	}

	public void showNeighbours() {
		Display.getDisplay(this).setCurrent(new NeighboursList());
	}

	public void showMainMenu() {
		Display.getDisplay(this).setCurrent(instance.mainMenu);
	}

	public void showSearchForm() {
		Display.getDisplay(this).setCurrent(instance.searchForm);
	}

	public static void logMessage(String str, int level) {
		// INFO is dropped. ERROR needs instance set, because it raises an alert before the null
		// checks. Every other level only reaches the main menu text.
		if (level == SamLet.INFO_LEVEL) {
			return;
		} else if (level == SamLet.ERROR_LEVEL) {
			instance.showAlert(str);
		}
		if (instance == null)
			return;
		if (instance.mainMenu == null)
			return;
		instance.mainMenu.showMessage("*" + str);
	}

	protected void pauseApp() {
		logMessage("Application pauses", SamLet.DEBUG_LEVEL); 
	}

	public void sendMessage(Agent agent) {
		// The incoming payload holds the URL of the neighbour the message came from. It becomes
		// the sender's skip URL and is replaced by this device's server URL, so the next hops skip
		// this device. A server that has opened its notifier is needed.
		String sourceUrl = agent.getPayload();
		agent.setPayload(instance.getServer().getUrl());
		MessageSender sender = new MessageSender(discovery, agent, sourceUrl);
		sender.start();
	}
	
	public void startSender(){
		MessageSender sender = new MessageSender(discovery, null, null);
		sender.start();
	}

	public void clearServer() {
		server = null;
	}
	
	protected void startApp() throws MIDletStateChangeException {
		logMessage("Your Display Name is " + 
				BluetoothDiscovery.getFriendlyName(), SamLet.DEBUG_LEVEL);
		Display.getDisplay(this).setCurrent(mainMenu);
	}
	
	public void ensureServer()
	{
		// isAlive lets a server thread that ended through an error be replaced.
		if (server == null || !server.isAlive()) {
			server = new MessageServer();
			server.start();
		}
	}
}
