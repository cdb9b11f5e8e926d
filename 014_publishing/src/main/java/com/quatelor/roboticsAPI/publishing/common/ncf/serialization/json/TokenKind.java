/*
 * Kinds of token the tokenizer emits; Token.isValueKind() treats Number, String, Boolean and Null
 * as the kinds that carry a value.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

public enum TokenKind {
    Number,
    String,
    Boolean,
    OpenCurlyBracket,
    CloseCurlyBracket,
    OpenArrayBracket,
    CloseArrayBracket,
    Separator,
    Colon,
    Null,
    EndOfStream,
}
