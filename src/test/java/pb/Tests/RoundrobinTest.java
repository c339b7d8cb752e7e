/*
 * Each test writes config lines to a temporary file, runs the program in a child JVM on the same
 * Java home and class path, and checks the exit code and output that the run helper returns. One
 * test also reads the log file that its config names.
 */
package pb.Tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Interface.PlayerModule;
import Interface.PlayerMove;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs Roundrobin as the console program it is, in a child JVM, since it ends the JVM on errors.
 */
public class RoundrobinTest {

	@TempDir
	Path dir;

	/**
	 * A module that runs past a 1-second TIMELIMIT in every move.
	 */
	public static class SlowPlayer implements PlayerModule {
		public void initPlayer(int size, int playerID) {}
		public void otherPlayerInvalidated() {}
		public void lastMove(PlayerMove playerMove) {}
		public PlayerMove move() {
			try {
				// Five seconds is well past the 1-second limit, so every move of this module runs
				// out of time.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// cancelled by Roundrobin after the time limit
			}
			return null;
		}
	}

	/** Runs Roundrobin on a config and returns its exit code followed by its output. */
	private String run(String... config) throws Exception {
		Path file = dir.resolve("config.txt");
		Files.write(file, List.of(config));
		// redirectErrorStream merges standard error into the output, so messages on either stream
		// are checked. All output is read before waitFor, so the child cannot block on a full
		// pipe.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "pb.Tests.Roundrobin", file.toString())
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// A run that fails on DIM, for example, gives "1\nDIM must be in range 3-20\n".
		return p.waitFor() + "\n" + out;
	}

	@Test
	public void playsEveryOrderedPairAndLogsTheMoves() throws Exception {
		Path log = dir.resolve("games.log");
		// The two PLAYERS lines give three players in all, so every ordered pair makes 3 × 2 = 6
		// games, counted as 6 occurrences of " versus ".
		String out = run("PART 4", "DIM 3", "PREMOVE 3,3,1", "NUMRANDOMMOVES 1",
				"LOGFILE " + log, "PLAYERS RANDOM,DEFENSIVE", "PLAYERS TOUGHPLAYER");
		assertTrue(out.startsWith("0\n"), out);
		assertEquals(6, out.split(" versus ").length - 1, out);
		assertTrue(out.contains("Roundrobin Results"), out);
		List<String> lines = Files.readAllLines(log);
		// The log begins with the configured premove, and every line in it is a PREMOVE for player
		// 1 or 2.
		assertEquals("PREMOVE 3,3,1", lines.get(0));
		assertTrue(lines.stream().allMatch(l -> l.matches("PREMOVE \\d+,\\d+,[12]")), lines.toString());
	}

	@Test
	public void mistakenLinesEndTheRun() throws Exception {
		// DIM 2 is below 3, so the run exits with 1 and prints only that message.
		assertEquals("1\nDIM must be in range 3-20\n", run("DIM 2", "PLAYERS RANDOM,DEFENSIVE"));
		String out = run("PLAYERS no.such.Player,RANDOM");
		assertTrue(out.startsWith("1\nProblem instantiating module: no.such.Player"), out);
	}

	@Test
	public void aTimeoutInvalidatesOnlyTheSlowPlayer() throws Exception {
		// SlowPlayer.class.getName() gives the nested class's binary name,
		// pb.Tests.RoundrobinTest$SlowPlayer. With two players there are two games, one with
		// SlowPlayer as player 1 and one with it as player 2. RANDOM wins both, and the timeout
		// message appears once in each game.
		String out = run("DIM 3", "TIMELIMIT 1", "PLAYERS " + SlowPlayer.class.getName() + ",RANDOM");
		assertTrue(out.contains("Player 2 (RANDOM) wins!"), out);
		assertTrue(out.contains("Player 1 (RANDOM) wins!"), out);
		assertEquals(2, out.split("too much time in move").length - 1, out);
		assertFalse(out.contains("no winner:"), out);
	}
}
