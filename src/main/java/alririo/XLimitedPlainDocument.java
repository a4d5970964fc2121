package alririo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that holds at most size characters: an insert keeps only what fits.
 */
public class XLimitedPlainDocument extends PlainDocument {

    private int size;

    public XLimitedPlainDocument(int size) {
        super();
        this.size = size;
    }

    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        int room = size - getLength();
        if (text == null || room <= 0)
            return;
        if (text.length() > room)
            text = text.substring(0, room);
        super.insertString(offset, text, attributes);
    }
}
