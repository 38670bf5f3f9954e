/*
 * Small working replacement for the maker's util library, which no registry serves; it holds only
 * what this project calls.
 */
package org.gardavan.util.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Writes the formater's root element as a UTF-8 XML document, and hands the root of a parsed
 * document to the formater.
 */
public class DefaultDocumentFormater {
    private XmlElementFormatable formater;

    public void setFormater(XmlElementFormatable formater) {
        this.formater = formater;
    }

    public String exportObjectToString() throws XmlAccessException {
        StringWriter out = new StringWriter();
        try {
            XMLWriter writer = new XMLWriter(out, createFormat());
            writer.write(exportDocument());
            writer.close();
        } catch (IOException e) {
            throw new XmlAccessException("Write document failed!", e);
        }
        return out.toString();
    }

    public void exportObjectToFile(String fileName) throws XmlAccessException {
        Document document = exportDocument();
        try (OutputStream out = new FileOutputStream(fileName)) {
            XMLWriter writer = new XMLWriter(out, createFormat());
            writer.write(document);
            writer.flush();
        } catch (IOException e) {
            throw new XmlAccessException(String.format("Write file '%s' failed!", fileName), e);
        }
    }

    public void importObjectFromString(String text) throws XmlAccessException {
        try {
            importDocument(DocumentHelper.parseText(text));
        } catch (DocumentException e) {
            throw new XmlAccessException("Parse document failed!", e);
        }
    }

    public void importObjectFromFile(String fileName) throws XmlAccessException {
        try {
            importDocument(new SAXReader().read(new File(fileName)));
        } catch (DocumentException e) {
            throw new XmlAccessException(String.format("Parse file '%s' failed!", fileName), e);
        }
    }

    protected Document exportDocument() throws XmlAccessException {
        Element root = formater.exportObjectToElement(null);
        return root.getDocument();
    }

    protected void importDocument(Document document) throws XmlAccessException {
        Element root = document.getRootElement();
        if (!formater.canImport(root)) {
            throw new XmlAccessException(String.format("Can't import the element '%s'!", root.getName()));
        }
        formater.importObjectFromElement(root);
    }

    /**
     * Indented UTF-8; text is not trimmed, so values come back as they went out.
     */
    protected OutputFormat createFormat() {
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        format.setTrimText(false);
        return format;
    }
}
