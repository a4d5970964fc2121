/*
 * Drives list-box selects through a started window and checks the text that done saves. Each test
 * builds a script, fetches a panel element's JList by its index in childElements, changes or
 * inspects the selection and compares the saved name=value lines. The cases cover joining several
 * picked rows, the start row chosen by selected, init and reinit, enabling a linked field from the
 * picked row, and keeping picks across next and back.
 */
package alririo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XListBoxElementTest {

    @TempDir
    Path dir;

    /**
     * The index counts every child element of the current panel, text included, so a panel that
     * opens with text such as Pick: puts its list at 1 rather than 0.
     */
    static JList list(SmartGuideWindow window, int index) {
        return ((XListBoxElement) window.currentPanel.childElements.get(index)).getJList();
    }

    /** Paints the list as the window does, which runs its renderer. */
    static void paint(JList list) {
        // A fresh JList has zero size, and BufferedImage rejects a zero width or height, so the
        // list is first sized to what its rows need.
        list.setSize(list.getPreferredSize());
        list.paint(new BufferedImage(list.getWidth(), list.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    @Test
    void severalRowsArePickedAndSavedJoined() throws Exception {
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><panel name=one>Pick:\n"
                + "<select list-box several name=color>\n<li value=black>Black\n<li value=red selected>Red\n"
                + "<li>Blue\n</select></panel>\n");
        JList list = list(window, 1);
        // Blue has no value attribute, so its row's label shows the row text itself.
        assertEquals("Blue", ((JLabel) list.getCellRenderer().getListCellRendererComponent(list,
                list.getModel().getElementAt(2), 2, false, false)).getText());
        // Only the red row carries selected, so the list starts with just index 1 picked.
        assertArrayEquals(new int[] {1}, list.getSelectedIndices());
        // The list takes several, so this adds row 2 beside row 1; the saved value joins rows in
        // order with a bar, taking red from its value attribute and Blue from its text.
        list.addSelectionInterval(2, 2);
        assertEquals("color=red|Blue\n", SmartGuideWindowTest.done(window));
    }

    @Test
    void startSelectionFollowsSelectedInitAndReinit() throws Exception {
        // The first list gets these rows with selected removed, so it has no marked row and starts
        // on row 0.
        String rows = "<li value=a>A<li value=b selected>B<li value=c>C</select>\n";
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><panel name=one>\n"
                + "<select list-box name=first>" + rows.replace(" selected", "")
                + "<select list-box name=init init=c reinit=b>" + rows
                + "<select list-box name=none init=x>" + rows
                + "<select list-box name=empty init=\"[empty]\">" + rows
                + "</panel>\n<panel name=two>Two</panel>\n");
        assertArrayEquals(new int[] {0}, list(window, 0).getSelectedIndices());
        // init=c outranks the row marked selected, picking row 2.
        assertArrayEquals(new int[] {2}, list(window, 1).getSelectedIndices());
        // init=x matches no row, so the selected row b stays picked.
        assertArrayEquals(new int[] {1}, list(window, 2).getSelectedIndices());
        // init="[empty]" leaves no row picked, which saves as empty= below.
        assertArrayEquals(new int[] {}, list(window, 3).getSelectedIndices());
        assertEquals("empty=\nfirst=a\ninit=c\nnone=b\n", SmartGuideWindowTest.done(window));
        // Leaving and coming back applies reinit=b in place of init=c, moving the init list to row
        // 1.
        window.next();
        window.back();
        assertArrayEquals(new int[] {1}, list(window, 1).getSelectedIndices());
    }

    @Test
    void pickedRowEnablesItsLinkedField() throws Exception {
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><panel name=one>\n"
                + "<select list-box name=color><li>Black<li link-name=shade>Blue</select>\n"
                + "<dataentry name=shade link-to=shade></panel>\n");
        JList list = list(window, 0);
        XEntryElement shade = (XEntryElement) window.currentPanel.childElements.get(1);
        // Row 1 carries link-name=shade, which matches the entry's link-to=shade.
        list.setSelectedIndex(1);
        // The enabled check follows a paint, since painting runs the list's renderer.
        paint(list);
        assertTrue(shade.getJTextComponent().isEnabled());
        list.setSelectedIndex(0);
        // Moving to row 0 disables the field at once, before any paint, and the paint after it
        // keeps it disabled.
        assertFalse(shade.getJTextComponent().isEnabled());
        paint(list);
        assertFalse(shade.getJTextComponent().isEnabled());
    }

    @Test
    void picksStayAfterNextAndBack() throws Exception {
        SmartGuideWindow window = SmartGuideWindowTest.start(dir, "<alririo><panel name=l>\n"
                + "<select list-box name=size><li value=s>Small<li value=m selected>Medium<li value=l>Large</select>\n"
                + "<select list-box several name=extras><li>Cheese<li>Sauce<li>Salt</select>\n"
                + "</panel>\n<panel name=m>size=$size$ extras=$extras$</panel>\n");
        JList size = list(window, 0), extras = list(window, 1);
        size.setSelectedIndex(2);
        extras.setSelectedIndex(1);
        paint(size);
        paint(extras);
        window.next();
        // The second panel replaces $size$ with the picked row's value l and $extras$ with the row
        // text Sauce.
        assertTrue(SmartGuideWindowTest.text(window, 1).contains("size=l extras=Sauce"));
        // Swing's list UI measures the rows of a list it lays out again, each as not selected.
        for (int i = 0; i < extras.getModel().getSize(); i++)
            extras.getCellRenderer().getListCellRendererComponent(extras, extras.getModel().getElementAt(i), i, false, false);
        window.back();
        // The renderer calls above pass isSelected false, and the picks must survive them: size
        // still holds row 2 after coming back.
        assertArrayEquals(new int[] {2}, size.getSelectedIndices());
        assertEquals("extras=Sauce\nsize=l\n", SmartGuideWindowTest.done(window));
    }
}
