/*
 * Represents an ELSE tag; when processed, it skips to the fragment after its matching end, if one
 * was linked.
 */
package modelobjects.template;

class ElseFragment extends TemplateFragment {
    /**
     * Stays -1 until setEndFragIndex is called; hasMatchingEndTag is false while it is negative.
     */
    protected int endFragIndex = -1;

    ElseFragment(int startPos, int endPos) {
        super(startPos, endPos);
    }

    public void processFragment(TemplateProcessor proc) throws TemplateException {
        // Unlinked, it leaves the fragment index alone.
        if (hasMatchingEndTag()) {
            proc.setCurrentFragmentIndex(getEndFragIndex() +1);
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("<ELSE ");
        buf.append("[");
        buf.append(startPos);
        buf.append("..");
        buf.append(endPos);
        buf.append("]");
        buf.append(">");
        return buf.toString();
    }

    public int getEndFragIndex() {
        return endFragIndex;
    }

    public void setEndFragIndex(int endFragIndex) {
        this.endFragIndex = endFragIndex;
    }

    public boolean hasMatchingEndTag() {
        return endFragIndex >= 0;
    }

}
