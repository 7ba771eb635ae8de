/*
 * Thread that sends agents to neighbours over L2CAP. With no agent it sends every registered agent
 * to every neighbour. With an agent it floods that message once, skipping the neighbour it came
 * from and dropping neighbours that keep failing. The seen-key cache is static and locked, so all
 * sender threads share it, and a key is forwarded at most once while it stays cached.
 */
package micp;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.L2CAPConnection;
import javax.microedition.io.Connector;

public class MessageSender extends Thread {
	/**
	 * Cache bound: a key is evicted only once more than 50 are held, so up to 51 keys stay cached.
	 */
	public static int maxCacheSize = 50;
	/**
	 * Number of send rounds, counting the first attempt, before a failing neighbour is removed.
	 */
	public static int maxHops = 3;
	Agent agent;
	BluetoothDiscovery discovery;
	private static Hashtable seenKeys = new Hashtable();
	private static Vector seenKeyOrder = new Vector();
	/**
	 * URL of the neighbour the message arrived from, which is never sent back to. It is empty or
	 * null for local messages and then matches no neighbour.
	 */
	String sourceUrl;
	
	public MessageSender(BluetoothDiscovery discovery, Agent agent, String sourceUrl) {
		this.discovery = discovery;
		this.agent = agent;
		this.sourceUrl = sourceUrl;
	}
	
	private void sendToAll(String url)
	{
		Enumeration e = AgentRegistry.getInstance().getAgents();
		Agent m;
		while (e.hasMoreElements()) {
			m = (Agent)e.nextElement();
			this.sendTo(url, m); // blocking call
		}		
	}
	
	
	// sends the message to every target except sourceUrl and returns the targets that failed
	public Vector sendToTargets(Agent msg, Vector targets) {
		Vector failedTargets = new Vector();
		Enumeration targetEnumeration = targets.elements();
		while(targetEnumeration.hasMoreElements()){
			String target = (String)targetEnumeration.nextElement();
			if(!target.equals(this.sourceUrl)){
				boolean sent = this.sendTo(target, msg);	
				if(!sent){
					failedTargets.addElement(target);
				}
			}
				
		}
		return failedTargets;
	}

	// Ignores messages already seen (bounded key cache), shows the message in the chat screen
	// and sends it to the neighbours, retrying failed ones up to maxHops times.
	// Neighbours that still fail are removed.
	public void forward(Agent msg) {
		synchronized (seenKeys) {
		if (seenKeys.get(msg.getKey()) != null)
			return;
		if (seenKeys.size() > maxCacheSize) {
			String oldestKey = (String)seenKeyOrder.elementAt(0);
			seenKeyOrder.removeElementAt(0);
			seenKeys.remove(oldestKey);
		} // evict the oldest key
		seenKeys.put(msg.getKey(), msg.getKey());
		seenKeyOrder.addElement(msg.getKey());
		}
		
		SamLet.instance.composeScreen.appendMessage(msg); 
		// Example: neighbours A, B and C with source B. Round one sends to A and C; if C fails,
		// rounds two and three retry only C, and if C still fails it is removed from the
		// neighbours.
		Vector targets = this.discovery.getNeighbours();
		int hops = 0;
		while ((hops < maxHops) && (targets.size() > 0)) {
			targets = this.sendToTargets( msg, targets);
			hops++;
		}
		this.discovery.removeNeighbours(targets);
	}

	public void sendToNeighbours(){
		Enumeration it = this.discovery.getNeighbours().elements();
		String neighbor;
		while (it.hasMoreElements()) { 
			neighbor = (String)it.nextElement();
			this.sendToAll(neighbor);
		}		
	}
	
	public void run() {
		if (this.discovery.isDiscovering()) {
			SamLet.logMessage("Discovery is active. Messages will not be sent. Please send your message after discovery.", SamLet.ERROR_LEVEL);
			return;
		}
		if(this.agent == null){
			this.sendToNeighbours();
		}else{
			forward(this.agent);
		}
    }
	
	public boolean sendTo(String url, Agent msg) {
     L2CAPConnection conn = null;
     // The MTU options are appended to the neighbour's service URL, and the agent goes out as its
     // toString text in one packet.
     String nodeUrl = url + ";ReceiveMTU=512;TransmitMTU=512";
     SamLet.logMessage("Client starts url:" + nodeUrl + " agent:" + msg, SamLet.INFO_LEVEL);
		try {
            conn = (L2CAPConnection)Connector.open(nodeUrl);
			conn.send(msg.toString().getBytes());
			conn.close();
		}
		catch (Exception e) {
			try {
				if (conn != null)
					conn.close();
			}
			catch (IOException ignore) {
			}
			SamLet.logMessage("There was an error while the client " + nodeUrl	
						+ " was sending the message " + msg.getSender()
				 		+ ". The error is " + e.getMessage(), SamLet.DEBUG_LEVEL);
		return false;
    }
    SamLet.logMessage("Client url:" + nodeUrl + " agent:" + msg + " finished ", SamLet.INFO_LEVEL);
return true;
    }

}
