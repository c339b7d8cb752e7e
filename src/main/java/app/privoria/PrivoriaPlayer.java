package app.privoria;

import Interface.Coordinate;
import Interface.PlayerModulePart1;
import Interface.PlayerModulePart2;
import Interface.PlayerMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The grid has 2n+1 cells per side. Cells of mixed row/column parity are nodes, and cells of equal
 * parity are links that a move claims. Player 1's nodes are (odd row, even column), and she
 * crosses from column 0 to column size-1. Player 2's nodes are (even row, odd column), and she
 * crosses from row 0 to row size-1. Every interior link joins two nodes of each player, so
 * claiming it also blocks the other player.
 */
public final class PrivoriaPlayer implements PlayerModulePart1, PlayerModulePart2
{
  private int size;
  private int[][] board;
  private int playerId;

  public final void otherPlayerInvalidated()
  {
    System.out.println("Notified of an invalidation");
  }

  /**
   * Writes the mover's ID without checking the cell. This and the temporary writes of the search
   * are the only board updates, so every move, this player's included, must arrive here.
   */
  public final void lastMove(PlayerMove playerMove)
  {
    Coordinate coord = playerMove.getCoordinate();

    board[coord.getRow()][coord.getCol()] = playerMove.getPlayerId();
  }

  public final void initPlayer(int size, int playerId)
  {
    // For example, size 5 gives an 11x11 grid with indices 0..10.
    this.size = 2*size+1;
    this.playerId = playerId;
    board = new int [this.size][this.size];

    for (int i = 0; i < this.size; i++)
    {
      for (int j = 0; j < this.size; j++)
      {
        // Mixed-parity cells are nodes and can never be claimed, so -1 keeps them out of every
        // move list and every link check.
        if (i%2+j%2 == 1)
        {
          board[i][j] = -1;
        }
        else if (i == 0 || i == this.size-1 || j == 0 || j == this.size-1)
        {
          // Border links are -1 as well, so no move may claim them and the distance search treats
          // them as blocked.
          board[i][j] = -1;
        }
        else
        {
          board[i][j] = 0;
        }
      }
    }
  }

  public final PlayerMove move()
  {
    ArrayList moves = new ArrayList();
    for (int i = 1; i < size-1; i++)
    {
      for (int j = 1; j < size-1; j++)
      {
        // Equal parity selects link cells, and the 0 check skips links already claimed.
        if ((i%2 == j%2) && (board[i][j] == 0))
        {
          moves.add(new PlayerMove(new Coordinate(i,j), playerId));
        }
      }
    }
    // Picks a uniformly random free link. With no free link, get(0) throws
    // IndexOutOfBoundsException.
    Collections.shuffle(moves);
    return (PlayerMove) moves.get(0);
  }

  public final boolean hasWonGame(int playerID)
  {
    ArrayList toCheck = new ArrayList();
    HashSet encountered = new HashSet();

    // Seeds every start-edge node. Any ID other than 1 is treated as player 2.
    for (int i = 1; i < size; i += 2)
    {
      if (playerID == 1)
      {
        toCheck.add(new Coordinate(i,0));
        // Nodes are marked when queued, so none is queued twice; this depends on Coordinate value
        // equality and hashing.
        encountered.add(new Coordinate(i,0));
      }
      else
      {
        toCheck.add(new Coordinate(0,i));
        encountered.add(new Coordinate(0,i));
      }
    }

    while (toCheck.size() > 0)
    {
      Coordinate c = (Coordinate) toCheck.remove(0);
      int i = c.getRow();
      int j = c.getCol();
      // Reaching the far edge by own links alone means the player has won.
      if ((playerID == 1) && (j == size-1))
      {
        return true;
      }
      else if ((playerID == 2) && (i == size-1))
      {
        return true;
      }
      else
      {
        // The strict > 0 also keeps the flood off edge 0, whose nodes are all seeded already.
        if ((i-2 > 0) && (board[i-1][j] == playerID))
        {
          Coordinate d = new Coordinate(i-2,j);
          if (!encountered.contains(d))
          {
            encountered.add(d);
            toCheck.add(d);
          }
        }
        if ((i+2 < size) && (board[i+1][j] == playerID))
        {
          Coordinate d = new Coordinate(i+2,j);
          if (!encountered.contains(d))
          {
            encountered.add(d);
            toCheck.add(d);
          }
        }
        if ((j-2 > 0) && (board[i][j-1] == playerID))
        {
          Coordinate d = new Coordinate(i,j-2);
          if (!encountered.contains(d))
          {
            encountered.add(d);
            toCheck.add(d);
          }
        }
        if ((j+2 < size) && (board[i][j+1] == playerID))
        {
          Coordinate d = new Coordinate(i,j+2);
          if (!encountered.contains(d))
          {
            encountered.add(d);
            toCheck.add(d);
          }
        }
      }
    }
    return false;
  }

  /**
   * The moves carry this player's ID, whoever is to move.
   */
  public final List allLegalMoves()
  {
    ArrayList moves = new ArrayList();
    for (int i = 1; i < size-1; i++)
    {
      for (int j = 1; j < size-1; j++)
      {
        if ((i%2 == j%2) && (board[i][j] == 0))
        {
          moves.add(new PlayerMove(new Coordinate(i,j), playerId));
        }
      }
    }
    return moves;
  }

  /**
   * Returns 0 if the player has already won. It returns Integer.MAX_VALUE when no far-edge node is
   * reachable, for instance when every path is blocked.
   */
  public final int fewestSegmentsToVictory(int playerID)
  {
    HashMap dist = new HashMap();
    HashMap previous = new HashMap();
    computeDistances(playerID, dist, previous);
    int fewest = Integer.MAX_VALUE;

    for (int i = 1; i < size; i += 2)
    {
      if (playerID == 1)
      {
        Coordinate endCoord = new Coordinate(i, size-1);
        if (dist.containsKey(endCoord))
        {
          if ((Integer) dist.get(endCoord) < fewest)
          {
            fewest = (Integer) dist.get(endCoord);
          }
        }
      }
      else
      {
        Coordinate endCoord = new Coordinate(size-1, i);
        if (dist.containsKey(endCoord))
        {
          if ((Integer) dist.get(endCoord) < fewest)
          {
            fewest = (Integer) dist.get(endCoord);
          }
        }
      }
    }
    return fewest;
  }

  /**
   * Linear scan for the unvisited node with the smallest known distance, which makes each search
   * O(V^2). It returns null when every remaining node is unreached.
   */
  private static Coordinate cheapestCoordinate(HashSet unvisited, HashMap dist)
  {
    int min = Integer.MAX_VALUE;
    Coordinate minCoord = null;
    for (Coordinate c : (HashSet<Coordinate>) unvisited)
    {
      if (dist.containsKey(c))
      {
        if ((Integer) dist.get(c) < min)
        {
          min = (Integer) dist.get(c);
          minCoord = c;
        }
      }
    }
    return minCoord;
  }

  /** Shortest-path search from playerID's starting edge: a free link
    * costs 1, an own link costs 0, an opponent-occupied link blocks.
    */
  private void computeDistances(int playerID, HashMap dist, HashMap previous)
  {
    // Every start-edge node sits at distance 0, so dist holds the cheapest path from any of them.
    for (int i=1; i < size; i += 2)
    {
      if (playerID == 1)
      {
        Coordinate startCoord = new Coordinate(i, 0);
        dist.put(startCoord, 0);
        // A start node records itself as its predecessor.
        previous.put(startCoord, startCoord);
      }
      else
      {
        Coordinate startCoord = new Coordinate(0, i);
        dist.put(startCoord, 0);
        previous.put(startCoord, startCoord);
      }
    }

    // unvisited holds every node of this player's graph, start edge included: (odd, even) for
    // player 1 and (even, odd) for player 2.
    HashSet unvisited = new HashSet();
    int startI = 0;
    int startJ = 0;
    if (playerID == 1)
    {
      startI = 1;
      startJ = 0;
    }
    else
    {
      startI = 0;
      startJ = 1;
    }
    for (int i = startI; i < size; i += 2)
    {
      for (int j = startJ; j < size; j += 2)
      {
        unvisited.add(new Coordinate(i,j));
      }
    }

    while (!unvisited.isEmpty())
    {
      Coordinate c = cheapestCoordinate(unvisited, dist);
      if (c == null)
      {
        // The remaining nodes are unreachable and keep no entry in dist.
        return;
      }
      unvisited.remove(c);
      int i = c.getRow();
      int j = c.getCol();

      ArrayList neighbors = new ArrayList();
      // These bounds keep i±2 and j±2 inside 0..size-1 for both parities. For example, with size
      // 11 a player 1 node on row 9 gets no i+2 neighbour.
      if (i > 1)
      {
        neighbors.add(new Coordinate(i-2,j));
      }
      if (i < size-2)
      {
        neighbors.add(new Coordinate(i+2,j));
      }
      if (j > 1)
      {
        neighbors.add(new Coordinate(i,j-2));
      }
      if (j < size-2)
      {
        neighbors.add(new Coordinate(i,j+2));
      }
      for (Coordinate next : (ArrayList<Coordinate>) neighbors)
      {
        // The link between two nodes two cells apart is the midway cell; for example, (3,2) to
        // (3,4) crosses (3,3).
        int midi = (i + next.getRow())/2;
        int midj = (j + next.getCol())/2;
        // A free link costs one move and an own link costs nothing. Anything else, whether the
        // opponent's link or a -1 border link, blocks the step.
        int segCost = 1;
        if (board[midi][midj] == 0)
        {
          segCost = 1;
        }
        else if (board[midi][midj] == playerID)
        {
          segCost = 0;
        }
        else
        {
          segCost = -1;
        }
        if (segCost >= 0)
        {
          // Relaxation step. Costs are never negative, so a node already taken from unvisited
          // cannot improve here.
          if (!dist.containsKey(next))
          {
            dist.put(next, (Integer) dist.get(c) + segCost);
            previous.put(next, c);
          }
          else
          {
            int newDist = (Integer) dist.get(c) + segCost;
            if (newDist < (Integer) dist.get(next))
            {
              dist.put(next, newDist);
              previous.put(next, c);
            }
          }
        }
      }
    }
  }

  /** @return true if playerID is guaranteed to be able to win the game
    * regardless of opponent moves, so long as the opponent is not able
    * to win within the same time.
    *
    * This is a generalization to allow for an opponent who might win
    * before playerID does.
    */
  private boolean canWinWithin(int playerID, int turn, int movesLeft)
  {
    int segmentsNeeded;

    // Counts the moves playerID gets in movesLeft half-moves, where the player to move gets the
    // odd one. For movesLeft 5, that is 3 on turn and 2 off turn.
    int playerMoves;
    if (playerID == turn)
    {
      playerMoves = (movesLeft+1)/2;
    }
    else
    {
      playerMoves = movesLeft/2;
    }

    if ((segmentsNeeded = fewestSegmentsToVictory(playerID)) == 0)
    {
      return true;
    }
    // A move claims one link, and each link is one edge in each player's graph, so a player's need
    // drops by at most 1 per own move.
    if (segmentsNeeded > playerMoves)
    {
      return false;
    }
    // With one link missing and playerID on turn, playing that link wins at once.
    if (segmentsNeeded == 1)
    {
      if (playerID == turn)
      {
        return true;
      }
    }

    int opponentMoves;
    // IDs are 1 and 2, so 3 - id gives the other player.
    int opponentID = 3 - playerID;
    if (opponentID == turn)
    {
      opponentMoves = (movesLeft+1)/2;
    }
    else
    {
      opponentMoves = movesLeft/2;
    }
    int opponentSegmentsNeeded = fewestSegmentsToVictory(opponentID);
    if (opponentSegmentsNeeded == 0)
    {
      return false;
    }
    else if ((opponentMoves > 0) &&
             (opponentSegmentsNeeded == 1) &&
             (opponentID == turn))
    {
      // The opponent moves first and needs only one link, so it wins before playerID.
      return false;
    }

    return searchBySegments(playerID, turn, movesLeft, segmentsNeeded);
  }

  /** @return true if the specified playerID is guaranteed to win the game
    * within movesLeft half-moves regardless of what the opponent does.
    *
    * @param playerID is the player we're checking the win status for
    * @param turn is the current playerID whose turn it is
    * @param movesLeft is the number of half-moves remaining, not counting
    *        the current one.
    */
  private boolean canWin(int playerID, int turn, int movesLeft)
  {
    // The own win is checked before the opponent's, so a board where both have crossed counts as a
    // win.
    if (hasWonGame(playerID))
    {
      return true;
    }
    else if (hasWonGame(3-playerID))
    {
      return false;
    }
    else
    {
      return searchForcedWin(playerID, turn, movesLeft);
    }
  }

  /** Recursive search for a forced win within movesLeft half-moves,
    * with turn being the player to move.
    * Return true if the specified playerID is guaranteed to win the game
    * within movesLeft half-moves regardless of what the opponent does.
    */
  private boolean searchForcedWin(int playerID, int turn, int movesLeft)
  {
    // With no half-moves left, only a win already on the board counts.
    if (movesLeft <= 0)
    {
      return hasWonGame(playerID);
    }
    // else look for board states that guarantee the victory
    List moves = movesByPriority(turn);
    if (playerID == turn)
    {
      for (Iterator i = moves.iterator(); i.hasNext(); )
      {
        PlayerMove playerMove = (PlayerMove) i.next();
        int x = playerMove.getCoordinate().getRow();
        int y = playerMove.getCoordinate().getCol();
        // The move is tried in place. Every exit below resets the cell to 0, which restores the
        // board because movesByPriority lists only free cells.
        board[x][y] = playerMove.getPlayerId();
        // An immediate win ends this line before any more depth is spent.
        if (hasWonGame(turn))
        {
          board[x][y] = 0;
          return true;
        }
        if (searchForcedWin(playerID, 3 - turn, movesLeft - 1))
        {
          board[x][y] = 0;
          return true;
        }
        board[x][y] = 0;
      }
      // No own move forces the win, which also holds when no move is left.
      return false;
    }
    else
    {
      for (Iterator i = moves.iterator(); i.hasNext(); )
      {
        PlayerMove playerMove = (PlayerMove) i.next();
        int x = playerMove.getCoordinate().getRow();
        int y = playerMove.getCoordinate().getCol();
        board[x][y] = playerMove.getPlayerId();
        // A reply that wins for the opponent refutes this line.
        if (hasWonGame(turn))
        {
          board[x][y] = 0;
          return false;
        }
        if (!searchForcedWin(playerID, 3 - turn, movesLeft - 1))
        {
          board[x][y] = 0;
          return false;
        }
        board[x][y] = 0;
      }
      // Every reply still loses for the opponent; this is also true when the opponent has no move.
      return true;
    }
  }

  /** @return true if the specified playerID can still reach victory
    * within movesLeft half-moves regardless of what the opponent does.
    * It is false if the opponent has already won.
    *
    * @param playerID is the player we're checking the victory threat for
    * @param turn is the current playerID whose turn it is
    * @param movesLeft is the number of half-moves remaining, not counting
    *        the current one.
    */
  private boolean canReachVictory(int playerID, int turn, int movesLeft)
  {
    // Only the opponent's win is checked here; playerID's own win shows up below as segmentsNeeded
    // 0.
    if (hasWonGame(3 - playerID))
    {
      return false;
    }
    int playerMoves;
    if (playerID == turn)
    {
      playerMoves = (movesLeft+1)/2;
    }
    else
    {
      playerMoves = movesLeft/2;
    }

    int segmentsNeeded = fewestSegmentsToVictory(playerID);
    if (segmentsNeeded == 0)
    {
      return true;
    }
    if (segmentsNeeded > playerMoves)
    {
      return false;
    }
    // Need to check
    return searchVictory(playerID, turn, movesLeft);
  }

  private boolean searchVictory(int playerID, int turn, int movesLeft)
  {
    if (movesLeft <= 0)
    {
      return hasWonGame(playerID);
    }
    // else look for board states that guarantee the victory
    List moves = movesByPriority(turn);
    if (playerID == turn)
    {
      // With one missing link on playerID's turn, playing it wins, so no search is needed.
      int segmentsNeeded = fewestSegmentsToVictory(playerID);
      if (segmentsNeeded == 1)
      {
        return true;
      }
      for (Iterator i = moves.iterator(); i.hasNext(); )
      {
        PlayerMove playerMove = (PlayerMove) i.next();
        int x = playerMove.getCoordinate().getRow();
        int y = playerMove.getCoordinate().getCol();
        board[x][y] = playerMove.getPlayerId();
        if (searchVictory(playerID, 3 - turn, movesLeft - 1))
        {
          board[x][y] = 0;
          return true;
        }
        board[x][y] = 0;
      }
      return false;
    }
    else
    {
      // After the opponent's reply, movesLeft-1 half-moves remain with playerID to move, giving
      // (movesLeft-1+1)/2 = movesLeft/2 own moves. For movesLeft 4, that is 2.
      int movesThreshold = movesLeft/2;
      // First, make sure that no opponent move pushes playerID's
      // remaining segment count beyond the moves she has left
      for (Iterator i = moves.iterator(); i.hasNext(); )
      {
        PlayerMove playerMove = (PlayerMove) i.next();
        int x = playerMove.getCoordinate().getRow();
        int y = playerMove.getCoordinate().getCol();
        board[x][y] = playerMove.getPlayerId();
        if (fewestSegmentsToVictory(playerID) > movesThreshold)
        {
          board[x][y] = 0;
          return false;
        }
        board[x][y] = 0;
      }

      // Then check whether the opponent is one segment from winning
      int segmentsNeeded = fewestSegmentsToVictory(turn);
      // turn is the opponent here; needing one link while on move, it finishes first.
      if (segmentsNeeded == 1)
      {
        return false;
      }

      for (Iterator i = moves.iterator(); i.hasNext(); )
      {
        PlayerMove playerMove = (PlayerMove) i.next();
        int x = playerMove.getCoordinate().getRow();
        int y = playerMove.getCoordinate().getCol();
        board[x][y] = playerMove.getPlayerId();
        if (!searchVictory(playerID, 3 - turn, movesLeft - 1))
        {
          board[x][y] = 0;
          return false;
        }
        board[x][y] = 0;
      }
      return true;
    }
  }

  /** @return true if playerID is guaranteed to be able to win the game
    * regardless of opponent moves, so long as the opponent is not able
    * to win within the same time.
    *
    * This is a generalization to allow for an opponent who might win
    * before playerID does.
    */
  private boolean canWinBySegments(int playerID, int turn, int movesLeft)
  {
    // Its body matches canWinWithin line for line, so a change to one should be made to both.
    int segmentsNeeded;

    int playerMoves;
    if (playerID == turn)
    {
      playerMoves = (movesLeft+1)/2;
    }
    else
    {
      playerMoves = movesLeft/2;
    }

    if ((segmentsNeeded = fewestSegmentsToVictory(playerID)) == 0)
    {
      return true;
    }
    else if (segmentsNeeded > playerMoves)
    {
      return false;
    }
    else if (segmentsNeeded == 1)
    {
      if (playerID == turn)
      {
        return true;
      }
    }

    int opponentMoves;
    int opponentID = 3 - playerID;
    if (opponentID == turn)
    {
      opponentMoves = (movesLeft+1)/2;
    }
    else
    {
      opponentMoves = movesLeft/2;
    }
    int opponentSegmentsNeeded = fewestSegmentsToVictory(opponentID);
    if (opponentSegmentsNeeded == 0)
    {
      return false;
    }
    else if ((opponentMoves > 0) &&
             (opponentSegmentsNeeded == 1) &&
             (opponentID == turn))
    {
      return false;
    }

    return searchBySegments(playerID, turn, movesLeft, segmentsNeeded);
  }

  /**
   * segmentsNeeded is an estimate of playerID's need. It is cut by one after each own move without
   * being re-measured, and the real count is taken only when it reaches 1 on playerID's turn.
   */
  private boolean searchBySegments(int playerID, int turn,
    int movesLeft, int segmentsNeeded)
  {
    if (movesLeft <= 0)
    {
      return hasWonGame(playerID);
    }
    // else look for board states that guarantee the victory
    if (playerID == turn)
    {
      if (segmentsNeeded == 1)
      {
        // Re-measures the need, since opponent replies may have changed it from the estimate.
        int realSegmentsNeeded = fewestSegmentsToVictory(playerID);
        if (realSegmentsNeeded == 1)
        {
          return true;
        }
        else if (realSegmentsNeeded > (movesLeft+1)/2)
        {
          // On turn, playerID gets (movesLeft+1)/2 moves; for movesLeft 3, that is 2.
          return false;
        }
        else
        {
          List moves = movesByPriority(turn);
          for (Iterator i = moves.iterator(); i.hasNext(); )
          {
            PlayerMove playerMove = (PlayerMove) i.next();
            int x = playerMove.getCoordinate().getRow();
            int y = playerMove.getCoordinate().getCol();
            board[x][y] = playerMove.getPlayerId();
            if (searchBySegments(playerID, 3 - turn, movesLeft - 1,
              realSegmentsNeeded - 1))
            {
              board[x][y] = 0;
              return true;
            }
            board[x][y] = 0;
          }
          return false;
        }
      }
      else
      {
        List moves = movesByPriority(turn);
        for (Iterator i = moves.iterator(); i.hasNext(); )
        {
          PlayerMove playerMove = (PlayerMove) i.next();
          int x = playerMove.getCoordinate().getRow();
          int y = playerMove.getCoordinate().getCol();
          board[x][y] = playerMove.getPlayerId();
          if (searchBySegments(playerID, 3 - turn, movesLeft - 1,
            segmentsNeeded - 1))
          {
            board[x][y] = 0;
            return true;
          }
          board[x][y] = 0;
        }
        return false;
      }
    }
    else
    {
      // First, make sure that no opponent move pushes playerID's
      // remaining segment count beyond the moves she has left
      int movesThreshold = movesLeft/2;
      List moves = movesByPriority(turn);
      for (Iterator i = moves.iterator(); i.hasNext(); )
      {
        PlayerMove playerMove = (PlayerMove) i.next();
        int x = playerMove.getCoordinate().getRow();
        int y = playerMove.getCoordinate().getCol();
        board[x][y] = playerMove.getPlayerId();
        // Any reply that leaves playerID needing more than movesLeft/2 links refutes this line.
        if (fewestSegmentsToVictory(playerID) > movesThreshold)
        {
          board[x][y] = 0;
          return false;
        }
        board[x][y] = 0;
      }

      int realSegmentsNeeded = fewestSegmentsToVictory(turn);
      if (realSegmentsNeeded == 1)
      {
        // The opponent is one segment from winning
        return false;
      }

      for (Iterator i = moves.iterator(); i.hasNext(); )
      {
        PlayerMove playerMove = (PlayerMove) i.next();
        int x = playerMove.getCoordinate().getRow();
        int y = playerMove.getCoordinate().getCol();
        board[x][y] = playerMove.getPlayerId();
        // Opponent replies leave the estimate unchanged; only the bound check above measures their
        // effect.
        if (!searchBySegments(playerID, 3 - turn, movesLeft - 1,
          segmentsNeeded))
        {

          board[x][y] = 0;
          return false;
        }

        board[x][y] = 0;
      }
      return true;
    }
  }

  /**
   * Same scan as allLegalMoves, except that the moves carry the given ID.
   */
  private List legalMovesFor(int playerID)
  {
    ArrayList moves = new ArrayList();
    for (int i = 1; i < size-1; i++)
    {
      for (int j = 1; j < size-1; j++)
      {
        if ((i%2 == j%2) && (board[i][j] == 0))
        {
          moves.add(new PlayerMove(new Coordinate(i,j), playerID));
        }
      }
    }
    return moves;
  }

  /** Return a list of legal moves for playerID, sorted into 7 buckets
    * (priority 0 to 6) and concatenated with the most desirable moves
    * first.
    *
    * A move lying along the player's direction of travel gets base
    * priority 2, plus 2 for each own neighbour in that direction,
    * capped at 6.  Any other move gets base priority 1, plus 1 for
    * each such neighbour, capped at 4.  Moves away from the edges
    * also gain 1 for each own diagonal neighbour.
    */
  private List movesByPriority(int playerID)
  {
    ArrayList buckets = new ArrayList();

    // One bucket per priority level
    for (int i = 0; i < 7; i++)
    {
      buckets.add(new ArrayList());
    }

    for (int i = 1; i < size-1; i++)
    {
      for (int j = 1; j < size-1; j++)
      {
        if ((i%2 == j%2) && (board[i][j] == 0))
        {
          final PlayerMove playerMove = new PlayerMove(new Coordinate(i,j),
                                                 playerID);
          // Every branch adds at least 1, so bucket 0 stays empty.
          int top = 0;

          if (playerID == 1)
          {
            if (i%2 == 1)
            {
              top += 2;
              // For player 1, board[i][j±2] is the next link on the same row and shares an end
              // node with this one.
              if ((j > 2) && (board[i][j-2] == playerID))
              {
                top += 2;
              }
              if ((j < size-2) && (board[i][j+2] == playerID))
              {
                top += 2;
              }
              // The four diagonal cells are links sharing an end node with this one. They score
              // only for i and j in 3..size-3.
              if ((i > 2) && (i < size-2) && (j > 2) && (j < size-2))
              {
                if (board[i-1][j-1] == playerID)
                {
                  top++;
                }
                if (board[i-1][j+1] == playerID)
                {
                  top++;
                }
                if (board[i+1][j-1] == playerID)
                {
                  top++;
                }
                if (board[i+1][j+1] == playerID)
                {
                  top++;
                }
              }
              // Keeps the index inside the 7 buckets; uncapped, the score could reach 10
              // (2+2+2+4).
              if (top > 6)
              {
                top = 6;
              }
            }
            else
            {
              top++;
              if ((i > 2) && (board[i-2][j] == playerID))
              {
                top++;
              }
              if ((i < size-2) && (board[i+2][j] == playerID))
              {
                top++;
              }
              if ((i > 2) && (i < size-2) && (j > 2) && (j < size-2))
              {
                if (board[i-1][j-1] == playerID)
                {
                  top++;
                }
                if (board[i-1][j+1] == playerID)
                {
                  top++;
                }
                if (board[i+1][j-1] == playerID)
                {
                  top++;
                }
                if (board[i+1][j+1] == playerID)
                {
                  top++;
                }
              }
              // Uncapped, the score could reach 7 (1+1+1+4). Capping at 4 leaves buckets 5 and 6
              // to the 2-point scale alone.
              if (top > 4)
              {
                top = 4;
              }
            }
          }
          else
          {
            // Player 2 uses the 1-point scale, capped at 4, on (even, even) cells and the 2-point
            // scale, capped at 6, on (odd, odd) cells, its links along the direction of travel.
            if (i%2 == 0)
            {
              top++;
              if ((j > 2) && (board[i][j-2] == playerID))
              {
                top++;
              }
              if ((j < size-2) && (board[i][j+2] == playerID))
              {
                top++;
              }
              if ((i > 2) && (i < size-2) && (j > 2) && (j < size-2))
              {
                if (board[i-1][j-1] == playerID)
                {
                  top++;
                }
                if (board[i-1][j+1] == playerID)
                {
                  top++;
                }
                if (board[i+1][j-1] == playerID)
                {
                  top++;
                }
                if (board[i+1][j+1] == playerID)
                {
                  top++;
                }
              }
              if (top > 4)
              {
                top = 4;
              }
            }
            else
            {
              top += 2;
              if ((i > 2) && (board[i-2][j] == playerID))
              {
                top += 2;
              }
              if ((i < size-2) && (board[i+2][j] == playerID))
              {
                top += 2;
              }
              if ((i > 2) && (i < size-2) && (j > 2) && (j < size-2))
              {
                if (board[i-1][j-1] == playerID)
                {
                  top++;
                }
                if (board[i-1][j+1] == playerID)
                {
                  top++;
                }
                if (board[i+1][j-1] == playerID)
                {
                  top++;
                }
                if (board[i+1][j+1] == playerID)
                {
                  top++;
                }
              }
              if (top > 6)
              {
                top = 6;
              }
            }
          }
          ((ArrayList) buckets.get(top)).add(playerMove);
        }
      }
    }
    ArrayList ans = new ArrayList();
    // Highest priority comes first, and within a bucket the order follows the row-major scan.
    for (int i = 6; i >= 0; i--)
    {
      ans.addAll((ArrayList) buckets.get(i));
    }
    return ans;
  }

}
