package alririo;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A check box: a <checkbox>, or a row of a <select several>. It is picked while it carries the
 * "selected" attribute, as a list box row is; its value is then its "value", else its text.
 */
public class XCheckElement extends XCompoundElement {

    protected AbstractButton button;        // built on the first draw, kept with its state

    public XCheckElement(XElement e) {
        super(e);
    }

    /**
     * The button for this element, labelled by its text.
     */
    protected AbstractButton createButton(String label) {
        return new JCheckBox(label);
    }

    /**
     * Its trimmed text after symbols: what its button, or its list, shows.
     */
    public String label() {
        return SGFunctions.processSymbols(text().trim(), variables, exitObjects, true);
    }

    /**
     * Its "value" after symbols, else its trimmed text.
     */
    public String itemValue() {
        if (attributeExists("value"))
            return SGFunctions.processSymbols(attributeValue("value"), variables, exitObjects, true);
        return text().trim();
    }

    /**
     * Draws the button in its row, picked by "selected" the first time, then sets the initial
     * value. A row of a list is not indented: its list is.
     */
    public void draw(JPanel panel, int x, int y, int width, boolean last) {
        if (isEndingElement())
            return;
        if (button == null) {
            button = createButton(label());
            button.setOpaque(false);
            button.setFont(parent.getFont());
            button.setSelected(attributeExists("selected"));
            button.addItemListener(e -> {
                if (button.isSelected())
                    addOrReplaceAttribute("selected");
                else
                    removeAttribute("selected");
                doAction(502, "link-name", "");
                parent.checkRequiredFields();
            });
        }
        addInRow(panel, button, x, y, !name().equals("li"));
        initialize();
    }

    /**
     * Picked when the value, or one of its "|"-separated parts, is this element's value.
     */
    public boolean setCurrentValue(String value) {
        button.setSelected((XListBoxElement.DATA_SEP + value + XListBoxElement.DATA_SEP)
                .indexOf(XListBoxElement.DATA_SEP + itemValue() + XListBoxElement.DATA_SEP) >= 0);
        return true;
    }

    public String getCurrentValue() {
        return attributeExists("selected") ? itemValue() : "";
    }
}
