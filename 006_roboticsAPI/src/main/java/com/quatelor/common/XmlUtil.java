package com.quatelor.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Static helpers to parse, query, validate and write DOM documents (namespace-unaware). */
public final class XmlUtil {

    /** A variable in a document text: ${name}. */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    private XmlUtil() {
    }

    /**
     * @return the value of the attribute
     * @throws IllegalArgumentException if the node has no such attribute
     */
    public static String requiredAttribute(String name, Node node) {
        Node attribute = attribute(name, node);
        if (attribute == null) {
            throw new IllegalArgumentException("Attribute '" + name + "' is missing in <" + node.getNodeName() + ">");
        }
        return attribute.getNodeValue();
    }

    /** @return the value of the attribute, or defaultValue if the node has no such attribute */
    public static String optionalAttribute(String name, Node node, String defaultValue) {
        Node attribute = attribute(name, node);
        return attribute == null ? defaultValue : attribute.getNodeValue();
    }

    public static boolean hasAttribute(String name, Node node) {
        return attribute(name, node) != null;
    }

    private static Node attribute(String name, Node node) {
        NamedNodeMap attributes = node.getAttributes();
        return attributes == null ? null : attributes.getNamedItem(name);
    }

    public static Document getXmlDocument(InputStream in) throws IOException, SAXException {
        return newBuilder().parse(in);
    }

    public static Document getXmlDocument(File file) throws IOException, SAXException {
        return newBuilder().parse(file);
    }

    public static Document getXmlDocument(URL url) throws IOException, SAXException {
        try (InputStream in = url.openStream()) {
            return getXmlDocument(in);
        }
    }

    public static Document getXmlDocumentFromString(String xml) throws IOException, SAXException {
        return newBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Reads the document text, replaces each ${name} by the system property or else the environment variable
     * of that name (unknown names stay as they are), then parses the result.
     */
    public static Document replaceVariablesAndParse(URL url) throws IOException, SAXException {
        String text;
        try (InputStream in = url.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher matcher = VARIABLE.matcher(text);
        StringBuilder replaced = new StringBuilder();
        while (matcher.find()) {
            String value = System.getProperty(matcher.group(1), System.getenv(matcher.group(1)));
            matcher.appendReplacement(replaced, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(replaced);
        InputSource source = new InputSource(new ByteArrayInputStream(replaced.toString().getBytes(StandardCharsets.UTF_8)));
        source.setSystemId(url.toExternalForm());
        return newBuilder().parse(source);
    }

    /** @return a new empty document */
    public static Document newDocument() {
        return newBuilder().newDocument();
    }

    /** Writes the document, indented, to the file with the given path. */
    public static void writeDocumentToXml(Document doc, String fileName) throws IOException, TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        try (OutputStream out = new FileOutputStream(fileName)) {
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        }
    }

    /**
     * Checks the file against the XML schema.
     *
     * @throws SAXException if the file does not conform to the schema
     */
    public static void validateXmlDocument(File file, URL schema) throws IOException, SAXException {
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator()
                .validate(new StreamSource(file));
    }

    /**
     * @return the one element with the tag name below parent
     * @throws IllegalArgumentException if there is none or more than one
     */
    public static Element getSingleElement(Element parent, String tagName) {
        NodeList elements = parent.getElementsByTagName(tagName);
        if (elements.getLength() != 1) {
            throw new IllegalArgumentException("Expected one <" + tagName + "> in <" + parent.getNodeName() + ">, found "
                    + elements.getLength());
        }
        return (Element) elements.item(0);
    }

    /**
     * @return the first child node with the name
     * @throws IllegalArgumentException if parent has no such child
     */
    public static Node getChildNode(String name, Node parent) {
        Node child = getOptionalChildNode(name, parent);
        if (child == null) {
            throw new IllegalArgumentException("Child <" + name + "> is missing in <" + parent.getNodeName() + ">");
        }
        return child;
    }

    /** @return the first child node with the name, or null */
    public static Node getOptionalChildNode(String name, Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (name.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }

    /** @return a set named after the node, with one String entry per attribute */
    public static ParameterSet createParameterSetFromNode(Node node) {
        ParameterSet set = new ParameterSet();
        set.setName(node.getNodeName());
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            set.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        return set;
    }

    private static DocumentBuilder newBuilder() {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler()); // fatal errors throw, nothing is printed
            return builder;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
