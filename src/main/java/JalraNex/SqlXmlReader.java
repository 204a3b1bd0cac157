package JalraNex;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML text with the JDK's SAX parser and reports its elements, text, comments,
 * processing instructions and errors to an XmlElementHandler. While the handler runs, the reader
 * gives the position in the text and the attributes of the element being started.
 */
public class SqlXmlReader {
    /** The line of the current event. */
    public int line;
    private int column;
    private Attributes attributes;
    private Locator locator;
    private final XmlElementHandler handler;
    private final Object lock;
    /** The settings given by config, by name; this reader acts on none of them. */
    private final Properties settings = new Properties();

    /** Parses run one at a time under the lock. */
    public SqlXmlReader(XmlElementHandler handler, Object lock) {
        this.handler = handler;
        this.lock = lock;
    }

    /** Drops the settings and the position of an earlier parse. */
    public void initialize() {
        settings.clear();
        line = 0;
        column = 0;
        attributes = null;
    }

    /** Takes a setting written as name=value. */
    public void config(String setting) {
        int i = setting.indexOf('=');
        // The setting must hold '='. Without one, indexOf gives -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        settings.setProperty(setting.substring(0, i).trim(), setting.substring(i + 1).trim());
    }

    public int getColumn() {
        return column;
    }

    public int getAttributeCount() {
        // These work only while an element's start is being handled. Before the first element, or
        // after initialize, attributes is null. SAX also allows the parser to reuse the Attributes
        // object after startElement returns.
        return attributes.getLength();
    }

    public String getAttributeName(int index) {
        return attributes.getQName(index);
    }

    public String getAttributeValue(int index) {
        return attributes.getValue(index);
    }

    /** The value of the named attribute, null when the element has none. */
    public String getAttribute(String name) {
        return attributes.getValue(name);
    }

    public void parse(String xml) throws Exception {
        // The lock is held across both passes, because line, column and attributes belong to this
        // reader and would mix between parses.
        synchronized (lock) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // A first pass finds, in document order, the elements that hold child elements.
            List<Boolean> hasChildren = new ArrayList<Boolean>();
            factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
                private final ArrayDeque<Integer> open = new ArrayDeque<Integer>();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) {
                    if (!open.isEmpty()) {
                        // The parent on top of the stack is marked as holding a child element;
                        // text inside it does not count.
                        hasChildren.set(open.peek(), true);
                    }
                    // Each element's index is its place in document order; the second pass counts
                    // the same places with next.
                    open.push(hasChildren.size());
                    hasChildren.add(false);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    open.pop();
                }
            });
            // A malformed text throws in the first pass, before the handler gets any event.
            Events events = new Events(hasChildren);
            SAXParser parser = factory.newSAXParser();
            // Comments reach comment() only through this lexical-handler property; without it they
            // are dropped.
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", events);
            parser.parse(new InputSource(new StringReader(xml)), events);
        }
    }

    /** Passes the SAX events on to the handler. */
    private class Events extends DefaultHandler2 {
        private final List<Boolean> hasChildren;
        private final ArrayDeque<Boolean> open = new ArrayDeque<Boolean>();
        /** The text run since the last markup, handed on in one call before the next. */
        private final StringBuilder text = new StringBuilder();
        private int next;

        Events(List<Boolean> hasChildren) {
            this.hasChildren = hasChildren;
        }

        private void flush() {
            if (text.length() > 0) {
                handler.onCharacters(text.toString());
                text.setLength(0);
            }
        }

        private void at() {
            line = locator.getLineNumber();
            column = locator.getColumnNumber();
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            SqlXmlReader.this.locator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            flush();
            at();
            attributes = atts;
            // Both passes see elements in the same order, so next lines up with the first pass's
            // indices.
            open.push(hasChildren.get(next++));
            // The factory is not namespace-aware, so localName may be empty; qName is passed as
            // both names.
            handler.onStartElement(uri, qName, qName, open.peek());
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            flush();
            at();
            handler.onEndElement(uri, qName, qName, open.pop());
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // The buffered text is handed on at the next markup, carrying the position where its
            // last chunk ended.
            at();
            text.append(ch, start, length);
        }

        @Override
        public void comment(char[] ch, int start, int length) {
            flush();
            at();
            handler.onComment(new String(ch, start, length));
        }

        @Override
        public void processingInstruction(String target, String data) {
            flush();
            at();
            handler.onProcessingInstruction(target, data);
        }

        @Override
        public void error(SAXParseException e) {
            // Only recoverable errors come here. A fatal error still throws out of parse.
            handler.onError(e.getLineNumber(), e.getMessage());
        }
    }
}
