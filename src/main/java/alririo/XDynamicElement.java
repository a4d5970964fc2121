package alririo;

/**
 * A <dynamic> element; drawn as text.
 */
public class XDynamicElement extends XElement {

    public XDynamicElement(XElement e) {
        super(e);
    }
}
