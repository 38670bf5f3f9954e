/*
 * Represents a named parameter whose metadata lives in a string-to-string map of control
 * properties. The data type and the option flag have no fields of their own: each is written into
 * that map as text under a key from ParameterCtrlConstants and parsed back on every read.
 * Subclasses assign the protected name field directly in their constructors.
 */
package org.gardavan.configx.parameter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.types.DataTypeName;

public abstract class AbstractParameter implements Parameterization
{
    private static final long serialVersionUID = 1L;

    protected String name;

    /**
     * getCtrlProperties hands out this same map, so a caller's edits change this parameter's data
     * type, option flag and defaults.
     */
    protected Map<String, String> ctrlProperties = new HashMap<String, String>();

    public AbstractParameter()
    {

    }

    @Override
    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
	Validate.notEmpty(name, "name is empty!");
	this.name = name;
    }

    public void setDataType(DataTypeName dataType)
    {
	// The enum constant's name is stored, so a null dataType throws NullPointerException here.
	ctrlProperties.put(ParameterCtrlConstants.CTRL_DATA_TYPE, dataType.name());
    }

    @Override
    public DataTypeName getDataType()
    {
	String dt = ctrlProperties.get(ParameterCtrlConstants.CTRL_DATA_TYPE);
	if(dt == null)
	{
	    return null;
	}

	// valueOf throws IllegalArgumentException if the stored text is not a constant name, for
	// example one written through addCtrlProperty.
	return DataTypeName.valueOf(dt);
    }

    public void setOption(boolean option)
    {
	ctrlProperties.put(ParameterCtrlConstants.CTRL_OPTION, String.valueOf(option));
    }

    @Override
    public boolean isOption()
    {
	String option = ctrlProperties.get(ParameterCtrlConstants.CTRL_OPTION);
	if(option == null)
	{
	    return false;
	}

	// Boolean.valueOf yields true only for "true" in any case, so "yes" or "1" read as false.
	return Boolean.valueOf(option);
    }

    @Override
    public Map<String, String> getCtrlProperties()
    {
	return ctrlProperties;
    }

    @Override
    public String getCtrlProperty(String name)
    {
	return ctrlProperties.get(name);
    }

    public void addCtrlProperty(String name, String value)
    {
	Validate.notEmpty(name, "name is empty!");
	ctrlProperties.put(name, value);
    }

    public String removeCtrlProperty(String name)
    {
	Validate.notEmpty(name, "name is empty!");
	return ctrlProperties.remove(name);
    }
}
