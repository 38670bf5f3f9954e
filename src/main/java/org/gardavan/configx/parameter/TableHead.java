package org.gardavan.configx.parameter;

/**
 * The head of a TableParameter: its column parameters in order, with the orientation of the
 * table's rows. Tables are horizontal unless the flag is set to false.
 */
public class TableHead extends RowParameter
{
    /**
     * True by default; the tests expect the flag to survive writing, reading and c_Ref resolution.
     */
    private boolean horizontal = true;

    public TableHead()
    {

    }

    public boolean isHorizontal()
    {
	return horizontal;
    }

    public void setHorizontal(boolean horizontal)
    {
	this.horizontal = horizontal;
    }
}
