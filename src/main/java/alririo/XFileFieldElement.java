package alririo;

/**
 * A <file-field>; drawn as text.
 */
public class XFileFieldElement extends XElement {

    public XFileFieldElement(XElement e) {
        super(e);
    }
}
