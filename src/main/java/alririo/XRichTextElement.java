package alririo;

/**
 * Text with its inline tags; drawn as text.
 */
public class XRichTextElement extends XCompoundElement {

    public XRichTextElement(XElement e) {
        super(e);
    }
}
