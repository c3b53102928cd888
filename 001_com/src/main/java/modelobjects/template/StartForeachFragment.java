/*
 * Runs a FOREACH loop. processFragment evaluates the tag's expression, turns the value into an
 * Enumeration stored in the processor under a generated name, and starts the first iteration. Each
 * iteration assigns the next type-checked element to the element variable. The matching
 * EndForeachFragment calls startNextIteration again and loops back while it returns true.
 * postParseAnalyze must link the pair first, or exhaustion cannot jump past the end tag.
 */
package modelobjects.template;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import modelobjects.expr.EvaluationResult;
import modelobjects.expr.Expression;

class StartForeachFragment extends TemplateFragment {
    /**
     * Index of the matching end fragment, or -1 until postParseAnalyze finds it.
     */
    private int endFragIndex;
    private String elemVarName;
    private String elemType;
    private String exprString;
    private Expression expression;
    /**
     * Key for this loop's Enumeration in the processor; unique per instance, so nested loops never
     * share one.
     */
    private String enumerationVarName;
    protected static int enumVarCounter = 1;

    StartForeachFragment(int startPos, int endPos, String elemVarName, String elemType, String exprString, Expression expression) {
        super(startPos, endPos);
        this.elemVarName = elemVarName;
        this.elemType = elemType;
        this.exprString = exprString;
        this.expression = expression;
        this.endFragIndex = -1;
        this.enumerationVarName = generateEnumerationVarName();
    }

    int getEndFragIndex() {
        return endFragIndex;
    }

    void setEndFragIndex(int endFragIndex) {
        this.endFragIndex = endFragIndex;
    }

    boolean hasMatchingEndTag() {
        return endFragIndex >= 0;
    }

    void processFragment(TemplateProcessor proc) throws TemplateException {
        EvaluationResult evalResult =
                expression.evaluate(proc, proc.getPostEvalConverter(), Expression.SCRIPT_EVAL);
        Enumeration data = getEnumeration(evalResult.getValue());

        // Both variables are recorded with this fragment passed in; the element variable starts as
        // null.
        proc.recordVariable(this, enumerationVarName, null, data);
        proc.recordVariable(this, elemVarName, null, null);
        // The result is ignored: for an empty enumeration, startNextIteration itself moves the
        // index past the end tag.
        startNextIteration(proc);
    }

    boolean startNextIteration(TemplateProcessor proc) {
        // Loop state lives in the processor rather than in this fragment; each processFragment
        // call records a fresh enumeration under the same name.
        Enumeration data = (Enumeration) proc.getProperty(enumerationVarName);
        if (data.hasMoreElements()) {
            Object obj = data.nextElement();
            proc.typeCheck(obj, elemType, getStartPosition());
            proc.setVariable(elemVarName, obj);
            return true;
        } else {
            // Exhausted: the enumeration's scope is popped, then the index moves past the end
            // fragment if one is linked; otherwise it is left unchanged.
            proc.popScope(enumerationVarName);
            if (hasMatchingEndTag())
                proc.setCurrentFragmentIndex(endFragIndex +1);
            return false;
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("<FOREACH");
        buf.append(" [");
        buf.append(startPos);
        buf.append("..");
        buf.append(endPos);
        buf.append("]");
        buf.append(elemVarName);
        buf.append("=");
        buf.append("'");
        buf.append(expression);
        buf.append("'");
        if (elemType != null) {
            buf.append(" TYPE='");
            buf.append(elemType);
            buf.append("'");
        }
        buf.append(">");
        return buf.toString();
    }

    /**
     * Pairs this tag with its end by nesting depth, counting from its own index so depth starts at
     * 1. For [S0, S1, E2, E3] from 0, depth runs 1, 2, 1, 0, so E3 is linked and E2 is left for
     * S1. The link is set on both sides.
     */
    void postParseAnalyze(char[] templateSource, TemplateFragment[] fragments, int fragmentIndex) {
        int fragsLen = fragments.length;
        int nestCounter = 0;
        for (int i = fragmentIndex; i < fragsLen; i++) {
            TemplateFragment frag = fragments[i];
            if (frag instanceof StartForeachFragment)
                ++nestCounter;
            if (frag instanceof EndForeachFragment  &&
                --nestCounter == 0) {
                EndForeachFragment endForeach = (EndForeachFragment)frag;
                endForeach.setStartFrag(this);
                endForeach.setStartFragIndex(fragmentIndex);
                this.setEndFragIndex(i);
                return;
            }
        }

        // No match: endFragIndex stays -1.
        System.err.println("Error: missing </FOREACH> tag for <FOREACH ...> tag on line " +
                  TemplateParser.lineNumber(templateSource, this.startPos));
    }

    /**
     * The counter is static and shared by all instances, so the class lock keeps increments from
     * being lost when fragments are built concurrently.
     */
    String generateEnumerationVarName() {
        synchronized (StartForeachFragment.class) {
            return "<<<enumeration - " + (enumVarCounter++) + ">>>";
        }
    }

    /**
     * Check order matters: something that is both an Iterator and a Collection is treated as an
     * Iterator. Null gives no iterations. Primitive arrays and maps are neither Object[] nor
     * Collection, so, like any other value, they give one iteration over the object itself.
     */
    Enumeration getEnumeration(Object obj) {
        if (obj == null)
            return new NullEnumeration();
        if (obj instanceof Enumeration)
            return (Enumeration) obj;
        if (obj instanceof Object[])
            return new ArrayEnumeration((Object[]) obj);
        if (obj instanceof Iterator)
            return new IteratorEnumeration((Iterator)obj);
        if (obj instanceof Collection)
            return Collections.enumeration((Collection) obj);
        return new UnitEnumeration(obj);
    }

    static class IteratorEnumeration implements Enumeration {
        Iterator iter;

        IteratorEnumeration(Iterator iter) {
            this.iter = iter;
        }
        public boolean hasMoreElements() {
            return iter.hasNext();
        }
        public Object nextElement() {
            return iter.next();
        }
    }

    /**
     * Yields its single object exactly once, even when that object is null.
     */
    static class UnitEnumeration implements Enumeration {
        Object obj;
        boolean done;

        UnitEnumeration(Object obj) {
            this.obj = obj;
            this.done = false;
        }
        public boolean hasMoreElements() {
            return !done;
        }
        public Object nextElement() {
            done = true;
            return obj;
        }
    }

    /**
     * Length is fixed at construction, but slots are read lazily as iteration reaches them.
     */
    static class ArrayEnumeration implements Enumeration {
        Object[] array;
        int arrayLength;
        int currentIndex;

        ArrayEnumeration(Object[] array) {
            this.array = array;
            this.currentIndex = 0;
            this.arrayLength = array.length;
        }
        public boolean hasMoreElements() {
            return currentIndex < arrayLength;
        }
        public Object nextElement() {
            return array[currentIndex++];
        }
    }

    static class NullEnumeration implements Enumeration {
        public boolean hasMoreElements() {
            return false;
        }
        public Object nextElement() {
            return null;
        }
    }

}
