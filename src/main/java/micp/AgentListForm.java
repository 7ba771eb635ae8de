/*
 * Lists every agent from AgentRegistry as one exclusive-choice row labelled sender;path, with
 * Display and Back commands handled by the list itself. Display forwards the zero-based index of
 * the selected row to SamLet.instance.showAddFormFor, so that index refers to the enumeration
 * order at build time. Rows are filled only once, in the constructor, so agents added to the
 * registry afterwards appear only in a newly built list.
 */
package micp;

import java.util.Enumeration;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class AgentListForm
    extends List
    implements CommandListener
{
    Command backCommand;
    Command displayCommand;

    public AgentListForm()
    {
        super("All Agents", Choice.EXCLUSIVE);
        try
        {
            buildMenu();
        }catch(Exception ex){ ex.printStackTrace(); }
    }

    public void commandAction (Command command, Displayable disp)
    {
        if (command.equals(backCommand)){
            SamLet.instance.showMainMenu();
        }else if (command.equals(displayCommand)){
            // An empty list has no selection, so getSelectedIndex() yields -1 here.
            SamLet.instance.showAddFormFor(getSelectedIndex());
        }
    }

    private void buildMenu () throws Exception
    {
        backCommand = new Command("Back", Command.BACK, 1);
        displayCommand = new Command("Display", Command.OK, 1);
        setCommandListener(this);
        addCommand(displayCommand);
        addCommand(backCommand);

        //clear screen
        while (this.size() > 0) {
            delete(0);
        }

        AgentRegistry ar = AgentRegistry.getInstance();
        Enumeration agents = ar.getAgents();
        while (agents.hasMoreElements()) {
            Agent ad = (Agent) agents.nextElement();
            // An agent with sender "a" and path "/x" gives the row "a;/x"; the null image makes
            // the row text-only.
            append(ad.getSender() + ";" + ad.getPath(), null);
        }
    }
}
