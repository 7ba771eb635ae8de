/*
 * Checks the state right after startup: the main menu is shown with the phone's friendly name and
 * the listener has a btl2cap URL. Then opens About and leaves it with its Back command.
 */
package micp;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Phones {
	@Test
	public void startsOnMainMenuAndOpensAbout() throws Exception {
		assertSame(app.mainMenu, current());
		assertTrue(text(app.mainMenu).contains("Your Display Name is " + BluetoothDiscovery.getFriendlyName()));
		assertTrue(app.getServer().getUrl().startsWith("btl2cap://"));

		menu(app.mainMenu.aboutCommand);
		waitFor(() -> current() == app.aboutForm);
		app.aboutForm.commandAction(app.aboutForm.backCommand, app.aboutForm);
		waitFor(() -> current() == app.mainMenu);
	}
}
