/*
 * Unchecked failure raised for malformed expression text or unresolved class names.
 */
package modelobjects.expr;

public class ParseException extends RuntimeException {
    public ParseException(String msg) {
        super(msg);
    }
}
