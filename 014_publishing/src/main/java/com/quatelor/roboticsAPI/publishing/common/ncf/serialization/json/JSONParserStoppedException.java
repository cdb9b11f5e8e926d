/*
 * Checked exception that readChar() throws after stop(); JSONParser.read() turns it into null.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

public class JSONParserStoppedException extends Exception {

    /**
     * default Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    protected JSONParserStoppedException() {
    }

}
