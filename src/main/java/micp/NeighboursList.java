/*
 * Read-only list of the friendly names of the current neighbours, filled once at construction from
 * BluetoothDiscovery's neighbours in order and their names in neighbourMap. Back returns to the
 * main menu.
 */
package micp;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class NeighboursList extends List
implements CommandListener
{
    Command backCommand=null;

    public NeighboursList()
    {
        super("All Chatters Around Me", List.EXCLUSIVE);
        try {
			this.loadNeighbours();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	public void commandAction(Command command, Displayable displayable)
	{
		 if (command.equals(this.backCommand))
			 SamLet.instance.showMainMenu();
	}

	private void loadNeighbours() throws Exception
	{
		backCommand = new Command("Back", Command.BACK, 1);
		setCommandListener(this);
		this.addCommand(this.backCommand);
		
		while(this.size()>0){
			this.delete(0);
		}
		String url;
		Enumeration enumeration = SamLet.instance.getDiscovery().getNeighbours().elements();
		// list the friendly name of each neighbour
		while (enumeration.hasMoreElements()) {
			url = (String)enumeration.nextElement();
			// Relies on every neighbour URL having a name in neighbourMap, which addNeighbour and
			// removeNeighbours keep in step.
			this.append((String)SamLet.instance.getDiscovery().getNeighbourMap().get(url), null);
		}
	}	
}
