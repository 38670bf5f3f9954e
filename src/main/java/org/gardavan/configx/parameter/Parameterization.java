/*
 * The read-only view shared by every parameter kind: name, data type, option flag and control
 * properties, made Serializable.
 */
package org.gardavan.configx.parameter;

import java.io.Serializable;
import java.util.Map;

import org.gardavan.base.types.DataTypeName;

public interface Parameterization extends Serializable
{
    public String getName();

    public DataTypeName getDataType();

    public boolean isOption();

    public Map<String, String> getCtrlProperties();

    public String getCtrlProperty(String name);
}
