package modelobjects.util;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Splits character input into the tokens of LexerTokenTypes. Identifiers, numbers, quoted strings
 * and the one- and two-character operators get their negative codes; the two-character operators
 * are matched first, so "<=" is one token. Any other character is returned as its own (positive)
 * code, and the end of input as EOF. No token has the code 0.
 */
public class Lexer implements LexerTokenTypes {
  /** Two-character operators and their codes, tried before the one-character ones. */
  private static final String[] TWO_CHAR_OPS = {
    "==", "!=", "<=", ">=", "<>", "<<", ">>", "&&", "||"
  };
  private static final int[] TWO_CHAR_CODES = {
    DBL_EQUALS, NE, LE, GE, LTGT, LSH, RSH, DBL_AND, DBL_OR
  };
  /** One-character operators; the code of ONE_CHAR_OPS.charAt(i) is ONE_CHAR_CODES[i]. */
  private static final String ONE_CHAR_OPS = "=<>+-*/(){}[].,:;@?#%^$&|!~";
  private static final int[] ONE_CHAR_CODES = {
    SNGL_EQUALS, LT, GT, PLUS, MINUS, TIMES, DIVIDE, LPAR, RPAR, LBRACE, RBRACE, LSQUARE,
    RSQUARE, DOT, COMMA, COLON, SEMICOLON, ATSIGN, QUESTION, SHARP, PERCENT, CARET, DOLLAR,
    SNGL_AND, SNGL_OR, NOT, TILDE
  };

  private PushbackReader in;
  /** The identifier style the parser asks for; identifiers are lexed without dots. */
  private int idStyle = 0;
  private boolean slashSlashComments = true;
  private boolean slashStarComments = true;
  private boolean backslashEscapes = true;

  private int lineNumber = 1;
  private int tokenType = EOF;
  private String tokenSource = "";
  private int tokenLineNumber = 1;
  /** Set by pushBack: the next getToken returns the current token again. */
  private boolean pushedBack = false;

  public Lexer (Reader r) {
    this.in = new PushbackReader (r, 3);
  }

  public void setIdStyle (int style) {
    this.idStyle = style;
  }

  /** Whether "//" starts a comment that runs to the end of the line. */
  public void setLexSlashSlashComments (boolean b) {
    this.slashSlashComments = b;
  }

  /** Whether "/*" starts a comment that runs to the next "*&#47;". */
  public void setLexSlashStarComments (boolean b) {
    this.slashStarComments = b;
  }

  /** Whether a backslash in a quoted string escapes the next character, as in Java. */
  public void setUseBackslashEscapes (boolean b) {
    this.backslashEscapes = b;
  }

  /** Returns the type of the next token; its text is then available from getTokenSource. */
  public int getToken() throws IOException {
    if (pushedBack) {
      pushedBack = false;
      return tokenType;
    }
    int ch = skipSpaceAndComments();
    tokenLineNumber = lineNumber;
    if (ch == -1) {
      tokenSource = "";
      return tokenType = EOF;
    }
    StringBuffer sb = new StringBuffer();
    if (Character.isLetter ((char)ch) || ch == '_') {
      sb.append ((char)ch);
      while (true) {
        ch = read();
        if (ch != -1 && (Character.isLetterOrDigit ((char)ch) || ch == '_'))
          sb.append ((char)ch);
        else
          break;
      }
      unread (ch);
      return token (IDENTIFIER, sb.toString());
    }
    if (Character.isDigit ((char)ch))
      return number (ch, sb);
    if (ch == '"' || ch == '\'')
      return quoted (ch, sb);
    int next = read();
    if (next != -1) {
      String pair = "" + (char)ch + (char)next;
      for (int i = 0; i < TWO_CHAR_OPS.length; i++) {
        if (TWO_CHAR_OPS[i].equals (pair))
          return token (TWO_CHAR_CODES[i], pair);
      }
    }
    unread (next);
    int idx = ONE_CHAR_OPS.indexOf (ch);
    return token ((idx == -1) ? ch : ONE_CHAR_CODES[idx], String.valueOf ((char)ch));
  }

  /** Makes the next getToken return the current token again (one token only). */
  public void pushBack() {
    pushedBack = true;
  }

  /** The text of the current token; for a quoted string, its contents without the quotes. */
  public String getTokenSource() {
    return tokenSource;
  }

  /** The current token as it would be written, for messages; tokType is its type. */
  public String getTokenString (int tokType) {
    switch (tokType) {
      case EOF:
        return "end of input";
      case DBL_QUOTE_STR:
        return "\"" + tokenSource + "\"";
      case SNGL_QUOTE_STR:
        return "'" + tokenSource + "'";
      default:
        return tokenSource;
    }
  }

  /** The line, counted from 1, on which the current token starts. */
  public int getTokenLineNumber() {
    return tokenLineNumber;
  }

  /** The text of an operator code, such as "<=" for LE; a positive code gives its character. */
  public static String getOperatorName (int op) {
    for (int i = 0; i < TWO_CHAR_CODES.length; i++) {
      if (TWO_CHAR_CODES[i] == op)
        return TWO_CHAR_OPS[i];
    }
    for (int i = 0; i < ONE_CHAR_CODES.length; i++) {
      if (ONE_CHAR_CODES[i] == op)
        return String.valueOf (ONE_CHAR_OPS.charAt (i));
    }
    return (op > 0) ? String.valueOf ((char)op) : "?" + op;
  }

  private int token (int type, String source) {
    tokenSource = source;
    return tokenType = type;
  }

  /** Decimal integer, float (digits with a fraction or an exponent) or 0x hex integer. */
  private int number (int ch, StringBuffer sb) throws IOException {
    sb.append ((char)ch);
    int next = read();
    if (ch == '0' && (next == 'x' || next == 'X') && isHexDigit (peek())) {
      sb.append ((char)next);
      while (isHexDigit (next = read()))
        sb.append ((char)next);
      unread (next);
      return token (HEX_INTEGER, sb.toString());
    }
    int type = INTEGER;
    next = digits (next, sb);
    if (next == '.' && isDigit (peek())) {
      type = FLOAT;
      sb.append ('.');
      next = digits (read(), sb);
    }
    if (next == 'e' || next == 'E') {
      int sign = read();
      if (isDigit (sign) || ((sign == '+' || sign == '-') && isDigit (peek()))) {
        type = FLOAT;
        sb.append ((char)next).append ((char)sign);
        next = digits (read(), sb);
      }
      else {
        unread (sign);
      }
    }
    unread (next);
    return token (type, sb.toString());
  }

  private int digits (int ch, StringBuffer sb) throws IOException {
    while (isDigit (ch)) {
      sb.append ((char)ch);
      ch = read();
    }
    return ch;
  }

  private int quoted (int quote, StringBuffer sb) throws IOException {
    int startLine = lineNumber;
    while (true) {
      int ch = read();
      if (ch == -1)
        throw new IOException ("Unterminated string starting on line " + startLine);
      if (ch == quote)
        break;
      if (ch == '\\' && backslashEscapes) {
        ch = read();
        switch (ch) {
          case 'n': ch = '\n'; break;
          case 't': ch = '\t'; break;
          case 'r': ch = '\r'; break;
          case 'b': ch = '\b'; break;
          case 'f': ch = '\f'; break;
          case -1:
            throw new IOException ("Unterminated string starting on line " + startLine);
        }
      }
      sb.append ((char)ch);
    }
    return token ((quote == '"') ? DBL_QUOTE_STR : SNGL_QUOTE_STR, sb.toString());
  }

  /** Skips white space and the enabled kinds of comment; returns the next character or -1. */
  private int skipSpaceAndComments() throws IOException {
    while (true) {
      int ch = read();
      if (ch != -1 && Character.isWhitespace ((char)ch))
        continue;
      if (ch == '/') {
        int next = peek();
        if (next == '/' && slashSlashComments) {
          while (ch != -1 && ch != '\n')
            ch = read();
          continue;
        }
        if (next == '*' && slashStarComments) {
          read();
          int prev = 0;
          while ((ch = read()) != -1 && !(prev == '*' && ch == '/'))
            prev = ch;
          continue;
        }
      }
      return ch;
    }
  }

  private static boolean isDigit (int ch) {
    return ch >= '0' && ch <= '9';
  }

  private static boolean isHexDigit (int ch) {
    return isDigit (ch) || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
  }

  private int peek() throws IOException {
    int ch = read();
    unread (ch);
    return ch;
  }

  private int read() throws IOException {
    int ch = in.read();
    if (ch == '\n')
      lineNumber++;
    return ch;
  }

  private void unread (int ch) throws IOException {
    if (ch == -1)
      return;
    if (ch == '\n')
      lineNumber--;
    in.unread (ch);
  }
}
