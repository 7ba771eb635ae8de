/*
 * Drives the running MIDlet's chat screens through their command handlers and checks what other
 * emulated phones see. Messages from other phones are injected as raw wire strings with send, and
 * each Peer records the agents the MIDlet sends to it. Waits poll the display or a peer's inbox,
 * because the listener and discovery work on their own threads.
 */
package micp;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;

import org.junit.Test;

public class ChatTest extends Phones {
	// types text into the chat screen's message box and presses Send or Cancel
	static void type(String text, boolean send) throws Exception {
		ChatScreen chat = app.composeScreen;
		chat.keyPressed('5');
		waitFor(() -> current() == chat.messageBox);
		chat.messageBox.setString(text);
		((ChatScreen.MessageBox) chat.messageBox).commandAction(send ? chat.sendCommand : chat.cancelCommand, chat.messageBox);
	}

	@Test
	public void lookAroundWithNobodyAround() throws Exception {
		// No Peer is created here, so discovery finds no chat service and the main menu reports it
		// instead of opening the chat.
		menu(app.mainMenu.lookAroundCommand);
		waitFor(() -> text(app.mainMenu).contains("There is no chatter around!"));
		assertSame(app.mainMenu, current());
	}

	@Test
	public void lookAroundFindsTheOtherPhone() throws Exception {
		// A new Peer offers the chat service, so discovery adds its URL to the neighbours and the
		// list shows its friendly name as the only entry.
		Peer peer = peer();
		menu(app.mainMenu.lookAroundCommand);
		waitFor(() -> current() == app.composeScreen);
		assertTrue(app.getDiscovery().getNeighbours().contains(peer.url));
		app.composeScreen.commandAction(app.composeScreen.backCommand, app.composeScreen);
		waitFor(() -> current() == app.mainMenu);
		menu(app.mainMenu.neighboursListCommand);
		waitFor(() -> current() instanceof NeighboursList);
		NeighboursList list = (NeighboursList) current();
		assertEquals(1, list.size());
		assertEquals(peer.name, list.getString(0));
		list.commandAction(list.backCommand, list);
		waitFor(() -> current() == app.mainMenu);
	}

	@Test
	public void sendsTypedMessageToNeighbours() throws Exception {
		Peer peer = neighbour();
		menu(app.mainMenu.openRoomCommand);
		waitFor(() -> current() == app.composeScreen);
		// Cancel must not send; the last assertion checks that the peer never got this text.
		type("not sent", false);
		waitFor(() -> current() == app.composeScreen);
		type("hi there", true);
		waitFor(() -> peer.got("C", "hi there"));
		assertTrue(text(app.composeScreen).contains(BluetoothDiscovery.getFriendlyName() + ":hi there"));
		// The sent chat message carries the MIDlet's own listener URL as its payload.
		assertEquals(app.getServer().getUrl(), ((Agent) peer.received.lastElement()).getPayload());
		assertFalse(peer.got("C", "not sent"));
	}

	@Test
	public void relaysAMessageOnceButNotBack() throws Exception {
		Peer from = peer();
		Peer other = neighbour();
		// The last field is from's URL, so the MIDlet learns from as a neighbour, relays the
		// message to other and must not send it back to from.
		String message = "0B1000000042^hello relay^^^^^C^7^Alice^" + from.url;
		send(message);
		waitFor(() -> other.got("C", "hello relay"));
		assertSame(app.composeScreen, current());
		assertTrue(app.getDiscovery().getNeighbours().contains(from.url));
		// The identical message is sent again and must be neither shown nor relayed twice; waiting
		// for the later "bye" gives the repeat time to be handled before the checks.
		send(message);
		send("0B1000000042^bye^^^^^C^8^Alice^" + from.url);
		waitFor(() -> other.got("C", "bye"));
		assertFalse(from.got("C", "hello relay"));
		String shown = text(app.composeScreen);
		// Equal first and last positions mean the text is shown at most once; the next line checks
		// that it is shown at all.
		assertEquals(shown.indexOf("Alice:hello relay"), shown.lastIndexOf("Alice:hello relay"));
		assertTrue(shown.indexOf("Alice:hello relay") >= 0);
	}

	@Test
	public void showsAReceivedMessageAsItWasTyped() throws Exception {
		Peer from = peer();
		Agent msg = new Agent("0B1000000042^^^^^^C^9^Alice^" + from.url);
		// The sender holds non-ASCII letters, a percent sign and the ^ separator itself, and the
		// chat must still show it unchanged after toString and the listener.
		msg.setSender("Gr\u00fc\u00dfe, 100% ^_^");
		send(msg.toString());
		waitFor(() -> text(app.composeScreen).contains("Alice:Gr\u00fc\u00dfe, 100% ^_^"));
	}

	@Test
	public void dropsANeighbourThatCannotBeReached() throws Exception {
		Peer gone = peer();
		// With its notifier closed the peer refuses connections, so sending to it must remove it
		// from the neighbours.
		gone.notifier.close();
		app.getDiscovery().addNeighbour(gone.name, gone.url);
		app.openChatroom();
		waitFor(() -> current() == app.composeScreen);
		type("anyone?", true);
		waitFor(() -> app.getDiscovery().getNeighbours().isEmpty());
	}

	@Test
	public void sendsNothingWhileDiscoveryRuns() throws Exception {
		// Discovery is started and the chat opened at once, so the message is typed while
		// discovery runs; the MIDlet answers with an alert and leaves the text unshown.
		menu(app.mainMenu.lookAroundCommand);
		app.openChatroom();
		waitFor(() -> current() == app.composeScreen);
		type("too early", true);
		waitFor(() -> current() instanceof Alert && ((Alert) current()).getString().startsWith("Discovery is active. "));
		assertFalse(text(app.composeScreen).contains("too early"));
	}

	@Test
	public void runListenerRestartsAListenerThatIsGone() throws Exception {
		// While a server runs, Run listener keeps it. A string that is not an agent stops the
		// listener and clears the server, after which the command starts a new one, and advertise
		// proves that it receives.
		MessageServer running = app.getServer();
		menu(app.mainMenu.runListenerCommand);
		assertSame(running, app.getServer());
		send("not an agent");
		waitFor(() -> app.getServer() == null);
		menu(app.mainMenu.runListenerCommand);
		waitFor(() -> app.getServer().getUrl() != null);
		ServiceTest.advertise("Runner", "Track");
	}

	@Test
	public void wrapsEveryLineWithinTheScreen() {
		// Growing the text one w at a time tests every length from 1 to 60, so each wrap point is
		// hit; each line must fit the width minus 5 pixels, and the lines joined must give back
		// the text.
		String message = "";
		while (message.length() < 60) {
			message += "w";
			MessageCanvas canvas = new MessageCanvas();
			canvas.appendText(message);
			assertEquals(message, text(canvas));
			for (Object line : lines(canvas))
				assertTrue(Font.getDefaultFont().stringWidth((String) line) <= canvas.getWidth() - 5);
		}
	}
}
