package alririo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The wizard: reads a script and shows its panels one at a time, in tabs, with Back, Next and Done.
 * Start: java -jar alririo.jar [-debug] script [name=value ...]
 */
public class SmartGuideWindow extends JPanel {

    public static boolean debug = false;

    public XPanel currentPanel;                         // the panel shown, or to be shown first
    public XTabPanel tabPanel = new XTabPanel();
    public XTabPanel toc;                               // this window shows its panels once, in tabPanel

    private XElement rootTag = new XElement();          // the root tag's attributes
    private XVariableSet variables = new XVariableSet();
    private Hashtable objects = new Hashtable();
    private Vector buttons = new Vector();
    private Hashtable panelList = new Hashtable();
    private Hashtable<String, String> strings;          // the start's name=value strings
    private String scriptBase;
    private XPanel shownPanel;                          // the panel whose elements are drawn
    private boolean bDrawing = false;                   // drawing: the required check waits
    private XButton backButton = new XButton("");
    private XButton nextButton = new XButton("");
    private XButton doneButton = new XButton("");

    private String sClassName = getClass().getName() + " : ";

    /**
     * Reads the root tag and the whole script into panels, one tab each.
     */
    public SmartGuideWindow(String script, Hashtable<String, String> strings) {
        super(new BorderLayout());
        this.strings = strings;
        new XParser(this).parseRootTag(script, variables);
        // a parser of its own opens the script afresh, in the encoding that the root tag names
        new XParser(this).parseFile(script, buttons, null, panelList, variables, XParser.PARSE_ALL);

        JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonBar.add(backButton);
        buttonBar.add(nextButton);
        buttonBar.add(doneButton);
        add(tabPanel, BorderLayout.CENTER);
        add(buttonBar, BorderLayout.SOUTH);
        backButton.addActionListener(e -> back());
        nextButton.addActionListener(e -> next());
        doneButton.addActionListener(e -> {
            if (done(System.out))
                System.exit(0);
        });
        tabPanel.addChangeListener(e -> {
            XPanel panel = panelWithTab(tabPanel.getSelectedIndex());
            if (panel != null && panel != shownPanel)
                showPanel(panel);
        });
    }

    public static void main(String[] args) {
        int i = 0;
        if (i < args.length && args[i].equals("-debug")) {
            debug = true;
            i++;
        }
        if (i >= args.length) {
            System.err.println("usage: java -jar alririo.jar [-debug] script [name=value ...]");
            System.exit(2);
        }
        String script = args[i++];
        Hashtable<String, String> strings = new Hashtable<String, String>();
        for (; i < args.length; i++) {
            int equal = args[i].indexOf('=');
            if (equal > 0)
                strings.put(args[i].substring(0, equal), args[i].substring(equal + 1));
        }
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            SmartGuideWindow window = new SmartGuideWindow(script, strings);
            frame.add(window);
            window.showPanel(window.currentPanel);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    XPanel panelWithTab(int tabNumber) {
        for (Enumeration e = panelList.elements(); e.hasMoreElements(); ) {
            XPanel panel = (XPanel) e.nextElement();
            if (panel.tabNumber() == tabNumber)
                return panel;
        }
        return null;
    }

    private JPanel page(XPanel panel) {
        return (JPanel) tabPanel.getComponentAt(panel.tabNumber());
    }

    /**
     * The panel's elements, children of compound elements included.
     */
    private Vector elements(XCompoundElement compound) {
        Vector all = new Vector();
        for (int i = 0; i < compound.childElements.size(); i++) {
            XElement el = (XElement) compound.childElements.elementAt(i);
            all.addElement(el);
            if (el instanceof XCompoundElement)
                all.addAll(elements((XCompoundElement) el));
        }
        return all;
    }

    /**
     * Saves the values of the shown panel; false, with the focus on it, when one is not valid.
     */
    private boolean savePanel() {
        for (int i = 0; i < shownPanel.childElements.size(); i++) {
            XElement el = (XElement) shownPanel.childElements.elementAt(i);
            if (!el.saveCurrentValue()) {
                el.setFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the panel: saves and erases the one shown (a failed save keeps it), parses the new
     * panel's contents the first time, draws its elements a row each, then runs their links and
     * the required check.
     */
    public void showPanel(XPanel panel) {
        if (debug)
            System.out.println(sClassName + "showPanel() " + panel.name());
        if (shownPanel != null) {
            if (!savePanel()) {
                tabPanel.setSelectedIndex(shownPanel.tabNumber());
                return;
            }
            for (int i = 0; i < shownPanel.childElements.size(); i++)
                ((XElement) shownPanel.childElements.elementAt(i)).erase(page(shownPanel));
        }
        currentPanel = panel;
        shownPanel = panel;
        if (panel.childElements.isEmpty())
            new XParser(this).parseString(panel.contents(), panel.buttons(), panel, null, variables);
        tabPanel.setSelectedIndex(panel.tabNumber());

        JPanel page = page(panel);
        int count = panel.childElements.size();
        bDrawing = true;
        for (int i = 0; i < count; i++)
            ((XElement) panel.childElements.elementAt(i)).draw(page, 0, i, textWidth(), i == count - 1);
        bDrawing = false;
        page.revalidate();
        page.repaint();
        for (int i = 0; i < count; i++)
            ((XElement) panel.childElements.elementAt(i)).doAction(502, "link-name", "");
        checkRequiredFields();

        if (getRootPane() != null)
            getRootPane().setDefaultButton(nextButton);   // Enter in a one-line field presses Next
        Window frame = SwingUtilities.getWindowAncestor(this);
        if (frame instanceof JFrame) {
            ((JFrame) frame).setTitle(panel.attributeValue("title"));
            frame.pack();
        }
    }

    public void back() {
        XPanel panel = panelWithTab(shownPanel.tabNumber() - 1);
        if (panel != null)
            showPanel(panel);
    }

    public void next() {
        XPanel panel = panelWithTab(shownPanel.tabNumber() + 1);
        if (panel != null)
            showPanel(panel);
    }

    /**
     * Done: saves the shown panel and prints each variable as name=value, in name order.
     */
    public boolean done(PrintStream out) {
        if (!savePanel())
            return false;
        for (String name : variables.names())
            out.println(name + "=" + variables.variableWithKey(name).value());
        return true;
    }

    /**
     * Labels a button by the panel's or the window's which-button, and applies the enable-,
     * disable-, show- and hide- attributes of the panel or the window.
     */
    private void setButton(XButton button, String which, boolean enabled) {
        String label = shownPanel.attributeValue(which + "-button").trim();
        if (label.length() == 0)
            label = attributeValue(which + "-button").trim();
        if (label.length() == 0)
            label = SGFunctions.getTranslatedString(which.toUpperCase() + "_BUTTON");
        button.setText(label);
        boolean disabled = SGFunctions.isAttributeTrue(this, shownPanel, "disable-" + which, false, true);
        button.setEnabled(SGFunctions.isAttributeTrue(this, shownPanel, "enable-" + which, enabled && !disabled, true));
        boolean hidden = SGFunctions.isAttributeTrue(this, shownPanel, "hide-" + which, false, true);
        button.setVisible(SGFunctions.isAttributeTrue(this, shownPanel, "show-" + which, !hidden, true));
    }

    /**
     * Sets the buttons for the shown panel: Back and Next while there is a panel that way, and
     * Next only while every element with "required" has a value.
     */
    public void checkRequiredFields() {
        if (bDrawing || shownPanel == null)
            return;
        boolean bFilled = true;
        Vector all = elements(shownPanel);
        for (int i = 0; i < all.size(); i++) {
            XElement el = (XElement) all.elementAt(i);
            if (SGFunctions.isAttributeTrue(this, el, "required", false, false) && el.getCurrentValue().length() == 0)
                bFilled = false;
        }
        setButton(backButton, "back", panelWithTab(shownPanel.tabNumber() - 1) != null);
        setButton(nextButton, "next", panelWithTab(shownPanel.tabNumber() + 1) != null);
        nextButton.setEnabled(nextButton.isEnabled() && bFilled);
        setButton(doneButton, "cancel", true);
    }

    /**
     * Passes the action to each element of the current panel whose attr equals value.
     */
    public void doAction(int id, String attr, String value) {
        if (currentPanel == null)
            return;
        Vector all = elements(currentPanel);
        for (int i = 0; i < all.size(); i++) {
            XElement el = (XElement) all.elementAt(i);
            if (el.attributeExists(attr) && el.attributeValue(attr).equals(value))
                el.doAction(id, attr, value);
        }
    }

    public void performSelected(XElement item) {
        if (item.attributeValue("link-name").length() > 0)
            doAction(500, "link-to", item.attributeValue("link-name"));
    }

    public void performDeselected(XElement item, Object source) {
        if (item.attributeValue("link-name").length() > 0)
            doAction(501, "link-to", item.attributeValue("link-name"));
    }

    public void showMessage(String title, String text, int type, boolean flag, Component focusAfter) {
        JOptionPane.showMessageDialog(this, text, title, type);
        if (focusAfter != null)
            focusAfter.requestFocus();
    }

    public Hashtable objects() {
        return objects;
    }

    public XVariableSet variables() {
        return variables;
    }

    public Vector buttons() {
        return buttons;
    }

    public void addOrReplaceAttribute(String name, String value) {
        rootTag.addOrReplaceAttribute(name, value);
    }

    public boolean attributeExists(String name) {
        return rootTag.attributeExists(name);
    }

    public String attributeValue(String name) {
        return rootTag.attributeValue(name);
    }

    /**
     * Takes the root tag's attributes.
     */
    public void copyAttributes(Vector attributeSet) {
        for (int i = 0; i < attributeSet.size(); i++) {
            XAttribute attribute = (XAttribute) attributeSet.elementAt(i);
            addOrReplaceAttribute(attribute.name(), attribute.value());
        }
    }

    public boolean substitutionsNeeded() {
        return !strings.isEmpty();
    }

    /**
     * The start's string for $name$, null when there is none.
     */
    public String getString(String name) {
        return strings.get(name);
    }

    /**
     * The script's encoding, null when the script names none.
     */
    public String getEncoding() {
        return attributeExists("encoding") ? attributeValue("encoding") : null;
    }

    public String getScriptBase() {
        return scriptBase;
    }

    public void setScriptBase(String scriptBase) {
        this.scriptBase = scriptBase;
    }

    public String getErrorButtonSymbol() {
        return "!";
    }

    @SuppressWarnings("removal")
    public boolean isAnApplet() {
        return SwingUtilities.getAncestorOfClass(java.applet.Applet.class, this) != null;
    }

    /**
     * The width of the text in pixels.
     */
    public int textWidth() {
        return SGFunctions.textWidth(60, this);
    }
}
