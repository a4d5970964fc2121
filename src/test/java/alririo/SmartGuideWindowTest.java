/*
 * Drives the wizard window from scripts written into a temporary folder. start writes the script,
 * builds the window with a table of strings and draws its current panel; text reads back the
 * labels of one tab; done captures what the window prints when it finishes. The tests cover panel
 * text with substitutions, moving between panels, the button bar, pictures and encodings taken
 * from the script's file, and the wrapping of long text.
 */
package alririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmartGuideWindowTest {

    @TempDir
    Path dir;

    /** The window on a script, with the start's strings, its first panel shown. */
    static SmartGuideWindow start(Path dir, String sgml, String... strings) throws Exception {
        Path script = dir.resolve("script.sgml");
        Files.writeString(script, sgml);
        Hashtable<String, String> table = new Hashtable<String, String>();
        // Strings come in pairs, key then value, so "user", "Ann" maps user to Ann; an odd count
        // throws when the missing value is read.
        for (int i = 0; i < strings.length; i += 2)
            table.put(strings[i], strings[i + 1]);
        SmartGuideWindow window = new SmartGuideWindow(script.toString(), table);
        window.showPanel(window.currentPanel);
        return window;
    }

    /** The text of the labels drawn in a tab. */
    static String text(SmartGuideWindow window, int tab) {
        StringBuilder text = new StringBuilder();
        // Only the page's direct children are read, so labels nested inside another panel are not
        // counted.
        for (Component c : ((JPanel) window.tabPanel.getComponentAt(tab)).getComponents())
            if (c instanceof JLabel)
                text.append(((JLabel) c).getText());
        return text.toString();
    }

    static String done(SmartGuideWindow window) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(window.done(new PrintStream(out, true)));
        // Dropping carriage returns lets the expected output use \n whatever line ending the
        // stream receives.
        return out.toString().replace("\r", "");
    }

    @Test
    void showsPanelsMovesAndPrintsTheVariables() throws Exception {
        // Variables are declared b before a, yet done prints a first, because the names come out
        // sorted; $user$ takes its value from the start table.
        SmartGuideWindow window = start(dir, "<alririo title=\"Setup\">\n<variable name=b init=2>\n"
                + "<variable name=a init=1>\n<panel name=one title=\"First\">Hello $user$\n</panel>\n"
                + "<panel name=two title=\"Second\">B is $b$\n</panel>\n", "user", "Ann");
        assertTrue(text(window, 0).contains("Hello Ann"));
        window.next();
        assertEquals("two", window.currentPanel.name());
        assertTrue(text(window, 1).contains("B is 2"));
        // Leaving a panel erases its labels from its tab.
        assertEquals("", text(window, 0));
        window.back();
        assertEquals("one", window.currentPanel.name());
        // Choosing a tab directly makes its panel current, without pressing Next.
        window.tabPanel.setSelectedIndex(1);
        assertEquals("two", window.currentPanel.name());
        assertEquals("a=1\nb=2\n", done(window));
    }

    @Test
    void buttonsFollowTheEndsLabelsAndAttributes() throws Exception {
        SmartGuideWindow window = start(dir, "<alririo title=\"T\" disable-done>\n<next-button>Go on</next-button>\n"
                + "<panel name=one>One\n</panel>\n<panel name=two hide-back enable-done>\n"
                + "<back-button>Return</back-button>Two\n</panel>\n");
        // The window's second component is the button bar, holding Back, Next and Done in that
        // order.
        Component[] bar = ((JPanel) window.getComponent(1)).getComponents();
        XButton back = (XButton) bar[0], next = (XButton) bar[1], done = (XButton) bar[2];
        // Back is off on the first panel, Done is off through the root's disable-done, and Next
        // takes its label from the root-level next-button.
        assertEquals(false, back.isEnabled());
        assertEquals("Go on", next.getText());
        assertEquals(true, next.isEnabled());
        assertEquals(false, done.isEnabled());
        window.next();
        assertEquals("Return", back.getText());
        // On the last panel hide-back hides Back, Next turns off, enable-done turns Done on, and
        // the panel's own back-button relabels Back.
        assertEquals(false, back.isVisible());
        assertEquals(false, next.isEnabled());
        assertEquals(true, done.isEnabled());
        assertTrue(text(window, 1).contains("Two"));
    }

    @Test
    void imageIsFoundBesideTheScript() throws Exception {
        // A 7 by 5 picture sits beside the script, so an icon width of 7 shows that src was
        // resolved against the script's folder.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "gif", dir.resolve("pic.gif").toFile());
        SmartGuideWindow window = start(dir, "<alririo><panel name=i>A picture:\n<img src=\"pic.gif\">\nText after.\n</panel>\n");
        JLabel image = XSelectListElementTest.find(window, JLabel.class).get(1);
        assertEquals(7, image.getIcon().getIconWidth());
        assertTrue(image.getText().contains("Text after."));
    }

    @Test
    void rootTagEncodingReadsTheScript() throws Exception {
        Path script = dir.resolve("enc.sgml");
        // é is a single byte in ISO-8859-1 and is not valid UTF-8, so the title reads back only if
        // the root tag's encoding attribute was used.
        Files.write(script, "<alririo encoding=\"ISO-8859-1\">\n<panel name=p title=\"Caf\u00e9\">Text.\n</panel>\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        SmartGuideWindow window = new SmartGuideWindow(script.toString(), new Hashtable<String, String>());
        assertEquals("Caf\u00e9", window.tabPanel.getTitleAt(0));
    }

    @Test
    void longTextWrapsInTheTextWidth() throws Exception {
        // Each sentence is 74 characters, so the text is 444 characters in all, far wider than the
        // text width unless it wraps.
        String words = "This wizard explains a long thing in many words so that the line runs on. ".repeat(6);
        SmartGuideWindow window = start(dir, "<alririo><panel name=p>" + words + "\n<ul><li>" + words + "</ul>\n</panel>\n");
        for (JLabel label : XSelectListElementTest.find(window, JLabel.class)) {
            assertTrue(label.getPreferredSize().width <= window.textWidth());
            // A label taller than three lines of its font shows that the text wrapped rather than
            // being cut.
            assertTrue(label.getPreferredSize().height > 3 * label.getFontMetrics(label.getFont()).getHeight());
        }
    }
}
