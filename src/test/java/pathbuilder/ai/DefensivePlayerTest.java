/*
 * Checks that DEFENSIVE, made by PlayerFactory and playing as 2 on a dimension-3 board, answers a
 * threat: player 1 holds (1, 1) and (1, 3), so (1, 5) would complete the row, and the module must
 * take that cell.
 */
package pathbuilder.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Interface.Coordinate;
import Interface.PlayerModule;
import Interface.PlayerMove;

import org.junit.jupiter.api.Test;

import pb.launcher.PlayerFactory;

public class DefensivePlayerTest {

	@Test
	public void takesTheOneLinkTheOpponentNeedsToWin() throws Exception {
		PlayerModule player = PlayerFactory.createPlayer("DEFENSIVE");
		player.initPlayer(3, 2);
		player.lastMove(new PlayerMove(new Coordinate(1, 1), 1));
		player.lastMove(new PlayerMove(new Coordinate(4, 4), 2));
		player.lastMove(new PlayerMove(new Coordinate(1, 3), 1));
		assertEquals(new PlayerMove(new Coordinate(1, 5), 2), player.move());
	}
}
