/*
 * Drives PlayerFactory the way the window program does: the test builds it from an argument list,
 * takes the board from createGame and then calls run. Module-only games run on the test thread,
 * while a game with a HUMAN runs on its own thread so the test can place that player's move.
 */
package pb.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Interface.Coordinate;

import java.util.List;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ai.board.HexBoard;

/**
 * Plays games as the window program does, on the board that createGame returns.
 */
public class PlayerFactoryTest {

	@BeforeAll
	public static void startToolkit() {
		// Starts the JavaFX toolkit once for the whole class, before any test runs.
		Platform.startup(() -> {});
	}

	@Test
	public void playsAWholeGameBetweenTwoModules() {
		// "3" sets dimension 3 and "nocolor" turns the color scheme off; the board for dimension 3
		// reports size 7.
		PlayerFactory launcher = new PlayerFactory(List.of("RANDOM", "DEFENSIVE", "3", "nocolor"));
		HexBoard game = launcher.createGame();
		// With no HUMAN player, run returns on this thread once the board has a winner.
		launcher.run();
		assertFalse(launcher.hasColorScheme());
		assertEquals(7, game.getSize());
		assertTrue(game.isPlayable(1) && game.isPlayable(2));
		assertFalse(game.findWinningPath().isEmpty());
	}

	@Test
	public void aModuleThatFailsIsInvalidatedAndTheOtherWins() {
		// This is not a built-in name, so createPlayer loads the class by reflection. Player 1 is
		// then put out and player 2 wins.
		PlayerFactory launcher = new PlayerFactory(List.of("pathbuilder.stub.NullPlayer", "RANDOM", "3"));
		HexBoard game = launcher.createGame();
		launcher.run();
		assertFalse(game.isPlayable(1));
		assertEquals(2, game.getWinner());
	}

	@Test
	public void aHumanTurnTakesItsMoveFromTheBoard() throws Exception {
		PlayerFactory launcher = new PlayerFactory(List.of("HUMAN", "DEFENSIVE", "3"));
		HexBoard game = launcher.createGame();
		Thread thread = new Thread(launcher);
		thread.start();
		// Polls until the launcher thread waits on the board for the human's move.
		while (!game.isWaiting()) {
			Thread.sleep(10);
		}
		// as a click on the window does
		game.placeMove(1, 1);
		// The turn comes back to player 1 only after DEFENSIVE has moved, so the board then holds
		// both moves.
		while (game.getCurrentPlayer() != 1 || !game.isWaiting()) {
			Thread.sleep(10);
		}
		int[][] cells = game.getBoardCopy();
		assertEquals(1, cells[1][1]);
		// DEFENSIVE, told of the human move, blocks the row the human started
		assertEquals(2, cells[1][3] + cells[1][5]);
		// After stop, run's loop ends on !game.isRunning(), and the join with a 5-second limit
		// checks that it did.
		game.stop();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
