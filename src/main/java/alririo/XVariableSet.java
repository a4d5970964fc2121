package alririo;

import java.util.Set;
import java.util.TreeMap;

/**
 * The variables of a script, by name.
 */
public class XVariableSet {

    private TreeMap<String, XVariableInterface> variables = new TreeMap<String, XVariableInterface>();

    /**
     * The named variable, created with the given type when missing.
     */
    public XVariableInterface lookup(String name, String type) {
        if (!variableExists(name))
            addOrReplaceVariable(XVariable.create(name, type));
        return variableWithKey(name);
    }

    public boolean variableExists(String name) {
        return variables.containsKey(name);
    }

    public XVariableInterface variableWithKey(String name) {
        return variables.get(name);
    }

    public void addOrReplaceVariable(XVariableInterface var) {
        variables.put(var.varName(), var);
    }

    /**
     * The names in order.
     */
    public Set<String> names() {
        return variables.keySet();
    }
}
