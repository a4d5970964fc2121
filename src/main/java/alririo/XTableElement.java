package alririo;

/**
 * A <table>; drawn as text.
 */
public class XTableElement extends XCompoundElement {

    public XTableElement(XElement e) {
        super(e);
    }
}
