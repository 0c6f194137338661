// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema;

import com.brirelin.core.dom.CodeTables;
import java.util.*;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Schema {
    public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
    private static final Set<String> BUILT_INS = new HashSet<String>(Arrays.asList("string", "normalizedString", "token",
            "language", "Name", "NCName", "NMTOKEN", "NMTOKENS", "ID", "IDREF", "IDREFS", "ENTITY", "QName", "anyURI",
            "base64Binary", "hexBinary", "boolean", "decimal", "float", "double", "integer", "nonPositiveInteger",
            "negativeInteger", "long", "int", "short", "byte", "nonNegativeInteger", "positiveInteger", "unsignedLong",
            "unsignedInt", "unsignedShort", "unsignedByte", "date", "dateTime", "time", "duration", "gYear",
            "gYearMonth", "gMonth", "gMonthDay", "gDay", "anySimpleType", "anyType"));

    private final java.net.URL _url;
    private String _targetNamespace;
    private final Hashtable<String, String> _processingInstructions = new Hashtable<String, String>();
    private final Map<String, Element> _elements = new LinkedHashMap<String, Element>();
    private final Map<String, Element> _complexTypes = new HashMap<String, Element>();
    private final Map<String, Element> _simpleTypes = new HashMap<String, Element>();
    private final Map<String, Element> _groups = new HashMap<String, Element>();
    private final Map<String, Element> _attributeGroups = new HashMap<String, Element>();
    private final Map<String, Element> _attributes = new HashMap<String, Element>();
    private final Map<String, SchemaType> _namedTypes = new HashMap<String, SchemaType>();
    private final Map<Element, SchemaType> _typesByDefinition = new HashMap<Element, SchemaType>();
    private final CodeTables _codeTables = new CodeTables();

    /** Reads the schema (and the schemas it includes) from the given URL. */
    public Schema(java.net.URL url) throws SchemaCreationException {
        _url = url;
        org.w3c.dom.Document doc = parse(url);
        Element root = doc.getDocumentElement();
        if (!XSD_NS.equals(root.getNamespaceURI()) || !"schema".equals(root.getLocalName())) {
            throw new SchemaCreationException(url + " is not an XML Schema");
        }
        _targetNamespace = root.hasAttribute("targetNamespace") ? root.getAttribute("targetNamespace") : null;
        for (Node n = doc.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
                _processingInstructions.put(n.getNodeName(), n.getNodeValue());
            }
        }
        collect(root, url, new HashSet<String>());
    }

    public CodeTables getCodeTables() { return _codeTables; }

    public java.net.URL getURL() {
        return _url;
    }

    public String getTargetNamespace() {
        return _targetNamespace;
    }

    public Hashtable<String, String> getProcessingInstructions() {
        return _processingInstructions;
    }

    /** The global element with the given name; the first global element when the name is null or empty. */
    public SchemaElement getRootElement(String name) throws SchemaCreationException {
        Element decl = null;
        if (name == null || name.length() == 0) {
            if (!_elements.isEmpty()) {
                decl = _elements.values().iterator().next();
            }
        } else {
            decl = _elements.get(localName(name));
        }
        if (decl == null) {
            throw new SchemaCreationException("No global element " + (name == null ? "" : "'" + name + "' ") + "in " + _url);
        }
        SchemaElement root = element(decl);
        root._minOccurs = 1;
        root._maxOccurs = 1;
        return root;
    }

    private static org.w3c.dom.Document parse(java.net.URL url) throws SchemaCreationException {
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            try (java.io.InputStream in = url.openStream()) {
                return f.newDocumentBuilder().parse(in, url.toExternalForm());
            }
        } catch (Exception e) {
            throw new SchemaCreationException("Cannot read the schema " + url + ": " + e.getMessage());
        }
    }

    private void collect(Element schema, java.net.URL url, Set<String> read) throws SchemaCreationException {
        read.add(url.toExternalForm());
        for (Element e : children(schema)) {
            String name = e.getAttribute("name");
            switch (e.getLocalName()) {
                case "element": _elements.put(name, e); break;
                case "complexType": _complexTypes.put(name, e); break;
                case "simpleType": _simpleTypes.put(name, e); break;
                case "group": _groups.put(name, e); break;
                case "attributeGroup": _attributeGroups.put(name, e); break;
                case "attribute": _attributes.put(name, e); break;
                case "include":
                case "redefine":
                    try {
                        java.net.URL included = new java.net.URL(url, e.getAttribute("schemaLocation"));
                        if (!read.contains(included.toExternalForm())) {
                            collect(parse(included).getDocumentElement(), included, read);
                        }
                    } catch (java.net.MalformedURLException ex) {
                        throw new SchemaCreationException("Bad schemaLocation " + e.getAttribute("schemaLocation"));
                    }
                    break;
                default:
            }
        }
    }

    private SchemaElement element(Element decl) throws SchemaCreationException {
        SchemaElement se;
        if (decl.hasAttribute("ref")) {
            Element global = _elements.get(localName(decl.getAttribute("ref")));
            if (global == null) {
                throw new SchemaCreationException("Unknown element " + decl.getAttribute("ref"));
            }
            se = element(global);
        } else {
            se = new SchemaElement(decl.getAttribute("name"), declaredType(decl));
            se._defaultValue = decl.hasAttribute("default") ? decl.getAttribute("default") : null;
            se._fixedValue = decl.hasAttribute("fixed") ? decl.getAttribute("fixed") : null;
        }
        occurs(se, decl);
        return se;
    }

    private static void occurs(SchemaElement se, Element decl) {
        se._minOccurs = decl.hasAttribute("minOccurs") ? Integer.parseInt(decl.getAttribute("minOccurs").trim()) : 1;
        String max = decl.getAttribute("maxOccurs").trim();
        se._maxOccurs = max.length() == 0 ? 1 : "unbounded".equals(max) ? -1 : Integer.parseInt(max);
    }

    private SchemaElement attribute(Element decl) throws SchemaCreationException {
        Element global = decl;
        if (decl.hasAttribute("ref")) {
            global = _attributes.get(localName(decl.getAttribute("ref")));
            if (global == null) {
                throw new SchemaCreationException("Unknown attribute " + decl.getAttribute("ref"));
            }
        }
        SchemaElement se = new SchemaElement(global.getAttribute("name"), declaredType(global));
        se._attribute = true;
        se._minOccurs = "required".equals(decl.getAttribute("use")) ? 1 : 0;
        Element valued = decl.hasAttribute("default") || decl.hasAttribute("fixed") ? decl : global;
        se._defaultValue = valued.hasAttribute("default") ? valued.getAttribute("default") : null;
        se._fixedValue = valued.hasAttribute("fixed") ? valued.getAttribute("fixed") : null;
        return se;
    }

    private SchemaType declaredType(Element decl) throws SchemaCreationException {
        if (decl.hasAttribute("type")) {
            return namedType(decl, decl.getAttribute("type"));
        }
        for (Element c : children(decl)) {
            if ("complexType".equals(c.getLocalName())) {
                return complexType(c, null);
            }
            if ("simpleType".equals(c.getLocalName())) {
                return simpleType(c, null);
            }
        }
        return new SchemaSimpleType(null, "string");
    }

    private SchemaType namedType(Element context, String qname) throws SchemaCreationException {
        String local = localName(qname);
        String prefix = qname.indexOf(':') > 0 ? qname.substring(0, qname.indexOf(':')) : null;
        boolean xsd = XSD_NS.equals(context.lookupNamespaceURI(prefix));
        if (!xsd && _namedTypes.containsKey(local)) {
            return _namedTypes.get(local);
        }
        if (!xsd && _complexTypes.containsKey(local)) {
            return complexType(_complexTypes.get(local), local);
        }
        if (!xsd && _simpleTypes.containsKey(local)) {
            return simpleType(_simpleTypes.get(local), local);
        }
        if (BUILT_INS.contains(local)) {
            return new SchemaSimpleType(null, local);
        }
        throw new SchemaCreationException("Unknown type " + qname + " in " + _url);
    }

    private SchemaType complexType(Element def, String name) throws SchemaCreationException {
        SchemaType known = _typesByDefinition.get(def);
        if (known != null) {
            return known;
        }
        SchemaType t = new SchemaType(name);
        // registered before the content is read, so that recursive types end
        _typesByDefinition.put(def, t);
        List<SchemaElement> attributes = new ArrayList<SchemaElement>();
        List<SchemaElement> particles = new ArrayList<SchemaElement>();
        Element compositor = content(def, t, particles, attributes);
        if (compositor instanceof Element && "simpleContent".equals(compositor.getLocalName())) {
            // text content with attributes: kept as its simple base type
            SchemaType base = null;
            for (Element d : children(compositor)) {
                base = namedType(d, d.getAttribute("base"));
            }
            _typesByDefinition.put(def, base);
            return base;
        }
        if (compositor != null && "choice".equals(compositor.getLocalName()) && attributes.isEmpty()
                && !compositor.hasAttribute("maxOccurs") && particles.size() == 1 && particles.get(0)._compositor) {
            // the content is one choice: the type itself is the choice
            SchemaType choice = particles.get(0)._type;
            t._compositor = "choice";
            t._children.addAll(choice._children);
        } else {
            t._children.addAll(particles);
        }
        t._children.addAll(attributes);
        return t;
    }

    // reads the content model of a complexType (or of an extension / restriction); returns the outermost compositor
    private Element content(Element def, SchemaType t, List<SchemaElement> particles, List<SchemaElement> attributes)
            throws SchemaCreationException {
        Element compositor = null;
        for (Element c : children(def)) {
            switch (c.getLocalName()) {
                case "sequence":
                case "all":
                case "choice":
                case "group":
                    compositor = "group".equals(c.getLocalName()) ? groupCompositor(c) : c;
                    particles(compositor, particles, new int[1], false);
                    break;
                case "attribute":
                    attributes.add(attribute(c));
                    break;
                case "attributeGroup":
                    attributeGroup(c, attributes);
                    break;
                case "simpleContent":
                    return c;
                case "complexContent":
                    for (Element d : children(c)) {
                        if ("extension".equals(d.getLocalName())) {
                            SchemaType base = namedType(d, d.getAttribute("base"));
                            for (SchemaElement se : base._children) {
                                (se._attribute ? attributes : particles).add(se);
                            }
                        }
                        compositor = content(d, t, particles, attributes);
                    }
                    break;
                default:
            }
        }
        return compositor;
    }

    private Element groupCompositor(Element groupRef) throws SchemaCreationException {
        Element group = _groups.get(localName(groupRef.getAttribute("ref")));
        if (group == null) {
            throw new SchemaCreationException("Unknown group " + groupRef.getAttribute("ref"));
        }
        for (Element c : children(group)) {
            if (!"annotation".equals(c.getLocalName())) {
                return c;
            }
        }
        return group;
    }

    private void attributeGroup(Element ref, List<SchemaElement> attributes) throws SchemaCreationException {
        Element group = _attributeGroups.get(localName(ref.getAttribute("ref")));
        if (group == null) {
            throw new SchemaCreationException("Unknown attributeGroup " + ref.getAttribute("ref"));
        }
        for (Element c : children(group)) {
            if ("attribute".equals(c.getLocalName())) {
                attributes.add(attribute(c));
            } else if ("attributeGroup".equals(c.getLocalName())) {
                attributeGroup(c, attributes);
            }
        }
    }

    /**
     * Adds the particles of a compositor. Sequences inside sequences are flattened; a choice, and a sequence
     * inside a choice, become a compositor entry of their own (a group without an element, named "#choice" ...).
     */
    private void particles(Element compositor, List<SchemaElement> out, int[] counter, boolean inChoice)
            throws SchemaCreationException {
        boolean isChoice = "choice".equals(compositor.getLocalName());
        if (isChoice || (inChoice && !"all".equals(compositor.getLocalName()))) {
            SchemaType group = new SchemaType(null);
            group._compositor = compositor.getLocalName();
            for (Element c : children(compositor)) {
                particle(c, group._children, new int[1], isChoice);
            }
            counter[0]++;
            SchemaElement se = new SchemaElement("#" + compositor.getLocalName() + (counter[0] > 1 ? counter[0] : ""), group);
            se._compositor = true;
            occurs(se, compositor);
            se._maxOccurs = 1;
            out.add(se);
        } else {
            for (Element c : children(compositor)) {
                particle(c, out, counter, false);
            }
        }
    }

    private void particle(Element c, List<SchemaElement> out, int[] counter, boolean inChoice) throws SchemaCreationException {
        switch (c.getLocalName()) {
            case "element":
                out.add(element(c));
                break;
            case "sequence":
            case "choice":
            case "all":
                particles(c, out, counter, inChoice);
                break;
            case "group":
                particles(groupCompositor(c), out, counter, inChoice);
                break;
            default:
        }
    }

    private SchemaSimpleType simpleType(Element def, String name) throws SchemaCreationException {
        SchemaSimpleType t = new SchemaSimpleType(name, "string");
        for (Element c : children(def)) {
            if ("restriction".equals(c.getLocalName())) {
                if (c.hasAttribute("base")) {
                    SchemaType base = namedType(c, c.getAttribute("base"));
                    if (base instanceof SchemaSimpleType) {
                        t = ((SchemaSimpleType) base).derive(name);
                    }
                } else {
                    for (Element inner : children(c)) {
                        if ("simpleType".equals(inner.getLocalName())) {
                            t = simpleType(inner, null).derive(name);
                        }
                    }
                }
                facets(t, c);
            }
        }
        if (name != null) {
            _namedTypes.put(name, t);
            if (!t._enumeration.isEmpty()) {
                _codeTables.addEnumeration(name, t._enumeration);
            }
        }
        return t;
    }

    private static void facets(SchemaSimpleType t, Element restriction) {
        List<String> patterns = new ArrayList<String>();
        List<String> enumeration = new ArrayList<String>();
        for (Element f : children(restriction)) {
            String v = f.getAttribute("value");
            switch (f.getLocalName()) {
                case "enumeration": enumeration.add(v); break;
                case "pattern": patterns.add(v); break;
                case "length": t._length = Long.parseLong(v.trim()); break;
                case "minLength": t._minLength = Long.parseLong(v.trim()); break;
                case "maxLength": t._maxLength = Long.parseLong(v.trim()); break;
                case "minInclusive": t._minInclusive = v.trim(); break;
                case "maxInclusive": t._maxInclusive = v.trim(); break;
                case "minExclusive": t._minExclusive = v.trim(); break;
                case "maxExclusive": t._maxExclusive = v.trim(); break;
                case "totalDigits": t._totalDigits = Long.parseLong(v.trim()); break;
                case "fractionDigits": t._fractionDigits = Long.parseLong(v.trim()); break;
                default:
            }
        }
        if (!enumeration.isEmpty()) {
            t._enumeration.clear();
            t._enumeration.addAll(enumeration);
        }
        if (!patterns.isEmpty()) {
            t._patterns.add(patterns);
        }
    }

    private static String localName(String qname) {
        return qname.substring(qname.indexOf(':') + 1);
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && XSD_NS.equals(n.getNamespaceURI())) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
