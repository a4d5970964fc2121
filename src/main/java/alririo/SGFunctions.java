package alririo;

import java.awt.GridBagConstraints;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helpers shared by the parser, the elements and the window.
 */
public class SGFunctions {

    private SGFunctions() {
    }

    /**
     * The element's attribute when it has it (present and not "false" or "no" is true), else with
     * inherit the window's, else dflt.
     */
    public static boolean isAttributeTrue(SmartGuideWindow window, XElement el, String name,
                                          boolean dflt, boolean inherit) {
        String value;
        if (el != null && el.attributeExists(name))
            value = el.attributeValue(name);
        else if (inherit && window != null && window.attributeExists(name))
            value = window.attributeValue(name);
        else
            return dflt;
        return !value.equalsIgnoreCase("false") && !value.equalsIgnoreCase("no");
    }

    /**
     * The number, 0 when the text is not one.
     */
    public static int strToInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Changes every occurrence of from into to.
     */
    public static String strChange(String s, String from, String to) {
        return s.replace(from, to);
    }

    /**
     * Removes the leading white space.
     */
    public static String strTrimLeading(String s) {
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            i++;
        return s.substring(i);
    }

    public static String strTrimFront(String s) {
        return strTrimLeading(s);
    }

    /**
     * The first index from on of a character not in chars, else -1.
     */
    public static int strIndexOfAnyBut(String s, String chars, int from) {
        for (int i = Math.max(from, 0); i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) < 0)
                return i;
        }
        return -1;
    }

    /**
     * Puts the value of variable name in place of each $name$; a symbol naming no variable stays.
     */
    public static String processSymbols(String text, XVariableSet vars, Hashtable objects, boolean keep) {
        StringBuffer result = new StringBuffer();
        int index = 0;
        int start;
        while ((start = text.indexOf(XParser.STRING_MARKER, index)) >= 0) {
            int end = text.indexOf(XParser.STRING_MARKER, start + 1);
            if (end < 0)
                break;
            String name = text.substring(start + 1, end);
            result.append(text, index, start);
            if (vars != null && vars.variableExists(name)) {
                result.append(vars.variableWithKey(name).value());
                index = end + 1;
            } else {
                result.append(XParser.STRING_MARKER);
                index = start + 1;
            }
        }
        return result.append(text.substring(index)).toString();
    }

    public static String valueFromExit(String value, XVariableSet vars, Hashtable objects) {
        return processSymbols(value, vars, objects, true);
    }

    /**
     * The string from SGStrings.properties, the key itself when absent.
     */
    public static String getTranslatedString(String key) {
        try {
            return ResourceBundle.getBundle("alririo.SGStrings").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private static String messagePanelSGML(String key, String fileName) {
        return "<panel name=\"" + key + "\"><title>" + getTranslatedString(key + "_TITLE") + "</title><p>"
                + strChange(getTranslatedString(key + "_TEXT"), "{1}", fileName) + "</panel>";
    }

    public static String getScriptNotFoundSGML(String fileName) {
        return messagePanelSGML("NOTFOUND", fileName);
    }

    public static String getNoPanelsSGML(String fileName) {
        return messagePanelSGML("NOPANELS", fileName);
    }

    /**
     * The default window title.
     */
    public static String getDriverBanner() {
        return getTranslatedString("DRIVER_BANNER");
    }

    /**
     * The name as a URL, else the file relative to the working directory; null for a missing
     * file when mustExist.
     */
    public static URL createURL(String name, SmartGuideWindow window, boolean mustExist) {
        try {
            return new URL(name);
        } catch (MalformedURLException e) {
        }
        File file = new File(name);
        if (mustExist && !file.isFile())
            return null;
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Pixels for that many characters of the window's font.
     */
    public static int textWidth(int chars, SmartGuideWindow window) {
        return chars * window.getFontMetrics(window.getFont()).charWidth('n');
    }

    public static void buildConstraints(GridBagConstraints c, int x, int y, int width, int height,
                                        double weightx, double weighty, int fill, int anchor) {
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.gridheight = height;
        c.weightx = weightx;
        c.weighty = weighty;
        c.fill = fill;
        c.anchor = anchor;
    }
}
