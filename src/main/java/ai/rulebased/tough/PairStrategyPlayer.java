/*
 * Picks a move in a two-player game on a (2n+1)-square grid, where player 1 joins the left column
 * to the right one and player 2 joins the top row to the bottom. initPlayer builds the grid and
 * must run first, and lastMove writes each reported link into it. move tries every empty link,
 * measures both players' shortest paths with a Dijkstra search before and after, and keeps the
 * links that best shorten its own path and lengthen the opponent's. Remaining ties go to the move
 * that leaves the opponent fewest far-edge nodes at its best distance, then to a random pick.
 */
package ai.rulebased.tough;

import Interface.Coordinate;
import Interface.Pair;
import Interface.PlayerModule;
import Interface.PlayerMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public final class PairStrategyPlayer implements PlayerModule {
  private int boardSize;
  /**
   * Cell grid: -1 marks node cells and the outer ring, 0 an empty link, and a player id a link
   * claimed by that player.
   */
  private int[][] board;
  /**
   * The code takes 3 - playerId as the opponent, which pairs ids 1 and 2.
   */
  private int playerId;

  @Override
  public void otherPlayerInvalidated() {
  }

  @Override
  public void lastMove(PlayerMove move) {
    Coordinate coordinate = move.getCoordinate();
    // Stores the mover's id without checks; move restores every cell it tries, so a chosen link
    // reaches the board only through this call.
    this.board[coordinate.getRow()][coordinate.getCol()] = move.getPlayerId();
  }

  @Override
  public void initPlayer(int size, int playerId) {
    // n = 4 gives a 9 by 9 grid, where odd-odd and even-even cells are links and mixed-parity
    // cells are nodes.
    this.boardSize = 2 * size + 1;
    this.playerId = playerId;
    board = new int[this.boardSize][this.boardSize];
    for (int row = 0; row < this.boardSize; row++) {
      for (int col = 0; col < this.boardSize; col++) {
        // Mixed parity, e.g. (0,1) or (1,0), is a node cell, never playable, so it is set to -1.
        if (row % 2 + col % 2 == 1) {
          board[row][col] = -1;
        } else if (row == 0 || row == this.boardSize - 1
            || col == 0 || col == this.boardSize - 1) {
          // Links on the outer ring are closed off too, which also stops the search from walking
          // along a border.
          board[row][col] = -1;
        } else {
          board[row][col] = 0;
        }
      }
    }
  }

  @Override
  public PlayerMove move() {
    ArrayList<PlayerMove> legalMoves = new ArrayList<PlayerMove>();
    for (int row = 1; row < this.boardSize - 1; row++) {
      for (int col = 1; col < this.boardSize - 1; col++) {
        // Only interior same-parity cells still at 0 are offered; with boardSize 9 that is rows
        // and columns 1 to 7.
        if (row % 2 == col % 2 && board[row][col] == 0) {
          Coordinate coordinate = new Coordinate(row, col);
          PlayerMove move = new PlayerMove(coordinate, this.playerId);
          legalMoves.add(move);
        }
      }
    }



    // Baselines before any trial link; each Pair holds the shortest distance and the number of
    // far-edge nodes reached at that distance.
    Pair curPlayerEdgeDistCountPair = this.edgePairs(this.playerId);
    Pair otherPlayerEdgeDistCountPair = this.edgePairs(3 - this.playerId);

    ArrayList<PlayerMove> pairStrategyBestMoves = new ArrayList<PlayerMove>();
    // Every candidate scores at least (0,0), since an own link can only shorten this player's path
    // and only block the opponent's, so the (-1,-1) seed with sum -2 loses to the first legal
    // move.
    Pair pairStrategyBestPair = new Pair(-1, -1);
    int pairStrategyOtherPlayerMinCount = Integer.MAX_VALUE;

    for (PlayerMove move : legalMoves) {
      Coordinate coordinate = move.getCoordinate();
      // The link is claimed in place so both searches see it; it is set back to 0 at the end of
      // the loop body.
      this.board[coordinate.getRow()][coordinate.getCol()] = this.playerId;

      Pair curPlayerAfterMoveEdgeDistCountPair = this.edgePairs(this.playerId);
      Pair otherPlayerAfterMoveEdgeDistCountPair = this.edgePairs(3 - this.playerId);

      // First is how much this player's distance drops, second how much the opponent's rises; own
      // 5 to 4 and opponent 3 to 5 gives (1,2).
      Pair newPair = new Pair(
          (int) curPlayerEdgeDistCountPair.getFirst()
              - (int) curPlayerAfterMoveEdgeDistCountPair.getFirst(),
          (int) otherPlayerAfterMoveEdgeDistCountPair.getFirst()
              - (int) otherPlayerEdgeDistCountPair.getFirst());

      // A larger total gain wins outright and starts a new tie list.
      if ((int) newPair.getFirst() + (int) newPair.getSecond()
          > (int) pairStrategyBestPair.getFirst() + (int) pairStrategyBestPair.getSecond()) {
        pairStrategyBestMoves = new ArrayList<PlayerMove>();
        pairStrategyBestMoves.add(move);
        pairStrategyBestPair = newPair;
        pairStrategyOtherPlayerMinCount = (int) otherPlayerAfterMoveEdgeDistCountPair.getSecond();
      } else if ((int) newPair.getFirst() + (int) newPair.getSecond()
          == (int) pairStrategyBestPair.getFirst() + (int) pairStrategyBestPair.getSecond()
          && (int) newPair.getSecond() > (int) pairStrategyBestPair.getSecond()) {
        // Same total but more harm to the opponent wins, so (1,2) replaces (2,1) although both sum
        // to 3.
        pairStrategyBestMoves = new ArrayList<PlayerMove>();
        pairStrategyBestMoves.add(move);
        pairStrategyBestPair = newPair;
        pairStrategyOtherPlayerMinCount = (int) otherPlayerAfterMoveEdgeDistCountPair.getSecond();
      } else if (newPair.getFirst().equals(pairStrategyBestPair.getFirst())
          && newPair.getSecond().equals(pairStrategyBestPair.getSecond())) {
        // For an identical pair, fewer far-edge nodes left to the opponent at its best distance is
        // better; an equal count joins the tie list.
        if ((int) otherPlayerAfterMoveEdgeDistCountPair.getSecond() < pairStrategyOtherPlayerMinCount) {
          pairStrategyBestMoves = new ArrayList<PlayerMove>();
          pairStrategyBestMoves.add(move);
          pairStrategyBestPair = newPair;
          pairStrategyOtherPlayerMinCount = (int) otherPlayerAfterMoveEdgeDistCountPair.getSecond();
        } else if ((int) otherPlayerAfterMoveEdgeDistCountPair.getSecond()
            == pairStrategyOtherPlayerMinCount) {
          pairStrategyBestMoves.add(move);
        }
      }



      // Restoring the cell lets the next candidate and later turns see the real board.
      this.board[coordinate.getRow()][coordinate.getCol()] = 0;
    }

    // Shuffling picks uniformly among the tied best moves; get(0) needs at least one empty link,
    // otherwise it throws.
    Collections.shuffle(pairStrategyBestMoves);

    PlayerMove selectedMove = pairStrategyBestMoves.get(0);
    return selectedMove;
  }

  // Returns the shortest distance to the far edge and how many far-edge nodes reach it.
  private Pair edgePairs(int playerId) {
    HashMap<Coordinate, Integer> distMap = new HashMap<Coordinate, Integer>();
    HashMap<Coordinate, Coordinate> prevMap = new HashMap<Coordinate, Coordinate>();
    this.fillDistances(playerId, distMap, prevMap);
    int minDistance = Integer.MAX_VALUE;
    int numOfEdgeWithMinDist = 0;
    // Far-edge nodes sit on odd indices: column boardSize - 1 for player 1, row boardSize - 1 for
    // any other id.
    for (int row = 1; row < this.boardSize; row += 2) {
      if (playerId == 1) {
        Coordinate coordinate = new Coordinate(row, this.boardSize - 1);
        if (distMap.containsKey(coordinate)) {
          if (distMap.get(coordinate) < minDistance) {
            minDistance = distMap.get(coordinate);
            numOfEdgeWithMinDist = 1;
          } else if (distMap.get(coordinate) == minDistance) {
            numOfEdgeWithMinDist++;
          }
        }
      } else {
        Coordinate coordinate = new Coordinate(this.boardSize - 1, row);
        if (distMap.containsKey(coordinate)) {
          if (distMap.get(coordinate) < minDistance) {
            minDistance = distMap.get(coordinate);
            numOfEdgeWithMinDist = 1;
          } else if (distMap.get(coordinate) == minDistance) {
            numOfEdgeWithMinDist++;
          }
        }
      }
    }

    // With no far-edge node reached this returns (Integer.MAX_VALUE, 0).
    return new Pair(minDistance, numOfEdgeWithMinDist);
  }


  /**
   * Builds the same list of empty interior links as the loop at the top of move, each tagged with
   * this player's id.
   */
  private ArrayList<PlayerMove> legalMoves() {
    ArrayList<PlayerMove> legalMoves = new ArrayList<PlayerMove>();
    for (int row = 1; row < this.boardSize - 1; row++) {
      for (int col = 1; col < this.boardSize - 1; col++) {
        if (row % 2 == col % 2 && board[row][col] == 0) {
          Coordinate coordinate = new Coordinate(row, col);
          PlayerMove move = new PlayerMove(coordinate, this.playerId);
          legalMoves.add(move);
        }
      }
    }
    return legalMoves;
  }

  /**
   * Linear scan for the unsettled node with the smallest known distance; nodes not yet in distMap
   * are skipped, and null means every remaining node is unreachable.
   */
  private static Coordinate closestCoordinate(
      HashSet<Coordinate> frontSet, HashMap<Coordinate, Integer> distMap) {
    int minD = Integer.MAX_VALUE;
    Coordinate c = null;
    for (Coordinate to : frontSet) {
      if (distMap.containsKey(to) && distMap.get(to) < minD) {
        minD = distMap.get(to);
        c = to;
      }
    }
    return c;
  }

  // Dijkstra from the start edge: an empty link costs 1, an own link 0, an opponent's link blocks.
  private void fillDistances(
      int playerId,
      HashMap<Coordinate, Integer> distMap,
      HashMap<Coordinate, Coordinate> prevMap) {

    // Every start-edge node begins at distance 0 as its own predecessor, so the search runs from
    // the whole edge at once.
    for (int row = 1; row < this.boardSize; row += 2) {
      if (playerId == 1) {
        Coordinate coordinate = new Coordinate(row, 0);
        distMap.put(coordinate, 0);
        prevMap.put(coordinate, coordinate);
      } else {
        Coordinate coordinate = new Coordinate(0, row);
        distMap.put(coordinate, 0);
        prevMap.put(coordinate, coordinate);
      }
    }

    HashSet<Coordinate> frontSet = new HashSet<Coordinate>();
    // Player 1's nodes are odd-row, even-column cells and player 2's are even-row, odd-column
    // cells; steps of two keep that parity, so the search never enters the other player's nodes.
    int startRow = playerId == 1 ? 1 : 0;
    int startCol = playerId == 1 ? 0 : 1;
    for (int row = startRow; row < this.boardSize; row += 2) {
      for (int col = startCol; col < this.boardSize; col += 2) {
        frontSet.add(new Coordinate(row, col));
      }
    }

    // Each round settles the closest node; with link costs of 0 or 1 a settled distance cannot
    // shrink later.
    while (!frontSet.isEmpty()) {
      Coordinate from = closestCoordinate(frontSet, distMap);
      // Nodes never reached stay out of distMap, so edgePairs does not count them.
      if (from == null) {
        return;
      }
      frontSet.remove(from);
      int fromRow = from.getRow();
      int fromCol = from.getCol();

      ArrayList<Coordinate> nextCoords = new ArrayList<Coordinate>();
      // Neighbours are two cells away and the guards keep them inside the grid.
      if (fromRow > 1) {
        nextCoords.add(new Coordinate(fromRow - 2, fromCol));
      }
      if (fromRow < this.boardSize - 2) {
        nextCoords.add(new Coordinate(fromRow + 2, fromCol));
      }
      if (fromCol > 1) {
        nextCoords.add(new Coordinate(fromRow, fromCol - 2));
      }
      if (fromCol < this.boardSize - 2) {
        nextCoords.add(new Coordinate(fromRow, fromCol + 2));
      }

      for (Coordinate to : nextCoords) {
        // The link between two nodes is their midpoint; from (1,2) to (3,2) it is (2,2).
        int midRow = (fromRow + to.getRow()) / 2;
        int midCol = (fromCol + to.getCol()) / 2;
        int nEdge;
        if (this.board[midRow][midCol] == 0) {
          nEdge = 1;
        } else if (this.board[midRow][midCol] == playerId) {
          nEdge = 0;
        } else {
          // Anything else, the opponent's id or -1 on the outer ring, makes the link impassable.
          nEdge = -1;
        }

        if (nEdge >= 0) {
          // A first sighting records a tentative distance; later sightings can only lower it.
          if (!distMap.containsKey(to)) {
            distMap.put(to, distMap.get(from) + nEdge);
            prevMap.put(to, from);
          } else {
            int newDist = distMap.get(from) + nEdge;
            if (newDist < distMap.get(to)) {
              distMap.put(to, newDist);
              prevMap.put(to, from);
            }
          }
        }
      }
    }
  }
}
