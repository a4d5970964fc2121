package alririo;

/**
 * A radio item of a select list; drawn as text.
 */
public class XRadioElement extends XCompoundElement {

    private XSelectListElement parentList;

    public XRadioElement(XElement e) {
        super(e);
    }

    public void setParentList(XSelectListElement parentList) {
        this.parentList = parentList;
    }
}
