package alririo;

/**
 * A <select> list; its <li> items are radio or check items; drawn as text.
 */
public class XSelectListElement extends XListElement {

    public XSelectListElement(XElement e) {
        super(e);
    }
}
