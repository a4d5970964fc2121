package alririo;

import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * A <select> list: a radio button a row, or with "several" a check box a row. Its value is the
 * picked rows' values joined by "|", as a list box's is.
 */
public class XSelectListElement extends XListElement {

    ButtonGroup group = new ButtonGroup();      // the radio rows' group
    private JPanel box;                         // the rows, one under another

    public XSelectListElement(XElement e) {
        super(e);
    }

    /**
     * The <li> rows.
     */
    protected Vector rows() {
        Vector rows = new Vector();
        for (int i = 0; i < childElements.size(); i++)
            if (childElements.elementAt(i) instanceof XCheckElement)
                rows.addElement(childElements.elementAt(i));
        return rows;
    }

    /**
     * The rows' labels, in order (combo box and spin box).
     */
    protected Vector labels() {
        Vector rows = rows();
        Vector labels = new Vector();
        for (int i = 0; i < rows.size(); i++)
            labels.addElement(((XCheckElement) rows.elementAt(i)).label());
        return labels;
    }

    /**
     * Draws the rows in a box in its row. With no row picked, a radio list picks its first row;
     * then the initial value is set.
     */
    public void draw(JPanel panel, int x, int y, int width, boolean last) {
        if (isEndingElement())
            return;
        if (box == null) {
            box = new JPanel(new GridBagLayout());
            box.setOpaque(false);
        }
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i++)
            ((XCheckElement) rows.elementAt(i)).draw(box, 0, i, width, false);
        addInRow(panel, box, x, y, true);
        if (!rows.isEmpty() && rows.elementAt(0) instanceof XRadioElement && getCurrentValue().length() == 0) {
            XCheckElement first = (XCheckElement) rows.elementAt(0);
            first.setCurrentValue(first.itemValue());
        }
        initialize();
    }

    public void erase(JPanel panel) {
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i++)
            ((XElement) rows.elementAt(i)).erase(box);
        super.erase(panel);
    }

    public void setEnabled(boolean state) {
        super.setEnabled(state);
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i++)
            ((XElement) rows.elementAt(i)).setEnabled(state);
    }

    /**
     * 502 goes to the rows, each enabling its "link-name" while picked; the others as for any element.
     */
    public void doAction(int id, String attr, String value) {
        if (id != 502) {
            baseDoAction(id, attr, value);
            return;
        }
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i++)
            ((XElement) rows.elementAt(i)).doAction(id, attr, value);
    }

    public String getCurrentValue() {
        String value = "";
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            String rowValue = ((XElement) rows.elementAt(i)).getCurrentValue();
            if (rowValue.length() > 0)
                value += (value.length() == 0 ? "" : XListBoxElement.DATA_SEP) + rowValue;
        }
        return value;
    }

    public boolean setCurrentValue(String value) {
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i++)
            ((XElement) rows.elementAt(i)).setCurrentValue(value);
        return true;
    }

    /**
     * Shows row index as the one picked (combo box and spin box): it alone carries "selected",
     * its links are enabled and the others' disabled.
     */
    protected void pick(int index) {
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (i == index)
                ((XElement) rows.elementAt(i)).addOrReplaceAttribute("selected");
            else
                ((XElement) rows.elementAt(i)).removeAttribute("selected");
        }
        doAction(502, "link-name", "");
        parent.checkRequiredFields();
    }

    /**
     * The first row marked "selected", else the first row (combo box and spin box).
     */
    protected int startRow() {
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i++)
            if (((XElement) rows.elementAt(i)).attributeExists("selected"))
                return i;
        return 0;
    }

    /**
     * The row whose value is value, -1 when none is.
     */
    protected int rowWithValue(String value) {
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i++)
            if (((XCheckElement) rows.elementAt(i)).itemValue().equals(value))
                return i;
        return -1;
    }
}
