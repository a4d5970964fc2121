package alririo;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

/**
 * A <select spin-box>: a spinner over its rows. Its value is the shown row's value.
 */
public class XSpinBoxElement extends XSelectListElement {

    private JSpinner spinner;                   // built on the first draw, kept with its state
    private Vector labels;                      // the rows' labels, which the spinner steps through

    public XSpinBoxElement(XElement e) {
        super(e);
    }

    /**
     * Draws the spinner in its row, showing the start row the first time, then sets the
     * initial value.
     */
    public void draw(JPanel panel, int x, int y, int width, boolean last) {
        if (isEndingElement())
            return;
        if (spinner == null) {
            labels = labels();
            spinner = new JSpinner(new SpinnerListModel(labels));
            spinner.setFont(parent.getFont());
            spinner.setValue(labels.elementAt(startRow()));
            spinner.addChangeListener(e -> pick(labels.indexOf(spinner.getValue())));
            pick(labels.indexOf(spinner.getValue()));
        }
        addInRow(panel, spinner, x, y, true);
        initialize();
    }

    public boolean setCurrentValue(String value) {
        int index = rowWithValue(value);
        if (index >= 0)
            spinner.setValue(labels.elementAt(index));
        return index >= 0;
    }
}
