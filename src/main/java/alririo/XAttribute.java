/*
 * Holds one name/value pair of a tag, both starting as ""; XElement updates an existing pair in
 * place through setValue when a name repeats.
 */
package alririo;

/**
 * A name/value pair of a tag.
 */
public class XAttribute {

    private String name = "";
    private String value = "";

    public XAttribute() {
        super();
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String value() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
