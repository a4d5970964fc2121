package alririo;

/**
 * A <group> of elements; drawn as text.
 */
public class XGroupElement extends XCompoundElement {

    public XGroupElement(XElement e) {
        super(e);
    }
}
