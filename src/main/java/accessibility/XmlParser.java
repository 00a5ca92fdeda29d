/*
 * Parses a whole XML string in memory with a new default DocumentBuilderFactory on each call, so
 * namespace awareness and validation stay at their defaults, which are off.
 */
package accessibility;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Parses configuration XML. */
public final class XmlParser {
    private XmlParser() {
    }

    public static Document parse(final String xml) throws ParserConfigurationException, SAXException, IOException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
