/*
 * Recognizes <VARIABLE ...> tags in the template source and turns each into a VariableFragment.
 * extractFragment returns null when the tag name does not match; otherwise it finds the tag's end,
 * collects attribute values into instance fields, and builds the fragment from them. Because those
 * fields carry per-call state between collectTagInfo and the fragment's construction, one instance
 * must not handle two tags at once.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

class VariableTagParser extends TagParser
{
    final static String tagStart = "<VARIABLE";
    final static int tagStartLength = tagStart.length();

    private transient String varName;
    private transient String varType;
    private transient String exprString;
    private transient Expression expression;

    TemplateFragment extractFragment(TemplateParser parser, int startPos)
    {
        final char[] dSource = parser.getTemplateSource();
        if (!tagNameMatches(dSource,
                            startPos,
                            dSource.length,
                            "VARIABLE",
                            "variable"))
            return null;

        // Attributes begin right after the nine characters of the "<VARIABLE" prefix.
        final int attrsStart = startPos + tagStartLength;
        final int tagEnd = tagEndPos(attrsStart, dSource, dSource.length);
        collectTagInfo(parser,
                dSource,
                startPos,
                tagEnd);

        return new VariableFragment(startPos,
                tagEnd,
                this.varName,
                this.varType,
                this.exprString,
                this.expression);
    }


    //////////////////////////////////////////////////
    //
    // Internal methods
    //
    private void collectTagInfo(TemplateParser parser,
                                char[] dSource,
                                int tagStart,
                                int tagEnd)
    {
        // Grovel through the tag to find attributes and tag content,
        // reporting attributes with an empty name.
        //
        // Clear state from the prior run
        this.varName = null;
        this.exprString = null;
        this.expression = null;
        this.varType = null;

        // The body is the text between the prefix and tagEnd, so its length is tagEnd - tagStart -
        // 9.
        String tagBody = new String(
                dSource, tagStart + tagStartLength, tagEnd - tagStart - tagStartLength);
        TagParser.TagAttribute[] attrs = collectAttributes(tagBody, dSource, tagStart);

        final int attrsLength = attrs.length;
        for (int i = 0; i < attrsLength; i++) {
            String attName = attrs[i].getAttrName();
            String attVal = attrs[i].getAttrValue();

            // Process text content. Make sure that the tuple
            //    <ATT, VAL> is valid. Report a warning otherwise.
            if (attName.equalsIgnoreCase("name")) {
                this.varName = attVal;
                this.exprString = this.varName;
            }
            else if (attName.equalsIgnoreCase("type"))
                this.varType = attVal;
            else if (!attName.equals("")) {
                // Treat all else as Beanish property names
                this.varName = attName;
                this.exprString =
                        (attVal.equals(parser.getTopLevelId()) ?
                                TemplateProcessor.TOP_LEVEL_OBJ_ID :
                                attVal);
            }
            else {
                // Only an attribute with an empty name reaches this branch.
                System.err.println("Unrecognized <VARIABLE> attibute: " + attName + "=" + attVal +
                        " on line " + TemplateParser.lineNumber(dSource, tagStart));
            }
        }

        // Finally, see if something is missing (for now, report an error to
        // standard error)
        if (this.varName == null) {
            System.err.println("No NAME specified for <VARIABLE> tag on line " +
                    TemplateParser.lineNumber(dSource, tagStart));
            // A placeholder name lets a fragment still be produced after the error is printed.
            this.varName = "<no-name>";
        }

        // With no expression, the text null is parsed instead.
        if (this.exprString == null)
            this.exprString = "null";

        // Try to parse & stash the expression. Note if there is a parse
        // error.
        try {
            this.expression =
                    parser.getExpressionParser().parse(this.exprString);
        }
        catch (Exception exc) {
            System.err.println("Error in <VARIABLE> init expression on line " +
                    TemplateParser.lineNumber(dSource, tagStart) +
                    ": " + exc);
            // After a parse error, the fallback expression is a string literal, so the fragment
            // binds the text ??? as a visible marker.
            this.expression =
                    parser.getExpressionParser().parse("\"???\"");
        }
    }
}
