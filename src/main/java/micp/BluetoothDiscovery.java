/*
 * Finds nearby devices running this program's L2CAP service and keeps their connection URLs as
 * neighbours. startSearch begins a device inquiry, and deviceDiscovered collects each device it
 * finds. inquiryCompleted and then each serviceSearchCompleted step through those devices one at a
 * time with searchNext, while servicesDiscovered adds each matching service URL. The discovering
 * flag stays true from startSearch until the last device has been searched, and MessageSender
 * refuses to send while it is set. The neighbours vector and neighbourMap are shared with
 * MessageSender, MessageServer and NeighboursList.
 */
package micp;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

public class BluetoothDiscovery implements DiscoveryListener {
    /**
     * Maps a connection URL to its friendly name for display.
     */
    private Hashtable neighbourMap;
	/**
	 * Connection URLs in the order found, without duplicates.
	 */
	private Vector neighbours;
	private Vector devices;
	private boolean discovering;
	/**
	 * Index into devices of the device whose service search is running.
	 */
	private int deviceCount;
	public boolean searching;

    public BluetoothDiscovery() {
		 devices = new Vector();
		 neighbours = new Vector();
		 neighbourMap = new Hashtable();
		 searching = false;
		 discovering = false;
		 deviceCount = 0;
    }

    public void addNeighbour(String friendlyName, String url) {	
		// A URL already present is ignored, so the first friendly name seen for it is kept.
		if (!neighbours.contains(url)) {
			SamLet.logMessage(friendlyName + " is being added to neighbours.", SamLet.DEBUG_LEVEL); 
			neighbours.addElement(url);
			neighbourMap.put(url, friendlyName);
		}
    }

    public void deviceDiscovered(RemoteDevice remoteDevice, 
    	DeviceClass deviceClass) {
		try {
			devices.addElement(remoteDevice);
			SamLet.logMessage(remoteDevice.getFriendlyName(false) + " was discovered.", SamLet.DEBUG_LEVEL); 
		}
		catch (IOException e) {
		}
    }

    public void startSearch() {
		 boolean wasDiscovering = discovering;
		 setDiscovering(true);
		 try {
		 	devices.removeAllElements();
			neighbours.removeAllElements();
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
			LocalDevice.getLocalDevice().getDiscoveryAgent().startInquiry(DiscoveryAgent.GIAC, this);
			SamLet.logMessage("Bluechat is looking around", SamLet.DEBUG_LEVEL); 
		 }
		 catch (javax.bluetooth.BluetoothStateException e) {
			 // Restores the earlier flag, so a failed start does not block sending.
			 setDiscovering(wasDiscovering);
			 SamLet.logMessage("Bluechat was not able to start looking around. The error occured is " + e.getMessage(), SamLet.DEBUG_LEVEL); 
		}
    }

    private void searchServices(RemoteDevice remoteDevice) {
		try {
			UUID uuids[] = new UUID[]{
					new UUID(0x0100), //l2cap
					new UUID("AFE3D433E06D4CDB9C8524B4A6DCDCEB", false)
			};
			
			int attributeSet[] = new int[]{
					0x0101,
					0x100,
					0x04, 
					0x01, 
					0x00,
			};

			LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(
					attributeSet, uuids, remoteDevice, this);
		}
		catch (javax.bluetooth.BluetoothStateException e) {
			SamLet.logMessage("e:" + e.getMessage(), SamLet.DEBUG_LEVEL); 
		}
	}

    private void searchNext(boolean restart) {
		if (restart) {
		 	deviceCount = 0;
		} else {
		 	deviceCount++;
		}
		// Example: three devices give searches at indexes 0, 1 and 2. The completion after index 2
		// makes deviceCount 3 and ends the search.
		if (devices.size() > deviceCount) {
		 RemoteDevice remoteDevice = (RemoteDevice) devices.elementAt(deviceCount);
		 try {
			 	SamLet.logMessage(remoteDevice.getFriendlyName(false) + " is being searched. ", SamLet.DEBUG_LEVEL); 
		 } catch (IOException e) {
		 }
		 searchServices(remoteDevice);
		} else {
		 setDiscovering(false);
		 // Open the chatroom if neighbours were found,
		 // otherwise report that there is no chatter around.
		 if (neighbours.size() > 0) {
			 SamLet.instance.openChatroom();
		 } else {
			SamLet.logMessage("There is no chatter around!", SamLet.DEBUG_LEVEL); 
		 }
		}
    }

    /**
     * Falls back to "Error" when the Bluetooth stack cannot be reached.
     */
    public static String getBluetoothAddress() {
		String address = "Error";
		try {
		 	address = LocalDevice.getLocalDevice().getBluetoothAddress();
		} catch (javax.bluetooth.BluetoothStateException ex) {
		}
		return address;
	 }

    public static String getFriendlyName() {
		String name = "Error";
		try {
		 	name = LocalDevice.getLocalDevice().getFriendlyName();
		} catch (javax.bluetooth.BluetoothStateException ex) {
		}
		return name;
	 }

    public Hashtable getNeighbourMap() {
		return neighbourMap;
	 }

    public Vector getNeighbours() {
		return neighbours;
	 }

    // Inquiry finished: start searching services on the found devices.
    public void inquiryCompleted(int discType) {
		 searchNext(true);
    }

    public boolean isDiscovering() {
    	return discovering;
    }
    
    // Removes the given neighbour addresses.
    public void removeNeighbours(Vector urls) {
		 for (int i = 0; i < urls.size(); i++) {
			 SamLet.logMessage("Because of errors removing neighbour " + neighbourMap.get(urls.elementAt(i)), SamLet.DEBUG_LEVEL); 
			 neighbourMap.remove(urls.elementAt(i));
			 neighbours.removeElement(urls.elementAt(i));
		 }
	 }

    public void serviceSearchCompleted(int transId, int respCode) {
		 searchNext(false);
	 }

    /**
     * Each record's URL is taken without requiring authentication or encryption and without
     * forcing master role. The friendly name stays empty if it cannot be read.
     */
    public void servicesDiscovered(int transId, ServiceRecord[] servRecord) {
		for (int i = 0; i < servRecord.length; i++) {
			 ServiceRecord sr = servRecord[i];
			 String friendlyName = "";
			 try {
				 friendlyName = sr.getHostDevice().getFriendlyName(false);
			 } catch (Exception e) {
			 }
			 addNeighbour(friendlyName, sr.getConnectionURL(0, false));
		}
	 }

    private void setDiscovering(boolean discovering) {
		 this.discovering = discovering;
	 }
}
