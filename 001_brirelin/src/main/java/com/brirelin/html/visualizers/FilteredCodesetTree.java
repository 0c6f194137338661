/*
 * Pairs a language string with an XPathTree of strings; both are set in the constructor and only
 * read afterwards.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.xpath.XPathTree;

class FilteredCodesetTree {
    private String _language;
    private XPathTree<String> _tree;
    
    public FilteredCodesetTree(String language, XPathTree<String> tree) {
        _language = language;
        _tree = tree;
    }
    
    public String getLanguage() {
        return _language;
    }
    
    public XPathTree<String> getTree() {
        return _tree;
    }
}
