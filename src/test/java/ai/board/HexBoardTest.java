/*
 * Checks HexBoard through its public calls alone: how an invalid move puts a player out and hands
 * the turn over for good, and how an edge-to-edge path wins for each player. Every game uses
 * HexBoard(3, false), and in the scripted games the mover alternates by index as i % 2 + 1,
 * starting with player 1.
 */
package ai.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Interface.Coordinate;
import Interface.PlayerMove;

import java.util.List;

import org.junit.jupiter.api.Test;

public class HexBoardTest {

  /**
   * Builds the move for a cell and a player id, in the form that tryMove takes.
   */
  private static PlayerMove move(int row, int col, int player) {
    return new PlayerMove(new Coordinate(row, col), player);
  }

  @Test
  public void invalidMovesPutThePlayerOutThenEndTheGame() {
    // a null move, another player's ID, a taken cell and a border cell
    PlayerMove[][] cases = { {null}, {move(1, 1, 2)}, {move(1, 1, 1), move(1, 1, 2)},
        {move(0, 2, 1)} };
    // Each case is a sequence whose last move is the invalid one, and any earlier moves must
    // succeed to set it up, as when player 1 takes (1, 1) before player 2 tries the same cell.
    for (PlayerMove[] moves : cases) {
      HexBoard board = new HexBoard(3, false);
      for (int i = 0; i < moves.length - 1; i++) {
        assertTrue(board.tryMove(moves[i]));
      }
      int mover = board.getCurrentPlayer();
      assertFalse(board.tryMove(moves[moves.length - 1]));
      assertFalse(board.isPlayable(mover));
      // 3 - mover maps 1 to 2 and 2 to 1, so these lines check that the opponent is still in and
      // now has the turn.
      assertTrue(board.isPlayable(3 - mover));
      assertEquals(3 - mover, board.getCurrentPlayer());
      assertTrue(board.hasNoWinner());
      // the turn stays with the other player
      assertTrue(board.tryMove(move(5, 5, 3 - mover)));
      assertEquals(3 - mover, board.getCurrentPlayer());
      // A second invalid move puts the other player out too, so no one is left and getWinner gives
      // -1.
      assertFalse(board.tryMove(null));
      assertEquals(-1, board.getWinner());
    }
  }

  @Test
  public void aConnectedPathWinsAndIsFoundEdgeToEdge() {
    HexBoard board = new HexBoard(3, false);
    // Player 1 takes (1, 1), (1, 3) and (1, 5) on moves 0, 2 and 4, and the expected path runs
    // along row 1 through the even columns 0 to 6, edge to edge. No winner is seen before the last
    // move.
    int[][] moves = { {1, 1}, {2, 2}, {1, 3}, {4, 4}, {1, 5} };
    for (int i = 0; i < moves.length; i++) {
      assertTrue(board.hasNoWinner());
      assertTrue(board.tryMove(move(moves[i][0], moves[i][1], i % 2 + 1)));
    }
    assertEquals(1, board.getWinner());
    assertEquals(List.of(new Coordinate(1, 0), new Coordinate(1, 2), new Coordinate(1, 4),
        new Coordinate(1, 6)), board.findWinningPath());
  }

  @Test
  public void playerTwoWinsTopToBottom() {
    HexBoard board = new HexBoard(3, false);
    // Player 2 takes (1, 3), (3, 3) and (5, 3), a straight column, so the expected path runs down
    // column 3 through rows 0, 2, 4 and 6.
    int[][] moves = { {1, 1}, {1, 3}, {5, 5}, {3, 3}, {4, 4}, {5, 3} };
    for (int i = 0; i < moves.length; i++) {
      assertTrue(board.tryMove(move(moves[i][0], moves[i][1], i % 2 + 1)));
    }
    assertEquals(2, board.getWinner());
    assertEquals(List.of(new Coordinate(0, 3), new Coordinate(2, 3), new Coordinate(4, 3),
        new Coordinate(6, 3)), board.findWinningPath());
  }
}
