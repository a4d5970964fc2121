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
     * Its own tag without its text (the first child holds it), each child, and its end tag.
     * A rich text element's first child is the tag it was made from, so its tag is not repeated.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        if (childElements.isEmpty() || !((XElement) childElements.elementAt(0)).name().equals(name())) {
            String tag = super.toString();
            s.append(tag, 0, tag.length() - text().length());
        }
        for (int i = 0; i < childElements.size(); i++)
            s.append(childElements.elementAt(i));
        return s.append(XParser.BEGIN_TAG + XParser.END_MARKER + name() + XParser.END_TAG).toString();
    }
}
