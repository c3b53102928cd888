/*
 * Parses a FOREACH tag's attributes into an element variable name, an optional element type and a
 * parsed expression, and builds a StartForeachFragment from them. Results pass from collectTagInfo
 * to extractFragment through instance fields. collectTagInfo clears those fields first, so values
 * from an earlier tag never carry over.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

class StartForeachTagParser extends TagParser {
    static final String tagStart = "<FOREACH";
    static final int tagStartLength = tagStart.length();
    private transient String varName;
    private transient String varType;
    private transient String exprString;
    private transient Expression expression;

    TemplateFragment extractFragment(TemplateParser parser, int pos) {
        char[] src = parser.getTemplateSource();
        int srcSize = src.length;

        if (!tagNameMatches(src, pos, srcSize, "FOREACH", "foreach"))
            return null;

        int end = tagEndPos(pos + tagStartLength, src, srcSize);

        collectTagInfo(parser, src, pos, end);

        return new StartForeachFragment(pos, end, varName, varType, exprString, expression);
    }

    private void collectTagInfo(TemplateParser parser, char[] src, int pos, int tagEnd) {
        varName = null;
        varType = null;
        exprString = null;
        expression = null;

        String attribs = new String(src, pos + tagStartLength, (tagEnd - pos) - tagStartLength);
        TagAttribute[] tagAttribs = collectAttributes(attribs, src, pos);
        int len = tagAttribs.length;
        for (int i = 0; i < len; i++) {
            String pname  = tagAttribs[i].getAttrName();
            String pvalue = tagAttribs[i].getAttrValue();
            // TYPE matches in any case. Every other non-empty attribute name becomes the element
            // variable, with its value as the expression, so with several the last one wins.
            if (pname.equalsIgnoreCase("type")) {
                varType = pvalue;
            }
            else if (!pname.equals("")) {
                varName = pname;
                // A value equal to the parser's top-level id is replaced by
                // TemplateProcessor.TOP_LEVEL_OBJ_ID before parsing.
                exprString = pvalue.equals(parser.getTopLevelId()) ? TemplateProcessor.TOP_LEVEL_OBJ_ID : pvalue;
            } else {
                System.err.println("Unrecognized <FOREACH> tag attibute: " + pname + " on line " + TemplateParser.lineNumber(src, pos));
            }
        }

        // With no variable attribute, a placeholder name and literal expression are used, so a
        // fragment is still built.
        if (exprString == null) {
            System.err.println("No element variable defined in <FOREACH> tag at " + TemplateParser.lineNumber(src, pos));
            varName = "<no-name>";
            exprString = "\"???\"";
        } else {
            try {
                expression = parser.getExpressionParser().parse(exprString);
            } catch(Exception ex) {
                System.err.println("Syntax error in <FOREACH> expression: '" + exprString +
                                   "' on line " + 
                                   TemplateParser.lineNumber(src, pos));
            }
        }
        // Also covers a parse that threw, so the fragment never receives a null expression from
        // here.
        if (expression == null)
            expression = parser.getExpressionParser().parse("\"???\"");
    }

}
