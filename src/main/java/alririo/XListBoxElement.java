/*
 * Shows an element's child rows in a Swing JList inside a scroll pane, and turns its selection
 * into a string and back again. A row's value is its trimmed text, or its "value" attribute with
 * symbols processed. draw creates or reuses the list and loads the children into it once. It then
 * selects the rows marked "selected", or the first row, and finally applies any init or reinit
 * string through setCurrentValue. Selection changes reach the parent row by row through
 * valueChanged. Enabling, disabling and command 502 send link-to actions 500 or 501 to the parent
 * for rows that carry a link-name. localList stays null until the first draw; setEnabled checks
 * for that, but most other methods use it directly and so expect draw to have run.
 */
package alririo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class XListBoxElement extends XListElement implements ListSelectionListener {
	public static final String COPYRIGHT =
		"\n\n(C) Copyright Example Software 1996-2000.  All rights reserved.\n\n";

	/**
	 * Prefix put in front of every debug line that this class prints.
	 */
	private String sClassName = getClass().getName() + " : ";
	/**
	 * Created in the first draw and kept afterwards, so later draws reuse the same list, its rows
	 * and its selection.
	 */
	private JList localList;
	private XListBoxCellRenderer localRenderer;

	/**
	 * Joins several selected values in getCurrentValue and splits them again in setCurrentValue;
	 * StringTokenizer treats each character of it as a delimiter.
	 */
	public static final String DATA_SEP = "|";

	public XListBoxElement() {
		super();
	}

	public XListBoxElement(XVariableSet variableSet) {
		super(variableSet);
	}

	public XListBoxElement(XElement element) {
		super(element);
	}

	/**
	 * Returns "" when nothing is selected. For example, selecting rows whose values are "Red" and
	 * "Blue" returns "Red|Blue".
	 */
	public String getCurrentValue() {
		String value = "";

		Object[] selections = localList.getSelectedValues();
		if (selections.length == 0)
			return value;
		else {
			for (int i = 0; i < selections.length; i++) {
				// The list model is filled with childElements, so each selected value can be cast
				// back to an XElement.
				XElement element = (XElement) selections[i];

				String desc = element.text().trim();
				//if value asked back, then use it
				if (element.attributeExists("value"))
					desc =
						SGFunctions.processSymbols(
							element.attributeValue("value"),
							variableSet(),
							objectSet(),
							true);
				if (SmartGuideWindow.debug)
					System.out.println(
						sClassName + "getCurrentValue() sel value " + desc);
				//build up string
				if (value.length() == 0)
					value = desc;
				else
					value += (XListBoxElement.DATA_SEP + desc);
			}
		}
		if (SmartGuideWindow.debug)
			System.out.println(sClassName + "getCurrentValue() " + value);
		return value;
	}

	/**
	 * Selects every row whose value equals one of the separated parts of _value. For example,
	 * "Red|Blue" selects the rows valued Red and Blue. Rows that match no part are left as they
	 * were, and so is the whole selection when there is no match. It returns false on every path.
	 */
	public boolean setCurrentValue(String _value) {
		String desc, value = _value;
		XElement element;

		// The underscore replacement applies to the whole string before it is split, so "New_York"
		// matches a row valued "New York".
		if (attributeExists("convert-spaces"))
			value = value.replace('_', ' ');
		if (SmartGuideWindow.debug)
			System.out.println(
				sClassName + "setCurrentValue() " + value);
		//build a string vector of the list numbers
		int numSelected = 0;
		// Matching row positions are stored as strings here and turned back into ints by
		// strVecToIntArr.
		Vector selectedList = new Vector(childElements.size());
		int index = 0;
		for (Enumeration e = childElements.elements();
			e.hasMoreElements();
			index++) {
			element = (XElement) e.nextElement();

			desc = (element.text().trim());
			//if value asked back, then use it
			if (element.attributeExists("value"))
				desc =
					SGFunctions.processSymbols(
						element.attributeValue("value"),
						variableSet(),
						objectSet(),
						true);
			if (SmartGuideWindow.debug)
				System.out.println(
					sClassName + "setCurrentValue() set " + desc);
			//split value into sub parts
			StringTokenizer st =
				new StringTokenizer(value, XListBoxElement.DATA_SEP);
			// StringTokenizer skips empty parts, so an empty value, or one made only of
			// separators, matches no row.
			while (st.hasMoreTokens()) {
				String aVal = st.nextToken();
				if (SmartGuideWindow.debug)
					System.out.println(
						sClassName + "setCurrentValue() one val " + aVal);
				if (aVal.equals(desc)) {
					if (SmartGuideWindow.debug)
						System.out.println(
							sClassName + "setCurrentValue() match " + aVal);
					// index counts rows in the same order that setListData loaded them, so it is
					// also the row's position in the JList.
					selectedList.addElement(String.valueOf(index));
					numSelected++;
				}
				//if we are only doing one, leave this loop
				if (!attributeExists("several") && numSelected > 0)
					break;
			}
		}
		//highlight found entries
		if (numSelected > 0) {
			if (SmartGuideWindow.debug)
				System.out.println(
					sClassName + "setCurrentValue() num selected "
						+ numSelected);
			int[] items = strVecToIntArr(selectedList);

			// setSelectedIndices replaces the whole current selection with the rows found.
			localList.setSelectedIndices(items);
		}
		if (SmartGuideWindow.debug)
			System.out.println(sClassName + "setCurrentValue() " + false);
		return false;
	}

	/**
	 * Lays out the list in column aCol and row aLine of a GridBagLayout panel and fits it within
	 * recommendedWidth pixels, indent included. An ending element draws nothing.
	 */
	public void draw(
		JPanel panel,
		int aCol,
		int aLine,
		int recommendedWidth,
		boolean last) {
		if (SmartGuideWindow.debug)
			System.out.println(sClassName + "draw() start");
		if (!isEndingElement()) {
			//default indent
			int indent = 25;
			// The default 25-pixel left indent becomes 0 when "no-indent" is true.
			if (SGFunctions
				.isAttributeTrue(parent, this, "no-indent", false, true))
				indent = 0;

			//how many rows to display
			int rows = 5;
			if (attributeExists("minimum-rows")) {
				rows =
					SGFunctions.strToInt(
						attributeValue("minimum-rows"));
				// A minimum-rows value below 1 falls back to 5 rows.
				if (rows < 1)
					rows = 5;
			}

			//create the list once
			if (localList == null)
				localList = new JList();
			localList.setBackground(Color.white);
			localList.setForeground(panel.getForeground());
			localList.setFont(parent.getFont());
			localList.setOpaque(true);
			if (localRenderer == null)
				localRenderer = new XListBoxCellRenderer(this);
			localList.setCellRenderer(localRenderer);
			// Setting "several" allows several rows to be selected; otherwise only one row can be
			// selected at a time.
			if (SGFunctions
				.isAttributeTrue(
					parent,
					this,
					"several",
					false,
					true))
				localList.setSelectionMode(
					ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			else
				localList.setSelectionMode(
					ListSelectionModel.SINGLE_SELECTION);
			addWindow(localList);
			localList.removeListSelectionListener(this);   // the list is kept across draws
			localList.addListSelectionListener(this);
			localList.setVisibleRowCount(rows);
			JScrollPane scrollPane = new JScrollPane(localList);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			addWindow(scrollPane);

			//if width passed in, see if it works with the indent value
			int lstWidth = recommendedWidth - indent;
			// Example: recommendedWidth 300 with indent 25 leaves 275. A requested text width of
			// 200 gives 210, and a requested width of 280 does not fit, so the list stays at 275.
			if (attributeExists("width")) {
				int requestedWidth =
					SGFunctions.textWidth(
						SGFunctions.strToInt(
							SGFunctions.valueFromExit(
								attributeValue("width"),
								variables,
								exitObjects)),
						parent);
				//if we fit, make it that size
				if (requestedWidth > 0 && requestedWidth < (recommendedWidth - indent)) {
					lstWidth = requestedWidth + 10;
				}
				//reset the size
				Dimension dim = localList.getPreferredSize();
				// The preferred width is set even when the requested width did not fit, and then
				// it is the full space left after the indent.
				dim.width = lstWidth;
				localList.setPreferredSize(dim);
			}

			//load list
			fillList();
			// The rows are set once: setting them again clears the selection, and the renderer
			// then drops the "selected" attributes that carry the picks.
			if (localList.getModel().getSize() == 0)
				localList.setListData(childElements);
			if (SmartGuideWindow.debug)
				System.out.println(
					sClassName + "draw() : setup for list ");
			if (SmartGuideWindow.debug)
				printLists();
			if (SmartGuideWindow.debug)
				System.out.println(
					sClassName + "draw() : end of list ");
			//highlight selected entries
			String desc;
			int numSelected = 0;
			Vector selectedList = new Vector(childElements.size());
			XElement element;
			// Now we have to fill in the selected list
			int index = 0;
			// Only the "selected" attribute decides a row's selection; desc here is used for the
			// debug output alone.
			for (Enumeration e = childElements.elements();
				e.hasMoreElements();
				index++) {
				element = (XElement) e.nextElement();

				desc = element.text().trim();
				//if value asked back, then use it
				if (element.attributeExists("value"))
					desc = element.attributeValue("value");

				// Unlike getCurrentValue, symbols are processed here on the plain text too, not
				// just on the "value" attribute.
				desc =
					SGFunctions.processSymbols(
						desc,
						variableSet(),
						objectSet(),
						true);
				if (SmartGuideWindow.debug)
					System.out.println(
						sClassName + "draw() add to list " + desc);
				//should we select this one
				if (element.attributeExists("selected")) {
					if (SmartGuideWindow.debug)
						System.out.println(
							sClassName + "draw() selected " + desc);
					selectedList.addElement(String.valueOf(index));
					numSelected++;
				}

			}

			// With no row marked, the first child is selected; passing false to setSelectedValue
			// keeps the list from scrolling to it.
			if (numSelected == 0) {
				//select the first entry, if there is one
				if (childElements.size() > 0)
					localList.setSelectedValue(childElements.elementAt(0), false);
			} else {
				//highlight found entries
				int[] items = strVecToIntArr(selectedList);

				localList.setSelectedIndices(items);
			}
			if (SmartGuideWindow.debug)
				System.out.println(
					sClassName
						+ "draw() : after adding values to list "
						+ numSelected);
			if (SmartGuideWindow.debug)
				printLists();
			if (SmartGuideWindow.debug)
				System.out.println(
					sClassName + "draw() : end of list ");

			//got to set list size after putting in items
			Dimension dim = localList.getPreferredSize();
			// The width is checked again after loading, because the rows can widen the preferred
			// size past the space left after the indent.
			if (dim.width + indent > recommendedWidth) {
				dim.width = recommendedWidth - indent;
				localList.setPreferredSize(dim);
			}
			GridBagConstraints constraints = new GridBagConstraints();
			SGFunctions.buildConstraints(
				constraints,
				aCol,
				aLine,
				1,
				1,
				1,
				0,
				0,
				GridBagConstraints.WEST);
			//indent the list
			constraints.insets = new Insets(0, indent, 0, 0);
			((GridBagLayout) panel.getLayout())
				.setConstraints(scrollPane, constraints);
			panel.add(scrollPane);
			//override any selections on the list
			String initialValue = "";
			// When both are present, init wins because it is read last. init is removed after use
			// so later draws skip it, while reinit stays and is applied again on every draw.
			if (attributeExists("init") || attributeExists("reinit")) {
				if (attributeExists("reinit"))
					initialValue = attributeValue("reinit");
				if (attributeExists("init"))
					initialValue = attributeValue("init");
				//handle pass thru exits
				initialValue =
					SGFunctions.valueFromExit(
						initialValue,
						variables,
						exitObjects);
					//handle empty
				if (initialValue.trim().equals("[empty]")) {
					// "[empty]" clears the selection, and the empty string then passed to
					// setCurrentValue selects nothing.
					initialValue = "";
					localList.clearSelection();
				}
				removeAttribute("init");
				if (SmartGuideWindow.debug)
					System.out.println(
						sClassName + "draw() init string " + initialValue);
				// This runs after the "selected" marks, so any match here replaces the selection
				// made above.
				setCurrentValue(initialValue);
			} else {
				if (SmartGuideWindow.debug)
					System.out.println(
						sClassName + "draw() num selected " + numSelected);
				if (SmartGuideWindow.debug)
					printLists();
				if (SmartGuideWindow.debug)
					System.out.println(
						sClassName + "draw() : end of list");
			} //end else
		} //end not end?
		if (SmartGuideWindow.debug)
			System.out.println(sClassName + "draw() end");
	} //end draw()

	public boolean setFocus() {

		// Like the other list methods, this expects draw to have created localList.
		localList.requestFocus();
		return true;
	}

	/**
	 * Command 502 is handled here; every other command id goes to baseDoAction.
	 */
	public void doAction(int cmdID, String attr, String value) {
		if (SmartGuideWindow.debug)
			System.out.println(
				sClassName
					+ "doAction() id="
					+ cmdID
					+ "  attr name="
					+ attr
					+ " value="
					+ value);

		String linkName = "";
		switch (cmdID) {
			//pass an enable or disable command for each linked value on to the parent
			case 502 :
				XElement element;
				for (int index = 0;
					index < childElements.size();
					index++) {
					element =
						(XElement) childElements.elementAt(index);

					if (element.attributeExists(attr)) {
						// An empty value matches every row that has attr, whatever that
						// attribute's value is.
						if (element.attributeValue(attr).equals(value)
							|| value.length() == 0) {
							if (element.attributeExists("link-name")) {
								linkName =
									element.attributeValue("link-name");
								if (SmartGuideWindow.debug)
									System.out.println(
										sClassName
											+ "doAction() link name ="
											+ linkName);
								if (linkName.length() > 0) {
									// A row marked "selected" sends 500 with its link-name, and
									// any other row sends 501.
									if (element
										.attributeExists("selected")) {
										if (SmartGuideWindow.debug)
											System.out.println(
												sClassName
													+ "doAction() enable "
													+ element.text());
										parent.doAction(
											500,
											"link-to",
											linkName);
									} else {
										if (SmartGuideWindow.debug)
											System.out.println(
												sClassName
													+ "doAction() disable "
													+ element.text());
										parent.doAction(
											501,
											"link-to",
											linkName);
									}
								} else {
									if (SmartGuideWindow.debug)
										System.out.println(
											sClassName
												+ "doAction() empty link name for "
												+ element.text());
								}
							} //end link stuff
						}
					} else {
						if (SmartGuideWindow.debug)
							System.out.println(
								sClassName
									+ "doAction() "
									+ element.text()
									+ " lacks "
									+ attr);
					}
				} //end for
				break;
			default :
				baseDoAction(cmdID, attr, value);
				break;
		} //end switch
	} //end doAction()

	public void enable() {
		setEnabled(true);
	}

	public void disable() {
		setEnabled(false);
	}

	/**
	 * Each row with a non-empty link-name sends 500 to the parent only when state is true and the
	 * row is marked "selected"; in every other case it sends 501. Disabling therefore sends 501
	 * for all linked rows.
	 */
	public void setEnabled(boolean state) {
		if (SmartGuideWindow.debug)
			System.out.println(sClassName + "setEnabled() " + state);
		//prevent action before this window has been built
		if (localList == null)
			return;
		XElement element;
		localList.setEnabled(state);
		for (int index = 0; index < childElements.size(); index++) {
			element = (XElement) childElements.elementAt(index);
			if (element.attributeExists("link-name")) {
				String linkName = element.attributeValue("link-name");
				if (SmartGuideWindow.debug)
					System.out.println(
						sClassName
							+ "setEnabled() link name ="
							+ linkName);
				if (linkName.length() > 0) {
					if (state && element.attributeExists("selected")) {
						if (SmartGuideWindow.debug)
							System.out.println(
								sClassName
									+ "setEnabled() enable "
									+ element.text());
						parent.doAction(
							500,
							"link-to",
							linkName);
					} else {
						if (SmartGuideWindow.debug)
							System.out.println(
								sClassName
									+ "setEnabled() disable "
									+ element.text());
						parent.doAction(
							501,
							"link-to",
							linkName);
					}
				} else {
					if (SmartGuideWindow.debug)
						System.out.println(
							sClassName
								+ "setEnabled() empty link name for "
								+ element.text());
				}
			} //end link stuff
		} //end for
		return;
	}

	public JList getJList() {
		return localList;
	}
	/**
	 * Debug dump that prints the list model, then the selected rows, then childElements, each with
	 * a running number.
	 */
	public void printLists() {
		int index;
		int numSelected = 0;
		String line;
		XElement element;

		//print complete item list
		System.out.println("-----jlist list-----");
		for (index = 0; index < localList.getModel().getSize(); index++) {
			line = Integer.toString(index) + ") ";
			line += localList.getModel().getElementAt(index);
			System.out.println(line);
		}

		//print highlighted items
		Object[] selections = localList.getSelectedValues();
		numSelected = selections.length;
		System.out.println("-----selected list-----");
		for (int i = 0; i < numSelected; i++) {
			line = Integer.toString(i) + ") ";
			element = (XElement) selections[i];
			line += element.text();
			System.out.println(line);
		}

		//print xengine list
		System.out.println("-----child list-----");
		index = 0;
		for (Enumeration e = childElements.elements();
			e.hasMoreElements();
			index++) {
			element = (XElement) e.nextElement();
			line = Integer.toString(index);
			line += ") ";
			line += element.toString();
			System.out.println(line);
		}

	}
	/**
	 * Each string is parsed back to a row index by SGFunctions.strToInt.
	 */
	private int[] strVecToIntArr(Vector _vec) {
		//convert vector to int array
		String str;
		int[] items = new int[_vec.size()];
		for (int i = 0; i < _vec.size(); i++) {
			str = (String) _vec.elementAt(i);
			items[i] = SGFunctions.strToInt(str);
		}
		return items;
	}

	/**
	 * Selection is pushed to the parent for every row: the rows the list has selected count as
	 * selected, the others not. A null event changes nothing.
	 */
	public void valueChanged(ListSelectionEvent event) {
		if (SmartGuideWindow.debug)
			System.out.println(sClassName + "valueChanged() start : " + event);
		if (SmartGuideWindow.debug)
			printLists();
		if (SmartGuideWindow.debug)
			System.out.println(sClassName + "valueChanged() : end of list");
		// An empty model, for example before setListData has loaded any rows, means no rows are
		// reported.
		if (localList.getModel().getSize() == 0)
			return;
		//if event passed
		if (event != null) {
			//process all selections
			for (int i = 0;
				i < localList.getModel().getSize();
				i++) {
				XElement ele =
					(XElement) localList.getModel().getElementAt(i);

				// Both branches below report the same thing: every row, changed or not, goes to
				// the parent as selected or deselected according to the list's current state.
				if (event.getValueIsAdjusting()) {
					//is the row selected? (the event's range holds the rows that changed)
					if (localList.isSelectedIndex(i))
						//selected
						parent.performSelected(ele);
					else
						//not selected
						parent.performDeselected(ele, ele);
				} else {
					//list not adjusting, the list holds the final selection
					if (localList.isSelectedIndex(i))
						//selected
						parent.performSelected(ele);
					else
						//not selected
						parent.performDeselected(ele, ele);
				}
			}
		}
		if (SmartGuideWindow.debug)
			printLists();
		if (SmartGuideWindow.debug)
			System.out.println(sClassName + "valueChanged() : end of list");
	}

}
