package alririo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One parsed tag: its name, attributes in order and the text that follows it.
 */
public class XElement {

    protected SmartGuideWindow parent;
    protected XVariableSet variables;
    protected Hashtable exitObjects;

    private String name = "";
    private String text = "";
    private boolean bEndingElement = false;
    private Vector attributes = new Vector();
    private Vector windows = new Vector();       // components this element drew

    private String sClassName = getClass().getName() + " : ";

    public XElement() {
        super();
    }

    public XElement(XElement e) {
        super();
        copyElementInfo(e);
    }

    /**
     * Copies name, text, ending flag, attributes, variable set, object set and parent window.
     */
    public void copyElementInfo(XElement e) {
        name = e.name;
        text = e.text;
        bEndingElement = e.bEndingElement;
        attributes = new Vector();
        for (int i = 0; i < e.attributes.size(); i++) {
            XAttribute attribute = (XAttribute) e.attributes.elementAt(i);
            addOrReplaceAttribute(attribute.name(), attribute.value());
        }
        variables = e.variables;
        exitObjects = e.exitObjects;
        parent = e.parent;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String text() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEndingElement() {
        return bEndingElement;
    }

    public void setIsEndingElement(boolean bEndingElement) {
        this.bEndingElement = bEndingElement;
    }

    public void setVariableSet(XVariableSet variables) {
        this.variables = variables;
    }

    public XVariableSet variableSet() {
        return variables;
    }

    public void setObjectSet(Hashtable exitObjects) {
        this.exitObjects = exitObjects;
    }

    public Hashtable objectSet() {
        return exitObjects;
    }

    public void setParentWindow(SmartGuideWindow parent) {
        this.parent = parent;
    }

    private XAttribute attribute(String name) {
        for (int i = 0; i < attributes.size(); i++) {
            XAttribute attribute = (XAttribute) attributes.elementAt(i);
            if (attribute.name().equals(name))
                return attribute;
        }
        return null;
    }

    public void addOrReplaceAttribute(XAttribute attribute) {
        XAttribute old = attribute(attribute.name());
        if (old != null)
            old.setValue(attribute.value());
        else
            attributes.addElement(attribute);
    }

    public void addOrReplaceAttribute(String name, String value) {
        XAttribute attribute = new XAttribute();
        attribute.setName(name);
        attribute.setValue(value);
        addOrReplaceAttribute(attribute);
    }

    public void addOrReplaceAttribute(String name) {
        addOrReplaceAttribute(name, "");
    }

    public void removeAttribute(String name) {
        attributes.removeElement(attribute(name));
    }

    public boolean attributeExists(String name) {
        return attribute(name) != null;
    }

    /**
     * The attribute's value, "" when absent.
     */
    public String attributeValue(String name) {
        XAttribute attribute = attribute(name);
        return attribute == null ? "" : attribute.value();
    }

    public Vector attributeSet() {
        return attributes;
    }

    /**
     * The tag as SGML that XParser reads back the same: <[/]name a="v" b>text
     */
    public String toString() {
        StringBuffer s = new StringBuffer(XParser.BEGIN_TAG);
        if (bEndingElement)
            s.append(XParser.END_MARKER);
        s.append(name);
        for (int i = 0; i < attributes.size(); i++) {
            XAttribute attribute = (XAttribute) attributes.elementAt(i);
            s.append(' ').append(attribute.name());
            if (attribute.value().length() > 0)
                s.append(XParser.EQUAL_SIGN + XParser.QUOTE_MARK + attribute.value() + XParser.QUOTE_MARK);
        }
        return s.append(XParser.END_TAG).append(text).toString();
    }

    /**
     * Remembers a component this element drew.
     */
    public void addWindow(Component component) {
        windows.addElement(component);
    }

    /**
     * Shows the element as HTML in a label at grid (x, y), wrapped in the width; nothing for an
     * ending element.
     */
    public void draw(JPanel panel, int x, int y, int width, boolean last) {
        if (isEndingElement())
            return;
        // a label's HTML takes a pt as one pixel (and a px as 1.3)
        JLabel label = new JLabel("<html><body style='width: " + width + "pt'>"
                + SGFunctions.processSymbols(toString(), variables, exitObjects, true));
        GridBagConstraints constraints = new GridBagConstraints();
        SGFunctions.buildConstraints(constraints, x, y, 1, 1, 1, 0,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        ((GridBagLayout) panel.getLayout()).setConstraints(label, constraints);
        panel.add(label);
        addWindow(label);
    }

    /**
     * Adds a control at grid (x, y) of the panel, as the list box draws, indented 25 when asked and
     * the element or the window has no "no-indent", and remembers it.
     */
    protected void addInRow(JPanel panel, Component component, int x, int y, boolean indented) {
        GridBagConstraints constraints = new GridBagConstraints();
        SGFunctions.buildConstraints(constraints, x, y, 1, 1, 1, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
        if (indented && !SGFunctions.isAttributeTrue(parent, this, "no-indent", false, true))
            constraints.insets = new Insets(0, 25, 0, 0);
        ((GridBagLayout) panel.getLayout()).setConstraints(component, constraints);
        panel.add(component);
        addWindow(component);
    }

    /**
     * Removes the components this element drew and forgets them.
     */
    public void erase(JPanel panel) {
        for (int i = 0; i < windows.size(); i++)
            panel.remove((Component) windows.elementAt(i));
        windows.removeAllElements();
    }

    public void setEnabled(boolean state) {
        for (int i = 0; i < windows.size(); i++)
            ((Component) windows.elementAt(i)).setEnabled(state);
    }

    public boolean setFocus() {
        return false;
    }

    public String getCurrentValue() {
        return "";
    }

    public boolean setCurrentValue(String value) {
        return false;
    }

    /**
     * Sets the initial value: "init" (removed after use), else "reinit", else the value of the
     * variable named by "name"; "[empty]" is "".
     */
    public void initialize() {
        String value = null;
        if (attributeExists("init") || attributeExists("reinit")) {
            value = attributeExists("init") ? attributeValue("init") : attributeValue("reinit");
            value = SGFunctions.valueFromExit(value, variables, exitObjects);
            if (value.trim().equals("[empty]"))
                value = "";
            removeAttribute("init");
        } else if (variables.variableExists(attributeValue("name"))) {
            value = variables.variableWithKey(attributeValue("name")).value();
        }
        if (SmartGuideWindow.debug)
            System.out.println(sClassName + "initialize() " + value);
        if (value != null)
            setCurrentValue(value);
    }

    /**
     * Stores the current value in the variable named by "name" when it is valid.
     * "a.b" is checked by variable a with sub-key b.
     */
    public boolean saveCurrentValue() {
        if (!attributeExists("name"))
            return true;
        String name = attributeValue("name");
        String varName = name;
        String subKey = "";
        if (name.indexOf(".") > 0) {
            subKey = name.substring(name.indexOf(".") + 1);
            varName = name.substring(0, name.indexOf("."));
        }
        String type = attributeValue("type");
        String value = getCurrentValue();
        XVariableInterface var = variables.variableExists(varName) ?
                variables.variableWithKey(varName) : XVariable.create("SG-TEMP", type);
        if (!var.isValid(value, true, subKey))
            return false;
        variables.lookup(name, type).setValue(value);
        return true;
    }

    /**
     * 500 enables, 501 disables; 502 enables the elements linked to this one by its attr while
     * it has a value, and disables them when it has none.
     */
    public void baseDoAction(int id, String attr, String value) {
        if (id == 500) {
            setEnabled(true);
        } else if (id == 501) {
            setEnabled(false);
        } else if (id == 502) {
            String linkName = attributeValue(attr);
            if (linkName.length() > 0 && (value.length() == 0 || linkName.equals(value)))
                parent.doAction(getCurrentValue().length() > 0 ? 500 : 501, "link-to", linkName);
        }
    }

    public void doAction(int id, String attr, String value) {
        baseDoAction(id, attr, value);
    }
}
