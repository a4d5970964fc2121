/*
 * Checks how a script file becomes a SmartGuideWindow: the window title, variables, panels as tabs
 * and the element classes parsed from a panel's contents. It also covers a file under en_US, a
 * missing file, a script with no panels, a leading empty tag, and text that follows a list or
 * plug-in. Each test writes its script into the temporary directory before building the window.
 */
package alririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XParserTest {

    @TempDir
    Path dir;

    /**
     * One integer variable and two panels; the first panel holds one of each kind of element plus
     * the unknown tag foo.
     */
    static final String SCRIPT = "<alririo title=\"Setup\">\n"
            + "<variable name=copies type=integer init=2>\n"
            + "<panel name=one title=\"First\">Welcome\n"
            + "<ul><li>a<li>b</ul>\n"
            + "<dataentry name=copies>\n"
            + "<select list-box name=color><li>red<li>blue</select>\n"
            + "<foo>\n"
            + "<checkbox name=c>Check me\n"
            + "</panel>\n"
            + "<panel name=two title=\"Second\">Bye\n"
            + "</panel>\n";

    /**
     * Writes sgml at file under the temporary directory, creating parent folders for paths like
     * en_US/local.sgml.
     */
    SmartGuideWindow window(String file, String sgml) throws Exception {
        Path path = dir.resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, sgml);
        // The window gets the path with en_US/ taken out, so a localized script is written under
        // en_US while the window is given the plain name.
        return new SmartGuideWindow(dir.resolve(file.replace("en_US/", "")).toString(), new Hashtable<String, String>());
    }

    @Test
    void scriptReadsIntoPanelsAndVariables() throws Exception {
        SmartGuideWindow window = window("setup.sgml", SCRIPT);
        assertEquals("Setup", window.attributeValue("title"));
        // The variable's value reads back as the string 2 from init=2.
        assertEquals("2", window.variables().variableWithKey("copies").value());
        assertEquals("one", window.currentPanel.name());
        // Tab numbers count from 0, so the first panel is tab 0.
        assertEquals(0, window.currentPanel.tabNumber());
        assertEquals("First", window.currentPanel.attributeValue("title"));
        assertEquals("Second", window.panelWithTab(1).attributeValue("title"));
        assertEquals(2, window.tabPanel.getTabCount());
    }

    @Test
    void panelContentsGiveTheElements() throws Exception {
        SmartGuideWindow window = window("setup.sgml", SCRIPT);
        XPanel panel = window.currentPanel;
        // Parses the current panel's contents with its buttons and the window's variables, filling
        // the panel's childElements.
        new XParser(window).parseString(panel.contents(), panel.buttons(), panel, null, window.variables());
        Vector<Object> classes = new Vector<Object>();
        for (Object el : panel.childElements)
            classes.add(el.getClass());
        // Six elements in order: the Welcome text, the list, the entry, the list box, the unknown
        // foo as a plain XElement and the check box.
        assertEquals(java.util.List.of(XRichTextElement.class, XUnorderedListElement.class, XEntryElement.class,
                XListBoxElement.class, XElement.class, XCheckElement.class), classes);
        // The li tags come back closed when the list is turned into text.
        assertEquals("<ul><li>a</li><li>b</li></ul>", panel.childElements.get(1).toString());
        // The unknown tag becomes an element whose text carries an escaped notice naming it.
        assertTrue(panel.childElements.get(4).toString().contains("Unknown tag &lt;foo&gt;"));
        assertTrue(panel.childElements.get(5).toString().contains("Check me"));
    }

    @Test
    void localizedMissingAndEmptyScripts() throws Exception {
        // The script lives only under en_US, yet the window built from the plain path still reads
        // its second panel.
        assertEquals("Second", window("en_US/local.sgml", SCRIPT).panelWithTab(1).attributeValue("title"));
        // With no file there, the window shows a single panel titled Script not found, whose
        // contents name the file.
        SmartGuideWindow missing = new SmartGuideWindow(dir.resolve("none.sgml").toString(), new Hashtable<String, String>());
        assertEquals("Script not found", missing.currentPanel.attributeValue("title"));
        assertTrue(missing.currentPanel.contents().contains("none.sgml"));
        // A script with only a variable and no panel gives a panel titled No panels.
        SmartGuideWindow empty = window("empty.sgml", "<alririo title=\"Empty\">\n<variable name=a>\n");
        assertEquals("No panels", empty.currentPanel.attributeValue("title"));
        // A leading empty tag does not stop the rest of the script from being read.
        SmartGuideWindow emptyTag = window("tag.sgml", "<>\n" + SCRIPT);
        assertEquals("Second", emptyTag.panelWithTab(1).attributeValue("title"));
    }

    @Test
    void textAfterAListOrPlugInIsKept() throws Exception {
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><panel name=one>\n"
                + "<ul><li>one<li>two</ul>After the list\n"
                + "<plug-in class-name=alririo.XCompoundElement><b>in</b></plug-in>After the plug-in\n</panel>\n");
        String text = SmartGuideWindowTest.text(window, 0);
        // The text is passed as the message, so a failure shows what was drawn.
        assertTrue(text.indexOf("two") < text.indexOf("After the list"), text);
        Vector<XElement> elements = window.currentPanel.childElements;
        // The list and its trailing text come first, so the plug-in sits at index 2 and the text
        // after it is a separate element at 3.
        assertEquals("plug-in", elements.get(2).name());
        assertTrue(elements.get(3).toString().contains("After the plug-in"));
    }
}
