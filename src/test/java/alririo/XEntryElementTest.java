/*
 * Tests data entry fields on panels of real scripts. Typing is checked as it happens, with an
 * error button shown beside an invalid field, and Next neither leaves a panel nor saves a variable
 * while a field is invalid. Other tests cover start values from init and reinit, required and
 * linked fields that switch Next and each other on and off, and Enter pressing Next from a
 * one-line field. One test overrides showMessage to catch the message an error button shows.
 */
package alririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XEntryElementTest {

    @TempDir
    Path dir;

    /**
     * Filled by the overridden showMessage, so a test can read what the error button showed.
     */
    String title, message;

    static XEntryElement field(SmartGuideWindow window, int index) {
        // index counts every child of the current panel, text included, so a field that follows
        // some text is at 1.
        return (XEntryElement) window.currentPanel.childElements.get(index);
    }

    /** The red error button beside a single-line field. */
    static XButton errorButton(XEntryElement field) {
        // The error button sits in the same container as the text component; null means that
        // container holds no button.
        for (Component c : field.getJTextComponent().getParent().getComponents())
            if (c instanceof XButton)
                return (XButton) c;
        return null;
    }

    @Test
    void integerFieldWarnsKeepsThePanelAndSavesAValidValue() throws Exception {
        Path script = dir.resolve("script.sgml");
        Files.writeString(script, "<alririo>\n<variable name=n type=integer init=3>\n"
                + "<panel name=one title=One><dataentry name=n></panel>\n<panel name=two title=Two>Two</panel>\n");
        SmartGuideWindow window = new SmartGuideWindow(script.toString(), new Hashtable<String, String>()) {
            public void showMessage(String t, String text, int type, boolean flag, Component focusAfter) {
                title = t;
                message = text;
            }
        };
        window.showPanel(window.currentPanel);
        XEntryElement field = field(window, 0);
        assertEquals("3", field.getJTextComponent().getText());
        field.getJTextComponent().setText("12x");
        assertTrue(errorButton(field).isVisible());
        // Clicking the error button shows the type's error message, captured here instead of being
        // displayed.
        errorButton(field).doClick();
        assertEquals("Invalid data", title);
        assertEquals("The value must be a whole number, such as 12 or -3.", message);
        // With 12x still in the field, Next stays on one and the variable keeps 3: invalid text is
        // not saved.
        window.next();
        assertEquals("one", window.currentPanel.name());
        assertEquals("3", window.variables().variableWithKey("n").value());
        field.getJTextComponent().setText("12");
        assertFalse(errorButton(field).isVisible());
        window.next();
        assertEquals("two", window.currentPanel.name());
        assertEquals("n=12\n", SmartGuideWindowTest.done(window));
    }

    @Test
    void typingLetsPartialNumbersPassButSavingDoesNot() throws Exception {
        // format=integer makes the field check whole numbers with no variable declared; size=3
        // with convert-spaces limits the second field and rewrites its spaces.
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><panel name=one><dataentry name=n format=integer>"
                + "<dataentry name=s size=3 convert-spaces></panel>\n<panel name=two>Two</panel>\n");
        XEntryElement number = field(window, 0);
        number.getJTextComponent().setText("abc");
        assertTrue(errorButton(number).isVisible());
        // A lone minus passes while typing, as the start of a negative number, but Next applies
        // the saving rule and shows the error again.
        number.getJTextComponent().setText("-");
        assertFalse(errorButton(number).isVisible());
        window.next();
        assertTrue(errorButton(number).isVisible());
        assertEquals("one", window.currentPanel.name());
        number.getJTextComponent().setText("-7");
        // a bcd is cut to three characters, a b, and its space is written as _, so s is saved as
        // a_b.
        field(window, 1).getJTextComponent().setText("a bcd");
        window.next();
        assertEquals("two", window.currentPanel.name());
        assertEquals("n=-7\ns=a_b\n", SmartGuideWindowTest.done(window));
    }

    @Test
    void emptyIntegerFieldIsValidUnlessRequired() throws Exception {
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><variable name=n type=integer>\n"
                + "<panel name=a>Count:\n<dataentry name=n></dataentry>\n</panel>\n<panel name=b>n=$n$</panel>\n");
        // The field is child 1, after the Count: text; an empty integer is valid, so no error
        // shows and n is saved empty.
        assertFalse(errorButton(field(window, 1)).isVisible());
        window.next();
        assertEquals("b", window.currentPanel.name());
        assertEquals("n=\n", SmartGuideWindowTest.done(window));
    }

    @Test
    void startValueIsInitOnceThenTheVariableOrReinit() throws Exception {
        // The variable's init=var is passed over: the field's own init=first shows on the first
        // draw.
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><variable name=v init=var>\n<panel name=one>"
                + "<dataentry name=v init=first><dataentry name=r reinit=again></panel>\n<panel name=two>Two</panel>\n");
        assertEquals("first", field(window, 0).getJTextComponent().getText());
        field(window, 0).getJTextComponent().setText("typed");
        field(window, 1).getJTextComponent().setText("changed");
        window.next();
        // Coming back keeps the typed text of the init field but puts reinit's value back,
        // dropping changed.
        window.back();
        assertEquals("typed", field(window, 0).getJTextComponent().getText());
        assertEquals("again", field(window, 1).getJTextComponent().getText());
    }

    @Test
    void requiredFieldHoldsNextAndLinkedFieldFollowsText() throws Exception {
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><panel name=one><dataentry name=a required link-name=x>"
                + "<dataentry name=b link-to=x></panel>\n<panel name=two>Two</panel>\n");
        Component[] bar = ((JPanel) window.getComponent(1)).getComponents();
        XEntryElement linked = field(window, 1);
        // bar[1] is Next, off while the required field a is empty; b, linked to x, stays off until
        // a, which names x, has text.
        assertFalse(bar[1].isEnabled());
        assertFalse(linked.getJTextComponent().isEnabled());
        field(window, 0).getJTextComponent().setText("z");
        assertTrue(bar[1].isEnabled());
        assertTrue(linked.getJTextComponent().isEnabled());
        field(window, 0).getJTextComponent().setText("");
        assertFalse(bar[1].isEnabled());
        assertFalse(linked.getJTextComponent().isEnabled());
    }

    @Test
    void errorShowsAgainWhenThePanelIsDrawnAgain() throws Exception {
        // A disabled field that shows its error lets Next go on.
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><panel name=one><dataentry name=a link-name=x>"
                + "<dataentry name=n format=integer reinit=abc link-to=x></panel>\n<panel name=two>Two</panel>\n");
        // reinit=abc is not a whole number, so the error shows even though the field is disabled
        // by its empty link.
        assertTrue(errorButton(field(window, 1)).isVisible());
        window.next();
        window.back();
        assertTrue(errorButton(field(window, 1)).isVisible());
    }

    /** Enter as Swing hands it on: to the field's own action when that is enabled, else to the default button. */
    static void enter(JTextComponent c) {
        // The action is the one bound to plain Enter in the field's input map; with no binding or
        // a disabled action, the root pane's default button is clicked, which needs the field
        // inside a root pane.
        Action own = c.getActionMap().get(c.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)));
        if (own != null && own.isEnabled())
            own.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "\n"));
        else
            SwingUtilities.getRootPane(c).getDefaultButton().doClick();
    }

    @Test
    void enterInAOneLineFieldPressesNext() throws Exception {
        Path script = dir.resolve("script.sgml");
        Files.writeString(script, "<alririo><panel name=one><dataentry name=n format=integer>"
                + "<dataentry name=m multiple></panel>\n<panel name=two>Two</panel>\n");
        SmartGuideWindow window = new SmartGuideWindow(script.toString(), new Hashtable<String, String>());
        // Placing the window in a root pane's content pane gives the fields a root pane whose
        // default button Enter can press.
        new JRootPane().getContentPane().add(window);
        window.showPanel(window.currentPanel);
        enter(field(window, 1).getJTextComponent());
        // In the multiple field Enter adds a newline and stays on the panel.
        assertEquals("\n", field(window, 1).getJTextComponent().getText());
        field(window, 0).getJTextComponent().setText("12x");
        // Enter with 12x in the field acts as Next, which the invalid field holds on panel one.
        enter(field(window, 0).getJTextComponent());
        assertEquals("one", window.currentPanel.name());
        field(window, 0).getJTextComponent().setText("5");
        enter(field(window, 0).getJTextComponent());
        assertEquals("two", window.currentPanel.name());
    }
}
