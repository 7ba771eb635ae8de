/*
 * Draws a scrolling text log in white over a filled background, with an optional image centred
 * behind it. appendText wraps each message to the screen width minus 5 pixels, addLine keeps only
 * as many lines as fit the screen height by dropping the oldest, and paint redraws the stored
 * lines top to bottom. Screen size and font metrics are read once at construction, so later size
 * changes do not alter wrapping or capacity.
 */
package micp;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageCanvas extends Canvas implements CommandListener {

    private int height;
    private int width;
    private int lineHeight = 0;
    private int linesVisible;
    private Vector lines;
    private Font font = null;
    private Image image = null;

    MessageCanvas() {
        lines = new Vector();
        height = getHeight();
        width = getWidth();
        font = Font.getDefaultFont();
        lineHeight = font.getHeight();
        // For example, height 320 with a 16-pixel font gives room for 20 lines.
        linesVisible = height / lineHeight;
    }

    public void commandAction(Command command, Displayable disp) { }

    public void keyPressed(int keyCode) { }

    public void paint(Graphics graphics) {
        graphics.setColor(66, 56, 195);
        graphics.fillRect(0, 0, width, height);
        if (image != null)
            graphics.drawImage(image, getWidth() / 2, getHeight() / 2,
                               Graphics.HCENTER | Graphics.VCENTER);

        graphics.setColor(255, 255, 255);
        for (int i = 0; i < lines.size(); i++) {
            // Anchor 0 is treated as TOP|LEFT, so line i's top edge sits at lineHeight * i.
            graphics.drawString((String) lines.elementAt(i), 0,
                                lineHeight * i, 0);
        }
    }

    private void addLine(String line) {
        lines.addElement(line);
        // Each call adds one line, so removing at most one keeps the count no larger than
        // linesVisible.
        if (lines.size() > linesVisible)
            lines.removeElementAt(0);
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void appendText(String message) {
        char[] chars = message.toCharArray();
        int start = 0, end = 0;
        while (end < chars.length) {
            // Once start..end, end included, exceeds the width minus a 5-pixel margin, the line
            // ends before end and the next line starts at end.
            if (font.charsWidth(chars, start, end + 1 - start) > (width - 5)) {
                addLine(message.substring(start, end));
                start = end;
            }
            end++;
        }

        // Flushes the unwrapped remainder; an empty message adds no line.
        if (start != end) {
            addLine(message.substring(start, end));
        }
        repaint();
    }

    public void appendMessage(Agent agent) {
        String message = agent.getLocation() + ":" + agent.getSender();
        appendText(message);
    }


}
