/*
 * Lets an <editlist> element act as a variable: it keeps its own name, type and value, and leaves
 * validity checks and error text to an XVariable made from that name and type.
 */
package alririo;

/**
 * An <editlist>: an element that is also a variable.
 */
public class XEditListElement extends XElement implements XVariableInterface {

    private String varName = "";
    private String type = "";
    private String value = "";

    public XEditListElement(XElement e) {
        super(e);
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String varName() {
        return varName;
    }

    public String value() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A new XVariable is made on every call, so setVarName and setType must come first for the
     * check to use them.
     */
    public boolean isValid(String text, boolean save, String subKey) {
        return XVariable.create(varName, type).isValid(text, save, subKey);
    }

    public String errorMessage(String subKey) {
        return XVariable.create(varName, type).errorMessage(subKey);
    }
}
