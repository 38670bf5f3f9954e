/*
 * String keys of every parameter's control-property map. Data type, option and default value have
 * their own accessors, and the other keys are read and written only through the generic property
 * methods.
 */
package org.gardavan.configx.parameter;

public abstract class ParameterCtrlConstants
{
    public static final String CTRL_DATA_TYPE = "c_DataType";

    public static final String CTRL_ALIAS = "c_Alias";

    public static final String CTRL_OPTION = "c_Option";

    public static final String CTRL_DEFAULT_VALUE = "c_Default";

    public static final String CTRL_REF = "c_Ref";

    public static final String CTRL_INDEX = "c_Index";

    public static final String CTRL_VAR = "c_Var";

    public static final String CTRL_DESCRIPTION = "c_Desc";
}
