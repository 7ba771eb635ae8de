/*
 * Tests the service agents: advertising from the add-service form, registering advertisements from
 * another phone, listing agents and searching. advertise injects a status A message and polls the
 * AgentRegistry singleton until the agent can be found. The MIDlet and registry persist across
 * tests, so each test uses its own service names.
 */
package micp;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

public class ServiceTest extends Phones {
	// the other phone advertises sender (Service Content) at content (Service Location)
	static Agent advertise(String sender, String content) throws Exception {
		send("0B1000000099^" + sender + "^" + content + "^1^1^Other^A^0^Other^");
		waitFor(() -> AgentRegistry.getInstance().findByContent(sender) != null);
		return AgentRegistry.getInstance().findByContent(sender);
	}

	@Test
	public void advertiseRegistersAndSendsToNeighbours() throws Exception {
		Peer peer = neighbour();
		menu(app.mainMenu.addServiceCommand);
		waitFor(() -> current() == app.addServiceForm);
		app.addServiceForm.contentField.setString("Pizza");
		app.addServiceForm.locationField.setString("Main Street");
		// Advertise registers the agent before returning, so it is looked up at once, while
		// delivery to the neighbour is awaited.
		app.addServiceForm.commandAction(app.addServiceForm.advertiseCommand, app.addServiceForm);

		Agent agent = AgentRegistry.getInstance().findByContent("Pizza");
		// The typed location is stored as the agent's content and the typed name as its sender;
		// the path holds this phone's friendly name.
		assertEquals("Main Street", agent.getContent());
		assertEquals(BluetoothDiscovery.getFriendlyName(), agent.getPath());
		waitFor(() -> peer.got("A", "Pizza"));
	}

	@Test
	public void registersAnAdvertisementOnce() throws Exception {
		Agent agent = advertise("Books", "Library");
		// A received advertisement gets this phone's friendly name added to its path after the
		// sender's "Other".
		assertEquals("Other," + BluetoothDiscovery.getFriendlyName(), agent.getPath());
		assertTrue(text(app.mainMenu).contains("Add the agent we got"));
		// Sending the registered agent again must not replace it; advertising Music afterwards
		// gives the repeat time to be handled before the identity check.
		send(agent.toString());
		advertise("Music", "Hall");
		assertSame(agent, AgentRegistry.getInstance().findByContent("Books"));
	}

	@Test
	public void agentsListsEveryAgentAndDisplaysTheChosenOne() throws Exception {
		advertise("Tea", "Corner");
		advertise("Bikes", "Park");
		menu(app.mainMenu.agentsCommand);
		waitFor(() -> current() instanceof AgentListForm);
		AgentListForm list = (AgentListForm) current();
		Enumeration agents = AgentRegistry.getInstance().getAgents();
		// Each row reads sender;path, in registry order.
		for (int i = 0; agents.hasMoreElements(); i++) {
			Agent agent = (Agent) agents.nextElement();
			assertEquals(agent.getSender() + ";" + agent.getPath(), list.getString(i));
		}
		// Clearing the field first shows that Display fills the form from the chosen agent rather
		// than leaving earlier text.
		app.addServiceForm.contentField.setString("");
		// Index 1 is the second agent in registry order, fetched below by enumerating twice.
		list.setSelectedIndex(1, true);
		list.commandAction(list.displayCommand, list);
		waitFor(() -> current() == app.addServiceForm);
		agents = AgentRegistry.getInstance().getAgents();
		agents.nextElement();
		Agent second = (Agent) agents.nextElement();
		assertEquals(second.getSender(), app.addServiceForm.getContent());
		assertEquals(second.getContent(), app.addServiceForm.getLocation());
	}

	@Test
	public void searchShowsLocationAndPath() throws Exception {
		Agent agent = advertise("Shoes", "Market");
		menu(app.mainMenu.searchCommand);
		waitFor(() -> current() == app.searchForm);
		SearchForm form = app.searchForm;
		form.searchField.setString("Shoes");
		form.commandAction(form.searchCommand, form);
		// The search matches the typed service name and shows the stored location and path; an
		// unknown name shows "No Agent" in both items.
		assertEquals("Market", form.locationItem.getText());
		assertEquals(agent.getPath(), form.pathItem.getText());
		form.searchField.setString("Unknown");
		form.commandAction(form.searchCommand, form);
		assertEquals("No Agent", form.locationItem.getText());
		assertEquals("No Agent", form.pathItem.getText());
	}
}
