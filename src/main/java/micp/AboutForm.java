/*
 * Builds a titled form holding two labelled text items and a Back command, with the form acting as
 * its own command listener so Back hands control to SamLet.instance.showMainMenu(). Any exception
 * thrown while building is printed and swallowed, so the form still opens with whatever was
 * appended before the failure.
 */
package micp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class AboutForm
    extends Form
    implements CommandListener
{
    StringItem creatorsItem;
    StringItem contactItem;
    Command backCommand;

    public AboutForm()
    {
        super("About");
        try
        {
            buildLayout();
        }catch(Exception ex){ ex.printStackTrace(); }
    }

    public void commandAction (Command command, Displayable disp)
    {
        // Any other command added later would fall through and be ignored here.
        if (command.equals(backCommand)){
            SamLet.instance.showMainMenu();
        }
    }

    private void buildLayout () throws Exception
    {
        creatorsItem = new StringItem("Creators ", "Acme Apps www.acme-apps.example");
        contactItem = new StringItem("Contact us ", "info@acme-apps.example");
        backCommand = new Command("Back", Command.BACK, 1);
        append(creatorsItem);
        append(contactItem);
        setCommandListener(this);
        addCommand(backCommand);
    }
}
