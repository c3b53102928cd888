/*
 * Turns expression text into a tree of Expression nodes by recursive descent over tokens from a
 * Lexer. Each grammar level is handed its first token already read. It parses its operands through
 * the next tighter level, then reads one more token and pushes it back when that token is not one
 * of its own operators. Precedence therefore runs from '||' down through '&&', equality,
 * relational, additive, multiplicative, prefix and postfix to primary terms. The imported classes
 * and the case-sensitivity flag decide how call targets and 'new' class names resolve into static
 * calls and constructor expressions. The lexer and the last token type live in fields that each
 * parse(String) replaces.
 */
package modelobjects.expr;

import java.awt.Button;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import modelobjects.util.Lexer;
import modelobjects.util.LexerTokenTypes;

public class ExprParser implements LexerTokenTypes {
    /**
     * Compile-time switch; while it is false, debug() prints nothing.
     */
    private static final boolean DEBUG = false;

    private Lexer lexer = null;
    /**
     * Type of the last token read; ungetToken sets it to 0 so parse() can tell that the final
     * lookahead was pushed back and must be read again.
     */
    private int tokenType = 0;
    /**
     * Passed to every PropertyExpression built here and used by equiv when matching method and
     * class names; when false, 'Max' matches 'max'.
     */
    private boolean caseSensitive = true;
    /**
     * Vector of Class objects searched in insertion order for static methods and constructor
     * classes; null until set or added.
     */
    private Vector importedClasses;

    /**
     * Returns the list of classes used for static method and constructor lookups.
     * These classes are assumed to be accessible without prefixes. You can use the
     * "addImportedClass(..)" method to add to this list.
     * By default there are no imported classes (the list is null). Each element in
     * the Vector is a Class, so
     * <pre>
     * for (i=0; i<vec.size; i++)
     *    Class c = (Class)vec.elementAt(i);
     * </pre>
     * returns each element.
     */
    public Vector getImportedClasses() {
        return importedClasses;
    }

    public void setImportedClasses(Vector imported) {
        // Stores the caller's Vector itself, so later addImportedClass calls append to that same
        // Vector.
        importedClasses = imported;
    }

    /** add a Vector of imports to the list of imported classes. If there is no
     * list yet, 'imports' itself becomes the list. */
    public void addImportedClasses(Vector imports) {
        if (importedClasses == null) {
            importedClasses = imports;
        }
        else {
            // A null 'imports' adds nothing to an existing list.
            int n = (imports == null) ? 0 : imports.size();
            for (int i = 0; i<n; i++) {
                importedClasses.addElement(imports.elementAt(i));
            }
        }
    }

    public void addImportedClass(Class cls) {
        // The list is created lazily on first use.
        if (importedClasses == null)
            importedClasses = new Vector();
        importedClasses.addElement(cls);
    }

    public boolean getPropertyNamesAreCaseSensitive() {
        return caseSensitive;
    }

    public void setPropertyNamesAreCaseSensitive(boolean b) {
        caseSensitive = b;
    }

    /**
     * Leaves the lexer null, so a parser made this way must use parse(String); calling parse()
     * alone fails with a ParseException.
     */
    public ExprParser() {
    }

    public ExprParser(String str) {
        this(new StringReader(str));
    }

    public ExprParser(Reader r) {
        initLexer(r);
    }

    /** Parse a string. This call is equivalent to
     * <pre>
     * ExprParser parser = new ExprParser(exprStr);
     * expressionObj = parser.parse();
     * </pre>
     */
    public Expression parse(String exprStr) throws ParseException {
        // Replaces any earlier lexer, so the same parser can be reused for successive strings.
        initLexer(new StringReader(exprStr));
        return parse();
    }

    /** Parse the data in the parser's Reader. Throws a ParseException if
     * the input cannot be parsed. */
    public Expression parse() throws ParseException {
        try {
            Expression e = expression(getToken());
            // The top level ends by pushing back its lookahead, which zeroes tokenType; reading
            // again yields the token that followed the whole expression.
            if (tokenType == 0)
                getToken();
            // anything other than end of input is left over after the expression
            if (tokenType != EOF && tokenType != 65535)
                throw new ParseException("Syntax error after " + e.toString() +
                                         " starting with " + currentTokenString(tokenType) + " (type " + tokenType + " )" +
                                         " on line " + lexer.getTokenLineNumber());
            return e;
        }
        catch (Exception ex) {
            // Every failure, including ParseExceptions raised below, IOExceptions from the lexer
            // and number format errors, is printed and rethrown as a new ParseException whose
            // message starts with 'Error: '.
            ex.printStackTrace();
            throw new ParseException("Error: " + ex);
        }
    }

    private static String opName(int token) {
        return Lexer.getOperatorName(token);
    }

    private void initLexer(Reader r) {
        lexer = new Lexer(r);
        lexer.setIdStyle(1);
        lexer.setLexSlashSlashComments(false);
        lexer.setLexSlashStarComments(false);
        lexer.setUseBackslashEscapes(true);
    }

    private void debug(String str) {
        if (DEBUG)
            System.out.println(str);
    }

    int getToken() throws IOException {
        // Each token read is recorded in tokenType so parse() can inspect the last one.
        int ret = lexer.getToken();
        tokenType = ret;
        return ret;
    }

    void ungetToken() throws IOException {
        lexer.pushBack();
        tokenType = 0;
    }

    boolean equiv(String s1, String s2) {
        // Identity and exact equality always match; case is ignored only when caseSensitive is
        // false. s1 must not be null unless s2 is the same null.
        return (s1 == s2) || s1.equals(s2) ||
            (!caseSensitive && s1.equalsIgnoreCase(s2));
    }

    String currentTokenString(int tokType) {
        return lexer.getTokenString(tokType);
    }

    Expression expression(int TT) throws IOException {
        // The loosest level sits at the top of the precedence chain, so a full expression starts
        // here.
        return logicalOrExpression(TT);
    }

    Expression logicalOrExpression(int TT) throws IOException {     // short-circuiting '||'
        // Left-associative: 'a || b || c' becomes OR(OR(a, b), c). The loop reads one token past
        // the last operand and pushes it back so the caller sees it next.
        Expression e1 = logicalAndExpression(TT);
        while (getToken() == DBL_OR) {
            Expression e2 = logicalAndExpression(getToken());
            e1 = new ShortCircuitExpression(DBL_OR, e1, e2);
        }
        ungetToken();
        return e1;
    }

    Expression logicalAndExpression(int TT) throws IOException {     // short-circuiting '&&'
        // Binds tighter than '||', so 'a || b && c' groups as a || (b && c).
        Expression e1 = equalityExpression(TT);
        while (getToken() == DBL_AND) {
            Expression e2 = equalityExpression(getToken());
            e1 = new ShortCircuitExpression(DBL_AND, e1, e2);
        }
        ungetToken();
        return e1;
    }


    Expression equalityExpression(int TT) throws IOException {
        // Equality and relational operators share ComparisonExpression; the operator token tells
        // them apart.
        Expression e1 = relationalExpression(TT);
        while (true) {
            int token = getToken();
            // equality operators
            if (token == DBL_EQUALS || token == NE) {
                Expression e2 = relationalExpression(getToken());
                e1 = new ComparisonExpression(token, e1, e2);
            }
            else {
                ungetToken();
                return e1;
            }
        }
    }

    Expression relationalExpression(int TT) throws IOException {
        // A chain such as 'a < b < c' is accepted and nests left, comparing the result of 'a < b'
        // with c.
        Expression e1 = additiveExpression(TT);
        while (true) {
            int token = getToken();
            switch (token) {
                // relational operators
                case GE:
                case LE:
                case GT:
                case LT: {
                    Expression e2 = additiveExpression(getToken());
                    e1 = new ComparisonExpression(token, e1, e2);
                } break;
                default: {
                    ungetToken();
                    return e1;
                }
            }
        }
    }

    Expression additiveExpression(int TT) throws IOException {
        // '1 - 2 - 3' builds MINUS(MINUS(1, 2), 3), so the leftmost pair is grouped first.
        Expression e1 = multiplicativeExpression(TT);
        while (true) {
            int token = getToken();
            // additive operators
            if (token == PLUS || token == MINUS) {
                Expression e2 = multiplicativeExpression(getToken());
                e1 = new ArithmeticExpression(token, e1, e2);
            }
            else {
                ungetToken();
                return e1;
            }
        }
    }

    Expression multiplicativeExpression(int TT) throws IOException {
        // '%' ranks with '*' and '/', so '1 + 2 * 3' groups as 1 + (2 * 3).
        Expression e1 = unaryExpression(TT);
        while (true) {
            int token = getToken();
            // multiplicative operators
            if (token == TIMES || token == DIVIDE || token == PERCENT) {
                Expression e2 = unaryExpression(getToken());
                e1 = new ArithmeticExpression(token, e1, e2);
            }
            else {
                ungetToken();
                return e1;
            }
        }
    }

    Expression unaryExpression(int TT) throws IOException {
        // Prefix operators recurse on themselves, so '! -x' nests as NOT(MINUS(x)); any other
        // token starts a postfix term.
        switch (TT) {
            // prefix operators
            case NOT: case PLUS: case MINUS: {
                Expression ue = unaryExpression(getToken());
                return new UnaryExpression(TT, ue);
            }
            default:
                return postfixExpression(TT);
        }
    }


    Expression postfixExpression(int TT) throws IOException {
        // Suffixes are applied in a loop, each wrapping the expression built so far; 'a.b(1)[0]'
        // becomes an index on a call of b on a.
        Expression e = primaryExpression(TT);
        while (true) {
            int tok = getToken();
            if (tok == DOT) {            // '.'
                tok = getToken();
                if (tok != IDENTIFIER)   // identifier
                    throw new ParseException("Syntax error: expected property name after dot: " +
                                             currentTokenString(tok));
                String tsrc = lexer.getTokenSource();
                e = new PropertyExpression(tsrc, e, caseSensitive);
            }
            else if (tok == LPAR) {      // '('
                // A call needs a preceding property name, as in 'obj.m(1)' or 'm(1)'. The base of
                // that name decides between a static call on a resolved class and an instance call
                // on the base itself.
                Vector argList = expressionList(getToken());
                if (e instanceof PropertyExpression) {
                    PropertyExpression prop = (PropertyExpression)e;
                    Expression base = prop.getBaseExpression();
                    String methodName = prop.getPropertyName();
                    // decide whether we're dealing with a static or non-static
                    // method
                    String cname = findClassForStaticCall(methodName, base);
                    if (cname != null) {
                        // The class name travels as a string literal; with java.lang.Math
                        // imported, 'Math.max(1, 2)' gets the base 'java.lang.Math'.
                        e = new CallExpression(new LiteralExpression(cname), methodName, argList, true);
                    }
                    else
                        e = new CallExpression(base, methodName, argList, false);
                }
                else
                    throw new ParseException("illegal base for call expression");
            }
            else if (tok == LSQUARE) {   // '['
                // Any full expression may appear inside the brackets, and the closing ']' must
                // follow directly.
                Expression index = expression(getToken());
                if (getToken() != RSQUARE) // ']'
                    throw new ParseException("Syntax error in index expression");
                e = new ArrayIndexExpression(e, index);
            }
            else {
                ungetToken();
                return e;
            }
        }

    }

    /** if the method name is unqualified (i.e. the Expression
     * is the root object reference), returns the name of the first imported
     * class that has a public static method of that name. If the base is a
     * property expression, returns the class it names, either as a full
     * class name or as the short name of an imported class. Otherwise null.
     */
    String findClassForStaticCall(String methodName, Expression base) {
        Vector classes = importedClasses;
        // A bare call arrives with a RootObjectReference base, since PropertyExpression replaces a
        // null base. getMethods includes inherited public methods, and the first imported class
        // with a match wins.
        if (base instanceof RootObjectReference || base == null) {
            int n = (classes == null) ? 0 : classes.size();
            for (int i = 0; i<n; i++) {
                Class cls = (Class)classes.elementAt(i);
                Method[] methods = cls.getMethods();
                for (int j = 0, m = methods.length; j<m; j++) {
                    Method method = methods[j];
                    if (equiv(method.getName(), methodName)) {
                        int mod = method.getModifiers();
                        if (Modifier.isStatic(mod) && Modifier.isPublic(mod))
                            return cls.getName();
                    }
                }
            }

        }
        else if (base instanceof PropertyExpression) {
            // PropertyExpression.toString rebuilds the dotted text, so 'java.lang.Math.abs(x)'
            // arrives here as 'java.lang.Math'.
            String cname = base.toString();
            int idx = cname.lastIndexOf('.');
            if (idx != -1) {
                // it's at least a full class name
                try {
                    // Lookup failures are swallowed so the imports can still be searched below.
                    Class cls = Class.forName(cname);
                    if (cls != null)
                        return cls.getName();
                }
                catch (ClassNotFoundException e) {
                }
                catch (RuntimeException e) {
                }
            }

            // either it was not valid as a full class name, or
            // it was unqualified at first. Search for it in the imports.
            int n = (classes == null) ? 0 : classes.size();
            for (int i = 0; i<n; i++) {
                Class cls = (Class)classes.elementAt(i);
                String clsName = cls.getName();
                boolean match = false;
                if (idx == -1) {
                    // it was unqualified. Look for the non-qualified name in
                    // the imported class.
                    int didx = clsName.lastIndexOf('.');
                    // An imported class in the default package has no dot and is compared whole.
                    String uqName = (didx == -1) ? clsName : clsName.substring(didx+1);
                    match = equiv(uqName, cname);
                }
                else {
                    // it was qualified. Look for exact match
                    match = equiv(clsName, cname);
                }
                if (match)
                    return clsName;

            }
        }
        return null;
    }

    Vector expressionList(int TT) throws IOException {
        // TT is the first token after '('; an immediate ')' gives an empty Vector. The closing ')'
        // is consumed, so the caller continues from the token after it.
        Vector v = new Vector();
        while (TT != RPAR) {             // ')'
            v.addElement(expression(TT));
            TT = getToken();
            if (TT == COMMA)             // ','
                TT = getToken();
            else if (TT == RPAR)
                ;
            else
                throw new ParseException("Syntax error in argument list");
        }
        return v;
    }

    /** returns the class for the ctor, if found, else
     * null. Uses the imports.
     */
    String findClassForCtor(String name) {
        // Unqualified names match only imported classes whose name ends in '.' plus the name,
        // compared case-sensitively whatever caseSensitive says; 'Vector' matches
        // java.util.Vector.
        if (name.lastIndexOf('.') == -1) {
            // unqualified name
            String dotName = "." + name;
            Vector classes = importedClasses;
            int n = (classes == null) ? 0 : classes.size();
            for (int i = 0; i<n; i++) {
                Class cls = (Class)classes.elementAt(i);
                String clsName = cls.getName();
                if (clsName.endsWith(dotName)) {
                    return clsName;
                }
            }
            return null;
        }
        else {
            // qualified name
            try {
                // Qualified names are loaded directly without consulting the imports; any failure
                // yields null.
                Class cls = Class.forName(name);
                if (cls == null)
                    return null;
                return cls.getName();
            }
            catch (ClassNotFoundException e) {
            }
            catch (RuntimeException e) {
            }
            return null;
        }

    }


    Expression primaryExpression(int TT) throws IOException {
        // TT is the token already read; each case consumes exactly the tokens of its own term.
        switch (TT) {
            case LPAR: {                 // '('
                Expression e = expression(getToken());
                if (getToken() != RPAR)
                    throw new ParseException("Expected closing parentheses");
                return e;
            }
            case IDENTIFIER: {           // identifier
                String tsrc = lexer.getTokenSource();
                // Keywords are compared case-sensitively, so 'True' is read as a property name.
                if (tsrc.equals("true"))
                    return new LiteralExpression(Boolean.TRUE);
                if (tsrc.equals("false"))
                    return new LiteralExpression(Boolean.FALSE);
                if (tsrc.equals("null"))
                    return new LiteralExpression(null);
                if (tsrc.equals("this"))
                    return new RootObjectReference();
                if (tsrc.equals("new")) {
                    // The dotted name is resolved before the '(' is checked. 'new
                    // java.util.Vector()' ends the loop on '(' with className 'java.util.Vector'
                    // and yields a CtorExpression with no arguments.
                    int token = getToken();
                    boolean ok = false;
                    StringBuffer sbuf = new StringBuffer();
                    if (token == IDENTIFIER) {
                        ok = true;
                        // starting an ident. There are two choices
                        //  - it's a non-qualified class name (most common)
                        //  - it's a fully qualified className, ident . ident . ident...
                        sbuf.append(lexer.getTokenSource());
                        while ( (token = getToken()) == DOT) {
                            token = getToken();
                            if (token != IDENTIFIER) {
                                // A dot not followed by an identifier aborts with the bad-name
                                // error.
                                ok = false;
                                break;
                            }
                            else {
                                sbuf.append('.');
                                sbuf.append(lexer.getTokenSource());
                            }
                        }
                    }
                    if (!ok)
                        throw new ParseException("Bad class name for 'new' expression");
                    String className = sbuf.toString();
                    String cname = findClassForCtor(className);
                    if (cname == null)
                        throw new ParseException("unknown class for 'new' expression: " + className);
                    if (token != LPAR)
                        throw new ParseException("Syntax error in 'new' expression");
                    else {
                        Vector exprList = expressionList(getToken());
                        return new CtorExpression(cname, exprList);
                    }
                }
                // must be a property reference
                return new PropertyExpression(tsrc, null, caseSensitive);
            }
            case DBL_QUOTE_STR: {        // quoted literal
                return new LiteralExpression(lexer.getTokenSource());
            }
            case SNGL_QUOTE_STR: {       // quoted literal
                return new LiteralExpression(lexer.getTokenSource());
            }
            case INTEGER: {              // integer
                // Text outside the int range throws NumberFormatException, which parse() rewraps
                // as a ParseException.
                return new LiteralExpression(new Integer(lexer.getTokenSource()));
            }
            case HEX_INTEGER: {          // hex literal, "0x" prefix stripped
                String srcToken = lexer.getTokenSource().substring(2);
                // Hex values become Long, so '0xff' gives 255L, while decimal integers become
                // Integer.
                return new LiteralExpression(Long.valueOf(srcToken,16));
            }
            case FLOAT: {                // floating point
                // Floating-point text becomes a Double.
                return new LiteralExpression(new Double(lexer.getTokenSource()));
            }

            default:
                throw new ParseException("Syntax error starting with " + currentTokenString(TT));
        }
    }


    /** This main program is here only for test purposes. */
    public static void main(String args[]) {
        // Joins all arguments with spaces, so the parsed text ends with one trailing space.
        StringBuffer sbuf = new StringBuffer(100);
        for (int i = 0; i<args.length; i++) {
            sbuf.append(args[i]).append(' ');
        }
        String str = sbuf.toString();
        System.out.println("Parsing string '" + str + "'");
        ExprParser p = new ExprParser();
        // Imports Math, Character, Integer and this parser class so their public static methods
        // can be called unqualified.
        p.addImportedClass(mathClass == null ? (mathClass = classForName("java.lang.Math")) : mathClass);
        p.addImportedClass(characterClass == null ? (characterClass = classForName("java.lang.Character")) : characterClass);
        p.addImportedClass(integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass);
        p.addImportedClass(exprParserClass == null ? (exprParserClass = classForName("modelobjects.expr.ExprParser")) : exprParserClass);
        try {
            Expression e = p.parse(str);
            System.out.println(e.toString());
            Button b = new Button("Fred");
            // An AWT Button serves as the root object, so bare property names are looked up on
            // that button.
            System.out.println("Value = " + e.eval(b, Expression.SCRIPT_EVAL));
        }
        catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        catch (Exception e) {
            System.out.println("Bug: " + e.getMessage());
            e.printStackTrace();
        }
        System.exit(0);
    }

    /**
     * Lazily filled holders for the classes that main imports.
     */
    static Class mathClass;
    static Class characterClass;
    static Class integerClass;
    static Class exprParserClass;

    /**
     * A missing class becomes a NoClassDefFoundError carrying the ClassNotFoundException as its
     * cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException exc) {
            NoClassDefFoundError err = new NoClassDefFoundError();
            err.initCause(exc);

            throw err;
        }
    }

}
