/*
 * Turns SGML-style markup, read line by line from a file, a Reader class or a string, into element
 * objects for a SmartGuideWindow. The public parse methods get a reader from getReaderForFile,
 * which tries locale, language, plain and en_US paths, and hand it to parseReader. parseReader
 * scans characters with flags for comments, quotes, pre blocks and open tags, and passes each
 * completed tag, with the text that follows it, to processTag. processTag splits the tag into a
 * name and attributes, newElement maps the name to an element type or to panel, variable and
 * window changes, and addElement attaches the result. Shared state includes the latestElements
 * stack of open containers, the panel under construction (newPanel, bInPanel), lastEl for merging
 * inline text, and the reader and lineInProgress that let parseFile resume where parseRootTag or a
 * first-panel parse stopped.
 */
package alririo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class parses SGML and builds a decent tree that the SmartGuide can navigate.
 */

public class XParser {

    public static final String COPYRIGHT =
      "\n\n(C) Copyright Example Software 1996-2000.  All rights reserved.\n\n";

    /**
     * A line whose trimmed text starts with this is dropped whole by parseReader, even if tags
     * follow on the same line; ".*" elsewhere in a line is ordinary text.
     */
    public static final String COMMENT_SYMBOL = ".*";                  // line is comment
    public static final String BEGIN_TAG = "<";                        // start of tag
    public static final String END_TAG = ">";                          // end of tag - do this first
    /**
     * Counts as the end of a tag only when it appears before the first ">" of the remaining line;
     * parseReader then skips two characters instead of one.
     */
    public static final String END_XML_TAG = "/>";                     // special end-of-tag for XML
    /**
     * A tag that starts with this is turned into an ending element by processTag, which strips the
     * marker before reading the name.
     */
    public static final String END_MARKER = "/";                        // end tag modifier
    public static final String QUOTE_MARK = "\"";                      // value string
    public static final String EQUAL_SIGN = "=";                       // indicates value to come
    /**
     * Checked right after the "<" has been consumed, so it omits the "<"; everything up to
     * END_COMMENT is discarded, across lines if needed.
     */
    public static final String BEGIN_COMMENT = "!--";                  // start of comment
    public static final String END_COMMENT = "-->";                    // end of comment
    /**
     * Text between a pair of these markers is a key that doSubstitutions looks up through
     * window.getString.
     */
    public static final String STRING_MARKER = "$";                    // substitutable string

    /**
     * The modes control where parseReader stops: root mode returns after the first tag whose text
     * starts with "alririo", first-panel mode after one starting with "/panel", and in both the
     * unread rest of the line is saved in lineInProgress.
     */
    public static final int PARSE_ROOT_TAG   = 1;   // parse only up to the first alririo tag
    public static final int PARSE_FIRST_PANEL= 2;   // parse only the first panel
    public static final int PARSE_ALL        = 3;   // parse everything

    /**
     * Appended to the collected text at the start of each new line while inside a pre block, in
     * place of the single space used elsewhere.
     */
    public static final String CRLF = System.getProperty("line.separator");
    /**
     * True from a panel start tag until its end tag or the next panel start tag while a panel list
     * is being built; newElement and addElement use it to route elements into newPanel.
     */
    boolean bInPanel;               // are we reading a panel?
    boolean bInComment = false;     // are we in a comment?
    boolean bInQuote = false;       // are we in a quoted string?
    /**
     * Set by abortParse or by a read IOException; parseReader checks it before each line and each
     * piece of a line, and clears it when a new parse starts.
     */
    private boolean bParseAborted = false; // has the parser been aborted?
    boolean bParsedThisAlready = false; // have we parsed this reader already?
    boolean bInPre = false;         // are we in a <pre> tag?
    String listType = "";           // type of list item just found
    /**
     * Holds the open compound elements (lists, tables, groups, compound plug-ins); addElement puts
     * new elements into the top one, and an end tag pops the top so the finished container is
     * returned as a single element.
     */
    Stack latestElements;           // elements that are ultimate containers for subsequent elements
    /**
     * A second element produced by the same tag, the paragraph made from text that follows a list
     * or plug-in end tag; cleared at the start of each newElement call and placed by addElement
     * after the main element.
     */
    XElement extraEl;
    /**
     * Element most recently placed by addElement; when it is a rich-text element, following inline
     * tags are appended to it instead of starting a new one. Cleared when a container opens or a
     * panel starts or ends.
     */
    XElement lastEl;
    /**
     * Scratch field for the container newElement is currently building; its value is not relied on
     * between calls.
     */
    XCompoundElement compEl;        // complex container of elements
    /**
     * Panel being filled between panel tags when a panel list is given; it is stored in that list
     * only if its name is not blank.
     */
    XPanel newPanel;                // new panel we are building
    String panelString = "";        // panel string that we are building
    String quickParsedFile = "";
    /**
     * Candidate path getReaderForFile is attempting; it keeps the path that opened, and parseFile
     * blanks it when none did.
     */
    String tryFileName = "";        // current file we are trying
    /**
     * Incremented for each panel stored in the panel list; resetCurrentTabNumber sets it back to
     * zero.
     */
    int currentTabNumber;           // current tab index we are on
    /**
     * Kept between calls so that parseFile can continue reading a file that parseRootTag left open
     * after the root tag.
     */
    BufferedReader reader; // reader for the SGML to parse
    /**
     * Name and end flag of the tag newElement is currently handling, set at the top of that
     * method.
     */
    String elName = "";             // element name
    boolean isEndEl;                // is this an end-element?
    /**
     * Name last requested from getReaderForFile; when the same name comes again, the path that
     * worked before is tried first.
     */
    String lastFileName;
    String lastFoundFileName;       // file name we found the last time (could be localized)
    /**
     * When true, newElement hands back each raw element without type mapping, panels, variables or
     * window changes.
     */
    boolean bDumbParse = false;     // don't do anything with objects

    XElement pLastElement;          // last element added
    int userData;                   // user data
    /**
     * Unread rest of the current line, prefixed with "<", saved when a parse stops at the root tag
     * or at the end of the first panel; parseReader starts from it on the next call, and it is
     * cleared after a parse reaches end of input.
     */
    String lineInProgress;          // line partially parsed - aborted partway through
    SmartGuideWindow window;        // containing window
    /**
     * The window's object set, captured once here and passed to the symbol evaluation used for
     * variable values.
     */
    Hashtable exitObjects;

    private String sClassName = getClass().getName()+" : ";  // This class name as a string

/**
 * The window must be supplied: its object set is read here, and its variables, encoding,
 * attributes and panel views are used by every parse.
 */
public XParser(SmartGuideWindow window) {
    super();
    latestElements = new Stack();
    bParsedThisAlready = false;
    bParseAborted = false;
    this.window = window;
    exitObjects = this.window.objects();
    }

/**
 * Parse the named file up to its root <alririo> tag.
 * On failure the encoding is set to 8859_1 and the parse is retried, once.
 * @param fileName java.lang.String
 */
public void parseRootTag(String fileName,
                         XVariableSet varList) {
    // A blank file name does nothing.
    if (fileName.trim().length() == 0)
        return;
    // Clearing the saved line makes parseReader start at the top of the new reader rather than at
    // a line left from an earlier stopped parse.
    lineInProgress = null;
    // A null reader means none of the candidate paths could be opened, and the call ends without
    // parsing.
    reader = getReaderForFile(fileName);
    if (reader == null)
        return;
    try {
        // Root mode returns as soon as the alririo tag is processed, so its attributes reach the
        // window while the reader stays open after it, with the rest of that line kept in
        // lineInProgress.
        parseReader(reader, null, null, null, varList, PARSE_ROOT_TAG);
    } catch (Exception e) {
        if ("8859_1".equals(window.getEncoding())) {   // a retry would fail the same way
            System.err.println(e);
            return;
        }
        // The retry switches the window's encoding attribute to 8859_1 and reopens the file, since
        // openScriptFile reads the encoding each time it opens one; if that parse fails too, the
        // encoding now matches and the error is only printed, so there is at most one retry.
        window.addOrReplaceAttribute("encoding", "8859_1");
        parseRootTag(fileName, varList);
        return;
        }
}

/**
 * Parse the reader up to its root <alririo> tag.
 * @param reader java.io.BufferedReader
 */
public void parseRootTag(BufferedReader reader,
                      XVariableSet varList) {
    // Unlike the file-name version there is no encoding retry here, because a reader that was
    // passed in cannot be reopened.
    lineInProgress = null;
    if (reader == null)
        return;
    // The caller's reader is not stored in the reader field, so parseFile will not continue from
    // it.
    try {
        parseReader(reader, null, null, null, varList, PARSE_ROOT_TAG);
    } catch (Exception e) {
        System.err.println(e);
        return;
        }
}

/**
 * This is main routine used to parse a file.
 * Either store elements in global panel list or add to passed in panel.
 */
public void parseFile(String fileName,
                      Vector buttons, 
                      XPanel panel, 
                      Hashtable panelList,
                      XVariableSet varList,
                      int parserMode) {
    // A blank file name does nothing.
    if (fileName.trim().length() == 0)
        return;

    // A reader that parseRootTag left open with a saved line is reused, so the scan continues
    // after the root tag instead of rereading the header; the file name is not compared with the
    // one that was opened earlier.
    if (reader == null || lineInProgress == null)   // go on only from a parse that stopped partway
        reader = getReaderForFile(fileName);
    // When no candidate path could be opened, the markup from SGFunctions.getScriptNotFoundSGML
    // for that name is parsed into panelList instead, with no buttons or target panel.
    if (reader == null) {
            tryFileName = "";
            String sgml = SGFunctions.getScriptNotFoundSGML(fileName);
            parseString(sgml, null, null, panelList,varList);
            return;
    }
    try {
        parseReader(reader, buttons, panel, panelList, varList, parserMode);
    } catch (Exception e) {
        lineInProgress = null;      // the retry reads the file afresh
        if ("8859_1".equals(window.getEncoding())) {   // a retry would fail the same way
            System.err.println(e);
            return;
        }
        // Same single retry with 8859_1 as in parseRootTag; the saved line was cleared above, so
        // the whole file is parsed again from its first line.
        window.addOrReplaceAttribute("encoding", "8859_1");
        parseFile(fileName, buttons, panel, panelList, varList, parserMode);
        return;
        }

    // After a successful parse into a panel list, an empty list is filled from the markup returned
    // by SGFunctions.getNoPanelsSGML.
    if (panelList != null) {
        if ((panelList.size() == 0)) {
            String sgml = SGFunctions.getNoPanelsSGML(fileName);
            parseString(sgml, null, null, panelList,varList);
            }
        }
}

/**
 * Parse string for tags, etc.
 */
public void parseString(String sgml,
                        Vector buttons,
                        XPanel panel,
                        Hashtable panelList,
                        XVariableSet varList) {

    // These flags are fields that outlive a parse, so a previous parse that ended inside an
    // unterminated comment or quote would otherwise affect this string.
    bInComment = false;
    bInQuote = false;
    // parse the SGML
    try {
        StringReader stringReader = new StringReader(sgml);
        BufferedReader reader = new BufferedReader(stringReader);   
        // The local reader shadows the field, so a file reader kept for resuming is left
        // untouched; any exception from the parse is swallowed.
        parseReader(reader, buttons, panel, panelList, varList, PARSE_ALL); 
    } catch (Exception e) {
    }
}

/**
 * Parse the file, reader solution.
 * Line not anchored in file so can start parse where left off (aborted).
 */
public void parseReader(BufferedReader reader,
                        Vector buttons,
                        XPanel panel,
                        Hashtable panelList,
                        XVariableSet varList,
                        int parserMode) throws Exception {

    if (SmartGuideWindow.debug)
        System.out.println(sClassName+"parseReader() start : "+Thread.currentThread()+" - this: "+hashCode());

    // Each parse starts outside any panel; clearing the abort flag here also means an abortParse
    // call made before this point has no effect.
    bInPanel = false;
    bParseAborted = false;

    // 0 while collecting text, 1 while collecting the inside of a tag whose "<" has been seen.
    int tagNum = 0;
    // Decided once per parse by the window, not per line.
    boolean bDoSubstitutions = window.substitutionsNeeded();

    String currentLine = "";        // current line we are on (remaining data)
    // Inside of the current tag without "<" and ">", possibly gathered over several lines; quotes
    // are kept so processTag can find quoted values.
    StringBuffer tagString = new StringBuffer();
    // Text seen since the last tag closed; it becomes the text of that tag when the tag is
    // processed at the next "<".
    StringBuffer textString = new StringBuffer();
    int tmp;
    boolean noTagOnLine = false;    // no further tag on the current line?
    boolean foundEnd = false;       // encountered end of file?
    boolean atStart = true;         // are we at the start of the line?

    XElement elementFound;

    lastEl = null;

    // Resumes on the line saved when an earlier parse stopped partway.
    if (lineInProgress != null) {
        currentLine = lineInProgress;
    }

    // loop parse through the file

    while (!foundEnd && !bParseAborted) {

        // for next tag on a line that already has stuff on it
        try {
            // A new line is read only when the current one is used up; atStart marks the line
            // boundary so a space, or a line break inside pre, can be put between text from
            // consecutive lines.
            if (currentLine.length() == 0) {
                noTagOnLine = false;
                currentLine = reader.readLine();
                atStart = true;
            }
        } catch (IOException e) {
            // A read IOException ends the parse quietly: the reader is closed, the abort flag
            // stops the loop, and any pending tag is not processed.
            if (SmartGuideWindow.debug)
                System.out.println(sClassName+"parseReader() : readline io failed = "+e);
            try { reader.close(); } catch (IOException e1) { }
            bParseAborted = true;
        } catch (Exception e) {
            if (SmartGuideWindow.debug)
                System.out.println(sClassName+"parseReader() : readline failed = "+e);
            // Other exceptions are rethrown after closing the reader; parseFile and
            // parseRootTag(String, ...) respond by retrying with the 8859_1 encoding.
            try { reader.close(); } catch (IOException e1) { }
            throw e;
        }

        if (SmartGuideWindow.debug)
            System.out.println(sClassName+"parseReader() : line = "+currentLine);
        
        // readLine returns null at end of input.
        if (currentLine == null) {
            if (SmartGuideWindow.debug)
                System.out.println(sClassName+"parseReader() : null line");
            foundEnd = true;
            break;                // null signals end of file
        }

        // need to reparse the entire file if substitute string changed
        if (bDoSubstitutions) {
            // Substitution happens before comment and tag scanning, so substituted text is parsed
            // as markup.
            currentLine = doSubstitutions(currentLine);
        }

        // This test runs whatever the current state, so a line starting with ".*" is dropped even
        // in the middle of a multi-line tag or quote.
        if (currentLine.trim().indexOf(COMMENT_SYMBOL) == 0) {
            // it's a comment line - discard it all
            if (SmartGuideWindow.debug)
                System.out.println(sClassName+"parseReader() : comment");
            currentLine = "";
        }

        // Inside pre an empty line becomes one space so the inner loop still runs and the
        // line-start logic adds a line break; without it blank lines in pre would vanish.
        if (bInPre)
            if (currentLine.length() == 0)
                currentLine = " ";

        // substring currentLine until needed things appear on line
        while (currentLine.length() > 0 && !foundEnd && !bParseAborted) {
            // Inside a comment, text up to and including "-->" is skipped; if the line has none,
            // the whole line is skipped and the comment continues on the next one.
            if (bInComment) {
                tmp = currentLine.indexOf(END_COMMENT);
                if (tmp >= 0) {
                    currentLine = currentLine.substring(tmp + END_COMMENT.length());
                    bInComment = false;
                } else {
                    currentLine = "";
                    }
            } else if (bInQuote) {
                // Inside a quoted value, text through the closing quote is copied with leading
                // blanks trimmed; a line with no closing quote is appended trimmed with no space,
                // so a value "a" continued by " b" becomes "ab".
                tmp = currentLine.indexOf(QUOTE_MARK);
                if (tmp >= 0) {
                    tagString.append(SGFunctions.strTrimLeading(
                                                    currentLine.substring(0, tmp + 1)));
                    currentLine = currentLine.substring(tmp + 1);
                    bInQuote = false;
                } else {
                    tagString.append(currentLine.trim());
                    currentLine = "";
                }
            } else if (tagNum > 0) {    // load tag until end of tag is read
                // parse out the end of the tag, if on same line, or in next line if tag spans multiple lines
                // (an XML end "/>" counts only if it comes before the first ">")

                int end_xml_tag_pos = currentLine.indexOf (END_XML_TAG);
                // Example: for "br/>text" the "/>" at 2 comes before the ">" at 3, so the tag is
                // "br" and two characters are skipped; for "a>b/>" the ">" at 1 comes first and
                // the plain end is used.
                int end_tag_pos = currentLine.indexOf(END_TAG);
                int end_tag_start_pos = -1;
                if (end_xml_tag_pos >= 0 && end_xml_tag_pos < end_tag_pos) {
                    end_tag_start_pos = end_xml_tag_pos;
                } else {
                    end_tag_start_pos = end_tag_pos;
                    end_xml_tag_pos = -1;
                }
                int quote_pos = currentLine.indexOf (QUOTE_MARK);

                if (SmartGuideWindow.debug)
                    System.out.println(sClassName+"parseReader() : found end of "+
                                    currentLine+" at "+end_tag_start_pos);

                // A quote before the end of the tag switches to quote mode so a ">" inside a value
                // does not close the tag: for a href="x>y">, the text up to the first quote is
                // copied, the quote branch copies x>y", then the final ">" closes the tag.
                if (quote_pos >= 0 && (quote_pos < end_tag_start_pos || end_tag_start_pos == -1)) {
                    tagString.append(currentLine.substring(0, quote_pos + 1));
                    currentLine = currentLine.substring(quote_pos + 1);
                    bInQuote = true;
                } else if (end_tag_start_pos >= 0) {
                    // The tag is closed but not processed yet; it is handled when the next "<" is
                    // found or at end of input, so the text that follows it can be attached.
                    tagString.append(currentLine.substring(0, end_tag_start_pos));
                    if (end_xml_tag_pos == -1)
                        currentLine = currentLine.substring(end_tag_start_pos + 1);
                    else
                        currentLine = currentLine.substring(end_tag_start_pos + 2);
                    tagNum = 0;
                    // The first token is looked at only to track pre blocks; the comparison is
                    // case-sensitive, unlike processTag, which lowercases names.
                    StringTokenizer tagTokens = new StringTokenizer(tagString.toString());
                    String currentTag = tagTokens.hasMoreTokens() ? tagTokens.nextToken() : "";   // "<>" has no name
                    if (SmartGuideWindow.debug)
                        System.out.println(sClassName+"parseReader() : remainder line = "+currentLine+" tag = "+currentTag);
                    if (currentTag.equals("pre"))
                        bInPre = true;
                    else if (currentTag.equals("/pre"))
                        bInPre = false;
                } else {
                    // The tag continues on the next line: the trimmed line plus one space is kept,
                    // so attributes on separate lines stay apart.
                    tagString.append(currentLine.trim());
                    tagString.append(' ');
                    if (SmartGuideWindow.debug)
                        System.out.println(sClassName+"parseReader() : tag = "+tagString
                                    +"\n - append currentLine = "+currentLine);
                    currentLine = "";
                }
            } else {
                // find the beginning of the next tag, process the tag
                int idx = currentLine.indexOf(BEGIN_TAG);
                // With no "<" the whole remaining line is text; noTagOnLine is reset only when a
                // new line is read.
                if (idx < 0)
                    noTagOnLine = true;             // no tag on this line
                // lastChar is the character just before "<", or a space when there is no tag; it
                // restores a trailing space that trim would drop.
                char lastChar = 0;
                char firstChar = currentLine.charAt(0);
                String text;
                if (noTagOnLine) {
                    lastChar = ' ';
                    text = currentLine.trim();
                } else {
                    if (idx > 0)
                        lastChar = currentLine.charAt(idx - 1);
                    text = currentLine.substring(0, idx).trim();
                }

                // At the start of a line, inside pre a line separator is added even for empty
                // text; elsewhere one space is added only if there is text and the buffer does not
                // already end in a space, so "Hello" followed by a line "world" gives "Hello
                // world".
                if (atStart) {
                    if (bInPre)
                        textString.append(CRLF);
                    else {

                        // add space
                        int tlen = textString.length();
                        if (text.length() > 0) {
                            if (tlen == 0 || textString.charAt(tlen - 1) != ' ')
                                textString.append(" ");
                        }
                    }
                }
                // A leading space of the remaining text is kept as one space, so in "</b> more"
                // the word stays apart from the bold text before it.
                if (firstChar == ' ')
                    textString.append(' ');

                textString.append(text);
                if (SmartGuideWindow.debug)
                    System.out.println(sClassName+"parseReader() lastChar: |"+lastChar+
                                        "|  text: |"+textString+"|");
                // Example: for "Hello <b>" the text is trimmed to "Hello" and the space before "<"
                // is put back, giving "Hello ".
                if (lastChar == ' ')
                  textString.append(' ');

                if (noTagOnLine) {
                    currentLine = "";
                } else {
                    // <a><b> invalid, so don't check if start tag is end-of-list etc.
                    currentLine = currentLine.substring(idx + 1);
                    // A comment opens right after "<": the text collected so far stays in
                    // textString and the pending tag stays unprocessed until the next real tag.
                    if (currentLine.startsWith(BEGIN_COMMENT)) {
                        bInComment = true;
                        currentLine = currentLine.substring(BEGIN_COMMENT.length());
                    } else {
                        // From here the parser collects the new tag; tagString still holds the
                        // previous tag until it is cleared after processing.
                        tagNum = 1;
                        // The tag completed earlier is processed only now, when the next "<"
                        // arrives, so the text between the two tags becomes its text; for
                        // "<p>Hello<b>" the p element gets "Hello". At the very first "<"
                        // tagString is empty and nothing results.
                        String currentTag = new String(tagString);              // keep this
                        if (SmartGuideWindow.debug)
                            System.out.println(sClassName+"parseReader() new tag = "+currentTag);
                        // May return null, for example for an empty tag name or for tags that only
                        // change panels, variables or the window.
                        XElement newTagEl = processTag(currentTag, textString.toString(), panel, panelList, varList);
                        if (currentTag.length() > 0) {
                            // have we found the end of the root tag? Indicate by <alririo> or </panel>
                            if (SmartGuideWindow.debug)
                                System.out.println(sClassName+"parseReader() : type : "+parserMode+"  ALRIRIO: "+currentTag.startsWith("alririo"));
                            // The stop test looks at the tag just processed; the "<" consumed
                            // above starts the following tag, so putting it back in the saved line
                            // lets the next parse see that tag whole. These returns skip closing
                            // the reader, which stays open for parseFile.
                            if (parserMode == PARSE_ROOT_TAG && currentTag.startsWith("alririo")) {
                                lineInProgress = BEGIN_TAG + currentLine;
                                foundEnd = true;
                                if (SmartGuideWindow.debug)
                                    System.out.println(sClassName+"parseReader() : END 1 ");
                                return;
                            } else if (parserMode == PARSE_FIRST_PANEL && currentTag.startsWith("/panel")) {
                                lineInProgress = BEGIN_TAG + currentLine;
                                foundEnd = true;
                                if (SmartGuideWindow.debug)
                                    System.out.println(sClassName+"parseReader() : END 2 ");
                                return;
                            }
                        } else {
                            if (SmartGuideWindow.debug)
                                System.out.println(sClassName+"parseReader() : empty tag");
                        }
                        // The element is placed before the buffers are cleared for the next tag.
                        elementFound = newTagEl;
                        if (elementFound != null) {
                            addElement(elementFound, buttons, panel, panelList);
                            elementFound = null;
                        }
                        tagString.setLength(0);
                        textString.setLength(0);
                    }
                }
            }
            // Only the first piece of a line counts as its start.
            atStart = false;
        }
    }

    // At end of input an unterminated quote or comment only prints a warning and the pending tag
    // is dropped; otherwise the last collected tag, even one whose ">" never came, is processed
    // with the trailing text.
    if (!bParseAborted) {
        if (bInQuote) {
            System.err.println("Warning: unmatched quote (\")");
        } else if (bInComment) {
            System.err.println("Warning: unmatched begin comment (\"<!--\")");
        } else if (tagString.length() > 0) {
            elementFound = processTag(tagString.toString(), textString.toString(), panel, panelList, varList);
            if (elementFound != null) {
                addElement(elementFound, buttons, panel, panelList);
                elementFound = null;
            }
        }
    }

    try {
        if (SmartGuideWindow.debug)
            System.out.println(sClassName+"parseReader() : close reader");
        // Closing the reader and clearing the saved line happen only when the loop ends by end of
        // input or abort; the early returns above skip them.
        reader.close();
    } catch (IOException e) { }
    lineInProgress = null;

    if (SmartGuideWindow.debug)
        System.out.println(sClassName+"parseReader() end : "+Thread.currentThread()+" - this: "+hashCode());

}

/**
 * Parse the tag.
 */
private XElement processTag(String tag,
                            String text,
                            XPanel panel,
                            Hashtable panelList,
                            XVariableSet varList) {
    if (SmartGuideWindow.debug)
        System.out.println(sClassName+"processTag() : tag = "+tag);
    if (tag.trim() == "" || tag.trim() == END_MARKER)
        return null;

    // Each element is linked to the window's variable set, object set and the window itself before
    // its attributes are read.
    XElement newEl = new XElement();
    newEl.setVariableSet(window.variables());
    newEl.setObjectSet(window.objects());
    newEl.setParentWindow(window);
    XAttribute attribute = new XAttribute();
    int idx;
    int tmp = 0;
    String tagRemainder = "";

    // find the beginning of the tag

    if (tag.startsWith(END_MARKER)) {           // end of the tag
        // The marker is removed so the name is read the same way for start and end tags.
        newEl.setIsEndingElement(true);
        tag = tag.substring(END_MARKER.length());
    }

        // get the tag name

        idx = tag.indexOf(" ");

        // The name is the text up to the first space, lowercased; a space only at the very end
        // leaves no remainder. "A HREF=x" gives name "a" and remainder "HREF=x"; attribute names
        // are not lowercased.
        if (idx != -1 && idx != (tag.length() - 1)) {
            newEl.setName(tag.substring(0, idx).toLowerCase());    // tag name
            tagRemainder = tag.substring(idx + 1).trim();          // remaining tag
        } else {
            newEl.setName(tag.trim().toLowerCase());               // tag name
            tagRemainder = "";
        }
        if (SmartGuideWindow.debug)
            System.out.println(sClassName+"processTag() tag : <"+(newEl.isEndingElement()?END_MARKER:"")+newEl.name()+">");

        // leading blanks of the text are kept only for starting b, i, u and tt tags
        if (!newEl.isEndingElement()) {
        // Only starting b, i, u and tt tags keep leading blanks of their text, so "<b> bold" keeps
        // " bold" while "<p> text" gets "text".
        String currentTag = newEl.name();
        if (!currentTag.equals("b") && !currentTag.equals("i") && !currentTag.equals("u") &&
          !currentTag.equals("tt"))
          text = SGFunctions.strTrimFront(text);
        }
        // The text is the markup text that followed this tag up to the next one.
        newEl.setText(text);

        // loop through the tag for attributes and their values

        while (tagRemainder.length() > 0) {
            // Each pass takes one attribute off the front of tagRemainder; with no space the whole
            // remainder is one attribute and a space is appended so the later index arithmetic
            // stays in range.
            tmp = tagRemainder.indexOf(" ");        // parse space after tag name

            if (tmp == -1) {         // just an attribute name - no spaces after
                tmp = tagRemainder.length();                                // end of line
                tagRemainder += " ";                // make sure something ends up here
            }

            // parse on the spaces if there are no quotes for the value

            String attrName;
            String attrValue;
            // The "=" is looked for only before the first space. For title="Two words" x the space
            // at 10 lies inside the quotes, the "=" at 5 gives name "title", the quoted path reads
            // "Two words", and the next pass gives attribute "x" with an empty value.
            idx = tagRemainder.substring(0, tmp).indexOf(EQUAL_SIGN);

            if (idx >= 0) {
                attrName = tagRemainder.substring(0, idx);
                tagRemainder = tagRemainder.substring(idx + 1);
                if (SmartGuideWindow.debug)
                    System.out.println(sClassName+"processTag() remainder "+tagRemainder+" attr = "+attrName);

                // get text string as attribute value

                if (tagRemainder.substring(0, 1).equals(QUOTE_MARK)) {
                    // With no closing quote the rest of the tag, opening quote included, becomes
                    // the value and the loop ends.
                    tmp = tagRemainder.indexOf(QUOTE_MARK, 1);
                    if (tmp == -1) {
                        attrValue = tagRemainder.trim();        // no quote
                        tagRemainder = "";                          // done with tag
                    } else {
                        attrValue = tagRemainder.substring(1, tmp);        // quotes
                        if (SmartGuideWindow.debug)
                            System.out.println(sClassName+"processTag() attr value "+attrValue);
                        // get rid of spaces after the closing quote
                        if (tmp == (tagRemainder.length() - 1)) {
                            tagRemainder = "";
                        } else if ((idx = SGFunctions.strIndexOfAnyBut(tagRemainder, " ", tmp + 1)) == -1) {
                            tagRemainder = "";
                        } else {
                            tagRemainder = tagRemainder.substring(idx).trim();
                        }
                    }
                } else {                    // no value string with quotes, get to next space
                    // An unquoted value ends at the next space; the remainder restarts at the
                    // following non-blank position.
                    tmp = tagRemainder.indexOf(" ");
                    if (tmp == -1) {
                        attrValue = tagRemainder.trim();        // just value
                        if (SmartGuideWindow.debug)
                            System.out.println(sClassName+"processTag() attr value "+attrValue);
                        tagRemainder = "";                          // done
                    } else {
                        attrValue = tagRemainder.substring(0, tmp);
                        if (SmartGuideWindow.debug)
                            System.out.println(sClassName+"processTag() attr value "+attrValue+" i = "+tmp);
                        // get rid of spaces after the value
                        if (tmp == (tagRemainder.length() - 1)) {
                            tagRemainder = "";
                        } else {
                            tagRemainder = tagRemainder.substring(SGFunctions.strIndexOfAnyBut(tagRemainder, " ", tmp+1)).trim();
                        }
                    }
                }
            } else {
                // An attribute without "=" gets an empty value, as for a bare word like "checked".
                attrName = tagRemainder.substring(0, tmp);
                attrValue = "";
                if (tmp == (tagRemainder.length() - 1)) {
                    tagRemainder = "";
                } else {
                    tagRemainder = tagRemainder.substring(SGFunctions.strIndexOfAnyBut(tagRemainder, " ", tmp + 1)).trim();
                }
            }

            // An empty name, as from a tag remainder beginning with "=", adds no attribute.
            if (attrName.length() > 0) {
                if (SmartGuideWindow.debug)
                    System.out.println(sClassName+"processTag() : build attribute name "+attrName
                            +" value "+attrValue);
                // Names pass through convertAliases, so "previous" is stored as "back".
                attribute.setName(convertAliases(attrName));    // name
                attribute.setValue(attrValue);
                newEl.addOrReplaceAttribute(attribute);     // store in root tag
            }
            // A fresh attribute object is made because the previous one was handed to the element.
            attribute = new XAttribute();                       // reset
            
        }

        XElement newTagEl = null;
        // An empty name, as from "<>" or the empty pending tag at the first "<", yields no
        // element, and processTag returns null.
        if (newEl.name().length() > 0) {
            newTagEl = newElement(newEl, panel, panelList, varList);
            newEl = null;
        }
        if (SmartGuideWindow.debug)
            System.out.println(sClassName+"processTag() end "+Thread.currentThread());
        return newTagEl;
}

/**
 * Create an element from a tag.
 */
private XElement newElement(XElement newEl,
                            XPanel panel,
                            Hashtable panelList,
                            XVariableSet varList) {
    XElement newTagEl = null;
    // Cleared on each call so addElement only sees an extra element produced by this tag.
    extraEl = null;

    if (SmartGuideWindow.debug)
        System.out.println(sClassName+"newElement() start "+Thread.currentThread());

    // no special handling, return the raw element
    if (bDumbParse)
        return newEl;

    // An option is handled as li, so options inside a select become choices through the li branch.
    if (newEl.name().equals("option"))
        newEl.setName("li");

    elName = newEl.name();
    isEndEl = newEl.isEndingElement();
    if (SmartGuideWindow.debug)
        System.out.println(sClassName+"newElement() name "+elName+" is end : "+isEndEl);

    // ALRIRIO

    if (elName.equals("alririo")) {
        // Start and end alririo tags are not told apart; their attributes, such as encoding or
        // title, are copied onto the window, and no element results.
        window.copyAttributes(newEl.attributeSet());

    // VARIABLE

    } else if (elName.equals("variable")) {
        // The value comes from the init attribute through SGFunctions.valueFromExit, or else from
        // the element's trimmed text through SGFunctions.processSymbols; the variable is set only
        // when a name is given and varList is not null.
        if (!isEndEl) {
            String varName = "";
            String varValue = "";
            String varType = "";
            if (newEl.attributeExists("name"))
                varName = newEl.attributeValue("name");
            if (newEl.attributeExists("init"))
                varValue = SGFunctions.valueFromExit(newEl.attributeValue("init"), varList, exitObjects);
            else
                varValue = SGFunctions.processSymbols(newEl.text().trim(), varList, exitObjects, true);

            if (newEl.attributeExists("type")) {
                varType = newEl.attributeValue("type");
                }

            if (varName.length() > 0 && varList != null) {
                XVariableInterface var = varList.lookup(varName, varType);
                var.setValue(varValue);
                if (var instanceof XVariable)
                    ((XVariable) var).processAttributes(newEl.attributeSet(), varList, exitObjects);
            }
        }

    // PANEL

    } else if (elName.equals("panel")) {

        // Panels are handled only when building a panel list with no target panel; otherwise the
        // tag produces nothing.
        if (panel != null)          // default panel only exists if panel is null
            return newTagEl;
        if (panelList == null)      // panelList not allowed if null
            return newTagEl;

        lastEl = null;

        // An end panel tag folds every open container into the panel: with [ul, ol] on the stack,
        // ol is added to ul and ul to newPanel, so unclosed lists still end up inside it.
        if (isEndEl) {
            if (SmartGuideWindow.debug)
                System.out.println(sClassName+"newElement() : </panel>");
            // add everything to newPanel from the latestElements
            if (newPanel != null) {
                XCompoundElement containerEl;
                while (latestElements.size() > 0) {
                    containerEl = (XCompoundElement) latestElements.pop();
                    if (latestElements.size() > 0)
                        ((XCompoundElement) latestElements.peek()).addElement(containerEl);
                    else
                        newPanel.addElement(containerEl);
                }

                // A panel with a blank name is not stored, but it is still discarded below.
                if (newPanel.name().trim().length() > 0) {

                    // Tab numbers follow the order in which panels are stored; the first stored
                    // panel also becomes the window's current panel, and open tab or tree views
                    // receive it at once.
                    newPanel.setTabNumber(currentTabNumber++);
                    panelList.put(newPanel.name(), newPanel);
                    if (SmartGuideWindow.debug)
                        System.out.println(sClassName+"newElement() : add panel = "+newPanel.name());

                    // was this the first panel? - it's current

                    if (window.currentPanel == null)
                        window.currentPanel = newPanel;

                    // maybe tab pane or tree already up

                    if (window.tabPanel != null)
                        window.tabPanel.addPanel(newPanel);
                    if (window.toc != null)
                        window.toc.addPanel(newPanel);
                    }
                bInPanel = false;
                newPanel = null;
                lastEl = null;
                }
        } else {

            // add each CompoundElement on stack to top

            lastEl = null;

            // A new panel tag while another is open closes the open one the same way; only on this
            // path does the closed panel get a default title from its own title, the window's
            // title or SGFunctions.getDriverBanner.
            if (newPanel != null) {
                XCompoundElement containerEl;
                while (latestElements.size() > 0) {
                    containerEl = (XCompoundElement) latestElements.pop();
                    if (latestElements.size() > 0)
                        ((XCompoundElement) latestElements.peek()).addElement(containerEl);
                    else
                        newPanel.addElement(containerEl);
                    }

                if (newPanel.name().trim().length() > 0) {

                    // get the current title

                    String currentTitle;

                    if (newPanel.attributeExists("title"))
                        currentTitle = newPanel.attributeValue("title");
                    else if (window.attributeExists("title"))
                        currentTitle = window.attributeValue("title");
                    else
                        currentTitle = SGFunctions.getDriverBanner();

                    newPanel.addOrReplaceAttribute("title", currentTitle);

                    newPanel.setTabNumber(currentTabNumber++);
                    panelList.put(newPanel.name(), newPanel);
                    if (SmartGuideWindow.debug)
                        System.out.println(sClassName+"newElement() : add panel = "+newPanel.name());

                    // if this is the first panel, it becomes current panel

                    if (window.currentPanel == null)
                        window.currentPanel = newPanel;

                    // maybe tab pane or tree already up

                    if (window.tabPanel != null)
                        window.tabPanel.addPanel(newPanel);
                    if (window.toc != null)
                        window.toc.addPanel(newPanel);
                    }
                }

            // create the new panel as a new object, it will be filled until the end where PANEL was found

            newPanel = new XPanel(newEl);
            bInPanel = true;
            if (SmartGuideWindow.debug)
                System.out.println(sClassName+"newElement() : <panel> = "+newPanel.name());
        }

    // TITLE

    } else if (elName.equals("title")) {
        // title tag for the panel
        if (!isEndEl) {
            // The title goes to the target panel, else the panel being built, else the window.
            if (panel != null) {
                panel.addOrReplaceAttribute("title", newEl.text());
            } else if (bInPanel) {
                newPanel.addOrReplaceAttribute("title", newEl.text());
            } else {
                window.addOrReplaceAttribute("title", newEl.text());
            }
        } else {
            // text before the end tag is treated as a paragraph
            if (newEl.text().trim().length() > 0) {
                // The text of an end tag is the text that follows it up to the next tag; in
                // panel-list mode it is added to the panel contents as "<p>" plus that text,
                // otherwise it is returned as a rich-text element renamed p.
                if (bInPanel) {
                    newPanel.addToContents("<p>" + newEl.text());
                } else {
                    newEl.setName("p");
                    newEl.setIsEndingElement(false);
                    compEl = new XRichTextElement(newEl);
                    compEl.addElement(newEl);
                    newTagEl = compEl;
                }
            }
        }

    // BACK, CANCEL, NEXT, HELP BUTTONS

    } else if (elName.endsWith("-button")) {
        // A button tag is recorded twice: its text is stored as an attribute named after the tag,
        // and the element is added to the buttons list of the target panel, the panel being built
        // or the window.
        if (!isEndEl) {
            if (panel != null) {
                panel.addOrReplaceAttribute(elName, newEl.text());
                panel.buttons().addElement(newEl);
            } else if (bInPanel) {
                newPanel.addOrReplaceAttribute(elName, newEl.text());
                newPanel.buttons().addElement(newEl);
            } else {
                window.addOrReplaceAttribute(elName, newEl.text());
                window.buttons().addElement(newEl);
            }
        } else {
            if (newEl.text().trim().length() > 0) {
                if (bInPanel) {
                    newPanel.addToContents("<p>" + newEl.text());
                } else {
                    newEl.setName("p");
                    newEl.setIsEndingElement(false);
                    compEl = new XRichTextElement(newEl);
                    compEl.addElement(newEl);
                    newTagEl = compEl;
                }
            }
        }

    // EDITLIST

    } else if (elName.equals("editlist")) {

        // Nothing happens without a name. An existing edit-list variable is reused as the element;
        // another variable of that name is replaced by a new edit list carrying its value; an
        // unknown name gets a new edit list registered in varList.
        if (!isEndEl) {
            if (newEl.attributeExists("name")) {
                String name = newEl.attributeValue("name");
                if (window.variables().variableExists(name)) {
                    XVariableInterface var = window.variables().variableWithKey(name);
                    if (var instanceof XEditListElement) {
                        // The variable itself is returned unless the tag is being recorded as
                        // panel contents during a panel-list build.
                        if (panel != null || !(panelList != null && bInPanel))
                            return (XEditListElement) var;
                        newPanel.addToContents(newEl.toString());
                    } else {
                        XEditListElement listEl = new XEditListElement(newEl);
                        listEl.setVarName(name);
                        listEl.setType("editlist");
                        listEl.setValue(var.value());
                        if (varList != null)
                            varList.addOrReplaceVariable(listEl);
                        if (panel == null && panelList != null && bInPanel)
                            newPanel.addToContents(newEl.toString());
                        }
                } else {
                    XEditListElement listEl = new XEditListElement(newEl);
                    listEl.setVarName(name);
                    listEl.setType("editlist");
                    if (varList != null)
                        varList.addOrReplaceVariable(listEl);
                    if (panel != null || !(panelList != null && bInPanel)) {
                        newTagEl = listEl;
                    } else {
                        newPanel.addToContents(newEl.toString());
                        }
                    }
                }
        } else {
            if (newEl.text().trim().length() > 0) {
                if (bInPanel) {
                    newPanel.addToContents("<p>" + newEl.text());
                } else {
                    newEl.setName("p");
                    newEl.setIsEndingElement(false);
                    compEl = new XRichTextElement(newEl);
                    compEl.addElement(newEl);
                    newTagEl = compEl;
                }
            }
        }

    // WHILE BUILDING THE PANEL LIST, OTHER TAGS ARE KEPT AS PANEL CONTENTS

    } else if (panel == null && panelList != null) {

        if (bInPanel) {
            // add to newPanel contents
            newPanel.addToContents(newEl.toString());
        }

    // DATA ENTRY FIELDS

    } else if (elName.equals("dataentry")) {
        // Form tags such as this one share a pattern: the start tag builds a specific element, and
        // an end tag followed by text returns that text as a paragraph element.
        if (!isEndEl) {
            newTagEl = new XEntryElement(newEl);
        } else {
            if (newEl.text().trim().length() > 0) {
                newEl.setName("p");
                newEl.setIsEndingElement(false);
                compEl = new XRichTextElement(newEl);
                compEl.addElement(newEl);
                newTagEl = compEl;
            }
        }

    // CHECKBOX

    } else if (elName.equals("checkbox")) {
        if (!isEndEl) {
            newTagEl = new XCheckElement(newEl);
        } else {
            if (newEl.text().trim().length() > 0) {
                newEl.setName("p");
                newEl.setIsEndingElement(false);
                compEl = new XRichTextElement(newEl);
                compEl.addElement(newEl);
                newTagEl = compEl;
            }
        }

    // FILE FIELD

    } else if (elName.equals("file-field")) {
        if (!isEndEl) {
            newTagEl = new XFileFieldElement(newEl);
        } else {
            if (newEl.text().trim().length() > 0) {
                newEl.setName("p");
                newEl.setIsEndingElement(false);
                compEl = new XRichTextElement(newEl);
                compEl.addElement(newEl);
                newTagEl = compEl;
            }
        }
    // IMG

    } else if (elName.equals("img")) {
        if (!isEndEl) {
            newTagEl = new XImageElement(newEl);
        } else {
            if (newEl.text().trim().length() > 0) {
                newEl.setName("p");
                newEl.setIsEndingElement(false);
                compEl = new XRichTextElement(newEl);
                compEl.addElement(newEl);
                newTagEl = compEl;
            }
        }

    // HR

    } else if (elName.equals("hr")) {
        if (!isEndEl) {
            newTagEl = new XLineElement(newEl);
        } else {
            if (newEl.text().trim().length() > 0) {
                newEl.setName("p");
                newEl.setIsEndingElement(false);
                compEl = new XRichTextElement(newEl);
                compEl.addElement(newEl);
                newTagEl = compEl;
            }
        }

    // PLUG-IN

    } else if (elName.equals("plug-in")) {
        // The class named in class-name is loaded with XClassLoader and only an XElement subclass
        // is instantiated with its no-argument constructor; load or creation failures are printed
        // and the tag yields nothing.
        if (!isEndEl) {
            String className = null;
            Class xClass = null;
            if (newEl.attributeExists("class-name")) {
                XClassLoader loader = new XClassLoader();
                className = newEl.attributeValue("class-name");
                try {
                    xClass = loader.loadClass(className);
                } catch (ClassNotFoundException e) {
                    System.err.println(e);
                }
                if (xClass != null && XElement.class.isAssignableFrom(xClass)) {
                    try {
                        Object newXObject = xClass.newInstance();
                        // A compound result becomes an open container, so later elements go into
                        // it until the plug-in end tag; a plain element is returned at once.
                        if (newXObject instanceof XCompoundElement) {
                            XCompoundElement el = (XCompoundElement) newXObject;
                            el.copyElementInfo(newEl);
                            latestElements.push(el);
                            lastEl = null;
                        } else if (newXObject instanceof XElement) {
                            newTagEl = (XElement) newXObject;
                            newTagEl.copyElementInfo(newEl);
                        }
                    } catch (IllegalAccessException e) {
                        System.err.println(e);
                    } catch (InstantiationException e) {
                        System.err.println(e);
                    }
                }
            }
        } else {
            // The end tag pops a container only when the top of the stack is named plug-in; if
            // text follows as well, the container is the main element and the paragraph goes out
            // as extraEl.
            if (latestElements.size() > 0 && ((XElement) latestElements.peek()).name().equals("plug-in")) {
                newTagEl = (XElement) latestElements.pop();
            }
            if (newEl.text().trim().length() > 0) {
                newEl.setName("p");
                newEl.setIsEndingElement(false);
                compEl = new XRichTextElement(newEl);
                compEl.addElement(newEl);
                if (newTagEl != null)
                    extraEl = compEl;
                else
                    newTagEl = compEl;
            }
        }

    // DYNAMIC

    } else if (elName.equals("dynamic")) {
        if (!isEndEl) {
            newTagEl = new XDynamicElement(newEl);
        } else {
            if (newEl.text().trim().length() > 0) {
                newEl.setName("p");
                newEl.setIsEndingElement(false);
                compEl = new XRichTextElement(newEl);
                compEl.addElement(newEl);
                newTagEl = compEl;
            }
        }

    // LISTS AND TEXT

    } else if (elName.equals("sl") || elName.equals("ol") || elName.equals("ul") ||
            elName.equals("al") || elName.equals("select") ||
            elName.equals("group") || elName.equals("table")) {

        // Starting list tag
        if (!isEndEl) {
            // A select chooses its element from the list-box, combo-box and spin-box attributes,
            // tested in that order, and falls back to XSelectListElement.
            if (elName.equals("sl"))
                compEl = new XTextListElement(newEl);
            else if (elName.equals("ol"))
                compEl = new XOrderedListElement(newEl);
            else if (elName.equals("ul"))
                compEl = new XUnorderedListElement(newEl);
            else if (elName.equals("al"))
                compEl = new XActionListElement(newEl);
            else if (elName.equals("table"))
                compEl = new XTableElement(newEl);
            else if (elName.equals("group"))
                compEl = new XGroupElement(newEl);
            else if (elName.equals("select")) {
                if (SGFunctions.isAttributeTrue(window, newEl, "list-box", false, true))
                    compEl = new XListBoxElement(newEl);
                else if (SGFunctions.isAttributeTrue(window, newEl, "combo-box", false, true))
                    compEl = new XComboBoxElement(newEl);
                else if (SGFunctions.isAttributeTrue(window, newEl, "spin-box", false, true))
                    compEl = new XSpinBoxElement(newEl);
                else
                    compEl = new XSelectListElement(newEl);
                }
            // lastEl is cleared so inline tags after the list start do not merge into text that
            // came before it.
            latestElements.push(compEl);
            lastEl = null;
        } else {
            // ending list tag returns the finished list
            if (latestElements.size() > 0) {
                // The top container is popped whatever its name, so an end tag such as "</ul>"
                // closes whichever list is innermost.
                newTagEl = (XElement) latestElements.pop();
            }
            // Text after the end tag becomes a paragraph placed after the finished list.
            if (newEl.text().trim().length() > 0) {
                newEl.setName("p");
                newEl.setIsEndingElement(false);
                compEl = new XRichTextElement(newEl);
                compEl.addElement(newEl);
                if (newTagEl != null)
                    extraEl = compEl;
                else
                    newTagEl = compEl;
                }
            }

    // ending td, tr and th tags produce no element

    } else if (!isEndEl || !(elName.equals("td") || elName.equals("tr") || elName.equals("th"))) {

        // Inline tags, start or end, are appended to the last placed rich-text element unless they
        // are block tags (p, td, tr, th, pre, li); for "<p>Hi<b>bold</b> end" the b and /b
        // elements join the p element. Otherwise a start tag opens a new element and an end tag
        // produces nothing.
        if (elName.equals("b") || elName.equals("i") || elName.equals("tt") || elName.equals("u") ||
                elName.equals("a") || elName.equals("img") || elName.equals("p") ||
                elName.equals("br") || elName.equals("pre") || elName.equals("nobr") ||
                elName.equals("li") || elName.equals("td") || elName.equals("tr") || elName.equals("th")) {

            // text element - put together or put on top of alref element, etc.

            if (lastEl != null && (lastEl instanceof XRichTextElement) &&
                                    !(elName.equals("p") ||
                                    elName.equals("td") ||
                                    elName.equals("tr") ||
                                    elName.equals("th") ||
                                    elName.equals("pre") || elName.equals("li"))) {
                ((XRichTextElement) lastEl).addElement(newEl);
            } else if (!isEndEl) {
                if (elName.equals("li")) {
                    XElement parentEl = null;
                    if (latestElements.size() > 0)
                        parentEl = (XElement) latestElements.peek();
                    // An li under a select list becomes a check element when the list allows
                    // several choices, or a radio element tied to that list.
                    if (parentEl instanceof XSelectListElement) {
                        // several selects
                        if (SGFunctions.isAttributeTrue(window,
                                                parentEl, "several", false, true)) {
                            compEl = new XCheckElement(newEl);
                        } else {
                            compEl = new XRadioElement(newEl);
                            ((XRadioElement) compEl).setParentList((XSelectListElement) parentEl);
                        }
                    } else {
                        compEl = new XRichTextElement(newEl);
                        }
                } else {
                    compEl = new XRichTextElement(newEl);
                    }
                compEl.addElement(newEl);
                newTagEl = compEl;
                }
            } else if (elName.equals("current-panel") || elName.equals("viewed-panel")) {
            // These two tags are returned unchanged as plain elements.
            newTagEl = newEl;

        } else {

        // tags inside a plug-in are passed through unchanged

        if (latestElements.size() > 0 && ((XElement) latestElements.peek()).name().equals("plug-in")) {
            // Inside an open plug-in container, unknown tags are passed through unchanged for the
            // plug-in.
            newTagEl = newEl;
        } else {
            // For an unknown tag the element's text becomes the translated UNKNOWN_TAG message,
            // with "{1}" replaced by the tag name, followed by the original text, and every "<"
            // and ">" escaped as "&lt;" and "&gt;".
            String unknownText = SGFunctions.getTranslatedString("UNKNOWN_TAG");
            // The part of the message before its first "<" is used to detect text that already
            // carries the message, so it is not added twice.
            String prefix = unknownText.substring(0, unknownText.indexOf("<"));
            if (newEl.text().indexOf(prefix) == -1) {
                newEl.setText(SGFunctions.strChange(SGFunctions.strChange(
                        SGFunctions.strChange(
                        SGFunctions.getTranslatedString("UNKNOWN_TAG"),
                        "{1}", elName) +
                        newEl.text(), "<", "&lt;"), ">", "&gt;"));
                }
            newTagEl = newEl;
            }
        }
    }

    if (SmartGuideWindow.debug)
        System.out.println(sClassName+"newElement() : element = "+newTagEl);
        return newTagEl;
}

/**
 * addElement()
 */
private void addElement(XElement newElObj,
                        Vector buttons,
                        XPanel panel,
                        Hashtable panelList) {

    if (SmartGuideWindow.debug)
        System.out.println(sClassName+"addElement() : element = "+newElObj.name()+" text = "+newElObj.text());

    // Placement order is the top open container, then the target panel, then the panel being
    // built, then the button vector; with none of these the element is dropped and the extra
    // element is skipped too.
    if (newElObj != null) {
        if (latestElements.size() > 0)
            ((XCompoundElement) latestElements.peek()).addElement(newElObj);
        else if (panel != null)
            panel.addElement(newElObj);
        else if (bInPanel && panelList != null)
            newPanel.addElement(newElObj);
        else if (buttons == null)
            return;
        else
            buttons.addElement(newElObj);
        // Recorded so following inline tags can merge into this element.
        lastEl = newElObj;
        }

    // possible to have extra element or variable also

    if (extraEl != null) {
        // The extra element goes to the same place as the main one, after it, and becomes lastEl
        // so inline text that follows joins the paragraph.
        if (latestElements.size() > 0)
            ((XCompoundElement) latestElements.peek()).addElement(extraEl);
        else if (panel != null)
            panel.addElement(extraEl);
        else if (bInPanel && panelList != null)
            newPanel.addElement(extraEl);
        else if (buttons == null)
            return;
        else
            buttons.addElement(extraEl);
        lastEl = extraEl;
        }
}

public void abortParse() {
  // parseReader notices the flag before the next line or piece of a line and stops without
  // processing the pending tag.
  bParseAborted = true;
}

/**
 * Maps alternative attribute names to the ones the rest of the code reads, such as "previous" to
 * "back", "enable-done" to "enable-cancel" and "format" to "type"; other names come back
 * unchanged. It is applied to attribute names only, not tag names.
 */
private String convertAliases(String name) {
    // Convert alias(s)

    if (name.equals("previous"))
        name = "back";
    else if (name.equals("enable-previous"))
        name = "enable-back";
    else if (name.equals("disable-previous"))
        name = "disable-back";
    else if (name.equals("show-previous"))
        name = "show-back";
    else if (name.equals("hide-previous"))
        name = "hide-back";
    else if (name.equals("enable-done"))
        name = "enable-cancel";
    else if (name.equals("disable-done"))
        name = "disable-cancel";
    else if (name.equals("show-done"))
        name = "show-cancel";
    else if (name.equals("hide-done"))
        name = "hide-cancel";
    else if (name.equals("tab-image-file"))
        name = "toc-image-file";
    else if (name.equals("tab-title"))
        name = "toc-title";
    else if (name.equals("format"))
        name = "type";

    return name;
}

/**
 * Returns false for b, i, u and tt, the same tags whose text keeps leading blanks in processTag.
 */
private boolean trimFront(String tagName) {
    // determine if the front of the text element should be trimmed
    if (tagName.equals("b") || tagName.equals("i") ||
            tagName.equals("u") || tagName.equals("tt"))
        return false;
    else
        return true;
}

/**
 * doSubstitutions()
 * Substitute defined strings for symbols
 */
private String doSubstitutions(String line) {

	int start;					// start of current substitution symbol
	int end;				    // end of substitution symbol
	String xSubString;
	String sTmpBuffer;

	if (SmartGuideWindow.debug)
		System.out.println(sClassName+"doSubstitutions() : "+line);

	// For "Hi $name$!" with name mapped to "Ann" the result is "Hi Ann!"; an unknown key is left
	// as "$key$", and a lone marker, as in "cost $5", copies the rest of the line unchanged.
	StringBuffer substitutable = new StringBuffer();
	int index = 0;
	int substitutionSymbolLength = STRING_MARKER.length();

	// index points just past the last consumed marker, so each search starts after the previous
	// pair.
	for (start = line.indexOf(STRING_MARKER);
				start >= 0;
				start = line.indexOf(STRING_MARKER,index)) {
		// at least markers found, so begin

		if (start > index)
			substitutable.append(line.substring(index, start));

		// check for remainder of pair
		if ((end = line.indexOf(STRING_MARKER,start + substitutionSymbolLength)) == -1) {
			// uneven symbols, append rest and end
			substitutable.append(line.substring(start));
			// -1 tells the code after the loop that the rest of the line has already been copied.
			index = -1;
			break;
			}

		// have a matched start and end, get value
		String substVar = line.substring(start + substitutionSymbolLength, end);
		xSubString = window.getString(substVar);
		if (xSubString == null)
			xSubString = STRING_MARKER + substVar + STRING_MARKER;

		substitutable.append(xSubString);
		// Skips past the closing marker so the next search starts after it.
		index = end + substitutionSymbolLength;
	}

	// return final buffer

	if (index == -1)
		sTmpBuffer = substitutable.toString();
	else
		sTmpBuffer = substitutable.toString() + line.substring(index);

	if (SmartGuideWindow.debug)
		System.out.println(sClassName+"doSubstitutions() : done = "+sTmpBuffer);

	return sTmpBuffer;
}

/**
 * getReaderForFile()
 */
public BufferedReader getReaderForFile(String fileName) {
	if (SmartGuideWindow.debug)
		System.out.println(sClassName+"getReaderForFile() : "+
						    "filename : "+fileName);

    boolean bTryAbsolute = false;

    // a leading "!" forces the name to be used as given
    if (fileName.startsWith("!")) {
        // A leading "!" makes the name be tried only as given, with no locale paths and no
        // fallback.
        bTryAbsolute = true;
        fileName = fileName.substring("!".length());
    }
    // Separators are turned into "/" because the names are used to build URLs and relative paths.
    fileName = fileName.replace(File.separatorChar, '/');

    // here's where we prepend countries, etc. as needed
    String country = Locale.getDefault().getCountry();
    // The country code is cut to two characters; for language "fr" and country "CA" the locale
    // folder is "fr_CA/" and the language folder "fr/".
    if (country.length() > 2) country = country.substring(0, 2);
    String localeString = Locale.getDefault().getLanguage() + "_" +
        country + "/";
    String langString = Locale.getDefault().getLanguage() + "/";
    
    // organize filename
    String fileNameN = "";      // US name
    String fileNameL = "";      // locale specific
    String fileNameX = "";      // language name
    // build file name - split to path and file name
    int idx = fileName.lastIndexOf('/');
    // The locale folder goes before the last path part: "docs/setup.sgml" gives
    // "docs/fr_CA/setup.sgml", "docs/fr/setup.sgml" and "docs/en_US/setup.sgml".
    if (idx >= 0) {
        // build path with files
        fileNameN = fileName.substring(0, idx + 1) + "en_US" + '/' +
            fileName.substring(idx + 1);
        fileNameL = fileName.substring(0, idx + 1) + localeString +
            fileName.substring(idx + 1);
        fileNameX = fileName.substring(0, idx + 1) + langString +
            fileName.substring(idx + 1);
    } else {
        // build file names only
        fileNameN = "en_US" + '/' + fileName.substring(idx + 1);
        // Without a "/" the folders simply prefix the name, as in "fr_CA/setup.sgml".
        fileNameL = localeString + fileName;
        fileNameX = langString + fileName;
    }

	if (SmartGuideWindow.debug)
		System.out.println(sClassName+"getReaderForFile() : "+
                            "US file : "+fileNameN+" "+
                            "locale file : "+fileNameL+" "+
                            "lang file : "+fileNameX);

    // check if bTryAbsolute, then force absolute file name
    if (bTryAbsolute) {
        // The first try is the name as given when "!" was used, else the path that worked last
        // time for the same name, else the locale path.
        tryFileName = fileName;
    } else if (lastFileName != null && lastFileName.equals(fileName)) {
        // else check if same as last file requested
        tryFileName = lastFoundFileName;
    } else {
        // else try locale specific first
        tryFileName = fileNameL;
    }

	if (SmartGuideWindow.debug)
		System.out.println(sClassName+"getReaderForFile() : "+
                            "try file : "+tryFileName);

	Reader reader = openScriptFile(tryFileName, fileName);

    // fall back to the other names if not found
    if ((reader == null) && !bTryAbsolute) {
        // If the first try fails, the language path, the plain name and the en_US path follow in
        // that order; when the cached path was the first try, the locale path is not retried.
        tryFileName = fileNameX;
        if ((reader = openScriptFile(fileNameX, fileName)) == null) {
            // else not found, so try the plain file name
            tryFileName = fileName;
            if ((reader = openScriptFile(fileName, fileName)) == null) {
                // else not found, so try US English
                tryFileName = fileNameN;
                reader = openScriptFile(fileNameN, fileName);
                }
            }
        }

    // if reader was found
    if (reader != null) {
	    if (SmartGuideWindow.debug)
		    System.out.println(sClassName+"getReaderForFile() : "+
                            "file : "+fileName);
        // The cache is updated only when a reader was found.
        lastFileName = fileName;
        lastFoundFileName = tryFileName;
        return new BufferedReader(reader);
	} else {
        return null;
        }

}

/**
 * Create and opens file suitable for reading, if possible.
 */
private Reader openScriptFile(String tryFileName, String origFileName) {

    if (SmartGuideWindow.debug)
        System.out.println(sClassName+"openScriptFile() : "+tryFileName);

    Reader reader = null;
    XClassLoader loader;

    // get the current encoding
    String encoding = window.getEncoding();

    try {

        // get the script - create a URL for this document

        if (tryFileName.endsWith(".class")) {
            // load a reader from a java class
            loader = new XClassLoader();
            // A ".class" name loads the class named by the text before ".class"; if it is a Reader
            // it is created with its no-argument constructor and supplies the markup, and no
            // encoding is applied.
            Class xClass = loader.loadClass(
                    tryFileName.substring(0, tryFileName.indexOf(".class")));
            if (xClass != null && Reader.class.isAssignableFrom(xClass)) {
                try {
                    Object newXObject = xClass.newInstance();
                    if (newXObject instanceof Reader)
                        reader = (Reader) newXObject;
                    else
                        reader = null;
                } catch (IllegalAccessException e) {
                    System.err.println(e);
                } catch (InstantiationException e) {
                    System.err.println(e);
                    }
                }
        } else if (reader == null) {
            // Any other name is turned into a URL by SGFunctions.createURL, relative to the
            // window.
            URL aURL = SGFunctions.createURL(tryFileName, window, true);
            if (aURL != null) {
                // base file is relative if not a .class - remove tail
                // base may change when URL is relative form
                if (window.getScriptBase() == null ) {
                    // The script base is set once, from the first file opened while the window has
                    // none, and it points at the folder of the unlocalized name.
                    String exForm = aURL.toExternalForm().replace('\\', '/');
                    int j = exForm.lastIndexOf("/");
                    if (j >= 0) {
                        // For tryFileName "docs/fr_CA/setup.sgml" and origFileName
                        // "docs/setup.sgml" the lengths differ by 6, so the cut moves back over
                        // "fr_CA/" and the base ends in ".../docs/".
                        String basePath = exForm.substring(0, j + 1 - (tryFileName.length() - origFileName.length()));
                        window.setScriptBase(basePath);
                        }
                    }
                InputStream stream = aURL.openStream();
                // The window's encoding is used when set; if InputStreamReader rejects that name,
                // it throws UnsupportedEncodingException, an IOException, and the platform default
                // is used instead.
                if (encoding != null) {
                    try {
                        reader = new InputStreamReader(new DataInputStream(
                            stream), encoding);
                    } catch (IOException e) {
                        reader = new InputStreamReader(new DataInputStream(
                            stream));
                    }
                } else {
                    reader = new InputStreamReader(stream);
                    }
            }
        }
    } catch (FileNotFoundException e) {
    } catch (IOException | ClassNotFoundException e) {
        // consume this exception
    }

    if (SmartGuideWindow.debug)
        System.out.println(sClassName+"openScriptFile() : done");
    // Null when the class or file could not be found or opened, which sends getReaderForFile on to
    // its next candidate.
    return reader;
}

public void resetCurrentTabNumber() {
    // The next panel stored in the panel list gets tab number 0.
    currentTabNumber = 0;
}
public void setDumbParse(boolean bDumbParse) {
    // Switches newElement between raw elements and full element mapping for later parses.
    this.bDumbParse = bDumbParse;
}
}
