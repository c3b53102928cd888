/*
 * A source span that produces nothing when processed, such as trailing whitespace split off a
 * literal by LiteralFragment; toString shows its bounds.
 */
package modelobjects.template;

class IgnoreLiteralFragment extends TemplateFragment {
    IgnoreLiteralFragment(int startPos, int endPos) {
        super(startPos, endPos);
    }

    void processFragment(TemplateProcessor proc) throws TemplateException {
        // do nothing
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("<<ignore ");
        buf.append(startPos);
        buf.append(" .. ");
        buf.append(endPos);
        buf.append(">>");
        return buf.toString();
    }
}
