/*
 * Represents a named row that holds only plain Parameter values and offers typed lookups by name.
 * Lookups scan in order, so the first child with a name wins. Getters taking a default return it
 * for a missing name or an empty value. Getters without a default throw IllegalArgumentException
 * for a missing name and IllegalStateException for an empty value, except getParameterValue, which
 * falls back to c_Default. Both checkAndGetParameter variants report a missing child with
 * NullPointerException.
 */
package org.gardavan.configx.parameter;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * The parameter describes a row of Parameters.
 * 
 * 
 */
public class RowParameter extends AbstractParameter
{
    /**
     * Typed to Parameter, so no lookup needs a kind check. getParameters returns this list itself.
     */
    private List<Parameter> parameters = new LinkedList<Parameter>();

    /**
     * The name stays null until setName is called.
     */
    public RowParameter()
    {

    }

    public List<Parameter> getParameters()
    {
	return parameters;
    }

    public Parameter getParameter(String name)
    {
	// A null name throws NullPointerException and an empty one throws IllegalArgumentException.
	Validate.notEmpty(name, "name is empty!");
	for(Parameter parameter : parameters)
	{
	    if(parameter.getName().equals(name))
	    {
		return parameter;
	    }
	}

	return null;
    }

    public Parameter checkAndGetParameter(String name)
    {
	Parameter parameter = getParameter(name);
	Validate.notNull(parameter, String.format("The parameter named '%s' does not existed!", name));
	return parameter;
    }

    public Parameter checkAndGetParameter(String name, String element)
    {
	Parameter parameter = getParameter(name);
	// The message names the element first and then the parameter, for callers that want the
	// enclosing element in the error.
	Validate.notNull(parameter, String.format("'%s'的参数'%s'不存在!", element, name));
	return parameter;
    }

    public void addParameter(Parameter parameter)
    {
	Validate.notNull(parameter, "parameter is null!");
	// Duplicates are accepted, and lookups return the earliest one added.
	parameters.add(parameter);
    }

    public int size()
    {
	// Counts entries, including children that share a name.
	return parameters.size();
    }

    public String getParameterValue(String name, String defaultValue)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	if(param instanceof Parameter)
	{
	    // The c_Default control property is not consulted on this path, only the given default.
	    String v = ((Parameter) param).getValue(defaultValue);
	    if(v == null || v.isEmpty())
	    {
		return defaultValue;
	    }
	    return v;
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public int getParameterValueAsInt(String name, int defaultValue)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	// An empty value returns defaultValue, while non-empty text is parsed by
	// DataTypeUtils.intValue.
	return param.getValueAsInt(defaultValue);
    }

    public long getParameterValueAsLong(String name, long defaultValue)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	return param.getValueAsLong(defaultValue);
    }

    public float getParameterValueAsFloat(String name, float defaultValue)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	// Non-numeric text throws NumberFormatException instead of returning the default.
	return param.getValueAsFloat(defaultValue);
    }

    public double getParameterValueAsDouble(String name, double defaultValue)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	return param.getValueAsDouble(defaultValue);
    }

    public char getParameterValueAsChar(String name, char defaultValue)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	// A non-empty value gives its first character, so "yes" gives 'y'.
	return param.getValueAsChar(defaultValue);
    }

    public boolean getParameterValueAsBoolean(String name, boolean defaultValue)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	// Only "true" in any case gives true; an empty value returns defaultValue.
	return param.getValueAsBoolean(defaultValue);
    }

    public String getParameterValue(String name)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	// Falls back to c_Default when the value is empty, and may return null.
	return param.getValue();
    }

    public int getParameterValueAsInt(String name)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	// An empty value throws IllegalStateException from Parameter.
	return param.getValueAsInt();
    }

    public long getParameterValueAsLong(String name)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	return param.getValueAsLong();
    }

    public float getParameterValueAsFloat(String name)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	return param.getValueAsFloat();
    }

    public double getParameterValueAsDouble(String name)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	return param.getValueAsDouble();
    }

    public char getParameterValueAsChar(String name)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	return param.getValueAsChar();
    }

    public boolean getParameterValueAsBoolean(String name)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	return param.getValueAsBoolean();
    }

    public byte[] getParameterValueAsBytes(String name)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    // A missing name throws IllegalArgumentException here with the wording Parameter uses for
	    // an empty value.
	    throw new IllegalArgumentException(String.format("Parameter %s is empty!", name));
	}

	return param.getValueAsBytes();
    }

    public byte[] getParameterValueAsBytes(String name, byte[] defaultValue)
    {
	Parameter param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	// A non-empty value is Base64-decoded, and an empty one returns defaultValue.
	return param.getValueAsBytes(defaultValue);
    }
}
