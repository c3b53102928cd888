/*
 * Parses a short substitution tag, recognized by '[' right after the tag's first character, into a
 * SubstFragment with the bracketed text as expression and an empty format string.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

class ShortSubstTagParser extends TagParser {
    private static final char LSQUARE = '[';
    private static final char RSQUARE = ']';

    TemplateFragment extractFragment(TemplateParser parser, int pos) {
        char[] src = parser.getTemplateSource();
        int srcSize = src.length;
        if (src[pos + 1] != LSQUARE) {
            // this is not a short substitution tag
            return null;
        }

        int end = tagEndPos(pos, src, srcSize);
        // Skips candidate end positions until the character before one is ']', so end characters
        // inside the expression do not cut it short.
        while (end != -1  &&  src[end-1] != RSQUARE) {
            end = tagEndPos(end+1, src, srcSize);
        }
        if (end == -1) {
            System.out.println("did not find end for short tag!");
            return null;
        }
        // Drops the two opening characters, the ']' and the end character: pos 10 and end 17 give
        // four characters, 12..15.
        String exprString = new String(src, pos + 2, (end - pos) - 3);
        String formatString = "";

        Expression expr = null;
        try {
            expr = parser.getExpressionParser().parse(exprString);
        } catch(Exception ex) {
            System.err.println("Error in subst expression: "+ex);
            // A parse failure still yields a fragment, carrying a placeholder literal expression.
            expr = parser.getExpressionParser().parse("\"???\"");
        }

        return new SubstFragment(pos, end, exprString, expr, formatString);
    }
}
