package alririo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Swing returns this same label for every cell. Painting a cell also adds or removes the
 * "selected" attribute on the list's XElement values, so rendering changes the model elements.
 */
class XListBoxCellRenderer  extends JLabel implements ListCellRenderer
{
    // The alririo list box element for which this renderer is rendering a cell
    
   private XListBoxElement listBoxElement = null;
    
   public XListBoxCellRenderer(XListBoxElement listBoxElement)
   {
      this.listBoxElement = listBoxElement;
   }

   public void setListBoxElement(XListBoxElement listBoxElement)
   {
      this.listBoxElement = listBoxElement;
   }

   public Component getListCellRendererComponent
            (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
   {
        // Every list value must be an XElement, or this cast throws ClassCastException.
        XElement xel = (XElement) value;
        
        setFont(list.getFont());

        // A JLabel is not opaque by default and would not paint the selection background.
        setOpaque(true);

        if (list.isSelectedIndex(index))
        {
           // add or replace the selected attribute.  This allows complete
           // reuse of the attribute rendering code - such that the attribute
           // code doesn't have to be changed to support both selected and selection
           // rendering.
           
           xel.addOrReplaceAttribute("selected");
           setForeground(Color.white);
           setBackground(Color.blue);
           
        } 
        else 
        {
           // remove the selected attribute which is is not currently selected
           
           xel.removeAttribute("selected");
           setBackground(list.getBackground());
           setForeground(list.getForeground());
        }
   
        if (listBoxElement != null)
        {
           // When an element is set, the list's enabled state goes to that element and this
           // label's own state is left unchanged.
           listBoxElement.setEnabled(list.isEnabled());

        }
        else
        {
           this.setEnabled(list.isEnabled());
        }
        
        setText(xel.text().trim());
        
        return (this);
  }
}
