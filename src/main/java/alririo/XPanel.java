package alririo;

import java.util.Vector;

/**
 * One <panel> of a script, named by its "name" attribute: its contents are kept as SGML and
 * parsed when it is first shown.
 */
public class XPanel extends XCompoundElement {

    private int tabNumber;
    private String contents = "";
    private Vector buttons = new Vector();

    public XPanel(XElement e) {
        super(e);
        setName(attributeValue("name"));
        if (text().trim().length() > 0)
            contents = "<p>" + text();
    }

    public void setTabNumber(int tabNumber) {
        this.tabNumber = tabNumber;
    }

    public int tabNumber() {
        return tabNumber;
    }

    public void addToContents(String sgml) {
        contents += sgml;
    }

    public String contents() {
        return contents;
    }

    public Vector buttons() {
        return buttons;
    }
}
