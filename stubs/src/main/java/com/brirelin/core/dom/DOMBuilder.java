// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.access.IUser;
import com.brirelin.core.schema.Schema;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.type.AbstractType;
import java.util.*;

/** Builds a document from a schema, an optional instance and an optional XUI. */
public class DOMBuilder {
    public static final String PROP_INIT_UI_LISTENER = "initUIListener";
    private static final DOMBuilder INSTANCE = new DOMBuilder();

    /**
     * @param appContext the application context
     * @param xmlInput the instance (null: a new, empty form)
     * @param rootName the name of the root element (null or empty: the instance's root, else the first global element)
     * @param properties the client properties of the document (the handler under "domHandler")
     */
    public Document build(String appContext, java.net.URL xsdURL, java.io.Reader xmlInput, java.net.URL xuiURL, String rootName, Properties properties) throws SchemaCreationException, DocumentCreationException {
        return build(appContext, xsdURL, xmlInput != null ? parse(new org.xml.sax.InputSource(xmlInput), "the given XML") : null, xuiURL, rootName, properties);
    }

    /** @param xmlURL the URL of the instance (null: a new, empty form) */
    public Document build(String appContext, java.net.URL xsdURL, java.net.URL xmlURL, java.net.URL xuiURL, String rootName, Properties properties) throws SchemaCreationException, DocumentCreationException {
        return build(appContext, xsdURL, xmlURL != null ? parse(new org.xml.sax.InputSource(xmlURL.toExternalForm()), xmlURL.toExternalForm()) : null, xuiURL, rootName, properties);
    }

    private Document build(String appContext, java.net.URL xsd, org.w3c.dom.Document instance, java.net.URL xui, String rootName,
            Properties properties) throws SchemaCreationException, DocumentCreationException {
        if (xsd == null) {
            throw new SchemaCreationException("No schema given");
        }
        Schema schema = new Schema(xsd);
        String name = rootName;
        if (instance != null) {
            org.w3c.dom.Element root = instance.getDocumentElement();
            String instanceRoot = root.getLocalName() != null ? root.getLocalName() : root.getNodeName();
            if (name == null || name.length() == 0) {
                name = instanceRoot;
            } else if (!name.equals(instanceRoot)) {
                throw new DocumentCreationException("The root element " + instanceRoot + " of the XML is not " + name);
            }
        }
        SchemaElement decl = schema.getRootElement(name);
        IDOMHandler handler = properties != null && properties.get("domHandler") instanceof IDOMHandler ? (IDOMHandler) properties.get("domHandler") : null;
        IUser user = handler != null ? handler.getUser() : null;
        Document dom = new Document(schema, xui, user != null && user.getLanguage() != null ? user.getLanguage() : "en", properties);
        dom.setDOMHandler(handler);
        dom.setAppContext(appContext);
        dom.setRootType(AbstractType.create(decl, dom, null, false));
        if (instance != null) {
            dom.bind(instance);
        }
        dom.getUndoManager().discardAllEdits();
        dom.setChanged(false);
        return dom;
    }

    private static org.w3c.dom.Document parse(org.xml.sax.InputSource source, String name) throws DocumentCreationException {
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(source);
        } catch (Exception e) {
            throw new DocumentCreationException("Cannot read " + name + ": " + e.getMessage());
        }
    }

    public static DOMBuilder getInstance() { return INSTANCE; }
    public void getXuiXsdURL() { }
}
