/*
 * Splits SQL text into tokens and reads them in order: peek looks at the next token, next takes
 * it, expect takes it only when it is the text asked for.
 */
package CalteBex;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor splits the whole text into tokens at once and always appends an END token, so
 * peek, next and expect only move an index through a finished list and never run past its end.
 */
public class Tokenizer {
    /**
     * Two-character symbols are tried before one-character ones, so "<=" becomes one SYMBOL token
     * while "<" followed by any other character becomes a one-character token.
     */
    private static final java.util.Set<String> TWO_CHAR_SYMBOLS = java.util.Set.of("<>", "!=", ">=", "<=", "||");
    private final String text;
    private final List<Token> tokens = new ArrayList<>();
    /**
     * Index of the next token to hand out; next stops moving it at the END token, so it always
     * stays inside the list.
     */
    private int index;

    public Tokenizer(String text) {
        this.text = text;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int start = i;
            // Whitespace only separates tokens and produces none.
            if (Character.isWhitespace(c)) {
                i++;
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                // Later characters may also be digits or '$', which cannot start a name: "a$b" is
                // one IDENT, but "$b" gives SYMBOL "$" and then IDENT "b".
                while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || "_@#$".indexOf(text.charAt(i)) >= 0)) {
                    i++;
                }
                tokens.add(new Token(text.substring(start, i), Token.IDENT, start));
            } else if (Character.isDigit(c)) {
                // Digits and dots are taken together with no count of the dots, so "1.2.3" is one
                // NUMBER token, while ".5" gives SYMBOL "." then NUMBER "5".
                while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(new Token(text.substring(start, i), Token.NUMBER, start));
            } else if (c == '\'' || c == '"' || c == '[' || c == '`') {
                // Each quote closes with the same character, except that '[' closes with ']'.
                char close = c == '[' ? ']' : c;
                StringBuilder sb = new StringBuilder();
                for (i++; i < text.length(); i++) {
                    if (text.charAt(i) == close) {
                        // A doubled closing character stands for one of itself: the first is
                        // skipped and the second appended, so 'it''s' yields the value it's.
                        if (i + 1 < text.length() && text.charAt(i + 1) == close) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    sb.append(text.charAt(i));
                }
                // Steps past the closing character; an unclosed quote takes the rest of the text
                // as its value and ends the loop.
                i++;
                // Single quotes give a STRING; double quotes, brackets and backticks give a QUOTED
                // name; the position is that of the opening character.
                tokens.add(new Token(sb.toString(), c == '\'' ? Token.STRING : Token.QUOTED, start));
            } else {
                String two = i + 1 < text.length() ? text.substring(i, i + 2) : "";
                i += TWO_CHAR_SYMBOLS.contains(two) ? 2 : 1;
                tokens.add(new Token(text.substring(start, i), Token.SYMBOL, start));
            }
        }
        // The END token sits at the text's length, so errors raised at the end report that length
        // as their position.
        tokens.add(new Token("", Token.END, text.length()));
    }

    public String getText() {
        return text;
    }

    /** Where the next token starts in the text. */
    public int getPosition() {
        return peek().position;
    }

    public Token peek() {
        return tokens.get(index);
    }

    /**
     * At END the index stays put, so repeated calls keep returning the END token.
     */
    public Token next() {
        Token t = tokens.get(index);
        if (index < tokens.size() - 1) {
            index++;
        }
        return t;
    }

    public boolean isEnd() {
        return peek().isEmpty();
    }

    /**
     * Matching goes through Token.is, so it ignores case and never accepts a STRING or QUOTED
     * token, even one whose text equals the value.
     */
    public Token expect(String value) throws QueryException {
        if (!peek().is(value)) {
            throw error(Messages.format("Expected '{0}' but found '{1}'.", value, peek().isEmpty() ? "end of statement" : peek().value));
        }
        return next();
    }

    public QueryException error(String message) {
        // The position is that of the token not yet taken, which after a failed expect is the
        // offending token.
        return Errors.create(new ErrorInfo(ErrorCategory.STMT, message + " (position " + getPosition() + ")"));
    }
}
