/*
 * Parses the XML once in the constructor and keeps only its root element. Each reader method then
 * takes the first element with a given tag and turns its trimmed text into an int or an int array.
 * The array for a strip part keeps the order in which its addresses are written.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.internal;

import com.quatelor.common.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Reads the LED strip segment layout from an XML file: the element TotalNumberOfSegments and one
 * element per strip part (e.g. FrontLeftLeft) holding its comma-separated DMX addresses. A path that
 * is no file is looked up on the class path.
 */
class LEDStripConfigReader
{
    private final Element _root;

    LEDStripConfigReader(final String path)
    {
        // An existing file is opened from disk. Otherwise the leading slash makes
        // getResourceAsStream look the path up from the class path root rather than relative to
        // this package.
        try (InputStream in = new File(path).isFile() ? new FileInputStream(path)
                : LEDStripConfigReader.class.getResourceAsStream("/" + path))
        {
            if (in == null)
            {
                // The catch below also catches this exception, which becomes the cause of the
                // could-not-be-read exception.
                throw new IllegalStateException("LED strip config not found: " + path);
            }
            _root = XmlUtil.getXmlDocument(in).getDocumentElement();
        }
        catch (final Exception e)
        {
            throw new IllegalStateException("LED strip config could not be read: " + path, e);
        }
    }

    private String read(final String name)
    {
        // Only the first match counts. With no such element, item(0) returns null and the call
        // ends in a NullPointerException.
        return _root.getElementsByTagName(name).item(0).getTextContent().trim();
    }

    private int[] readAddresses(final String name)
    {
        // Example: the text "12, 13,14" splits into three parts and yields {12, 13, 14}. Empty
        // text yields one empty part, and Integer.parseInt throws NumberFormatException.
        final String[] parts = read(name).split(",");
        final int[] addresses = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            addresses[i] = Integer.parseInt(parts[i].trim());
        }
        return addresses;
    }

    int readTotalNumberOfSegments()
    {
        return Integer.parseInt(read("TotalNumberOfSegments"));
    }

    int[] readFrontLeftLeftSegmentAddresses()
    {
        return readAddresses("FrontLeftLeft");
    }

    int[] readFrontLeftFrontSegmentAddresses()
    {
        return readAddresses("FrontLeftFront");
    }

    int[] readFrontRightFrontSegmentAddresses()
    {
        return readAddresses("FrontRightFront");
    }

    int[] readFrontRightRightSegmentAddresses()
    {
        return readAddresses("FrontRightRight");
    }

    int[] readRearRightRightSegmentAddresses()
    {
        return readAddresses("RearRightRight");
    }

    int[] readRearRightRearSegmentAddresses()
    {
        return readAddresses("RearRightRear");
    }

    int[] readRearLeftRearSegmentAddresses()
    {
        return readAddresses("RearLeftRear");
    }

    int[] readRearLeftLeftSegmentAddresses()
    {
        return readAddresses("RearLeftLeft");
    }
}
