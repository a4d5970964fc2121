package alririo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/***************************************************************************/
public class XEntryElement extends XElement implements ActionListener,
                                                       DocumentListener
{
    public static final String COPYRIGHT = "\n\n(C) Copyright Sample Vendor 1996-2000.  All rights reserved.\n\n";

    private XVariableInterface         myVar;

    private boolean                    bErrorButtonIsShowing = false;
    private JTextComponent             textComp;
    private JButton                    errorButton;
    private JPanel                     localPanel;
    private Canvas                     pSpacer;
    private int                        size;
    private int                        indent;

    private String            sClassName = getClass().getName() + " : ";

/***************************************************************************/

public XEntryElement()
{
   super();
}

/***************************************************************************/

public XEntryElement (XElement e)
{
   super (e);
}

/***************************************************************************/

public void draw (JPanel parentPanel, int x, int y, int recommendedWidth, boolean drawPopup)
{
   // Builds the field in its own GridBag panel: the text component in column 1, and for
   // single-line fields the error button in column 2 and a spacer in column 3. The panel then goes
   // into parentPanel at (x, y). Nothing is drawn for the alririo:end form.
   int                  horizontalSize;
   int                  widthInPixels;
   int                  sizeMultiplier;

   int                  rows;
   int                  spacerWeight;
   String               rowsString;
   GridBagConstraints   constraints;

   // Don't draw the alririo:end form of the element.

   if (isEndingElement())
      return;

   spacerWeight = 0;

   if (SGFunctions.isAttributeTrue (parent, this, "no-indent", false, true))
      indent = 0;
   else
      indent = 25;

   if (attributeExists ("minimum-rows"))
   {
      // Preset so that a non-numeric minimum-rows value keeps the default of 5.
      rows = 5;
      rowsString = attributeValue ("minimum-rows");

      try
      {
         rows = Integer.parseInt(rowsString);
      }
      catch (NumberFormatException nfe)
      {
      }
   }
   else
   {
      rows = 5;
   }

   // The character limit is 32767 for multi-line fields and 1024 otherwise, unless a positive size
   // attribute overrides it below.
   if (SGFunctions.isAttributeTrue (parent, this, "multiple", false, true))
   {
      size = 32767;
   } else
   {
      size = 1024;
   }

   localPanel = new JPanel();
   localPanel.setOpaque(false);

   addWindow(localPanel);
   localPanel.setLayout(new GridBagLayout());

   // The following code is used to lay out the text component and the button
   // under the main parent panel.  Even though there is only one true
   // component being added, two are used so that the columns can be specifically
   // laid out by adding constraint options.

   constraints = new GridBagConstraints();
   constraints.gridx = 1;
   constraints.gridy = 1;
   constraints.gridwidth = 1;
   constraints.gridheight = 1;
   constraints.fill = GridBagConstraints.HORIZONTAL;
   constraints.anchor = GridBagConstraints.WEST;
   constraints.weightx = 1.0;
   constraints.weighty = 0.0;
   constraints.insets = new Insets(0,indent,0,0);

   sizeMultiplier = 0;
   horizontalSize = 0;
   widthInPixels = 0;

   if (attributeExists("size"))
   {
      String            s;

      s = attributeValue ("size");
      // A positive size sets both the character limit and the display width. For example,
      // size="20" limits input to 20 characters and asks for a 20-character-wide field.
      horizontalSize = SGFunctions.strToInt(SGFunctions.valueFromExit (s, variables, exitObjects));

      if (horizontalSize > 0)
      {
         sizeMultiplier = horizontalSize;
         widthInPixels = horizontalSize;
         size = horizontalSize;
      }
   }

   if (attributeExists ("width"))
   {
      String            s;

      s = attributeValue ("width");
      // Width only changes the display width, never the character limit. Because it is read after
      // size, it wins for display: size="20" width="30" keeps the limit at 20 but sizes the field
      // for 30.
      horizontalSize = SGFunctions.strToInt(SGFunctions.valueFromExit (s, variables, exitObjects));

      if (horizontalSize > 0)
      {
         widthInPixels = horizontalSize;
         sizeMultiplier = horizontalSize;
      }
   }

   if (SGFunctions.isAttributeTrue (parent, this, "multiple", false, true))
   {
      JTextArea         tA;
      JScrollPane       scrollPane;

      // One column is requested because the scroll pane's horizontal fill decides the real width.
      tA = new JTextArea(rows, 1);

      if (SGFunctions.isAttributeTrue (parent, this, "word-wrap", false, true))
      {
         tA.setLineWrap(true);
         tA.setWrapStyleWord(true);
      }

      textComp = tA;

      scrollPane = new JScrollPane(tA);
      addWindow (scrollPane);

      ((GridBagLayout) localPanel.getLayout()).setConstraints(scrollPane, constraints);
      localPanel.add(scrollPane);
   } else
   {
      JTextField        tF;

      // For attribute 'password' a different type of text field
      // is created.  This text field uses a mask character.

      if (SGFunctions.isAttributeTrue (parent, this, "password", false, true))
      {
         tF = new JPasswordField();
      } else
      {
         tF = new JTextField();
      }

      // Only single-line fields enforce the limit in the document. Multi-line text is cut to size
      // only in getCurrentValue and setCurrentValue.
      tF.setDocument(new XLimitedPlainDocument(size));

      Dimension         dim;

      dim = tF.getPreferredSize();

      // Some entry fields are given a specific size.  These fields will not
      // be stretched when the window is resized.

      if (sizeMultiplier != 0)
      {
         widthInPixels = SGFunctions.textWidth(widthInPixels, parent);

         if (SmartGuideWindow.debug)
            System.out.println(sClassName+"draw() widthInPixels: "+widthInPixels);

         if (SmartGuideWindow.debug)
            System.out.println(sClassName+"draw() indent: "+indent);

         if (SmartGuideWindow.debug)
            System.out.println(sClassName+"draw() recWidth: "+recommendedWidth);

         // The fixed width is used only if it fits with the indent and 20 more pixels. For
         // example, 200 + 25 + 20 = 245 < 300 keeps 200 pixels. Otherwise the field stretches like
         // an unsized one.
         if (widthInPixels + indent + 20 < recommendedWidth)
         {
            dim.width = widthInPixels;
            tF.setPreferredSize(dim);
            tF.setMinimumSize(dim);

            if (SmartGuideWindow.debug)
               System.out.println(sClassName+"draw() prefSize: "+tF.getPreferredSize());

            if (SmartGuideWindow.debug)
               System.out.println(sClassName+"draw() minSize: "+tF.getMinimumSize());

            constraints.fill = GridBagConstraints.NONE;
            constraints.weightx = 0.0;
            // Passed to the spacer's weightx, so the spacer takes the leftover width and the fixed
            // field stays at the west edge.
            spacerWeight = 1;
         }
         else
         {
            constraints.weightx = 1.0;
            spacerWeight = 0;
         }
      }
      else
      {
         // A tiny preferred and minimum width lets the horizontal fill set the width. The field
         // then neither forces the panel wider nor stops it shrinking.
         dim.width = 10;
         tF.setPreferredSize(dim);
         tF.setMinimumSize(dim);

         constraints.weightx = 1.0;
         spacerWeight = 0;
      }

      textComp = tF;
      ((GridBagLayout) localPanel.getLayout()).setConstraints(textComp, constraints);
      localPanel.add(textComp);
   }

   addWindow (textComp);
   textComp.setFont (parent.getFont());

   if (SGFunctions.isAttributeTrue (parent, this, "read-only", false, true))
         textComp.setEditable(false);

   if (SGFunctions.isAttributeTrue (parent, this, "multiple", false, true) == false)
   {
      // Create the spotlight button for error notification.
      //
      // Instead of adding the button into its own panel that has its own
      // layout manager, it is added directly in the panel with the entry field.
      //
      // First set up a constraints structure, then build the button.

      constraints.gridx = 2;
      constraints.gridy = 1;
      constraints.gridwidth  = 1;
      constraints.gridheight = 1;
      constraints.fill   = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets  = new Insets (0, 3, 0, 0);

      errorButton = new XButton (parent.getErrorButtonSymbol());
      errorButton.setMargin(new Insets(0,2,0,2));

      addWindow (errorButton);

      Font        ebFont = parent.getFont();

      // One point smaller and bold, so the symbol fits beside the field.
      ebFont = new Font(ebFont.getName(), Font.BOLD, ebFont.getSize()-1);
      errorButton.setFont(ebFont);

      errorButton.setBackground (Color.red);
      errorButton.setForeground (Color.white);
      errorButton.setOpaque(true);
      errorButton.addActionListener (this);

      ((GridBagLayout) localPanel.getLayout()).setConstraints(errorButton, constraints);

      // In applet mode the button is not in the panel until an error shows, and showErrorButton
      // adds or removes it. Otherwise it stays in the panel and only its visibility changes. Both
      // places must follow the same rule.
      if (parent.isAnApplet() == false)
      {
         errorButton.setVisible(false);
         localPanel.add (errorButton);
      }

      // The Canvas pSpacer is added to the end of the panel to take up the
      // remaining width when the entry field has a fixed size.

      pSpacer = new Canvas();
      addWindow (pSpacer);

      constraints.gridx = 3;
      constraints.gridy = 1;
      constraints.weightx = spacerWeight;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      ((GridBagLayout) localPanel.getLayout()).setConstraints(pSpacer, constraints);
      localPanel.add(pSpacer);
   }

   // Add the Listener for the text value.

   textComp.getDocument().addDocumentListener(this);

   // Add the panel with the entry field into the main panel.

   constraints.gridx = x;
   constraints.gridy = y;
   constraints.fill = GridBagConstraints.HORIZONTAL;
   constraints.insets = new Insets(0,0,0,0);

   ((GridBagLayout) parentPanel.getLayout()).setConstraints(localPanel, constraints);
   parentPanel.add(localPanel);

   initialize();
}

/***************************************************************************/

public void erase (JPanel parentPanel)
{
   super.erase(parentPanel);
   // The listener is removed before textComp is cleared. Otherwise a later document change would
   // run textValueChanged on a null component.
   textComp.getDocument().removeDocumentListener(this);

   textComp = null;
   localPanel = null;
   pSpacer = null;

   // Multi-line fields never have an error button.
   if (errorButton != null)
   {
      errorButton.removeActionListener (this);
      errorButton = null;
   }
   // The next draw builds a hidden button, so the error must show again from the start.
   bErrorButtonIsShowing = false;
}

/***************************************************************************/

public boolean setFocus()
{
   // Returns false before draw and after erase, when there is no component to focus.
   if (textComp != null)
   {
      textComp.requestFocus();
      return (true);
   }

   return (false);
}

/***************************************************************************/

public boolean saveCurrentValue()
{
   boolean           bSuccess;

   bSuccess = false;

   if (textComp != null)
   {
      validate (true);

      // A disabled field that shows an error reports success without saving, so it does not block
      // the save.
      if (textComp.isEnabled() == false && bErrorButtonIsShowing == true)
         bSuccess = true;
      else
         bSuccess = super.saveCurrentValue();
   }

   if (SmartGuideWindow.debug)
      System.out.println(sClassName+"saveCurrentValue() "+bSuccess);

   return (bSuccess);
}

/***************************************************************************/

public String getCurrentValue()
{
   String               result;

   // textComp is null before draw and after erase, so this may only be called while the field is
   // drawn.
   result = textComp.getText();

   if (SGFunctions.isAttributeTrue (parent, this, "convert-spaces", false, true))
      result = result.replace (' ', '_');

   // Truncation follows space conversion. Writing the shorter text back fires document events,
   // which validate the field again.
   if (result.length() > size)
   {
      result = result.substring(0, size);
      textComp.setText (result);
   }

   if (SmartGuideWindow.debug)
      System.out.println(sClassName+"getCurrentValue() "+result);

   return (result);
}

/***************************************************************************/

public boolean setCurrentValue (String value)
{
   if (SGFunctions.isAttributeTrue (parent, this, "convert-spaces", false, true))
      value = value.replace (' ', '_');

   // value must not be null.
   if (value.length() > size)
      value = value.substring(0, size);

   if (SmartGuideWindow.debug)
      System.out.println(sClassName+"saveCurrentValue() "+value);

   textComp.setText (value);
   validate (true);

   return (true);
}

/***************************************************************************/
/*
/*    Validates the current text against the named variable (or a temporary
/* variable of the given format) and shows the error button when the data
/* is not valid.
/*
/***************************************************************************/

private void validate (boolean save)
{
   // With save true, the variable's isValid is told the text is being saved. Without a name
   // attribute nothing is validated and the button state is left unchanged.
   String            sField;

   if (textComp == null)
      return;

   sField = textComp.getText();

   if (attributeExists ("name"))
   {
      String         sVarName;

      sVarName = attributeValue ("name");

      String            sSubKey;
      String            sFormat;

      sSubKey = "";
      sFormat = "";

      // Only the first dot splits, and only if something precedes it. "a.b.c" gives variable "a"
      // and subkey "b.c"; ".a" is used whole.
      if (sVarName.indexOf(".") > 0)
      {
         sSubKey = sVarName.substring(sVarName.indexOf(".") + 1);
         sVarName = sVarName.substring (0, sVarName.indexOf("."));
      }

      if (attributeExists ("format"))
         sFormat = attributeValue("format");

      // If both attributes are given, type overrides format.
      if (attributeExists ("type"))
         sFormat = attributeValue("type");

      boolean           bOk;

      bOk = false;

      if (myVar == null)
      {
         if (variableSet().variableExists(sVarName))
         {
            // The found variable is kept for later calls. A temporary variable is not kept, so the
            // lookup repeats until the named variable exists.
            myVar = variableSet().variableWithKey(sVarName);
            bOk = myVar.isValid (sField, save, sSubKey);
         } else
         {
           // No such variable exists, so a temporary variable of the
           // requested format is created just for validating the text.

           XVariableInterface      tempVar;

           tempVar = XVariable.create("SG-TEMP", sFormat);

           bOk = tempVar.isValid (sField, save, sSubKey);
         }
      }
      else // (myVar != null)
      {
          bOk = myVar.isValid (sField, save, sSubKey);
      }

      // Must reverse the true/false of the result as the button should be
      // showing when the data is NOT valid.

      showErrorButton (!bOk);
   }
}

/***************************************************************************/

private void showErrorButton (boolean bToggle)
{
   // For multi-line fields the validation result has no visible effect.
   if (errorButton == null)
      return;

   if (bToggle)
   {
      if (bErrorButtonIsShowing == false)
      {
         if (parent.isAnApplet())
            localPanel.add (errorButton);
         else
            errorButton.setVisible (true);

         localPanel.doLayout();
         // Focus is returned to the field because adding or showing the button relayouts the
         // panel.
         textComp.requestFocus();

         bErrorButtonIsShowing = true;
      }
   } else
   {
      if (bErrorButtonIsShowing)
      {
         if (parent.isAnApplet())
            localPanel.remove (errorButton);
         else
            errorButton.setVisible (false);

         localPanel.doLayout();
         textComp.requestFocus();

         bErrorButtonIsShowing = false;
      }
   }
}

/***************************************************************************/
/*
/*    If this text component could possibly have more than one line in it,
/* the enter key shouldn't trigger the default button, but instead should
/* put in a new line character.
/*
/***************************************************************************/

public boolean watchForEnter (Component comp)
{
   if (comp instanceof JTextArea)
      return (false);
   else
      return (true);
}

/***************************************************************************/

public void textValueChanged()
{
   String               result;

   if (SGFunctions.isAttributeTrue (parent, this, "multiple", false, true))
   {
      textComp.repaint();
   }

   result = textComp.getText();

   if (SmartGuideWindow.debug)
      System.out.println(sClassName+"textValueChanged() "+result);

   // Validate the field whenever the text value changes.

   validate(false);

   // Runs after validate, so the button state is already current when the action and the
   // required-field check run.
   doAction (502, "link-name", "");
   parent.checkRequiredFields();
}

/***************************************************************************/

public void actionPerformed(ActionEvent e)
{
   String            ac;

   ac = e.getActionCommand();

   // The listener is only registered on errorButton, so errorButton is non-null here.
   if (ac.equals(errorButton.getActionCommand()))
   {
      String            sError;
      String            sVarName;

      sError = "";

      if (attributeExists ("name"))
      {
         String         sKey;

         sVarName = attributeValue("name");
         sKey = "";

         if (sVarName.indexOf(".") > 0)
         {
            sKey = sVarName.substring(sVarName.indexOf(".") + 1);
            sVarName = sVarName.substring(0, sVarName.indexOf("."));
         }

         // The message stays empty until validate has found the named variable.
         if (myVar != null)
            sError = myVar.errorMessage(sKey);
      }

      parent.showMessage (SGFunctions.getTranslatedString("INVALIDDATA_TITLE"),
                          sError,
                          JOptionPane.INFORMATION_MESSAGE,
                          true,
                          textComp);
   }
}

/***************************************************************************/

public void doAction(int id, String state, String extra)
{
   if (SmartGuideWindow.debug)
      System.out.println(sClassName+"doAction() id="+id+"  name="+state+" value="+extra);

   baseDoAction (id, state, extra);

   // Re-hides the button after the base action, so it never stays visible while no error is
   // recorded.
   if (bErrorButtonIsShowing == false && errorButton != null)
   {
      errorButton.setVisible(false);
      localPanel.doLayout();
   }
}

/***************************************************************************/
/*
/*   Returns the width available for the text, less the indent.
/*
/***************************************************************************/

public int recommendedWidth()
{
   // indent is set in draw and is 0 before it. For example, a text width of 400 with the default
   // indent of 25 gives 375.
   return (parent.textWidth() - indent);
}

/***************************************************************************/
/*
/*   The textComp object is the object that the actual data being
/* added/edited on the page.  In the case of an entry field it is the
/* JTextField in the panel, or in the case of a multi-line field, it
/* is the JTextArea object.
/*
/***************************************************************************/

public JTextComponent getJTextComponent()
{
   return (textComp);
}

/***************************************************************************/
/******************* Implements DocumentListener Interface *****************/
/***************************************************************************/

public void changedUpdate(DocumentEvent e)
{
   textValueChanged();
}

/***************************************************************************/

public void insertUpdate(DocumentEvent e)
{
   textValueChanged();
}

/***************************************************************************/

public void removeUpdate(DocumentEvent e)
{
   textValueChanged();
}

/***************************************************************************/
}  // End of class.
