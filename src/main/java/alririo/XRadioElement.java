package alririo;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

/**
 * A row of a <select> that picks one: a radio button in its list's group, or a row of a combo
 * box or spin box, which draw the rows themselves.
 */
public class XRadioElement extends XCheckElement {

    private XSelectListElement parentList;

    public XRadioElement(XElement e) {
        super(e);
    }

    public void setParentList(XSelectListElement parentList) {
        this.parentList = parentList;
    }

    protected AbstractButton createButton(String label) {
        JRadioButton radioButton = new JRadioButton(label);
        parentList.group.add(radioButton);
        return radioButton;
    }

    /**
     * Picked when the value is this row's value; picking another row of the group unpicks it.
     */
    public boolean setCurrentValue(String value) {
        if (!value.equals(itemValue()))
            return false;
        button.setSelected(true);
        return true;
    }
}
