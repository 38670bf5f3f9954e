/*
 * Converts a list of Parameterization objects (plain parameters, groups and tables) into a dom4j
 * element tree and back again. On write, writeParameters stores the list in the shared parameters
 * field, and exportObjectToElement dispatches each entry by type. Groups recurse, and tables emit
 * a head followed by rows. Control properties become attributes. On read, importObjectFromElement
 * walks child elements by name, builds objects through the create methods, and only then replaces
 * the parameters field, which readParameters returns. Whitespace escaping is symmetric: both
 * needEscape variants make the same decision, writeParameter encodes and transEscapes decodes.
 */
package org.gardavan.configx.parameter.accessor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.gardavan.configx.parameter.AbstractParameter;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.configx.parameter.Parameter;
import org.gardavan.configx.parameter.Parameterization;
import org.gardavan.configx.parameter.RowParameter;
import org.gardavan.configx.parameter.TableHead;
import org.gardavan.configx.parameter.TableParameter;
import org.gardavan.util.xml.XmlAccessException;
import org.gardavan.util.xml.XmlElementFormatable;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlParameterAccessor
        implements ParameterAccessor<Element>, XmlElementFormatable {
    /**
     * Supplies every element and attribute name used by both the write and the read paths, so the
     * two directions agree on the XML vocabulary.
     */
    protected ParameterPassivationNames passivationNames = new ParameterPassivationNames();
    /**
     * Shared state between the write and read paths: export reads only this field, and import
     * replaces it, so the accessor holds the result of the last read or write.
     */
    protected List<Parameterization> parameters = new LinkedList<Parameterization>();

    @Override
    public synchronized Element writeParameters(List<Parameterization> paramters, Element element) {
        // A null or empty list returns null without touching the stored list or the caller's
        // element.
        if (paramters == null || paramters.size() == 0)
            return null;
        // The list must be stored first because exportObjectToElement reads only the field;
        // synchronized stops another writeParameters call on this instance from swapping the field
        // between the two steps.
        setParameters(paramters);
        try {
            return exportObjectToElement(element);
        } catch (XmlAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public Element exportObjectToElement(Element element) throws XmlAccessException {
        // With no target, a new document is created whose root carries the configured root name;
        // otherwise entries are appended under the caller's element.
        if (element == null)
            element = createRootElement();

        for (Parameterization parameter : parameters) {
            // Entries that are not one of the three known types are skipped without error.
            if (parameter instanceof Parameter)
                writeParameter((Parameter) parameter, element);
            else if (parameter instanceof GroupParameter)
                writeGroupParameter((GroupParameter) parameter, element);
            else if (parameter instanceof TableParameter)
                writeTableParameter((TableParameter) parameter, element);
        }
        return element;
    }

    protected Element createRootElement() {
        Document doc = DocumentHelper.createDocument();
        return doc.addElement(this.passivationNames.getRootElementName());
    }

    public Element writeParameter(Parameter parameter, Element element) {
        Element el = element.addElement(this.passivationNames.getParameterElementName());
        el.addAttribute(this.passivationNames.getNameAttributeName(), parameter.getName());
        String value = parameter.getValue();
        // A null value is written as empty text; reading it back gives an empty string, not null.
        if (value == null) {
            value = "";
            el.setText(value);
        } else if (needEscape(parameter)) {
            value = value.replace(" ", "\\b");
            value = value.replace("\t", "\\t");
            value = value.replace("\r", "\\r");
            value = value.replace("\n", "\\n");
            el.setText(value);
        } else {
            // Unescaped values go into CDATA, so whitespace and markup characters are kept
            // verbatim.
            el.addCDATA(value);
        }
        writeCtrlProperties(parameter, el);
        return el;
    }

    /**
     * Escaping is on by default. A name ending in "_escape" turns it off, and a PROP_ESCAPE
     * control property overrides both. Boolean.valueOf yields true only for "true" in any case, so
     * a value such as "yes" turns escaping off.
     */
    protected boolean needEscape(Parameter parameter) {
        boolean escape = true;
        if (parameter.getName().endsWith("_escape")) {
            escape = false;
        }

        String v = parameter.getCtrlProperties().get(PROP_ESCAPE);
        if (v != null) {
            try {
                escape = Boolean.valueOf(v);
            } catch (Throwable e) {
                ;
            }
        }
        return escape;
    }

    /**
     * Every control property becomes an attribute. On read, only attributes whose names start with
     * "c_" are restored, so keys without that prefix do not come back in a round trip.
     */
    protected Element writeCtrlProperties(Parameterization parameter, Element element) {
        Map<String, String> ctrlProperties = parameter.getCtrlProperties();
        for (Map.Entry<String, String> entry : ctrlProperties.entrySet()) {
            element.addAttribute(entry.getKey(), entry.getValue());
        }
        return element;
    }

    public Element writeGroupParameter(GroupParameter groupParameter, Element element) {
        Element el = element.addElement(this.passivationNames.getGroupElementName());
        el.addAttribute(this.passivationNames.getNameAttributeName(), groupParameter.getName());
        // Children are written in list order under this group's element, recursing for nested
        // groups.
        for (Parameterization parameter : groupParameter.getParameters()) {
            if (parameter instanceof Parameter)
                writeParameter((Parameter) parameter, el);
            else if (parameter instanceof TableParameter)
                writeTableParameter((TableParameter) parameter, el);
            else if (parameter instanceof GroupParameter)
                writeGroupParameter((GroupParameter) parameter, el);
        }
        writeCtrlProperties(groupParameter, el);
        return el;
    }

    public Element writeTableParameter(TableParameter tableParameter, Element element) {
        Element el = element.addElement(this.passivationNames.getTableElementName());
        el.addAttribute(this.passivationNames.getNameAttributeName(), tableParameter.getName());
        writeHead(tableParameter.getVHead(), el);
        for (RowParameter parameter : tableParameter.getParameters()) {
            // Every row uses the head's orientation, so all rows of one table share a layout.
            writeRowParameter(parameter, el, tableParameter.getVHead().isHorizontal());
        }
        writeCtrlProperties(tableParameter, el);
        return el;
    }

    protected Element writeHead(TableHead vHead, Element element) {
        Element el = element.addElement(this.passivationNames.getHeadElementName());
        // The attribute is written only for vertical heads; on read, an absent attribute leaves
        // the TableHead default in place.
        if (!vHead.isHorizontal()) {
            el.addAttribute(passivationNames.getHorizontalAttributeName(), "false");
        }
        for (Parameter parameter : vHead.getParameters()) {
            writeParameter(parameter, el);
        }
        return el;
    }

    protected Element writeRowParameter(RowParameter rowParameter, Element element, boolean horizontal) {
        Element el = element.addElement(this.passivationNames.getRowElementName());
        // Horizontal rows store each cell as an attribute named after the parameter, with the raw
        // value; cell control properties are not written, and reading always trims and decodes
        // these values.
        if (horizontal) {
            for (Parameter parameter : rowParameter.getParameters()) {
                String v = parameter.getValue();
                el.addAttribute(parameter.getName(), v == null ? "" : v);
            }
        } else {
            // Vertical rows nest full parameter elements, so each cell keeps its control
            // properties and escaping rules.
            for (Parameter parameter : rowParameter.getParameters()) {
                writeParameter(parameter, el);
            }
        }
        return el;
    }

    public boolean canImport(Element element) {
        // Only the configured root name is accepted, so a nested group element is not importable
        // on its own through this check.
        if (element.getName().equals(this.passivationNames.getRootElementName())) {
            return true;
        }
        return false;
    }

    public String[] getSupportElementNames() {
        return new String[]{this.passivationNames.getRootElementName()};
    }

    @Override
    public List<Parameterization> readParameters(Element element) {
        if (element == null)
            return null;
        try {
            importObjectFromElement(element);
        } catch (XmlAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        // Returns the field that importObjectFromElement has just replaced.
        return parameters;
    }

    public void importObjectFromElement(Element element) throws XmlAccessException {
        // The list is built locally and assigned only after every child has been parsed, so a
        // failure leaves the previously stored parameters untouched.
        List<Parameterization> parameters = new LinkedList<Parameterization>();
        try {
            Element el;
            Iterator<Element> it = element.elementIterator();
            while (it.hasNext()) {
                el = it.next();
                // Children whose names match none of the three element names are ignored.
                if (el.getName().equals(this.passivationNames.getParameterElementName())) {
                    Parameter parameter = createParameter(el);
                    parameters.add(parameter);
                } else if (el.getName().equals(this.passivationNames.getTableElementName())) {
                    TableParameter parameter = createTableParameter(el);
                    parameters.add(parameter);
                } else if (el.getName().equals(this.passivationNames.getGroupElementName())) {
                    GroupParameter parameter = createGroupParameter(el);
                    parameters.add(parameter);
                }
            }
            setParameters(parameters);
        } catch (Throwable t) {
            throw new IllegalArgumentException(t.getMessage(), t);
        }
    }

    public Parameter createParameter(Element element) throws XmlAccessException {
        // The name attribute is required; without it an XmlAccessException is raised.
        String name = getAttribute(element, passivationNames.getNameAttributeName(), false);
        String value = element.getText();
        // This mirrors the write-side decision, but PROP_ESCAPE is read back from the attribute
        // that writeCtrlProperties produced.
        if (needEscape(name, element)) {
            value = transEscapes(value);
        }
        Parameter parameter = new Parameter(name, value);
        readCtrlProperties(parameter, element);
        return parameter;
    }

    protected boolean needEscape(String name, Element element) {
        boolean escape = true;
        if (name.endsWith("_escape")) {
            escape = false;
        }

        Attribute attr = element.attribute(PROP_ESCAPE);
        if (attr != null) {
            try {
                escape = Boolean.valueOf(attr.getValue());
            } catch (Throwable e) {
                ;
            }
        }
        return escape;
    }

    protected String transEscapes(String text) {
        if (text != null) {
            // Trimming happens before decoding, so literal edge whitespace is dropped while
            // encoded sequences survive; for example, "\ba\n" decodes to " a" followed by a
            // newline.
            text = text.trim();
            if (!text.isEmpty()) {
                text = text.replace("\\b", " ");
                text = text.replace("\\t", "\t");
                text = text.replace("\\r", "\r");
                text = text.replace("\\n", "\n");
            }
        }
        return text;
    }

    protected void readCtrlProperties(AbstractParameter parameter, Element element) {
        Attribute attribute;
        Iterator<Attribute> it = element.attributeIterator();
        while (it.hasNext()) {
            attribute = it.next();
            // Only attributes prefixed "c_" become control properties; the name attribute and any
            // others are ignored.
            if (attribute.getName().startsWith("c_")) {
                parameter.addCtrlProperty(attribute.getName(), attribute.getValue());
            }
        }
    }

    public TableParameter createTableParameter(Element element) throws XmlAccessException {
        String name = getAttribute(element, this.passivationNames.getNameAttributeName(), false);
        // The head is read before the rows because each row's layout depends on
        // head.isHorizontal().
        TableHead head = readHead(element);
        TableParameter tableParameter = new TableParameter(name, head);
        Element el;
        // Only row-named children are iterated, so the head element is skipped here.
        Iterator<Element> it = element.elementIterator(this.passivationNames.getRowElementName());
        while (it.hasNext()) {
            el = it.next();
            tableParameter.addParameter(createRowParameter(el, head.isHorizontal()));
        }
        readCtrlProperties(tableParameter, element);
        return tableParameter;
    }

    protected TableHead readHead(Element element) throws XmlAccessException {
        Element elVHead = element.element(this.passivationNames.getHeadElementName());
        // A missing head raises IllegalArgumentException rather than XmlAccessException.
        if (elVHead == null) {
            throw new IllegalArgumentException(
                    String.format("There is no 'head' element in '%s'!", element.getName()));
        }
        TableHead tableHead = new TableHead();
        String v = getAttribute(elVHead, passivationNames.getHorizontalAttributeName(), true);
        if (v != null) {
            // Any value other than "true" (case-insensitive) makes the head vertical.
            tableHead.setHorizontal(Boolean.valueOf(v));
        }
        Element el;
        Iterator<Element> it = elVHead.elementIterator(this.passivationNames.getParameterElementName());
        while (it.hasNext()) {
            el = it.next();
            tableHead.addParameter(createParameter(el));
        }
        return tableHead;
    }

    public GroupParameter createGroupParameter(Element element) throws XmlAccessException {
        String name = getAttribute(element, this.passivationNames.getNameAttributeName(), false);
        GroupParameter groupParameter = new GroupParameter(name);
        // Uses the same name dispatch as importObjectFromElement, recursing for nested groups.
        Iterator<Element> it = element.elementIterator();
        Element el;
        while (it.hasNext()) {
            el = it.next();
            if (el.getName().equals(this.passivationNames.getParameterElementName())) {
                Parameter parameter = createParameter(el);
                groupParameter.addParameter(parameter);
            } else if (el.getName().equals(this.passivationNames.getTableElementName())) {
                TableParameter parameter = createTableParameter(el);
                groupParameter.addParameter(parameter);
            } else if (el.getName().equals(this.passivationNames.getGroupElementName())) {
                GroupParameter parameter = createGroupParameter(el);
                groupParameter.addParameter(parameter);
            }
        }
        readCtrlProperties(groupParameter, element);
        return groupParameter;
    }

    protected RowParameter createRowParameter(Element element, boolean horizontal) throws XmlAccessException {
        RowParameter rowParameter = new RowParameter();
        if (horizontal) {
            // Every attribute on a horizontal row becomes a cell, whatever its name.
            Iterator<Attribute> it = element.attributeIterator();
            Attribute attr;
            while (it.hasNext()) {
                attr = it.next();
                // Decoding is applied unconditionally here, so a value such as " x " becomes "x"
                // even for names ending in "_escape".
                Parameter parameter = new Parameter(attr.getName(), transEscapes(attr.getValue()));
                rowParameter.addParameter(parameter);
            }
        } else {
            Iterator<Element> it = element.elementIterator(this.passivationNames.getParameterElementName());
            Element el;
            while (it.hasNext()) {
                el = it.next();
                rowParameter.addParameter(createParameter(el));
            }
        }
        return rowParameter;
    }

    /**
     * When option is true, a missing attribute yields null; when false, it raises
     * XmlAccessException naming the attribute and element.
     */
    protected String getAttribute(Element element,
                                  String attribute, boolean option) throws XmlAccessException {
        Attribute attr = element.attribute(attribute);
        if (attr != null) {
            return attr.getValue();
        }
        if (option)
            return null;
        throw new XmlAccessException(
                String.format("There is no attribute '%s' in element '%s'!",
                        attribute, element.getName()));
    }

    public ParameterPassivationNames getParameterPassivationNames() {
        return passivationNames;
    }

    public List<Parameterization> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameterization> parameters) {
        // Assigns the reference without copying, so later export or import works on the caller's
        // list object.
        this.parameters = parameters;
    }
}
