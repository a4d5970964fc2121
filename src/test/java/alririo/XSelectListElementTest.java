/*
 * Exercises the select forms drawn as Swing controls, namely radio buttons, check boxes, a combo
 * box and a spin box, together with checkbox and file-field elements. Tests find components in the
 * first tab by type and order, change them, go next and back, and compare the text that done
 * saves. The cases cover kept picks, start values from selected rows, init, reinit and a
 * same-named variable, and how picked rows and check boxes enable linked fields.
 */
package alririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XSelectListElementTest {

    @TempDir
    Path dir;

    /** The components of a type drawn in the container, in order. */
    static <T> List<T> find(Container container, Class<T> type) {
        // The search is depth first, so components come back in the order the panel holds them.
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            // A match that is itself a container is still searched, since its children may match
            // too.
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    static <T> List<T> find(SmartGuideWindow window, Class<T> type) {
        // Only tab 0 is searched, so components of later panels are never found.
        return find((Container) window.tabPanel.getComponentAt(0), type);
    }

    @Test
    void controlsArePickedKeptAndSaved() throws Exception {
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo title=\"Choices\">\n<panel name=c>\n"
                + "<checkbox name=agree value=yes>I agree</checkbox>\nOne colour:\n"
                + "<select name=colour><li value=r>Red<li value=g selected>Green</select>\nToppings:\n"
                + "<select several name=top><li>Cheese<li link-name=hot>Chili</select>\nSize:\n"
                + "<select combo-box name=size><li>Small<li selected>Large</select>\nCopies:\n"
                + "<select spin-box name=copies><li>1<li>2<li>3</select>\nLog file:\n"
                + "<file-field name=log></file-field>\nHot sauce:\n<dataentry name=sauce link-to=hot></dataentry>\n"
                + "</panel>\n<panel name=d>The end.</panel>\n");
        // The check boxes are agree at 0, then Cheese and Chili from the several select at 1 and
        // 2.
        List<JCheckBox> boxes = find(window, JCheckBox.class);
        List<JRadioButton> radios = find(window, JRadioButton.class);
        // The file-field draws a Browse... button next to its text field, which sits first in the
        // same parent.
        XButton browse = find(window, XButton.class).get(0);
        assertEquals("Browse...", browse.getText());
        boxes.get(0).setSelected(true);
        radios.get(0).setSelected(true);
        boxes.get(2).setSelected(true);
        // Index 0 picks Small over the row marked selected.
        find(window, JComboBox.class).get(0).setSelectedIndex(0);
        // The spin box takes the row text 3 as its value.
        find(window, JSpinner.class).get(0).setValue("3");
        ((JTextField) browse.getParent().getComponent(0)).setText("/logs/app.log");
        window.next();
        window.back();
        // All three picks survive the trip to the next panel and back.
        assertTrue(boxes.get(0).isSelected() && radios.get(0).isSelected() && boxes.get(2).isSelected());
        // colour saves r from Red's value; top saves only Chili; sauce stays empty though its link
        // row Chili is picked.
        assertEquals("agree=yes\ncolour=r\ncopies=3\nlog=/logs/app.log\nsauce=\nsize=Small\ntop=Chili\n",
                SmartGuideWindowTest.done(window));
    }

    @Test
    void startIsTheSelectedRowsElseTheFirstThenInitOnceReinitOrTheVariable() throws Exception {
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><variable name=v init=b>\n<panel name=one>\n"
                + "<select name=first><li>A<li>B</select>\n<select name=marked><li>A<li selected>B</select>\n"
                + "<select name=v><li>a<li>b</select>\n"
                + "<select several required name=many reinit=\"x|z\"><li value=x>X<li value=y selected>Y<li value=z>Z</select>\n"
                + "<select combo-box name=combo init=c2><li value=c1>C1<li value=c2>C2</select>\n"
                + "<select spin-box name=spin><li>1<li selected>2</select>\n"
                + "</panel>\n<panel name=two>Two</panel>\n");
        // first has no marked row and saves A; marked saves B; v starts from the variable's init
        // b; many takes reinit x|z over its selected Y; combo takes init c2; spin saves its
        // selected 2.
        assertEquals("combo=c2\nfirst=A\nmany=x|z\nmarked=B\nspin=2\nv=b\n", SmartGuideWindowTest.done(window));
        // This panel has no checkbox element, so these boxes are just X, Y and Z of the list named
        // many.
        List<JCheckBox> many = find(window, JCheckBox.class);
        many.get(0).setSelected(false);
        many.get(2).setSelected(false);
        // With every box unchecked the list marked required has nothing picked, and the window
        // component checked here is disabled.
        assertFalse(((JPanel) window.getComponent(1)).getComponent(1).isEnabled());
        many.get(1).setSelected(true);
        find(window, JComboBox.class).get(0).setSelectedIndex(0);
        // After next and back, many returns to x|z through reinit, while combo keeps the c1 picked
        // by hand because init applies only once.
        window.next();
        window.back();
        assertEquals("combo=c1\nfirst=A\nmany=x|z\nmarked=B\nspin=2\nv=b\n", SmartGuideWindowTest.done(window));
    }

    @Test
    void pickedRowsAndCheckBoxesEnableTheirLinks() throws Exception {
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><panel name=one>\n"
                + "<checkbox name=opt link-name=more>Options</checkbox>\n"
                + "<select name=pick link-to=more><li>A<li link-name=far>B</select>\n"
                + "<select combo-box name=c><li>X<li link-name=cl>Y</select>\n"
                + "<dataentry name=d link-to=far></dataentry>\n<dataentry name=e link-to=cl></dataentry>\n</panel>\n");
        List<JRadioButton> radios = find(window, JRadioButton.class);
        List<JTextField> fields = find(window, JTextField.class);
        // The two entries are the last text fields drawn, d before e.
        JTextField d = fields.get(fields.size() - 2), e = fields.get(fields.size() - 1);
        // The radios wait on the check box through link-to=more, and the entries wait on rows B
        // and Y, none of them picked yet.
        assertFalse(radios.get(0).isEnabled() || d.isEnabled() || e.isEnabled());
        find(window, JCheckBox.class).get(0).setSelected(true);
        // Checking the box whose link-name is more enables both radio buttons of the select linked
        // to it.
        assertTrue(radios.get(0).isEnabled() && radios.get(1).isEnabled());
        radios.get(1).setSelected(true);
        assertTrue(d.isEnabled());
        // Picking A instead of B disables d again, since only B carries link-name=far.
        radios.get(0).setSelected(true);
        assertFalse(d.isEnabled());
        // Picking Y, the row with link-name=cl, enables the entry linked to cl.
        find(window, JComboBox.class).get(0).setSelectedIndex(1);
        assertTrue(e.isEnabled());
    }
}
