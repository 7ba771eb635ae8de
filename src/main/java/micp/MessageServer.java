/*
 * Server thread that publishes this program's L2CAP service, receives one packet per connection
 * and parses it as an Agent. Advertisements are registered if their route key is new. Chat
 * messages open the chat room, add the sender's server as a neighbour and are passed on through
 * SamLet.sendMessage. Any exception ends the loop, and the finally block closes the connections
 * and clears SamLet's server so that ensureServer can start a new one.
 */
package micp;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

public class MessageServer extends Thread {
    private L2CAPConnectionNotifier notifier = null;
    private boolean listening = false;
    private L2CAPConnection connection;
    private String url;

public String getUrl()
{
	return this.url;
}

public void run() {
    try {

	notifier = (L2CAPConnectionNotifier)Connector.open("btl2cap://localhost:"
        + "AFE3D433E06D4CDB9C8524B4A6DCDCEB;authenticate=false;authorize=false;encrypt=false;name=BluePages");

	ServiceRecord record = LocalDevice.getLocalDevice().getRecord(notifier);
	// SamLet.sendMessage places this URL in each outgoing payload, so receivers can reach this
	// device and skip it. It stays null until this line runs.
	url = record.getConnectionURL(0, false);

	LocalDevice.getLocalDevice().updateRecord(record);

	while (true) {
		    listening = false;
		try {
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent
				.GIAC);
		}
		catch (BluetoothStateException bse) {
			SamLet.logMessage("Server Error. Please check your bluetooth settings and run Bluechat again."
					+	" Detailed Error Message: " + bse, SamLet.ERROR_LEVEL);
		    return;
		}
			SamLet.logMessage("Waiting for the next message.", SamLet.DEBUG_LEVEL);
			
			
			connection = notifier.acceptAndOpen(); // blocks until a client connects
				listening = true;
				// A packet of up to 1000 bytes is read, and only the len bytes received are
				// decoded.
				byte[] data = new byte[1000];
				while (true) {
						if (connection.ready()) {
							break;
						}
				}
				int len = connection.receive(data);
				connection.close();
				SamLet.logMessage("A new message has been received", SamLet.DEBUG_LEVEL);
				
				Agent msg = new Agent(new String(data, 0, len));
				if ("A".equals(msg.getStatus())) {
					// register advertisements that are not known yet
					if(!AgentRegistry.getInstance().contains(msg))
					{
						SamLet.instance.mainMenu.showMessage("Add the agent we got");
						AgentRegistry.getInstance().register(msg);
					}
				}
				else if ("C".equals(msg.getStatus())) {
					SamLet.instance.openChatroom();
					// The chat agent's location and payload give the sender's friendly name and
					// server URL.
					SamLet.instance.getDiscovery().addNeighbour(
						msg.getLocation(), msg.getPayload());
					SamLet.instance.sendMessage(msg);
				}
				SamLet.instance.playAlertSound();
	}
    }
	catch (Exception e) {
	SamLet.logMessage("Server Error. Please check your bluetooth settings and run Bluechat again." 
					+ " Detailed Error Message: " + e, SamLet.ERROR_LEVEL);
	}
    finally {
		try {
			 if (notifier != null) {
				 notifier.close();
			}
			 if (connection != null) {
				 connection.close();
			}
		}
		catch (IOException ignore) {
			}
		SamLet.instance.clearServer();
	}
    }
}
