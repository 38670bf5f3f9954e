/*
 * Holds an ordered list of child parameters of any kind, including nested groups, and finds them
 * by name with a linear scan in which the first match wins. The typed getters come in two
 * families. Those taking a default return it when the name is missing. Those without one throw
 * IllegalArgumentException when the name is missing. Both families throw IllegalArgumentException
 * when the named child is not a Parameter, and they hand the text to the matching Parameter getter
 * for conversion.
 */
package org.gardavan.configx.parameter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * The parameter describes more than one Parameters.
 * 
 */
public class GroupParameter extends AbstractParameter
{
    /**
     * Keeps insertion order and allows duplicate names, so a second child with the same name is
     * shadowed by the first. getParameters returns this list itself.
     */
    private List<Parameterization> parameters = new LinkedList<Parameterization>();

    public GroupParameter()
    {
	// A group built without a name is called "root".
	this("root");
    }

    public GroupParameter(String name)
    {
	Validate.notEmpty(name, "name is empty!");
	this.name = name;
    }

    public List<Parameterization> getParameters()
    {
	return parameters;
    }

    public void addParameter(Parameterization parameter)
    {
	Validate.notNull(parameter, "parameter is null!");
	parameters.add(parameter);
    }

    public Parameterization removeParameter(String name)
    {
	// The name is not validated, and every child must have a non-null name or the equals call
	// throws NullPointerException.
	Iterator<Parameterization> it = parameters.iterator();
	Parameterization param = null;
	while(it.hasNext())
	{
	    param = it.next();
	    if(param.getName().equals(name))
	    {
		// Only the first child with the matching name is removed; later duplicates stay.
		it.remove();
		return param;
	    }
	}

	return null;
    }

    public Parameterization getParameter(String name)
    {
	// Validate.notEmpty rejects a null name with NullPointerException and an empty one with
	// IllegalArgumentException.
	Validate.notEmpty(name, "name is empty!");
	for(Parameterization parameter : parameters)
	{
	    if(parameter.getName().equals(name))
	    {
		return parameter;
	    }
	}

	return null;
    }

    public Parameterization checkAndGetParameter(String name)
    {
	Parameterization parameter = getParameter(name);
	// Validate.notNull reports a missing child with NullPointerException carrying this message,
	// not IllegalArgumentException.
	Validate.notNull(parameter, String.format("The parameter named '%s' does not existed!", name));
	return parameter;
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
	    // Parameter.getValue(String) returns defaultValue when the stored text is null or empty
	    // and ignores the c_Default control property. For example, a stored "" with c_Default "5"
	    // gives "1" for getParameterValue("x", "1").
	    String v = ((Parameter) param).getValue(defaultValue);
	    if(v == null || v.isEmpty())
	    {
		return defaultValue;
	    }
	    return v;
	}
	else
	{
	    // A group, row or table child fails here even though a default was supplied.
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public int getParameterValueAsInt(String name, int defaultValue)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	if(param instanceof Parameter)
	{
	    // An empty stored value yields defaultValue, while the parsing of non-empty text is left
	    // to DataTypeUtils.intValue.
	    return ((Parameter) param).getValueAsInt(defaultValue);
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public long getParameterValueAsLong(String name, long defaultValue)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	if(param instanceof Parameter)
	{
	    return ((Parameter) param).getValueAsLong(defaultValue);
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public float getParameterValueAsFloat(String name, float defaultValue)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	if(param instanceof Parameter)
	{
	    // Float.valueOf throws NumberFormatException for text such as "abc"; "1.5" gives 1.5f.
	    return ((Parameter) param).getValueAsFloat(defaultValue);
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public double getParameterValueAsDouble(String name, double defaultValue)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	if(param instanceof Parameter)
	{
	    return ((Parameter) param).getValueAsDouble(defaultValue);
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public char getParameterValueAsChar(String name, char defaultValue)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	if(param instanceof Parameter)
	{
	    // Only the first character is returned, so "yes" gives 'y'.
	    return ((Parameter) param).getValueAsChar(defaultValue);
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public boolean getParameterValueAsBoolean(String name, boolean defaultValue)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	if(param instanceof Parameter)
	{
	    // Text other than "true" in any case gives false, even when a default of true was passed.
	    return ((Parameter) param).getValueAsBoolean(defaultValue);
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public String getParameterValue(String name)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	if(param instanceof Parameter)
	{
	    // This is the one getter without a default that falls back to the child's c_Default
	    // control property when the value is empty, and it returns null if that property is also
	    // absent.
	    return ((Parameter) param).getValue();
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public int getParameterValueAsInt(String name)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	if(param instanceof Parameter)
	{
	    // An empty stored value throws IllegalStateException from Parameter, even when c_Default
	    // is set.
	    return ((Parameter) param).getValueAsInt();
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public long getParameterValueAsLong(String name)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	if(param instanceof Parameter)
	{
	    return ((Parameter) param).getValueAsLong();
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public float getParameterValueAsFloat(String name)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	if(param instanceof Parameter)
	{
	    return ((Parameter) param).getValueAsFloat();
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public double getParameterValueAsDouble(String name)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	if(param instanceof Parameter)
	{
	    return ((Parameter) param).getValueAsDouble();
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public char getParameterValueAsChar(String name)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	if(param instanceof Parameter)
	{
	    return ((Parameter) param).getValueAsChar();
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public boolean getParameterValueAsBoolean(String name)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	if(param instanceof Parameter)
	{
	    return ((Parameter) param).getValueAsBoolean();
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public byte[] getParameterValueAsBytes(String name)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    throw new IllegalArgumentException(String.format("There is no parameter named '%s'!", name));
	}

	if(param instanceof Parameter)
	{
	    // The stored text is decoded as Base64 into raw bytes.
	    return ((Parameter) param).getValueAsBytes();
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public byte[] getParameterValueAsBytes(String name, byte[] defaultValue)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	if(param instanceof Parameter)
	{
	    return ((Parameter) param).getValueAsBytes(defaultValue);
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }

    public String getDecodeValue(String name, String defaultValue)
    {
	Parameterization param = getParameter(name);
	if(param == null)
	{
	    return defaultValue;
	}

	if(param instanceof Parameter)
	{
	    // The value is Base64-decoded and read as UTF-8. A missing name gives defaultValue, and so
	    // does an empty value.
	    return ((Parameter) param).getDecodeValue(defaultValue);
	}
	else
	{
	    throw new IllegalArgumentException(String.format("The type of parameter '%s' is invalid!", name));
	}
    }
}
