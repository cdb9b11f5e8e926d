/*
 * Turns a stream of tokens from a JSONTokenizer into JSONValue trees, one top-level value per
 * read() call. read() delegates to internalRead(), which dispatches on the first token, and
 * objects and arrays call internalRead() again for each member, so the recursion depth follows the
 * nesting of the input. A single pushed-back token lets a method peek at the next token and hand
 * it on unread, and readToken() always drains that slot before asking the tokenizer. stop() flags
 * the tokenizer, and the resulting JSONParserStoppedException unwinds the whole recursion; read()
 * then returns null, the same result as end of stream.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

import java.io.IOException;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONParser {

    private static final Logger LOG = LoggerFactory.getLogger(JSONParser.class);

    /**
     * Source of every token; stop() flags it so that a read blocked inside it ends.
     */
    private JSONTokenizer _scanner;
    /**
     * One-token pushback slot; null means empty, and back() asserts it is empty, so at most one
     * token is pending at a time.
     */
    private Token _backToken = null;
    private boolean _stopSignaled;

    public JSONParser(JSONTokenizer scanner) {
        _scanner = scanner;
    }

    /**
     * Constructor for JSONParser. If stopOnSocketTimeout is set, read() will not
     * catch a SocketTimeoutException. If a stop is signaled, a null value is
     * returned. The stop() method should be called, before the reader closes
     * the stream, to throw a JSONParserStoppedException.
     */
    public JSONParser(Reader reader, boolean stopOnSocketTimeout) {
        this(new JSONTokenizer(reader, stopOnSocketTimeout));
    }

    /**
     * Reads the next JSON value.
     * 
     * @return The next value, or null, if there is no more content.
     * @throws IOException
     *             on IO errors.
     * @throws JSONException
     *             on JSON errors.
     */
    public JSONValue read() throws IOException, JSONException {
        // A stop signaled anywhere inside a nested object or array surfaces here, so the partly
        // built value is dropped and null is returned.
        try {
            return internalRead();
        } catch (JSONParserStoppedException e) {
            LOG.warn(e.getMessage(), e);
            return null;
        }
    }

    private JSONValue internalRead() throws IOException, JSONException,
            JSONParserStoppedException {
        Token token = readToken();

        switch (token.getKind()) {
        // The opening token is pushed back so that the object and array readers can consume it and
        // assert on it themselves.
        case OpenCurlyBracket:
            back(token);
            return readJSONObject();

        case OpenArrayBracket:
            back(token);
            return readJSONArray();

        // Only at the top level does null mean end of input; the nested readers turn a null from
        // internalRead() into "Value expected.".
        case EndOfStream:
            return null;

        case Null:
            return JSONValue.NULL;

        // The tokenizer supplies an Integer, Long or Double here, and it is wrapped as is.
        case Number:
            return new JSONNumber((Number) token.getValue());

        case Boolean:
            return new JSONBoolean((Boolean) token.getValue());

        case String:
            return new JSONString((String) token.getValue());

        // Separators, colons and closing brackets cannot start a value, so they land here.
        default:
            throw new JSONException("Unexpected Token: " + token.toString());
        }
    }

    /**
     * Signals the JSONTokenizer to stop the parsing. The next read() will
     * return null.
     */
    public void stop() {
        _stopSignaled = true;
        _scanner.stop();
    }

    /**
     * Returns, whether stop has already been signaled.
     */
    public boolean isStopSignaled() {
        return _stopSignaled;
    }

    private JSONValue readJSONArray() throws JSONException, IOException,
            JSONParserStoppedException {
        Token token = readToken();
        assert token.getKind() == TokenKind.OpenArrayBracket;

        JSONArray list = new JSONArray();

        boolean finish = false;
        // An immediate ']' ends the loop, which is how "[]" gives an empty array; any other token
        // goes back to the slot so that internalRead() sees the whole value. For "[1,2]": '[' is
        // consumed, 1 is added, ',' continues the loop, 2 is added, and ']' finishes it.
        while (!finish) {
            token = readToken();
            if (token.getKind() == TokenKind.CloseArrayBracket) {
                finish = true;
                continue;
            }
            back(token);

            JSONValue value = internalRead();
            if (value == null) {
                throw new JSONException("Value expected.");
            }
            list.add(value);

            token = readToken();
            switch (token.getKind()) {
            case CloseArrayBracket:
                finish = true;
                break;
            case Separator:
                break;
            case CloseCurlyBracket:
            default:
                // The offending token stays in the slot, so a later readToken() returns it first.
                back(token);
                throw new JSONException("',' or ']' expected.");
            }
        }

        return list;
    }

    private JSONValue readJSONObject() throws IOException, JSONException,
            JSONParserStoppedException {
        Token token = readToken();
        assert token.getKind() == TokenKind.OpenCurlyBracket;

        JSONObject map = new JSONObject();

        boolean finish = false;
        while (!finish) {
            token = readToken();
            switch (token.getKind()) {
            case CloseCurlyBracket:
                finish = true;
                break;

            case String:
                String key = (String) token.getValue();
                // Keys must be unique within one object, so the second occurrence of a key throws
                // instead of overwriting the first.
                if (map.containsKey(key)) {
                    throw new JSONException("Duplicate field in JSONObject.");
                }

                token = readToken();
                if (token.getKind() != TokenKind.Colon) {
                    back(token);
                    throw new JSONException("':' expected.");
                }

                // The recursion handles nested values; end of stream here yields null, which is
                // rejected below.
                JSONValue value = internalRead();

                if (value == null) {
                    throw new JSONException("Value expected.");
                }
                map.put(key, value);
                token = readToken();
                switch (token.getKind()) {
                case CloseCurlyBracket:
                    finish = true;
                    break;

                case Separator:
                    break;

                case CloseArrayBracket:
                default:
                    back(token);
                    throw new JSONException("',' or '}' expected.");
                }
                // Leaves the outer switch; the finish flag decides whether the loop runs again.
                break;

            default:
                back(token);
                throw new JSONException("String or '}' expected.");
            }
        }

        return map;
    }

    /**
     * Returns the pushed-back token if there is one and clears the slot, otherwise asks the
     * tokenizer for the next token.
     */
    private Token readToken() throws IOException, JSONException, JSONParserStoppedException {
        Token ret;
        if (_backToken != null) {
            ret = _backToken;
            _backToken = null;
        } else {
            ret = _scanner.read();
        }
        return ret;
    }

    private void back(Token token) {
        assert _backToken == null;
        this._backToken = token;
    }
}
