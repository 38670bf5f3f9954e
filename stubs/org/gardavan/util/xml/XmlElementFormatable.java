/*
 * Small working replacement for the maker's util library, which no registry serves; it holds only
 * what this project calls.
 */
package org.gardavan.util.xml;

import org.dom4j.Element;

/**
 * An object that DefaultDocumentFormater writes to and reads from the root element of a document.
 */
public interface XmlElementFormatable {
    /**
     * Writes the object into element; a null element makes a fresh root. Returns the element
     * written.
     */
    Element exportObjectToElement(Element element) throws XmlAccessException;

    void importObjectFromElement(Element element) throws XmlAccessException;

    boolean canImport(Element element);
}
