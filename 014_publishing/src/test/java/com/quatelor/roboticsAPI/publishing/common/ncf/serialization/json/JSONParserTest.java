/*
 * Checks that JSONParser reads numbers whose exponent carries an explicit sign, in either case:
 * 1.5e+2 gives 150.0 and 2E-1 gives 0.2.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class JSONParserTest
{
    @Test
    public void numberWithSignedExponentIsRead() throws Exception
    {
        JSONArray array = (JSONArray) new JSONParser(new StringReader("[1.5e+2, 2E-1]"), false).read();
        assertEquals(150.0, ((JSONNumber) array.getAt(0)).getValue());
        assertEquals(0.2, ((JSONNumber) array.getAt(1)).getValue());
    }
}
