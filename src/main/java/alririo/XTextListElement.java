package alririo;

/**
 * A simple list, <sl>; drawn as text.
 */
public class XTextListElement extends XListElement {

    public XTextListElement(XElement e) {
        super(e);
    }
}
