package alririo;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A <select combo-box>: a drop-down of its rows. Its value is the shown row's value.
 */
public class XComboBoxElement extends XSelectListElement {

    private JComboBox comboBox;                 // built on the first draw, kept with its state

    public XComboBoxElement(XElement e) {
        super(e);
    }

    /**
     * Draws the drop-down in its row, showing the start row the first time, then sets the
     * initial value.
     */
    public void draw(JPanel panel, int x, int y, int width, boolean last) {
        if (isEndingElement())
            return;
        if (comboBox == null) {
            comboBox = new JComboBox(labels());
            comboBox.setFont(parent.getFont());
            comboBox.setSelectedIndex(Math.min(startRow(), comboBox.getItemCount() - 1));
            comboBox.addActionListener(e -> pick(comboBox.getSelectedIndex()));
            pick(comboBox.getSelectedIndex());
        }
        addInRow(panel, comboBox, x, y, true);
        initialize();
    }

    public boolean setCurrentValue(String value) {
        int index = rowWithValue(value);
        if (index >= 0)
            comboBox.setSelectedIndex(index);
        return index >= 0;
    }
}
