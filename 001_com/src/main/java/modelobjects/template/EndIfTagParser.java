/*
 * Matches a closing IF tag in upper or lower case and returns an EndIfFragment for its span, or
 * null for any other name. Attributes are accepted but only reported.
 */
package modelobjects.template;

class EndIfTagParser extends TagParser {
    static final String tagStart = "</IF";
    static final int tagStartLength = tagStart.length();

    TemplateFragment extractFragment(TemplateParser parser, int pos) {
        char[] src = parser.getTemplateSource();
        int srcSize = src.length;

        if (!tagNameMatches(src, pos, srcSize, "/IF", "/if"))
            return null;

        int end = tagEndPos(pos + tagStartLength, src, srcSize);

        collectTagInfo(src, pos, end);

        return new EndIfFragment(pos, end);
    }

    private void collectTagInfo(char[] src, int pos, int tagEnd) {
        // tagStartLength is 4 here, so pos 0 with tagEnd 6 yields the characters at 4 and 5 as
        // attribute text.
        String attribs = new String(src, pos + tagStartLength, (tagEnd - pos) - tagStartLength);
        TagAttribute[] tagAttribs = collectAttributes(attribs, src, pos);
        int len = tagAttribs.length;
        for (int i = 0; i < len; i++) {
            String pname  = tagAttribs[i].getAttrName();
            String pvalue = tagAttribs[i].getAttrValue();
            System.err.println("Unrecognized </IF> attibute: " + pname + " on line " + TemplateParser.lineNumber(src, pos));
        }
    }
}
