package alririo;

import java.util.Vector;

/**
 * An element holding others.
 */
public class XCompoundElement extends XElement {

    protected Vector childElements = new Vector();

    public XCompoundElement() {
        super();
    }

    public XCompoundElement(XElement e) {
        super(e);
    }

    public void addElement(XElement e) {
        childElements.addElement(e);
    }

    /**
     * Its own tag and text, each child, and its end tag. A rich text element's first child is the
     * tag it was made from, which holds that tag and text already, so they are not repeated.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        if (childElements.isEmpty() || !((XElement) childElements.elementAt(0)).name().equals(name()))
            s.append(super.toString());
        for (int i = 0; i < childElements.size(); i++)
            s.append(childElements.elementAt(i));
        return s.append(XParser.BEGIN_TAG + XParser.END_MARKER + name() + XParser.END_TAG).toString();
    }
}
