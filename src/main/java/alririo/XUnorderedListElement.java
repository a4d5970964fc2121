package alririo;

/**
 * A bulleted list, <ul>; drawn as text.
 */
public class XUnorderedListElement extends XListElement {

    public XUnorderedListElement(XElement e) {
        super(e);
    }
}
