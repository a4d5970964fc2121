package alririo;

/**
 * A <select combo-box>; drawn as text.
 */
public class XComboBoxElement extends XSelectListElement {

    public XComboBoxElement(XElement e) {
        super(e);
    }
}
