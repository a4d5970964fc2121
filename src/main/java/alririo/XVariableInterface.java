package alririo;

/**
 * A named value of a script, checked against its type.
 */
public interface XVariableInterface {

    String varName();

    String value();

    void setValue(String value);

    /**
     * Is the text a valid value? save is false while the user is still typing.
     */
    boolean isValid(String text, boolean save, String subKey);

    String errorMessage(String subKey);
}
