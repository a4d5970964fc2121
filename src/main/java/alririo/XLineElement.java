package alririo;

/**
 * A line, <hr>; drawn as text.
 */
public class XLineElement extends XElement {

    public XLineElement(XElement e) {
        super(e);
    }
}
