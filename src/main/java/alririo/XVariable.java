package alririo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A script variable. Type "integer" takes an empty text or an optional minus and digits (while
 * typing, a lone minus too); any other type takes any text.
 */
public class XVariable implements XVariableInterface {

    private String name;
    private String type;
    private String value = "";

    private XVariable(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public static XVariable create(String name, String type) {
        return new XVariable(name, type == null ? "" : type);
    }

    /**
     * Takes the type from the tag's attributes.
     */
    public void processAttributes(Vector attributeSet, XVariableSet varList, Hashtable objects) {
        for (int i = 0; i < attributeSet.size(); i++) {
            XAttribute attribute = (XAttribute) attributeSet.elementAt(i);
            if (attribute.name().equals("type"))
                type = attribute.value();
        }
    }

    public String varName() {
        return name;
    }

    public String value() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isValid(String text, boolean save, String subKey) {
        if (type.equalsIgnoreCase("integer"))
            return text.matches(save ? "(-?[0-9]+)?" : "-?[0-9]*");
        return true;
    }

    public String errorMessage(String subKey) {
        if (type.equalsIgnoreCase("integer"))
            return SGFunctions.getTranslatedString("INVALID_INTEGER");
        return "";
    }
}
