package micp;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Base of the tests: starts the MIDlet once per test JVM, headless in MicroEmulator on the first
 * emulated Bluetooth device, and plays the other phones on further devices.
 */
abstract class Phones {
	static final String SERVICE = "btl2cap://localhost:AFE3D433E06D4CDB9C8524B4A6DCDCEB;name=Peer";
	static SamLet app;
	Vector peers = new Vector();

	@BeforeClass
	public static synchronized void start() throws Exception {
		if (app != null)
			return;
		EmulatorTestsHelper.startInProcessServer();
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "micp.SamLet" });
		waitFor(() -> current() == SamLet.instance.mainMenu);
		waitFor(() -> SamLet.instance.getServer().getUrl() != null);
		app = SamLet.instance;
	}

	@Before
	public void showMainMenu() throws Exception {
		app.showMainMenu();
		waitFor(() -> current() == app.mainMenu);
	}

	// closes the other phones and forgets the neighbours, once a running discovery is done
	@After
	public void closePeers() throws Exception {
		waitFor(() -> !app.getDiscovery().isDiscovering());
		for (Object peer : peers)
			((Peer) peer).notifier.close();
		app.getDiscovery().getNeighbours().removeAllElements();
		app.getDiscovery().getNeighbourMap().clear();
	}

	// presses a command of the main menu
	static void menu(Command command) {
		app.mainMenu.commandAction(command, app.mainMenu);
	}

	Peer peer() throws Exception {
		Peer peer = new Peer();
		peers.addElement(peer);
		return peer;
	}

	// another phone that is already the MIDlet's neighbour
	Peer neighbour() throws Exception {
		Peer peer = peer();
		app.getDiscovery().addNeighbour(peer.name, peer.url);
		return peer;
	}

	static Displayable current() {
		return SamLet.instance == null ? null : Display.getDisplay(SamLet.instance).getCurrent();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	// the lines a MessageCanvas shows
	static Object[] lines(MessageCanvas canvas) {
		try {
			Field lines = MessageCanvas.class.getDeclaredField("lines");
			lines.setAccessible(true);
			return ((Vector) lines.get(canvas)).toArray();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// the lines a MessageCanvas shows, joined as they were written
	static String text(MessageCanvas canvas) {
		StringBuffer text = new StringBuffer();
		for (Object line : lines(canvas))
			text.append(line);
		return text.toString();
	}

	// sends a message string to the MIDlet's listener from another device
	static void send(String message) throws Exception {
		EmulatorTestsHelper.runNewEmulatorStack(() -> {
			try {
				L2CAPConnection conn = (L2CAPConnection) Connector.open(SamLet.instance.getServer().getUrl());
				conn.send(message.getBytes());
				conn.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).join();
	}

	/** Another phone offering the chat service; keeps the messages it receives. */
	static class Peer {
		final Vector received = new Vector();
		volatile String url;
		String name;
		L2CAPConnectionNotifier notifier;

		Peer() throws Exception {
			EmulatorTestsHelper.runNewEmulatorStack(() -> {
				try {
					notifier = (L2CAPConnectionNotifier) Connector.open(SERVICE);
					name = LocalDevice.getLocalDevice().getFriendlyName();
					url = LocalDevice.getLocalDevice().getRecord(notifier).getConnectionURL(0, false);
					byte[] data = new byte[1000];
					while (true) {
						L2CAPConnection conn = notifier.acceptAndOpen();
						int len = conn.receive(data);
						conn.close();
						received.addElement(new Agent(new String(data, 0, len)));
					}
				} catch (Exception closed) {
				}
			});
			waitFor(() -> url != null);
		}

		boolean got(String status, String sender) {
			for (Object agent : received.toArray())
				if (status.equals(((Agent) agent).getStatus()) && sender.equals(((Agent) agent).getSender()))
					return true;
			return false;
		}
	}
}
