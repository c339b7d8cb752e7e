package pb.launcher;

import Interface.PlayerModule;
import Interface.PlayerMove;

import java.util.List;

import ai.board.HexBoard;
import ai.basic.careless.FlakyRandomPlayer;
import ai.basic.random.RandomLegalPlayer;
import ai.scored.ok.MinimaxPlayer;
import ai.scored.good.DistanceStrategyPlayer;
import ai.rulebased.tough.PairStrategyPlayer;
import pathbuilder.ai.DefensivePlayer;

/**
 * Creates player modules by name, and plays the game of the window program
 * between humans and modules.
 */
public class PlayerFactory implements Runnable {

	/**
	 * Slot 0 stays unused, so player ids 1 and 2 index these arrays directly.
	 */
	private String[] names = new String[ 3 ]; // player names, indexed by player id
	private PlayerModule[] modules = new PlayerModule[ 3 ]; // null for a HUMAN player
	private int dimension = 6; // board size, 3 to 20 as in Roundrobin
	private boolean colorScheme = true; // false when "nocolor" was given
	private HexBoard game;

	/**
	 * Creates a player module from a built-in name or from the full class name
	 * of any PlayerModule on the class path.
	 * 
	 * @param name
	 *   CARELESS, RANDOM, OKPLAYER, DEFENSIVE, GOODPLAYER, TOUGHPLAYER or a class name
	 * @return
	 *   The new module
	 * @throws Exception
	 *   When no module of that name can be created
	 */
	public static PlayerModule createPlayer(String name) throws Exception {
		switch (name) {
		case "CARELESS":
			return new FlakyRandomPlayer();
		case "RANDOM":
			return new RandomLegalPlayer();
		case "OKPLAYER":
			return new MinimaxPlayer();
		case "DEFENSIVE":
			return new DefensivePlayer();
		case "GOODPLAYER":
			return new DistanceStrategyPlayer();
		case "TOUGHPLAYER":
			return new PairStrategyPlayer();
		default:
			// Any other name must be a PlayerModule class with an accessible no-argument
			// constructor, or the reflection calls throw.
			return Class.forName(name).asSubclass(PlayerModule.class)
					.getDeclaredConstructor().newInstance();
		}
	}

	/**
	 * Reads the arguments PLAYER1 PLAYER2 [DIM] [nocolor], where each player is
	 * HUMAN or a name that createPlayer accepts. Exits with 1 on a bad argument.
	 * 
	 * @param args
	 *   The command line arguments
	 */
	public PlayerFactory(List<String> args) {
		if (args.size() < 2 || args.size() > 4) {
			System.out.println("Usage: PathbuilderGUI PLAYER1 PLAYER2 [DIM] [nocolor]");
			System.exit(1);
		}
		for (int id = 1; id <= 2; id++) {
			names[ id ] = args.get(id - 1);
			if (!names[ id ].equals("HUMAN")) {
				try {
					modules[ id ] = createPlayer(names[ id ]);
				} catch (Exception e) {
					System.out.println("Problem instantiating module: " + names[ id ]);
					System.exit(1);
				}
			}
		}
		// The arguments after the two players may come in any order, and a later DIM replaces an
		// earlier one.
		for (String arg : args.subList(2, args.size())) {
			if (arg.equals("nocolor")) {
				colorScheme = false;
				continue;
			}
			try {
				dimension = Integer.parseInt(arg);
			} catch (NumberFormatException e) {
				// A non-number becomes 0, so the range check below rejects it with the same
				// message.
				dimension = 0;
			}
			if (dimension < 3 || dimension > 20) {
				System.out.println("DIM must be in range 3-20");
				System.exit(1);
			}
		}
	}

	/**
	 * Creates the board that the window observes and this launcher plays on.
	 * 
	 * @return
	 *   The new game board
	 */
	public HexBoard createGame() {
		game = new HexBoard(dimension);
		return game;
	}

	/**
	 * @return
	 *   Whether the window uses colors rather than greys
	 */
	public boolean hasColorScheme() {
		return colorScheme;
	}

	/**
	 * @param playerId
	 *   Player 1 or 2
	 * @return
	 *   The name given for the player
	 */
	public String playerName(int playerId) {
		return names[ playerId ];
	}

	/**
	 * Plays the game until it has a winner or the window is closed. A human
	 * move is placed by the window, a module move is tried on the board, and
	 * every valid move is told to each module still playable.
	 */
	@Override
	public void run() {
		for (int id = 1; id <= 2; id++) {
			final int p = id;
			// HUMAN players are skipped, and a module whose initPlayer throws is invalidated
			// before play starts.
			call(p, () -> modules[ p ].initPlayer(dimension, p));
		}
		while (game.isRunning() && game.hasNoWinner()) {
			int id = game.getCurrentPlayer();
			PlayerMove move = null;
			if (modules[ id ] == null) {
				game.waitForMove();
				// A game stopped during the wait ends the loop before any module hears of a move.
				if (!game.isRunning()) {
					break;
				}
				move = game.getLastMove();
			} else {
				try {
					// lets the window come up first, and a game between modules be followed
					Thread.sleep(500);
					move = modules[ id ].move();
				} catch (Exception e) {
					// A thrown exception counts as a null move, which tryMove refuses, so the
					// mover is put out like any invalid move.
					move = null;
				}
				if (!game.tryMove(move)) {
					// After a refused move only the other module needs telling, and the loop goes
					// on with whoever the board says is next.
					tellOther(id);
					continue;
				}
			}
			final PlayerMove played = move;
			// Both modules, the mover included, hear every accepted move.
			for (int k = 1; k <= 2; k++) {
				final int p = k;
				call(p, () -> modules[ p ].lastMove(played));
			}
		}
	}

	/**
	 * Calls a module that is still playable, and invalidates it if the call fails.
	 * 
	 * @param id
	 *   The module's player id
	 * @param call
	 *   The call into the module
	 */
	private void call(int id, Runnable call) {
		// This check ends a chain of failures: if the other module also throws when told, telling
		// the first one again returns here.
		if (modules[ id ] == null || !game.isPlayable(id)) {
			return;
		}
		try {
			call.run();
		} catch (Exception e) {
			game.invalidatePlayer(id);
			tellOther(id);
		}
	}

	/**
	 * Tells the other player's module that a player was invalidated.
	 * 
	 * @param id
	 *   The invalidated player
	 */
	private void tellOther(int id) {
		// 3 - id maps player 1 to 2 and player 2 to 1.
		call(3 - id, () -> modules[ 3 - id ].otherPlayerInvalidated());
	}
}
