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
	
	private static int counter = 0;

	//--------------------------------------------------------------------------
	// Agent Methods
	//--------------------------------------------------------------------------
	//getters
	public void appendPath( String toAppend )
	{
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
	
	public String getKey(){
		return this.getName() + this.getId();
	}
	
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
		Vector vector = Tokenizer.split(str, "^"); 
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
		setLocation(BluetoothDiscovery.getFriendlyName2());
		setName(BluetoothDiscovery.getBluetoothAddress2());
		setId(counter++ + "");
	}
	
	public String toString(){
		return this.getName() + "^" 
		+ this.getSender() + "^" 
		+ this.getContent() + "^" 
		+ this.getAddress() + "^" 
		+ this.getType() + "^"
		+ this.path + "^"
		+ this.getStatus() + "^"
		+ this.getId() + "^"
		+ this.getLocation() + "^"
		+ this.getPayload();
	}
}
