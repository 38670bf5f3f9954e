/*
 * Represents a table parameter made of a TableHead plus an ordered list of RowParameter rows. The
 * head starts as an empty TableHead and can only be replaced with a non-null one. Rows are
 * appended without any check against the head.
 */
package org.gardavan.configx.parameter;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class TableParameter extends AbstractParameter
{
    private TableHead vhead = new TableHead();

    /**
     * Row order is insertion order, and getParameters returns this list itself.
     */
    private List<RowParameter> parameters = new LinkedList<RowParameter>();

    public TableParameter()
    {

    }

    @Override
    public void setName(String name)
    {
	Validate.notEmpty(name, "name is empty!");
	this.name = name;
    }

    public void setVhead(TableHead vhead)
    {
	Validate.notNull(vhead, "vhead is null!");
	this.vhead = vhead;
    }

    public TableParameter(String name, TableHead vhead)
    {
	Validate.notEmpty(name, "name is empty!");
	Validate.notNull(vhead, "vhead is null!");
	this.name = name;
	this.vhead = vhead;
    }

    public List<RowParameter> getParameters()
    {
	return parameters;
    }

    public void addParameter(RowParameter parameter)
    {
	// Accepts a null row, since no check is made here.
	parameters.add(parameter);
    }

    public TableHead getVHead()
    {
	return vhead;
    }
}
