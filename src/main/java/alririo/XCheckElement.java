package alririo;

/**
 * A check box item; drawn as text.
 */
public class XCheckElement extends XCompoundElement {

    public XCheckElement(XElement e) {
        super(e);
    }
}
