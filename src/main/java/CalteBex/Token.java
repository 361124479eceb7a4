/*
 * One token of SQL text: its value (strings and quoted names without their quotes), its kind and
 * where it starts in the text.
 */
package CalteBex;

public class Token {
    public static final int IDENT = 0;
    public static final int QUOTED = 1;
    public static final int STRING = 2;
    public static final int NUMBER = 3;
    public static final int SYMBOL = 4;
    public static final int END = 5;
    public static final Token OPEN_PAREN = new Token("(", SYMBOL, -1);
    public static final Token CLOSE_PAREN = new Token(")", SYMBOL, -1);

    public final String value;
    public final int type;
    public final int position;

    public Token(String value, int type, int position) {
        this.value = value;
        this.type = type;
        this.position = position;
    }

    /** True for a keyword, name or symbol written as the text, ignoring case. */
    public boolean is(String text) {
        return type != STRING && type != QUOTED && type != END && value.equalsIgnoreCase(text);
    }

    public boolean isEmpty() {
        return type == END;
    }

    @Override
    public String toString() {
        return value;
    }
}
