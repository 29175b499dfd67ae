/*
 * Value type for a cell's row and column, compared and hashed on both so it can serve as a map
 * key.
 */
package com.fennoto.common.common.component;

public class CellPosition {

	/**
	 * Leaves row and column at 0.
	 */
	public CellPosition() {
	}

	int row;
	private int column;
	
	public CellPosition(int row, int column) {
		super();
		this.row = row;
		this.column = column;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = true;
		if (this != object)
		{
			if (object == null)
			{
				result = false;
			}
			else
			{
				if (getClass() != object.getClass())
				{
					result = false;
				}
				else
				{
					CellPosition cellPosition = (CellPosition) object;
					if (column != cellPosition.column)
					{
						result = false;
					}
					else
					{
						if (row != cellPosition.row)
						{
							result = false;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Example: row 2, column 3 gives (31 + 3) * 31 + 2 = 1056.
		int result = 31 + column;
		return result * 31 + row;
	}

}
