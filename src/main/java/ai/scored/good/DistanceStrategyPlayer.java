/*
 * Chooses a move in a two-player game on a (2n+1)-square grid by distance alone: move tries each
 * empty link, recomputes with a Dijkstra search how far each player is from joining its two edges,
 * and keeps the links with the largest combined gain, picking one of them at random. initPlayer
 * sets up the grid and must come first, lastMove writes each reported link into it, and every
 * trial link is undone before move returns, so the board changes only through lastMove.
 */
package ai.scored.good;

import Interface.Coordinate;
import Interface.PlayerModule;
import Interface.PlayerMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public final class DistanceStrategyPlayer implements PlayerModule {
  private int boardSize;
  /**
   * Cell grid: -1 for node cells and the outer ring, 0 for an empty link, a player id for a
   * claimed link.
   */
  private int[][] board;
  private int playerId;

  @Override
  public void otherPlayerInvalidated() {
  }

  @Override
  public void lastMove(PlayerMove move) {
    Coordinate coordinate = move.getCoordinate();
    // Records both players' links, since move never keeps the link it returns.
    this.board[coordinate.getRow()][coordinate.getCol()] = move.getPlayerId();
  }

  @Override
  public void initPlayer(int size, int playerId) {
    // size n yields a (2n+1)-square grid; n = 4 gives 9 by 9.
    this.boardSize = 2 * size + 1;
    this.playerId = playerId;
    board = new int[this.boardSize][this.boardSize];
    for (int row = 0; row < this.boardSize; row++) {
      for (int col = 0; col < this.boardSize; col++) {
        // Mixed-parity cells such as (0,1) are nodes, not playable links.
        if (row % 2 + col % 2 == 1) {
          board[row][col] = -1;
        } else if (row == 0 || row == this.boardSize - 1
            || col == 0 || col == this.boardSize - 1) {
          // Outer-ring links are closed, so no path runs along a border.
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
        // Only interior cells whose row and column share parity and are still empty can be played.
        if (row % 2 == col % 2 && board[row][col] == 0) {
          Coordinate coordinate = new Coordinate(row, col);
          PlayerMove move = new PlayerMove(coordinate, this.playerId);
          legalMoves.add(move);
        }
      }
    }







    // Baseline distances; 3 - playerId is the opponent when ids are 1 and 2.
    int curPlayerEdgeDist = this.edgeDistance(this.playerId);
    int otherPlayerEdgeDist = this.edgeDistance(3 - this.playerId);
    ArrayList<PlayerMove> distanceStrategyBestMoves = new ArrayList<PlayerMove>();
    // -1 lies below any score, because an own link never lengthens this player's path nor shortens
    // the opponent's, so the first legal move always replaces it.
    int distanceStrategyMax = -1;

    for (PlayerMove move : legalMoves) {
      Coordinate coordinate = move.getCoordinate();
      // Claims the link in place so both searches see it, undone at the end of the loop body.
      this.board[coordinate.getRow()][coordinate.getCol()] = this.playerId;
      // Own distance saved plus opponent distance added; own 6 to 5 and opponent 4 to 6 scores 1 +
      // 2 = 3.
      int newScore = (curPlayerEdgeDist - this.edgeDistance(this.playerId))
          + (this.edgeDistance(3 - this.playerId) - otherPlayerEdgeDist);

      // An equal score joins the tie list; a higher one starts a new list.
      if (newScore == distanceStrategyMax) {
        distanceStrategyBestMoves.add(move);
      } else if (newScore > distanceStrategyMax) {
        distanceStrategyBestMoves = new ArrayList<PlayerMove>();
        distanceStrategyBestMoves.add(move);
        distanceStrategyMax = newScore;
      }

      // Restores the cell before the next trial.
      this.board[coordinate.getRow()][coordinate.getCol()] = 0;
    }

    // Random choice among equal scores; get(0) needs at least one empty link, otherwise it throws.
    Collections.shuffle(distanceStrategyBestMoves);

    PlayerMove selectedMove = distanceStrategyBestMoves.get(0);
    return selectedMove;
  }

  // Returns the shortest distance from the start edge to the far edge.
  private int edgeDistance(int playerId) {
    HashMap<Coordinate, Integer> distMap = new HashMap<Coordinate, Integer>();
    HashMap<Coordinate, Coordinate> prevMap = new HashMap<Coordinate, Coordinate>();
    this.fillDistances(playerId, distMap, prevMap);
    int minDistance = Integer.MAX_VALUE;
    // Far-edge nodes sit on odd indices of column boardSize - 1 for player 1 or row boardSize - 1
    // otherwise.
    for (int row = 1; row < this.boardSize; row += 2) {
      if (playerId == 1) {
        Coordinate coordinate = new Coordinate(row, this.boardSize - 1);
        if (distMap.containsKey(coordinate) && distMap.get(coordinate) < minDistance) {
          minDistance = distMap.get(coordinate);
        }
      } else {
        Coordinate coordinate = new Coordinate(this.boardSize - 1, row);
        if (distMap.containsKey(coordinate) && distMap.get(coordinate) < minDistance) {
          minDistance = distMap.get(coordinate);
        }
      }
    }
    // Integer.MAX_VALUE here means no far-edge node is reachable.
    return minDistance;
  }




  /**
   * Builds the same list of empty interior links as the loop at the top of move.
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
   * Scans for the unsettled node with the smallest known distance; null means every remaining node
   * is unreachable.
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

    // All start-edge nodes begin at 0, so the search runs from the whole edge at once.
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
    // Player 1 owns odd-row, even-column nodes and player 2 even-row, odd-column nodes; two-cell
    // steps keep that parity.
    int startRow = playerId == 1 ? 1 : 0;
    int startCol = playerId == 1 ? 0 : 1;
    for (int row = startRow; row < this.boardSize; row += 2) {
      for (int col = startCol; col < this.boardSize; col += 2) {
        frontSet.add(new Coordinate(row, col));
      }
    }

    // Each round settles the closest node; with costs of 0 or 1 its distance is then final.
    while (!frontSet.isEmpty()) {
      Coordinate from = closestCoordinate(frontSet, distMap);
      if (from == null) {
        return;
      }
      frontSet.remove(from);
      int fromRow = from.getRow();
      int fromCol = from.getCol();

      ArrayList<Coordinate> nextCoords = new ArrayList<Coordinate>();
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
        // The link crossed is the midpoint, e.g. (2,2) between (1,2) and (3,2).
        int midRow = (fromRow + to.getRow()) / 2;
        int midCol = (fromCol + to.getCol()) / 2;
        int nEdge;
        if (this.board[midRow][midCol] == 0) {
          nEdge = 1;
        } else if (this.board[midRow][midCol] == playerId) {
          nEdge = 0;
        } else {
          // The opponent's id or the -1 of the outer ring blocks the step.
          nEdge = -1;
        }

        if (nEdge >= 0) {
          // A first sighting sets a tentative distance; later ones only lower it.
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
