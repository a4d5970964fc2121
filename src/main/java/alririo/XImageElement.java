package alririo;

/**
 * An <img>; drawn as text.
 */
public class XImageElement extends XElement {

    public XImageElement(XElement e) {
        super(e);
    }
}
