/*
 * Pairs a TokenKind with a value, which only Number, String, Boolean and Null tokens carry; the
 * other kinds carry none.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

public class Token {
    
    private TokenKind _kind;
    private Object _value;
    
    /**
     * The assertion admits value kinds only, and a Null token passes a null value.
     */
    protected Token(TokenKind kind, Object value) {
        assert isValueKind(kind);
        _kind = kind;
        _value = value;
    }
    
    protected Token(TokenKind kind) {
        assert !isValueKind(kind);
        _kind = kind;
    }

    public TokenKind getKind() {
        return _kind;
    }

    public boolean isValueKind() {
        return isValueKind(_kind);
    }
    
    public static boolean isValueKind(TokenKind kind) {
        switch (kind) {
        case Number:
        case String:
        case Boolean:
        case Null:
            return true;
        }
        return false;
    }

    public Object getValue() {
        return _value;
    }

    @Override
    public String toString() {
        // Prints "[Number:5]" when a value is present and "[Colon]" otherwise, so a Null token
        // prints as "[Null]".
        return _value != null ?
            String.format("[%s:%s]", _kind, _value) :
            String.format("[%s]", _kind);
    }
    
    
}
