package alririo;

import java.awt.BorderLayout;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A <file-field>: a field for a file name and, beside it, a button that opens a file chooser and
 * puts the chosen file's path in the field. Its value is the field's text.
 */
public class XFileFieldElement extends XElement {

    private JTextField field;                   // built on the first draw, kept with its text
    private XButton button;
    private JPanel box;                         // the field and the button

    public XFileFieldElement(XElement e) {
        super(e);
    }

    /**
     * Draws the field and its button in its row, then sets the initial value.
     */
    public void draw(JPanel panel, int x, int y, int width, boolean last) {
        if (isEndingElement())
            return;
        if (field == null) {
            field = new JTextField(30);
            field.setFont(parent.getFont());
            field.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    parent.checkRequiredFields();
                }
                public void removeUpdate(DocumentEvent e) {
                    parent.checkRequiredFields();
                }
                public void changedUpdate(DocumentEvent e) {
                }
            });
            button = new XButton(SGFunctions.getTranslatedString("BROWSE_BUTTON"));
            button.addActionListener(e -> {
                JFileChooser chooser = new JFileChooser(field.getText());
                if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
                    field.setText(chooser.getSelectedFile().getPath());
            });
            box = new JPanel(new BorderLayout(3, 0));
            box.setOpaque(false);
            box.add(field, BorderLayout.CENTER);
            box.add(button, BorderLayout.EAST);
        }
        addInRow(panel, box, x, y, true);
        addWindow(field);
        addWindow(button);
        initialize();
    }

    public String getCurrentValue() {
        return field.getText();
    }

    public boolean setCurrentValue(String value) {
        field.setText(value);
        return true;
    }
}
