package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.w3c.dom.Element;

public class ParameterSetTest {

    private static ParameterSet controllerSet() throws Exception {
        Element element = (Element) XmlUtil.getXmlDocumentFromString(
                "<RoboticsAPI><Controller Class='a.MockController' Name='Mock' Port='30001'/></RoboticsAPI>")
                .getElementsByTagName("Controller").item(0);
        return XmlUtil.createParameterSetFromNode(element);
    }

    @Test
    public void attributesBecomeStringEntries() throws Exception {
        ParameterSet set = controllerSet();
        assertEquals("a.MockController", set.requiredParameter("Class"));
        String port = set.requiredParameter("Port");
        assertEquals(30001, Integer.parseInt(port));
        assertFalse(set.contains("Element"));
    }

    @Test
    public void missingEntriesGiveDefaultOrThrow() throws Exception {
        ParameterSet set = controllerSet();
        assertEquals(Integer.valueOf(100), set.optionalParameter("Priority", 100));
        assertNull(set.optionalParameter("Host", null));
        set.put("Host", "localhost");
        assertEquals("localhost", set.optionalParameter("Host", null));
        try {
            set.requiredParameter("User");
            throw new AssertionError("missing required parameter accepted");
        } catch (IllegalArgumentException expected) {
            // required entries must exist
        }
    }
}
