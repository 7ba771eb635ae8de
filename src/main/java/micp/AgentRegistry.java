/*
 * Holds, in one shared instance, the agents this device knows, keyed by name^sender. A later agent
 * with the same key replaces the earlier one.
 */
package micp;

import java.util.Enumeration;
import java.util.Hashtable;

public class AgentRegistry {
	private Hashtable agents = new Hashtable();
	private static final AgentRegistry instance = new AgentRegistry();
	
	public void register(Agent agent){
		agent.appendPath(BluetoothDiscovery.getFriendlyName());
		agents.put(agent.getRouteKey(), agent);
	}
	public boolean contains(Agent agent){
		return agents.get(agent.getRouteKey()) != null;
	}
	public Enumeration getAgents(){
		return agents.elements();
	}
	public static AgentRegistry getInstance(){
		return instance;
	}
	/**
	 * Matches the sender field exactly and returns the first hit in Hashtable order, which is
	 * unspecified when several agents match.
	 */
	public Agent findByContent(String content){
		Enumeration e = this.agents.elements();
		while(e.hasMoreElements()){
			Agent agent = (Agent)e.nextElement();
			if( agent.getSender().equals(content) ){
			 return agent;
			}
		}
		//if no match is found return null
		return null;
	}
}
