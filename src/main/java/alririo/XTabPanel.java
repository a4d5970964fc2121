package alririo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * One tab per panel, in the order the parser hands them over; each tab's page is the
 * GridBag panel that the panel's elements draw into.
 */
public class XTabPanel extends JTabbedPane {

    public void addPanel(XPanel panel) {
        JPanel page = new JPanel(new GridBagLayout());
        // takes the height below the elements, so they stay at the top
        GridBagConstraints filler = new GridBagConstraints();
        SGFunctions.buildConstraints(filler, 0, 999, 1, 1, 0, 1, GridBagConstraints.NONE,
                GridBagConstraints.CENTER);
        page.add(new JPanel(), filler);
        String title = panel.attributeValue("toc-title");
        addTab(title.length() > 0 ? title : panel.attributeValue("title"), page);
    }
}
