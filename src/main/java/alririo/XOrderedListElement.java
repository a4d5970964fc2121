package alririo;

/**
 * A numbered list, <ol>; drawn as text.
 */
public class XOrderedListElement extends XListElement {

    public XOrderedListElement(XElement e) {
        super(e);
    }
}
