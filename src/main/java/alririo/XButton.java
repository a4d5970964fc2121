package alririo;

import javax.swing.JButton;

/**
 * A button of the wizard.
 */
public class XButton extends JButton {

    public XButton(String text) {
        super(text);
    }
}
