/*
 * Copies a span of template source to the output verbatim, and can split its trailing whitespace
 * off into an ignored fragment.
 */
package modelobjects.template;

class LiteralFragment extends TemplateFragment {
    static final String WHITESPACE_CHARS = " \t\n\r";

    LiteralFragment(int startPos, int endPos) {
        super(startPos, endPos);
    }

    void processFragment(TemplateProcessor proc) throws TemplateException {
        // Both bounds are inclusive, so the span 5..9 writes 5 characters.
        proc.writeLiteral(startPos, (endPos - startPos +1));
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("<<verbatim ");
        buf.append(startPos);
        buf.append(" .. ");
        buf.append(endPos);
        buf.append(">>");
        return buf.toString();
    }

    /**
     * Walks back from the end over space, tab, newline and carriage return, but never tests the
     * first character, so an all-whitespace literal keeps one character. For 'a', 'b', space,
     * newline at 0..3, the literal shrinks to 0..1 and 2..3 becomes ignored. With no trailing
     * whitespace it returns null.
     */
    IgnoreLiteralFragment makeIgnoredTrailingWhitespaceFragment(char[] source) {
        int literalStart = getStartPosition();
        int literalEnd = getEndPosition();
        int pos = literalEnd;

        while (pos > literalStart &&
               WHITESPACE_CHARS.indexOf(source[pos]) != -1) {
            --pos;
        }
        if (pos < literalEnd) {
            setEndPosition(pos);
            return new IgnoreLiteralFragment(pos+1, literalEnd);
        } else {
            return null;
        }
    }
}
