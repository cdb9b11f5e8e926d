package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class JSONStringTest
{
    @Test
    public void quotedStringsAndNullReadBackThroughTheParser() throws Exception
    {
        String text = "a\"b\\c/d\b\f\n\r\t\u0001\u00e9";
        JSONObject out = new JSONObject();
        out.put(text, new JSONString(text));
        out.put("none", new JSONString(null));
        out.put("n", new JSONNumber(null));

        JSONParser parser = new JSONParser(new StringReader(out.toString() + out.toString()), false);
        for (int i = 0; i < 2; i++)
        {
            JSONObject in = (JSONObject) parser.read();
            assertEquals(text, in.getStringValue(text));
            assertNull(in.getStringValue("none"));
            assertSame(JSONValue.NULL, in.get("none"));
            assertNull(in.getNumberValue("n"));
        }
        assertNull(parser.read());
    }
}
