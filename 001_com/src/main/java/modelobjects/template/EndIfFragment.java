/*
 * Marks the close of an IF block in the fragment list; its processing step does nothing, and
 * toString shows its source span.
 */
package modelobjects.template;

class EndIfFragment extends TemplateFragment {

    EndIfFragment(int startPos, int endPos) {
        super(startPos, endPos);
    }

    void processFragment(TemplateProcessor proc) throws TemplateException {
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("</IF ");
        buf.append("[");
        buf.append(startPos);
        buf.append("..");
        buf.append(endPos);
        buf.append("]");
        buf.append(">");
        return buf.toString();
    }

}
