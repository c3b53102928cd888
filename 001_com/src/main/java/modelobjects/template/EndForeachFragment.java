/*
 * Closing half of a FOREACH loop, linked to its StartForeachFragment by that fragment's
 * postParseAnalyze.
 */
package modelobjects.template;

class EndForeachFragment extends TemplateFragment {
    private StartForeachFragment startFrag = null;
    private int startFragIndex = -1;

    EndForeachFragment(int startPos, int endPos) {
        super(startPos, endPos);
    }

    /**
     * While the start fragment yields another element, processing returns to the first fragment of
     * the loop body. On exhaustion, the start fragment itself moves the index past this one. An
     * unlinked end tag does nothing.
     */
    void processFragment(TemplateProcessor proc) throws TemplateException {
        if (hasMatchingStartFrag()) {
            boolean doAnotherLoop = startFrag.startNextIteration(proc);
            if (doAnotherLoop)
                proc.setCurrentFragmentIndex(startFragIndex +1);
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("</FOREACH ");
        buf.append("[");
        buf.append(startPos);
        buf.append("..");
        buf.append(endPos);
        buf.append("]");
        buf.append(">");
        return buf.toString();
    }

    StartForeachFragment getStartFrag() {
        return startFrag;
    }

    void setStartFrag(StartForeachFragment startFrag) {
        this.startFrag = startFrag;
    }

    int getStartFragIndex() {
        return startFragIndex;
    }

    void setStartFragIndex(int startFragIndex) {
        this.startFragIndex = startFragIndex;
    }

    boolean hasMatchingStartFrag() {
        return startFrag != null;
    }
}
