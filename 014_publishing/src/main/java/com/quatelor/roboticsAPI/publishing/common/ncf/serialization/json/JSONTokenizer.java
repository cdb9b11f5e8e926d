/*
 * Splits the characters of a Reader into Tokens for the parser, skipping whitespace and choosing a
 * sub-reader by the first significant character. Numbers, strings and the literals true, false and
 * null each have a reader that consumes characters until the token ends. That reader pushes back
 * the one character that ended the token through a single-character slot, so the next read()
 * starts at it. All input goes through readChar(), which serves the slot first and otherwise
 * blocks on the Reader, checking the stop flag before and after each blocking read. Socket read
 * timeouts either propagate or are retried, depending on the constructor flag.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

import java.io.IOException;
import java.io.Reader;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONTokenizer {

    private static final Logger LOG = LoggerFactory.getLogger(JSONTokenizer.class);

    /**
     * Reader.read() returns -1 at end of input, and cast to char that equals this constant, so end
     * of stream is detected by comparing chars.
     */
    private static final char EOS = (char) -1;

    private Reader _input;
    /**
     * One-character pushback slot; '\0' marks it empty.
     */
    private char _backChar = '\0';
    /**
     * It is volatile, so a stop() called from another thread is seen by a read looping in
     * readChar().
     */
    private volatile boolean _stopSignaled;
    /**
     * When false, a SocketTimeoutException from the Reader is swallowed and the read retried, so a
     * blocking read ends only with data, end of stream, another IO error or a stop.
     */
    private boolean _stopOnSocketTimeout;

    public JSONTokenizer(Reader input, boolean stopOnSocketTimeout) {
        _input = input;
        _stopOnSocketTimeout = stopOnSocketTimeout;
    }

    /**
     * Reads the next token.
     * 
     * @return A token, or a token with kind EndOfStream, if there is no more token.
     * @throws IOException
     *         on IO errors.
     * @throws JSONException
     *         on JSON errors.
     */
    public Token read() throws IOException, JSONException, JSONParserStoppedException {
        // The loop repeats only past whitespace; every other character returns a token or throws.
        while (true) {
            // skip all whitespace characters
            char ch = readChar();
            switch (ch) {
            case ' ':
            case '\t':
            case '\n':
            case '\r':
                break;

            case EOS:
                return new Token(TokenKind.EndOfStream);

            // The quote is pushed back because readString() reads it itself.
            case '\"':
                back(ch);
                return readString();

            case '{':
                return new Token(TokenKind.OpenCurlyBracket);

            case '}':
                return new Token(TokenKind.CloseCurlyBracket);

            case '[':
                return new Token(TokenKind.OpenArrayBracket);

            case ']':
                return new Token(TokenKind.CloseArrayBracket);

            case ':':
                return new Token(TokenKind.Colon);

            case ',':
                return new Token(TokenKind.Separator);

            case '-':
                back(ch);
                return readNumber();

            // Literals are compared case-insensitively, so "True" and "TRUE" are accepted as well
            // as "true".
            case 't': // true
            case 'T': // True
                back(ch);
                return readBoolean(true);

            case 'f': // false
            case 'F':
                back(ch);
                return readBoolean(false);

            case 'n': // null
            case 'N':
                back(ch);
                return readNull();

            // Digits start a number, as '-' does; a leading '+' or '.' is not a valid start and
            // throws.
            default:
                if (isDigit(ch)) {
                    back(ch);
                    return readNumber();
                } else {
                    throw new JSONException("Unexpected token: " + ch);
                }
            }
        }
    }

    /**
     * Signals the JSONTokenizer to stop the parsing. A
     * JSONParserStoppedException will be thrown at the next read().
     */
    public void stop() {
        _stopSignaled = true;
    }

    /**
     * Returns, whether stop has already been signaled.
     */
    public boolean isStopSignaled() {
        return _stopSignaled;
    }

    private Token readNumber() throws IOException, JSONParserStoppedException, JSONException {
        char ch;
        StringBuilder sb = new StringBuilder();
        boolean isFloat = false;

        while (true) {
            ch = readChar();
            // At end of stream nothing is pushed back; the next read() asks the Reader again.
            if (ch == EOS) {
                break;
            }
            // Any '.', 'e' or 'E' marks the text as floating point; '+' and '-' are accepted
            // anywhere and left for the parse below to validate.
            boolean isFloatChar = ch == '.' || ch == 'E' || ch == 'e';
            if (!isFloatChar && !isDigit(ch) && ch != '-' && ch != '+') {
                back(ch);
                break;
            } else {
                isFloat |= isFloatChar;
                sb.append(ch);
            }
        }

        Number value;
        String number = sb.toString();
        // "1.5e3" becomes Double 1500.0, "12" fits in an int and becomes Integer 12, and
        // "3000000000" exceeds Integer.MAX_VALUE (2147483647), so it stays a Long. Text the parse
        // rejects, such as "1-2", raises NumberFormatException, which is rethrown as
        // JSONException.
        try {
            if ("-".equals(number)) {
                value = null;
            } else if (isFloat) {
                value = Double.parseDouble(number);
            } else {
                long l = Long.parseLong(number);
                if (l > Integer.MAX_VALUE || l < Integer.MIN_VALUE) {
                    value = l;
                } else {
                    value = Integer.parseInt(number);
                }
            }
            return new Token(TokenKind.Number, value);
        } catch (NumberFormatException e) {
            LOG.warn(e.getMessage(), e);
            throw new JSONException("Syntax error in number.", e);
        }
    }

    private Token readString() throws IOException, JSONException, JSONParserStoppedException {
        char ch;
        char first = readChar();
        // readString() is entered only after read() has pushed back the opening quote.
        assert first == '\"';

        StringBuilder sb = new StringBuilder();
        while (true) {
            ch = readChar();
            switch (ch) {
            case EOS:
                throw new JSONException("Unterminated string.");

            case '\"':
                return new Token(TokenKind.String, sb.toString());

            // A backslash makes the next character an escape, and only the escapes listed below
            // are accepted.
            case '\\':
                // get next character
                ch = readChar();
                switch (ch) {

                case EOS:
                    throw new JSONException("Incomplete escape sequence.");

                // list of valid escape characters.
                case '\"':
                case '\\':
                case '/':
                    sb.append(ch);
                    break;

                case 'b':
                    sb.append('\b');
                    break;

                case 'f':
                    sb.append('\f');
                    break;

                case 'n':
                    sb.append('\n');
                    break;

                case 'r':
                    sb.append('\r');
                    break;

                case 't':
                    sb.append('\t');
                    break;

                case 'u':
                    StringBuilder digits = new StringBuilder();
                    for (int i = 0; i < 4; i++) {
                        ch = readChar();
                        if (isHexDigit(ch)) {
                            digits.append(ch);
                        } else {
                            throw new JSONException(
                                    "Hexadecimal character notation expected.");
                        }
                    }
                    sb.append((char) Integer.parseInt(digits
                            .toString(), 16));
                    break;

                default:
                    throw new JSONException("Invalid escape character.");
                }
                break;

            default:
                sb.append(ch);
            }
        }
    }

    private Token readBoolean(boolean value) throws IOException, JSONException, JSONParserStoppedException {
        // readLiteral() collects letters, digits and underscores, so "trueX" is read whole and
        // fails the comparison rather than splitting into true and X.
        String str = readLiteral();
        if (value) {
            if (!str.equalsIgnoreCase("true")) {
                throw new JSONException("'true' expected.");
            }
        } else {
            if (!str.equalsIgnoreCase("false")) {
                throw new JSONException("'false' expected.");
            }
        }
        return new Token(TokenKind.Boolean, value);
    }

    private Token readNull() throws JSONException, IOException, JSONParserStoppedException {
        String str = readLiteral();
        if (str.equalsIgnoreCase("null")) {
            return new Token(TokenKind.Null, null);
        } else {
            throw new JSONException("'null' expected.");
        }
    }

    /**
     * Stops at the first character that is not a letter, digit or underscore and pushes it back;
     * at end of stream that character is EOS, which read() then reports as EndOfStream.
     */
    private String readLiteral() throws IOException, JSONParserStoppedException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            char ch = readChar();
            if (isLetter(ch) || isDigit(ch)) {
                sb.append(ch);
            } else {
                back(ch);
                break;
            }
        }
        return sb.toString();
    }

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    private static boolean isHexDigit(char ch) {
        return isDigit(ch)
                || (ch >= 'A' && ch <= 'F')
                || (ch >= 'a' && ch <= 'f');
    }

    private static boolean isLetter(char ch) {
        return (ch >= 'A' && ch <= 'Z')
                || (ch >= 'a' && ch <= 'z')
                || ch == '_';
    }

    /**
     * A pending pushback wins; otherwise each loop pass is one blocking Reader.read(). A stop
     * flagged while that read was blocked discards the character just read and throws.
     */
    private char readChar() throws IOException, JSONParserStoppedException {
        if (_backChar != '\0') {
            char ret = _backChar;
            _backChar = '\0';
            return ret;
        } else {
            while (!_stopSignaled) {
                try {
                    char ch = (char) _input.read();
                    if (_stopSignaled) throw new JSONParserStoppedException();
                    return ch;
                } catch (SocketTimeoutException e) {
                    if (_stopOnSocketTimeout) throw e;
                }
            }
            throw new JSONParserStoppedException();
        }
    }

    /**
     * Allows one pending character; a second back() before the next readChar() throws
     * IllegalStateException.
     */
    private void back(char ch) {
        if (_backChar != '\0') {
            throw new IllegalStateException("back() is only allowed once!");
        }
        _backChar = ch;
    }
}
