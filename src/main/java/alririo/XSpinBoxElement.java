package alririo;

/**
 * A <select spin-box>; drawn as text.
 */
public class XSpinBoxElement extends XSelectListElement {

    public XSpinBoxElement(XElement e) {
        super(e);
    }
}
