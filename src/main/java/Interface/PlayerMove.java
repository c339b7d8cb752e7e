package Interface;

/** A PlayerMove represents a single move in the game.  It *does not*
 *  contain a copy of the board state itself, just the playerID and
 *  the coordinate.  It lets the calling program know which player
 *  makes the move and where on the board, but not what happens as
 *  a result of the move.
 *
 *  Nor does the PlayerMove class have any conception of a "turn."
 *
 *  @see Coordinate
 */
public class PlayerMove implements Comparable
{
  private Coordinate coordinate;
  private int playerId;

  public PlayerMove (Coordinate _coordinate, int _playerId)
  {
    coordinate = _coordinate;
    playerId = _playerId;
  }

  public Coordinate getCoordinate () { return coordinate; }
  public int getPlayerId () { return playerId; }

  public boolean equals (Object o)
  {
    if (!(o instanceof PlayerMove))
    {
      return false;
    }
    else
    {
      PlayerMove other = (PlayerMove) o;
      if (coordinate.equals(other.coordinate) && playerId == other.playerId)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
  }

  public int hashCode()
  {
    // Equal moves share a coordinate hash and an ID, so their hashes agree. With a coordinate hash
    // of 5, player 1 gives 11 and player 2 gives 12.
    return (coordinate.hashCode() << 1) + playerId;
  }

  /**
   * Orders by player ID, then row, then column. Plain subtraction is used, which cannot overflow
   * for board indices and IDs of this size.
   */
  public int compareTo(PlayerMove other)
  {
    if (playerId != other.playerId)
    {
      return playerId - other.playerId;
    }
    else if (coordinate.getRow() != other.coordinate.getRow())
    {
      return coordinate.getRow() - other.coordinate.getRow();
    }
    else
    {
      return coordinate.getCol() - other.coordinate.getCol();
    }
  }

  public String toString()
  {
    return "Player " + playerId + ", " + coordinate;
  }

  /**
   * Bridges the raw Comparable; a non-PlayerMove argument throws ClassCastException.
   */
  public int compareTo(Object o)
  {
    return compareTo((PlayerMove) o);
  }
}
