package alririo;

/**
 * An action list, <al>; drawn as text.
 */
public class XActionListElement extends XListElement {

    public XActionListElement(XElement e) {
        super(e);
    }
}
