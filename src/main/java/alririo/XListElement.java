package alririo;

/**
 * Base of the list elements; its items are the parsed <li> children.
 */
public class XListElement extends XCompoundElement {

    public XListElement() {
        super();
    }

    public XListElement(XVariableSet variableSet) {
        super();
        setVariableSet(variableSet);
    }

    public XListElement(XElement e) {
        super(e);
    }

    /**
     * The items are the parsed children already, so nothing is added.
     */
    public void fillList() {
    }
}
