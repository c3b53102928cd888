/*
 * Token type codes for a lexer, all negative: EOF is -1, LINE_LITERAL is -2, and the other tokens
 * are grouped in blocks of ten. Literals and identifiers use the -10s, comparisons the -20s,
 * arithmetic and shifts the -30s, brackets the -40s, punctuation the -50s, and logical or bitwise
 * operators the -60s. New codes must not collide with existing ones.
 */
package modelobjects.util;

public interface LexerTokenTypes {
  /** End of token input. */
  public static final int EOF          = -1;
  /** A line of text beginning with $. */
  public static final int LINE_LITERAL = -2;
  /** An (unquoted) identifier. */
  public static final int IDENTIFIER    = -10;
  /** A double-quoted string. */
  public static final int DBL_QUOTE_STR = -11;
  /** A single-quoted character. */
  public static final int SNGL_QUOTE_STR = -12;
  /** An integer literal. */
  public static final int INTEGER = -13;
  /** A floating-point literal. */
  public static final int FLOAT = -14;
  /**
   * Interface fields are implicitly public, static and final, so this constant is as visible as
   * the others despite lacking the modifier.
   */
  static final int HEX_INTEGER = -15;

  /**
   * Comparison and assignment operators.
   */
  public static final int SNGL_EQUALS    = -20;
  public static final int DBL_EQUALS     = -21;
  public static final int NE             = -22;
  public static final int LT             = -23;
  public static final int GT             = -24;
  public static final int LE             = -25;
  public static final int GE             = -26;
  public static final int LTGT           = -27;

  /**
   * Arithmetic and shift operators.
   */
  public static final int PLUS           = -30;
  public static final int MINUS          = -31;
  public static final int TIMES          = -32;
  public static final int DIVIDE         = -33;
  public static final int LSH            = -34;  // "<<"
  public static final int RSH            = -35;  // ">>"

  /**
   * Each closing bracket's code is one less than its opening partner, for example LPAR -40 and
   * RPAR -41.
   */
  public static final int LPAR           = -40;
  public static final int RPAR           = -41;
  public static final int LBRACE         = -42;
  public static final int RBRACE         = -43;
  public static final int LSQUARE        = -44;
  public static final int RSQUARE        = -45;

  /**
   * Single-character punctuation tokens.
   */
  public static final int DOT            = -50;
  public static final int COMMA          = -51;
  public static final int COLON          = -52;
  public static final int SEMICOLON      = -53;
  public static final int ATSIGN         = -54;
  public static final int QUESTION       = -55;
  public static final int SHARP          = -56;
  public static final int PERCENT        = -57;
  public static final int CARET          = -58;
  public static final int DOLLAR         = -59;

  /**
   * Single and doubled forms of the logical and bitwise operators, plus the two unary ones.
   */
  public static final int SNGL_AND       = -60;  // "&"
  public static final int SNGL_OR        = -61;  // "|"
  public static final int DBL_AND        = -62;  // "&&"
  public static final int DBL_OR         = -63;  // "||"
  public static final int NOT            = -64;  // "!"
  public static final int TILDE          = -65;  // "~"

}
