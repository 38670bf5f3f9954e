/*
 * Holds a single named parameter whose value is kept as one string and converted to int, long,
 * float, double, char, boolean or bytes on each read. A null or empty value counts as unset.
 * getValue then falls back to the c_Default control property, the other getters without a default
 * throw IllegalStateException, and every getter taking a default returns that argument. Byte
 * arrays and encoded strings are stored as Base64 text, so setValue(byte[]) pairs with
 * getValueAsBytes and setAndEncodeValue pairs with getDecodeValue.
 */
package org.gardavan.configx.parameter;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.Validate;
import org.gardavan.base.exceptions.DydkRuntimeException;
import org.gardavan.base.types.DataTypeUtils;

/**
 * The parameter describes only one parameter.
 * 
 */
public class Parameter extends AbstractParameter
{
    /**
     * Raw text as set; null and "" both mean unset.
     */
    private String value;

    public Parameter()
    {
    }

    public Parameter(String name)
    {
	Validate.notEmpty(name, "name is empty!");
	this.name = name;
    }

    public Parameter(String name, String value)
    {
	Validate.notEmpty(name, "name is empty!");
	this.name = name;
	this.value = value;
    }

    public String getValue()
    {
	if(value != null && !value.isEmpty())
	{
	    return value;
	}

	// May return null when no c_Default property has been set.
	return getDefaultValue();
    }

    public String getValue(String defaultValue)
    {
	if(value != null && !value.isEmpty())
	{
	    return value;
	}
	return defaultValue;
    }

    public int getValueAsInt()
    {
	if(value != null && !value.isEmpty())
	{
	    // Conversion is delegated to DataTypeUtils; no trimming happens here.
	    return DataTypeUtils.intValue(value);
	}

	throw new IllegalStateException(String.format("Parameter %s is empty!", name));
    }

    public int getValueAsInt(int defaultValue)
    {
	if(value != null && !value.isEmpty())
	{
	    return DataTypeUtils.intValue(value);
	}

	return defaultValue;
    }

    public long getValueAsLong()
    {
	if(value != null && !value.isEmpty())
	{
	    return DataTypeUtils.longValue(value);
	}

	throw new IllegalStateException(String.format("Parameter %s is empty!", name));
    }

    public long getValueAsLong(long defaultValue)
    {
	if(value != null && !value.isEmpty())
	{
	    return DataTypeUtils.longValue(value);
	}

	return defaultValue;
    }

    public float getValueAsFloat()
    {
	if(value != null && !value.isEmpty())
	{
	    // Float.valueOf throws NumberFormatException on text that is not a number.
	    return Float.valueOf(value);
	}

	throw new IllegalStateException(String.format("Parameter %s is empty!", name));
    }

    public float getValueAsFloat(float defaultValue)
    {
	if(value != null && !value.isEmpty())
	{
	    return Float.valueOf(value);
	}

	return defaultValue;
    }

    public double getValueAsDouble()
    {
	if(value != null && !value.isEmpty())
	{
	    return Double.valueOf(value);
	}

	throw new IllegalStateException(String.format("Parameter %s is empty!", name));
    }

    public double getValueAsDouble(double defaultValue)
    {
	if(value != null && !value.isEmpty())
	{
	    return Double.valueOf(value);
	}

	return defaultValue;
    }

    public char getValueAsChar()
    {
	if(value != null && !value.isEmpty())
	{
	    // Only the first character counts: "abc" gives 'a'.
	    return value.charAt(0);
	}

	throw new IllegalStateException(String.format("Parameter %s is empty!", name));
    }

    public char getValueAsChar(char ch)
    {
	if(value != null && !value.isEmpty())
	{
	    return value.charAt(0);
	}

	return ch;
    }

    public boolean getValueAsBoolean()
    {
	if(value != null && !value.isEmpty())
	{
	    // Anything other than "true" in any case gives false.
	    return Boolean.valueOf(value);
	}

	throw new IllegalStateException(String.format("Parameter %s is empty!", name));
    }

    public boolean getValueAsBoolean(boolean defaultValue)
    {
	if(value != null && !value.isEmpty())
	{
	    return Boolean.valueOf(value);
	}

	return defaultValue;
    }

    public byte[] getValueAsBytes()
    {
	if(value != null && !value.isEmpty())
	{
	    return Base64.decodeBase64(value);
	}

	throw new IllegalStateException(String.format("Parameter %s is empty!", name));
    }

    public byte[] getValueAsBytes(byte[] defaultValue)
    {
	if(value != null && !value.isEmpty())
	{
	    return Base64.decodeBase64(value);
	}

	return defaultValue;
    }

    public String getDecodeValue(String defaultValue) 
    {
	if(value != null && !value.isEmpty())
	{
	    try
	    {
		// The decoded bytes are read as UTF-8, and any failure is rethrown wrapped in
		// DydkRuntimeException.
		return new String(Base64.decodeBase64(value), "utf-8");
	    }
	    catch(Exception e)
	    {
		throw new DydkRuntimeException(e);
	    }
	}
	return defaultValue;
    }

    public void setValue(String value)
    {
	this.value = value;
    }

    public void setValue(byte[] bytes)
    {
	try
	{
	    // The Base64 output is ASCII. UTF-8 is a charset every JVM must support, so this catch
	    // does not run in practice.
	    this.value = new String(Base64.encodeBase64(bytes), "utf-8");
	}
	catch(UnsupportedEncodingException e)
	{

	}
    }

    public String setAndEncodeValue(String value) 
    {
	try
	{
	    // For example, "hi" becomes the UTF-8 bytes 0x68 0x69 and is stored as "aGk=". A null
	    // argument throws NullPointerException, which is caught and wrapped in
	    // DydkRuntimeException.
	    this.value = Base64.encodeBase64String(value.getBytes("utf-8"));
	    return this.value;
	}
	catch(Exception e)
	{
	    throw new DydkRuntimeException(e);
	}
    }

    public String getDefaultValue()
    {
	return ctrlProperties.get(ParameterCtrlConstants.CTRL_DEFAULT_VALUE);
    }

    public void setDefaultValue(String defaultValue)
    {
	if(defaultValue == null)
	{
	    // A null argument leaves any existing default untouched.
	    return;
	}

	// Surrounding whitespace is trimmed, so "  5 " is stored as "5".
	defaultValue = defaultValue.trim();
	ctrlProperties.put(ParameterCtrlConstants.CTRL_DEFAULT_VALUE, defaultValue);
    }
}
