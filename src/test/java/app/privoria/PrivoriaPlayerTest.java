/*
 * Feeds PrivoriaPlayer, set up as player 2 on a dimension-3 board, the moves of both players
 * through lastMove, and checks that its board analyses follow them. The one object is used through
 * both PlayerModulePart1 and PlayerModulePart2.
 */
package app.privoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Interface.Coordinate;
import Interface.PlayerModulePart1;
import Interface.PlayerModulePart2;
import Interface.PlayerMove;

import org.junit.jupiter.api.Test;

public class PrivoriaPlayerTest
{
  @Test
  public void analysesTheBoardItIsFed()
  {
    PrivoriaPlayer player = new PrivoriaPlayer();
    PlayerModulePart1 part1 = player;
    PlayerModulePart2 part2 = player;
    player.initPlayer(3, 2);
    // On the empty board there are 13 legal moves, and player 1 needs 3 segments.
    assertEquals(13, part2.allLegalMoves().size());
    assertEquals(3, part2.fewestSegmentsToVictory(1));

    player.lastMove(new PlayerMove(new Coordinate(1, 1), 1));
    player.lastMove(new PlayerMove(new Coordinate(3, 1), 2));
    player.lastMove(new PlayerMove(new Coordinate(1, 3), 1));
    // With (1, 1) and (1, 3) in place, player 1 needs only one more segment, and the three taken
    // cells leave 13 - 3 = 10 legal moves.
    assertEquals(1, part2.fewestSegmentsToVictory(1));
    // player 1's links block two of player 2's ways down from the top row
    assertEquals(3, part2.fewestSegmentsToVictory(2));
    assertEquals(10, part2.allLegalMoves().size());
    assertFalse(part2.allLegalMoves().contains(new PlayerMove(new Coordinate(1, 3), 2)));
    assertTrue(part2.allLegalMoves().contains(new PlayerMove(new Coordinate(1, 5), 2)));
    assertFalse(part1.hasWonGame(1));

    player.lastMove(new PlayerMove(new Coordinate(5, 5), 2));
    player.lastMove(new PlayerMove(new Coordinate(1, 5), 1));
    // (1, 5) completes player 1's row 1, so that player has won and needs 0 more segments.
    assertTrue(part1.hasWonGame(1));
    assertFalse(part1.hasWonGame(2));
    assertEquals(0, part2.fewestSegmentsToVictory(1));
  }
}
