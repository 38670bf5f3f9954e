/*
 * Declares reading and writing of Parameterization lists against a storage form T; PROP_ESCAPE is
 * a control-property key with the "c_" prefix.
 */
package org.gardavan.configx.parameter.accessor;

import java.util.List;

import org.gardavan.configx.parameter.Parameterization;

/**
 * 参数化接口
 */
public interface ParameterAccessor<T> {
	
	String PROP_ESCAPE  = "c_Escape";

	/**
	 * 读取参数
	 */
	public List<Parameterization> readParameters(T element);

	/**
	 * 写入参数
	 */
	public T writeParameters(List<Parameterization> paramters, T element);
}
