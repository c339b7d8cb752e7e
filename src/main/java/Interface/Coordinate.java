package Interface;

/** A Coordinate is a row and a column on the board.  Coordinates are
 *  equal, and hash alike, when their rows and columns are.
 *
 *  @see PlayerMove
 */
public class Coordinate
{
  private int row;
  private int col;

  public Coordinate (int _row, int _col)
  {
    row = _row;
    col = _col;
  }

  public int getRow () { return row; }
  public int getCol () { return col; }

  public boolean equals (Object o)
  {
    // A null argument fails the instanceof test, so equals(null) is false.
    if (!(o instanceof Coordinate))
    {
      return false;
    }
    Coordinate other = (Coordinate) o;
    return row == other.row && col == other.col;
  }

  public int hashCode()
  {
    // Equal coordinates always hash alike. (1, 0) and (0, 31) also share 31.
    return 31 * row + col;
  }

  public String toString()
  {
    return "(Row: " + row + ", Col: " + col + ")";
  }
}
