/*
 * Carries one message or advertisement and converts it to and from a single text line of ten
 * '^'-separated, percent-escaped fields, which is what goes over L2CAP. The no-argument
 * constructor stamps the local Bluetooth address, the friendly name and a counter id. The string
 * constructor rebuilds a received agent. Status "A" marks an advertisement and "C" a chat message,
 * as MessageServer reads them.
 */
package micp;

import java.util.Vector;

public class Agent {
	//--------------------------------------------------------------------------
	// Agent Attributes
	//--------------------------------------------------------------------------

	private String name = "";
	private String sender = "";
	private String content = "";
	private String address = "";
	private String type = "";
	private String path = "";
	private String status = "A";
	private String location = "";
	private String id = "";
	private String payload = "";
	
	/**
	 * Gives each agent built with the no-argument constructor the next number, starting at 0 each
	 * time the class is loaded.
	 */
	private static int counter = 0;

	//--------------------------------------------------------------------------
	// Agent Methods
	//--------------------------------------------------------------------------
	//getters
	public void appendPath( String toAppend )
	{
		// Path is a comma list of friendly names, added to by each registry that registers the
		// agent: "" then "P1" gives "P1", then "P2" gives "P1,P2".
		if(path == null || "".equals(path))
			path = toAppend;
		else
			path += "," + toAppend;
	}
	
	public String getAddress() {
		return address;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getPayload() {
		return payload;
	}
	
	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getSender() {
		return sender;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}
	
	/**
	 * Identifies one message in MessageSender's seen-key cache: name "00AB" with id "7" gives
	 * "00AB7".
	 */
	public String getKey(){
		return this.getName() + this.getId();
	}
	
	/**
	 * Keys the AgentRegistry, so two agents from the same device with the same sender text share
	 * one entry.
	 */
	public String getRouteKey(){
		return this.getName() + "^" + this.getSender();
	}
	
	//setters
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public Agent(String str){
		// Expects at least ten fields in toString order; fewer makes elementAt throw. Each field
		// is unescaped only after splitting, so an escaped "^" inside a field does not split it.
		Vector vector = Tokenizer.split(str, "^"); 
		for (int i = 0; i < vector.size(); i++)
			vector.setElementAt(unescape((String) vector.elementAt(i)), i);
		this.setName((String) vector.elementAt(0));
		this.setSender((String) vector.elementAt(1));
		this.setContent((String) vector.elementAt(2));
		this.setAddress((String) vector.elementAt(3));
		this.setType((String) vector.elementAt(4)); 
		this.path = (String) vector.elementAt(5);
		this.status = (String) vector.elementAt(6);
		this.id = (String) vector.elementAt(7);
		this.location = (String) vector.elementAt(8);
		this.payload = (String) vector.elementAt(9);
	}

	public Agent() {
		setLocation(BluetoothDiscovery.getFriendlyName());
		setName(BluetoothDiscovery.getBluetoothAddress());
		setId(counter++ + "");
	}
	
	public String toString(){
		return escape(this.getName()) + "^" 
		+ escape(this.getSender()) + "^" 
		+ escape(this.getContent()) + "^" 
		+ escape(this.getAddress()) + "^" 
		+ escape(this.getType()) + "^"
		+ escape(this.path) + "^"
		+ escape(this.getStatus()) + "^"
		+ escape(this.getId()) + "^"
		+ escape(this.getLocation()) + "^"
		+ escape(this.getPayload());
	}

	// a field is written with its "^" and "%" as "%5E" and "%25", so that "^" only separates fields
	private static String escape(String field) {
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < field.length(); i++) {
			char c = field.charAt(i);
			if (c == '^')
				escaped.append("%5E");
			else if (c == '%')
				escaped.append("%25");
			else
				escaped.append(c);
		}
		return escaped.toString();
	}

	private static String unescape(String field) {
		StringBuffer unescaped = new StringBuffer();
		for (int i = 0; i < field.length(); i++) {
			char c = field.charAt(i);
			if (c == '%') {
				// Each '%' must be followed by two hex digits: "a%5Eb" gives "a^b". Anything else
				// makes substring or parseInt throw.
				c = (char) Integer.parseInt(field.substring(i + 1, i + 3), 16);
				i += 2;
			}
			unescaped.append(c);
		}
		return unescaped.toString();
	}
}
