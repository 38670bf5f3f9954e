/*
 * Holds the element and attribute names used as keys when parameters are written and read, each
 * one starting at a public constant default and changeable per instance. JsonParameterAccessor
 * looks up every key through these getters on each call, so a setter affects reads and writes made
 * after it. Setters for the first eleven names ignore null, so those getters never return null;
 * the last three setters accept null. All state is in String fields, which lets the class be
 * serialized.
 */
package org.gardavan.configx.parameter.accessor;

import java.io.Serializable;

import org.gardavan.configx.parameter.ParameterCtrlConstants;

public class ParameterPassivationNames implements Serializable {

	/**
	 * Top-level key for the parameter list and, in JsonParameterAccessor, also the key of a
	 * group's children.
	 */
	public static final String ROOT_ELEMENT = "parameters";

	/**
	 * This constant and the next two are the values of the type attribute that select a plain
	 * parameter, a group or a table.
	 */
	public static final String PARAMETER_ELEMENT = "parameter";

	public static final String GROUP_ELEMENT = "parametergroup";

	public static final String TABLE_ELEMENT = "parametertable";

	/**
	 * JsonParameterAccessor appends 's' to this on its own instance, so its JSON tables use
	 * "parameterrows".
	 */
	public static final String ROW_ELEMENT = "parameterrow";
	
	public static final String HEAD_ELEMENT = "head";

	/**
	 * Key whose value is compared against the three element names above to choose what to build.
	 */
	public static final String PARAMETER_TYPE_ATTRIBUTE = "parametertype";

	public static final String ID_ATTRIBUTE = "id";

	public static final String NAME_ATTRIBUTE = "name";

	public static final String VALUE_ATTRIBUTE = "value";
	
	/**
	 * Table-head flag key; on reading it is the one head key not treated as a parameter.
	 */
	public static final String HORIZONTAL_ATTRIBUTE = "horizontal";

	/**
	 * Per-instance names, each starting at the matching constant; the accessors read these through
	 * the getters.
	 */
	protected String rootElementName = ROOT_ELEMENT;

	protected String parameterElementName = PARAMETER_ELEMENT;

	protected String groupElementName = GROUP_ELEMENT;

	protected String tableElementName = TABLE_ELEMENT;

	protected String rowElementName = ROW_ELEMENT;
	
	protected String headElementName = HEAD_ELEMENT;

	protected String parameterTypeAttribute = PARAMETER_TYPE_ATTRIBUTE;

	protected String idAttributeName = ID_ATTRIBUTE;

	protected String nameAttributeName = NAME_ATTRIBUTE;

	protected String valueAttributeName = VALUE_ATTRIBUTE;
	
	protected String horizontalAttributeName = HORIZONTAL_ATTRIBUTE;

	/**
	 * These three defaults come from ParameterCtrlConstants rather than from the constants above.
	 */
	protected String defaultValueAttributeName = ParameterCtrlConstants.CTRL_DEFAULT_VALUE;

	protected String typeAttributeName = ParameterCtrlConstants.CTRL_DATA_TYPE;

	protected String optionAttributeName = ParameterCtrlConstants.CTRL_OPTION;
	
	/**
	 * Nothing to set up: every field is initialized at its declaration.
	 */
	public ParameterPassivationNames() {
	}

	public String getRootElementName() {
		return rootElementName;
	}

	/**
	 * A null argument is ignored and the current name kept; the setters down to
	 * setHorizontalAttributeName follow the same rule.
	 */
	public void setRootElementName(String rootElementName) {
		if (rootElementName == null) {
			return;
		}
		this.rootElementName = rootElementName;
	}

	public String getParameterElementName() {
		return parameterElementName;
	}

	public void setParameterElementName(String parameterElementName) {
		if (parameterElementName == null) {
			return;
		}
		this.parameterElementName = parameterElementName;
	}

	public String getGroupElementName() {
		return groupElementName;
	}

	public void setGroupElementName(String groupElementName) {
		if (groupElementName == null) {
			return;
		}
		this.groupElementName = groupElementName;
	}

	public String getTableElementName() {
		return tableElementName;
	}

	public void setTableElementName(String tableElementName) {
		if (tableElementName == null) {
			return;
		}
		this.tableElementName = tableElementName;
	}

	public String getRowElementName() {
		return rowElementName;
	}

	public void setRowElementName(String rowElementName) {
		if (rowElementName == null) {
			return;
		}
		this.rowElementName = rowElementName;
	}

	public String getHeadElementName() {
		return headElementName;
	}

	public void setHeadElementName(String headElementName) {
		if (headElementName == null) {
			return;
		}
		this.headElementName = headElementName;
	}

	public String getParameterTypeAttribute() {
		return parameterTypeAttribute;
	}

	public void setParameterTypeAttribute(String parameterTypeAttribute) {
		if (parameterTypeAttribute == null) {
			return;
		}
		this.parameterTypeAttribute = parameterTypeAttribute;
	}

	public String getIdAttributeName() {
		return idAttributeName;
	}

	public void setIdAttributeName(String idAttributeName) {
		if (idAttributeName == null) {
			return;
		}
		this.idAttributeName = idAttributeName;
	}

	public String getNameAttributeName() {
		return nameAttributeName;
	}

	public void setNameAttributeName(String nameAttributeName) {
		if (nameAttributeName == null) {
			return;
		}
		this.nameAttributeName = nameAttributeName;
	}

	public String getValueAttributeName() {
		return valueAttributeName;
	}

	public void setValueAttributeName(String valueAttributeName) {
		if (valueAttributeName == null) {
			return;
		}
		this.valueAttributeName = valueAttributeName;
	}
	
	public String getHorizontalAttributeName() {
		return horizontalAttributeName;
	}
	
	public void setHorizontalAttributeName(String horizontalAttributeName) {
		if (horizontalAttributeName == null) {
			return;
		}
		this.horizontalAttributeName = horizontalAttributeName;
	}

	public String getDefaultValueAttributeName() {
		return defaultValueAttributeName;
	}

	/**
	 * Unlike the setters above, null is stored as given, so getDefaultValueAttributeName can then
	 * return null; the type and option setters behave the same way.
	 */
	public void setDefaultValueAttributeName(String defaultValueAttributeName) {
		this.defaultValueAttributeName = defaultValueAttributeName;
	}

	public String getTypeAttributeName() {
		return typeAttributeName;
	}

	public void setTypeAttributeName(String typeAttributeName) {
		this.typeAttributeName = typeAttributeName;
	}

	public String getOptionAttributeName() {
		return optionAttributeName;
	}

	public void setOptionAttributeName(String optionAttributeName) {
		this.optionAttributeName = optionAttributeName;
	}
	
	
}
