package alririo;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An <img>: the picture that "src" names, taken relative to the script's folder (a full URL as it
 * is), with the text after it.
 */
public class XImageElement extends XElement {

    private String sClassName = getClass().getName() + " : ";

    public XImageElement(XElement e) {
        super(e);
    }

    public void draw(JPanel panel, int x, int y, int width, boolean last) {
        if (isEndingElement())
            return;
        URL url;
        try {
            url = new URL(new URL(parent.getScriptBase()), attributeValue("src"));
        } catch (MalformedURLException e) {
            if (SmartGuideWindow.debug)
                System.out.println(sClassName + "draw() " + e);
            super.draw(panel, x, y, width, last);
            return;
        }
        addInRow(panel, new JLabel("<html>" + SGFunctions.processSymbols(text(), variables, exitObjects, true),
                new ImageIcon(url), JLabel.LEADING), x, y, false);
    }
}
