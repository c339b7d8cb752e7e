package pb.Tests;

import Interface.Coordinate;
import Interface.PlayerModule;
import Interface.PlayerMove;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ai.board.HexBoard;
import ai.basic.careless.FlakyRandomPlayer;
import ai.basic.random.RandomLegalPlayer;
import ai.scored.ok.MinimaxPlayer;
import ai.scored.good.DistanceStrategyPlayer;
import ai.rulebased.tough.PairStrategyPlayer;
import pathbuilder.ai.DefensivePlayer;
import pb.launcher.PlayerFactory;

/**
 * A simple test driver that plays a round robin of Hex games between the
 * configured players.
 */
public class Roundrobin {

	/**
	 * Board side length. A DIM line in the config may replace it with a value from 3 to 20.
	 */
	private int dimension = 6;
	// default time limit in seconds for each call into a player
	private int timeLimit = 10;

	private String player1Name = null;
	private String player2Name = null;

	/**
	 * Holds player names in the order the PLAYERS lines list them. Each PLAYERS line appends, so
	 * several lines build one list, and a repeated name is added again.
	 */
	private ArrayList<String> playerNames;

	private PlayerModule player1;
	private PlayerModule player2;

	private HexBoard board;

	/**
	 * Moves from the config, played in order at the start of every game before any random moves.
	 */
	private ArrayList<PlayerMove> premoves = new ArrayList<PlayerMove>();

	private String logFileName = null;
	private FileWriter logWriter;

	/**
	 * Number of random moves placed after the premoves in each game. Zero means none.
	 */
	private int randomMoveCount = 0;

	/**
	 * creates a Roundrobin game from a file with config information
	 * 
	 * @param file
	 *            name of configuration file to process
	 */
	private Roundrobin(String file) {
		// Parsing runs in a single pass, and any malformed or unknown line ends the program. Later
		// lines of the same kind overwrite earlier values, except PREMOVE and PLAYERS, which
		// accumulate.
		playerNames = new ArrayList<String>();
		Scanner in = null;
		try {
			in = new Scanner(new File(file));
		} catch (FileNotFoundException e) {
			System.err.println("Config file not found: " + file);
			System.exit(1);
		}
		while (in.hasNextLine()) {
			String line = in.nextLine();

			// ignore blank lines or comments (starting with #)
			if (line.trim().length() > 0 && line.charAt(0) != '#') {

				String s[] = line.split("\\s+");

				// determine what kind of line based on first token
				switch (s[0]) {

				case "PART":
					if (s.length != 2) {
						System.out.println("Config: PART needs integer");
						System.exit(1);
					}
					try {
						int tmp = Integer.parseInt(s[1]);
						// Only the value 4 is accepted. The line checks the config but stores
						// nothing.
						if (tmp != 4) {
							System.out.println("PART must have value 4");
							System.exit(1);
						}
					} catch (NumberFormatException e) {
						System.out.println("Config: PART needs value 4");
						System.exit(1);
					}
					break;

				case "DIM":
					if (s.length != 2) {
						System.out.println("Config: DIM needs integer");
						System.exit(1);
					}
					try {
						int tmp = Integer.parseInt(s[1]);
						if (tmp < 3 || tmp > 20) {
							System.out.println("DIM must be in range 3-20");
							System.exit(1);
						}
						dimension = tmp;
					} catch (NumberFormatException e) {
						System.out.println("Config: DIM needs integer");
						System.exit(1);
					}
					break;

				case "TIMELIMIT":
					if (s.length != 2) {
						System.out.println("Config: TIMELIMIT needs integer");
						System.exit(1);
					}
					try {
						int tmp = Integer.parseInt(s[1]);
						// The value is in seconds because every future.get call uses
						// TimeUnit.SECONDS.
						if (tmp <= 0 || tmp > 100000) {
							System.out
							.println("TIMELIMIT must be in range 1-100000");
							System.exit(1);
						}
						timeLimit = tmp;
					} catch (NumberFormatException e) {
						System.out.println("Config: TIMELIMIT needs integer");
						System.exit(1);
					}
					break;

				case "PREMOVE":
					if (s.length != 2) {
						System.out.print("Config: PREMOVE needs three");
						System.out.println(" comma-separated integers");
						System.exit(1);
					}
					// Expects row,col,player with no spaces, for example "2,3,1". Spaces would
					// have split the line into more than two tokens.
					String tmp[] = s[1].split(",");
					if (tmp.length != 3) {
						System.out.print("Config: PREMOVE needs three");
						System.out.println(" comma-separated integers");
						System.exit(1);
					}
					try {
						int r = Integer.parseInt(tmp[0]);
						int c = Integer.parseInt(tmp[1]);
						int p = Integer.parseInt(tmp[2]);
						// The move is not checked here. It is only validated when played on each
						// game's board, where an invalid premove ends the program.
						premoves.add(new PlayerMove(new Coordinate(r, c), p));
					} catch (NumberFormatException e) {
						System.out.println("Config: PREMOVE needs integer values");
						System.exit(1);
					}
					break;

				case "NUMRANDOMMOVES":
					if (s.length != 2) {
						System.out
						.println("Config: NUMRANDOMMOVES needs integer");
						System.exit(1);
					}
					try {
						int tmp2 = Integer.parseInt(s[1]);
						if (tmp2 < 0) {
							System.out.println("NUMRANDOMMOVES must be >= 0");
							System.exit(1);
						}
						randomMoveCount = tmp2;
					} catch (NumberFormatException e) {
						System.out
						.println("Config: NUMRANDOMMOVES needs integer");
						System.exit(1);
					}
					break;

				case "LOGFILE":
					if (s.length != 2) {
						System.out.print("Config: LOGFILE needs a");
						System.out.println(" single file name (no whitespace)");
						System.exit(1);
					}
					logFileName = s[1];
					try {
						// The file is opened and truncated during parsing, before any game runs. A
						// second LOGFILE line closes the first writer and opens another.
						if (logWriter != null) {
							logWriter.close();
						}
						logWriter = new FileWriter(new File(logFileName));
					} catch (IOException ex) {
						System.out.println("Unable to open file: "
								+ logFileName + " for output");
						System.exit(1);
					}
					break;

				case "PLAYERS":
					if (s.length != 2) {
						System.out.print("Config: PLAYERS needs");
						System.out.println(" comma-separated names");
						System.exit(1);
					}
					// Names are not checked here. Unknown names are resolved per game in
					// setUpPlayers and fail then.
					tmp = s[1].split(",");
					for (String p: tmp){
						playerNames.add(p);
					}
					break;

				default:
					System.out.println("Unknown config command: " + s[0]);
					System.exit(1);
				}
			}
		}
		in.close();
	}

	/**
	 * creates and initializes the two playerModules based on config information
	 */
	private void setUpPlayers() {

		// instantiate player 1 (move first)
		if (player1Name.equals("HUMAN")) {
			System.out.println("No HUMAN player allowed in Roundrobin");
			System.exit(1);
		} else if (player1Name.equals("CARELESS")) {
			player1 = new FlakyRandomPlayer();
		} else if (player1Name.equals("RANDOM")) {
			player1 = new RandomLegalPlayer();
		} else if (player1Name.equals("OKPLAYER")) {
			player1 = new MinimaxPlayer();
		} else if (player1Name.equals("DEFENSIVE")) {
			player1 = new DefensivePlayer();
		} else if (player1Name.equals("GOODPLAYER")) {
			player1 = new DistanceStrategyPlayer();
		} else if (player1Name.equals("TOUGHPLAYER")) {
			player1 = new PairStrategyPlayer();
		} else {
			try {
				// Any name that is not a built-in keyword is handed to the factory. A failure
				// there ends the whole run, not just this game.
				player1 = PlayerFactory.createPlayer(player1Name);
			} catch (Exception e) {
				System.out.println("Problem instantiating module: "
						+ player1Name);
				e.printStackTrace();
				System.exit(1);
			}
		}
		// initPlayer runs under the same time limit as moves. A timeout or exception invalidates
		// player 1 before any move is made. This game's player 2 is not built yet, so the last
		// game's module is not told.
		player2 = null;
		runWithTimeout(() -> player1.initPlayer(dimension, 1), 1, "initPlayer");

		// instantiate player 2
		if (player2Name.equals("HUMAN")) {
			System.out.println("No HUMAN player allowed in Roundrobin");
			System.exit(1);
		} else if (player2Name.equals("CARELESS")) {
			player2 = new FlakyRandomPlayer();
		} else if (player2Name.equals("RANDOM")) {
			player2 = new RandomLegalPlayer();
		} else if (player2Name.equals("OKPLAYER")) {
			player2 = new MinimaxPlayer();
		} else if (player2Name.equals("DEFENSIVE")) {
			player2 = new DefensivePlayer();
		} else if (player2Name.equals("GOODPLAYER")) {
			player2 = new DistanceStrategyPlayer();
		} else if (player2Name.equals("TOUGHPLAYER")) {
			player2 = new PairStrategyPlayer();
		} else {
			try {
				player2 = PlayerFactory.createPlayer(player2Name);
			} catch (Exception e) {
				System.out.println("Problem with module: " + player2Name);
				e.printStackTrace();
				System.exit(1);
			}
		}
		runWithTimeout(() -> player2.initPlayer(dimension, 2), 2, "initPlayer");
	}

	/** creates the hex board based on dimension from config file */
	private void createBoard() {
		board = new HexBoard(dimension, false);
	}

	/** runs the actual Roundrobin competition */
	private void runRoundrobin() {

		// wins per player; the last slot counts games with no winner
		int[] winList = new int[playerNames.size() + 1];

		// Java already zero-fills new int arrays, so this loop changes nothing.
		for(int i=0; i<playerNames.size()+1; i++){
			winList[i]=0;
		}

		// Every ordered pair plays once, so each pairing is played twice with sides swapped. For
		// example, 4 players give 4*3 = 12 games.
		for(int p1=0; p1<playerNames.size();p1++){
			for(int p2=0;p2<playerNames.size();p2++){
				// a player does not play against itself
				if(p1==p2){
					continue;
				}
				//have to recreate board for every game
				board = new HexBoard(dimension, false);

				player1Name = playerNames.get(p1);
				player2Name = playerNames.get(p2);

				setUpPlayers();

				System.out.println(player1Name + " versus " + player2Name);

				// do any PREMOVEs
				for (PlayerMove pm : premoves) {
					boolean p1Inv = false;
					boolean p2Inv = false;

					// check first in case either player has been invalidated
					if (!board.isPlayable(1)) {
						System.out.println("Player 1 invalidated before "
								+ "completing PREMOVEs");
						p1Inv = true;
					}
					if (!board.isPlayable(2)) {
						System.out.println("Player 2 invalidated before "
								+ "completing PREMOVEs");
						p2Inv = true;
					}
					// stop if either player has been invalidated
					if (p1Inv || p2Inv) {
						break;
					}

					boolean ok = board.tryMove(pm);

					// it is an error if any of the PREMOVEs are invalid
					if (!ok) {
						System.out.println("Invalid PREMOVE: " + pm);
						System.exit(1);
					}

					// inform the players of the move on a separate thread
					runWithTimeout(() -> player1.lastMove(pm), 1, "lastMove");
					runWithTimeout(() -> player2.lastMove(pm), 2, "lastMove");

					System.out.println("PREMove: " + pm);

					if (logFileName != null) {
						try {
							// The format matches the config PREMOVE syntax (row,col,player).
							// Random and normal moves are logged with the same PREMOVE keyword.
							logWriter.write("PREMOVE " + pm.getCoordinate().getRow() 
									+ "," + pm.getCoordinate().getCol() 
									+ "," + pm.getPlayerId() + "\n");
						} catch (IOException ex) {
							System.out.println("Error writing to log file");
						}
					}
				}

				// do any random moves
				for (int i = 0; i < randomMoveCount; i++) {

					// select a move on a random empty cell for the current player
					PlayerMove rand = pickRandomMove();

					// no empty cells left
					if (rand == null) {
						System.out
						.println("No legal moves remain for random move.");
						System.exit(1);
					}

					boolean p1Inv = false;
					boolean p2Inv = false;

					// check first in case either player has been invalidated
					if (!board.isPlayable(1)) {
						System.out
						.println("Player 1 invalidated before completing random moves");
						p1Inv = true;
					}
					if (!board.isPlayable(2)) {
						System.out
						.println("Player 2 invalidated before completing random moves");
						p2Inv = true;
					}
					// stop if either player has been invalidated
					if (p1Inv || p2Inv) {
						break;
					}

					// make the move on the board
					board.tryMove(rand);

					// inform the players of the move on a separate thread
					runWithTimeout(() -> player1.lastMove(rand), 1, "lastMove");
					runWithTimeout(() -> player2.lastMove(rand), 2, "lastMove");

					System.out.println("RANDOM move: " + rand);

					if (logFileName != null) {
						try {
							logWriter.write("PREMOVE " + rand.getCoordinate().getRow() 
									+ "," + rand.getCoordinate().getCol() 
									+ "," + rand.getPlayerId() + "\n");
						} catch (IOException ex) {
							System.out.println("Error writing to log file");
						}
					}
				}
				int cp; // current player
				// main loop
				while (board.hasNoWinner()) {
					cp = board.getCurrentPlayer();
					PlayerMove nm = null;

					// get the new move
					PlayerModule nextPlayer;
					if (cp == 1) {
						nextPlayer = player1;
					} else {
						nextPlayer = player2;
					}
					// give player max allowed time to return a PlayerMove
					ExecutorService executor = Executors
							.newSingleThreadExecutor();
					// The call runs on its own thread so the wait below can give up after
					// timeLimit seconds. shutdown() does not stop the submitted task. It only lets
					// the thread exit once the task ends.
					Future<PlayerMove> future = executor
							.submit(nextPlayer::move);
					executor.shutdown();
					try {
						nm = future.get(timeLimit, TimeUnit.SECONDS);
					} catch (TimeoutException e) {
						// cancel(true) interrupts the player's thread. A player that ignores
						// interrupts may keep running in the background.
						future.cancel(true);
						System.out.println("Player " + cp
								+ " too much time in move");
						// On a timeout nm stays null, and tryMove below invalidates only this
						// player, as for an error in move.
					} catch (Exception fail) {
						System.out.println("Player " + cp + " error in move");
						fail.printStackTrace();
						nm = null;
					}
					// try this move on the board
					boolean validMove = board.tryMove(nm);

					if (validMove) { // a valid move
						// The lambdas need an effectively final variable, and nm is assigned more
						// than once.
						final PlayerMove nmf = nm; // effective final copy
						// Only players that are still playable are told about the move, so an
						// invalidated module is not called again.
						if (board.isPlayable(1)) {
							runWithTimeout(() -> player1.lastMove(nmf), 1,
									"lastMove");
						}
						if (board.isPlayable(2)) {
							runWithTimeout(() -> player2.lastMove(nmf), 2,
									"lastMove");
						}
						System.out.println("Move: " + nm);

						if (logFileName != null) {
							try {
								logWriter.write("PREMOVE " + nm.getCoordinate().getRow() 
										+ "," + nm.getCoordinate().getCol() 
										+ "," + nm.getPlayerId() + "\n");
							} catch (IOException ex) {
								System.out.println("Error writing to log file");
							}
						}
					} else { // an invalid move
						// other player needs to know player was invalidated
						notifyOtherPlayer(cp);

						System.out.print("Move: Invalid move");
						if (nm != null) {
							System.out.println(" (Player " + cp + ", (Row: "
									+ nm.getCoordinate().getRow() + ", Col: "
									+ nm.getCoordinate().getCol() + "))");
						} else {
							System.out.println(" (null)");
						}

					}
				}
				// A winner of neither 1 nor 2 means the game ended without a winner, and it is
				// counted in the last slot of winList.
				if (board.getWinner() == 1) {
					System.out.println("Player 1 (" + player1Name + ") wins!");
					winList[p1]+=1;
				} else if (board.getWinner() == 2) {
					System.out.println("Player 2 (" + player2Name + ") wins!");
					winList[p2]+=1;
				} else {
					System.out.println("Both players invalidated: no winner");
					winList[winList.length-1]+=1;
				}
			}
		}
		if (logFileName != null) {
			try {
				logWriter.close();
			} catch(IOException ex) {
				System.out.println("Error closing log file");
			}
		}
		Random rand = new Random();
		System.out.println("\n\nRoundrobin Results");
		System.out.println("(Ties were broken randomly)\n");
		// Each pass prints the player with the most wins and then sets that entry to -1, so
		// players are printed in descending order of wins.
		for(int i=0; i<winList.length-1; i++){
			int max = -1;
			float tie=-1;
			for(int j=0; j<winList.length-1;j++){
				// Adding a fraction in [0,1) never changes the order of different counts, but it
				// shuffles equal ones. For example, counts 3 and 3 might become 3.42 and 3.17,
				// while a count of 2 stays below 3.
				float jRand = winList[j]+rand.nextFloat();
				// the random fraction breaks ties between equal win counts
				if(jRand > tie){
					max=j;
					tie = jRand;
				}
			}
			System.out.println(playerNames.get(max) + " " + winList[max] + " wins");
			// After this, -1 plus any fraction is below 0, so every count that has not been
			// printed (0 or more) wins later passes.
			winList[max] = -1;

		}
		System.out.println(winList[winList.length-1] + " games ended with no winner.");
	}

	/**
	 * runs a call into a player with the time limit, used by "lastMove",
	 * "initPlayer", and "otherPlayerInvalidated"
	 * 
	 * @param r
	 *            the runnable giving the method call to execute
	 * @param p
	 *            the player to invalidate if failure occurs
	 * @param m
	 *            the name of the method, used for the message printed on error
	 */
	private void runWithTimeout(Runnable r, int p, String m) {

		// attempt to call r.run() on another thread
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// The call runs on a separate thread. Without that, a player that hangs would block the
		// whole run.
		Future<?> future = executor.submit(r);
		executor.shutdown();

		// wait for the future (i.e., the call to run on r) to execute
		// need to wait on result in order to enforce limit
		try {
			future.get(timeLimit, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			future.cancel(true);
			System.out.println("Player " + p + " too much time in " + m);
			// Failure handling is the same for timeouts and exceptions. The failing player p is
			// handed to the board, and then the opponent is notified.
			board.invalidatePlayer(p);
			notifyOtherPlayer(p);
		} catch (Exception e) {
			System.out.println("Player " + p + " error in " + m);
			board.invalidatePlayer(p);
			notifyOtherPlayer(p);
		}
	}

	/**
	 * inform the other player that the current player was invalidated in some
	 * way
	 * 
	 * @param cp
	 *            the player that caused the invalidation
	 */
	private void notifyOtherPlayer(int cp) {
		PlayerModule o = null;
		// 3 - cp maps player 1 to 2 and player 2 to 1.
		if (cp == 1) {
			o = player2;
		} else {
			o = player1;
		}
		// The null check covers a failure while player 1 initializes, because player2 is not
		// built yet for this game. The playable check avoids calling into a module that has
		// already been invalidated.
		if (board.isPlayable(3 - cp) && o != null) {
			// If this call itself fails, runWithTimeout invalidates the opponent too, which can
			// lead to the no-winner outcome.
			runWithTimeout(o::otherPlayerInvalidated, 3 - cp,
					"otherPlayerInvalidated");
		}
	}

	/**
	 * get a PlayerMove for the current player on a random empty cell, or null
	 * if there is none
	 */
	private PlayerMove pickRandomMove() {
		ArrayList<PlayerMove> moves = new ArrayList<PlayerMove>();
		// Cells are read from a copy, so looking for empty cells does not touch the live board.
		int[][] cboard = board.getBoardCopy();
		int i = 1;
		int j = 1;
		// collect every empty cell whose row and column have equal parity
		for (i = 1; i < board.getSize() - 1; i++) {
			for (j = 1; j < board.getSize() - 1; j++) {
				if (i % 2 == j % 2 && cboard[i][j] == 0) {
					moves.add(new PlayerMove(new Coordinate(i, j), board
							.getCurrentPlayer()));
				}
			}
		}
		// shuffle the list randomly
		Collections.shuffle(moves);
		// return null on an empty list,
		// otherwise return the first move in the list
		PlayerMove random = null;
		// An empty list means no candidate cell remains. The caller treats that as fatal.
		if (moves.isEmpty()) {
			random = null;
		} else {
			random = moves.get(0);
		}
		return random;
	}

	/**
	 * main driver of the test framework
	 */
	public static void main(String[] args) {

		// ensure config file passed
		if (args.length != 1) {
			System.out.println("Usage: java Roundrobin configfile");
			System.exit(1);
		}

		// The constructor exits the program on any config error, so the code below sees only a
		// fully parsed configuration.
		Roundrobin x = new Roundrobin(args[0]);

		// wins per player; the last slot counts games with no winner
		int[] winList = new int[x.playerNames.size() + 1];

		for(int i=0; i<x.playerNames.size()+1; i++){
			winList[i]=0;
		}

		for(int p1=0; p1<x.playerNames.size();p1++){
			for(int p2=0;p2<x.playerNames.size();p2++){
				// a player does not play against itself
				if(p1==p2){
					continue;
				}
				//have to recreate board for every game
				x.board = new HexBoard(x.dimension, false);

				x.player1Name = x.playerNames.get(p1);
				x.player2Name = x.playerNames.get(p2);

				x.setUpPlayers();

				System.out.println(x.player1Name + " versus " + x.player2Name);

				// do any PREMOVEs
				for (PlayerMove pm : x.premoves) {
					boolean p1Inv = false;
					boolean p2Inv = false;

					// check first in case either player has been invalidated
					if (!x.board.isPlayable(1)) {
						System.out.println("Player 1 invalidated before "
								+ "completing PREMOVEs");
						p1Inv = true;
					}
					if (!x.board.isPlayable(2)) {
						System.out.println("Player 2 invalidated before "
								+ "completing PREMOVEs");
						p2Inv = true;
					}
					// stop if either player has been invalidated
					if (p1Inv || p2Inv) {
						break;
					}

					boolean ok = x.board.tryMove(pm);

					// it is an error if any of the PREMOVEs are invalid
					if (!ok) {
						System.out.println("Invalid PREMOVE: " + pm);
						System.exit(1);
					}

					// inform the players of the move on a separate thread
					x.runWithTimeout(() -> x.player1.lastMove(pm), 1, "lastMove");
					x.runWithTimeout(() -> x.player2.lastMove(pm), 2, "lastMove");

					System.out.println("PREMove: " + pm);

					if (x.logFileName != null) {
						try {
							x.logWriter.write("PREMOVE " + pm.getCoordinate().getRow() 
									+ "," + pm.getCoordinate().getCol() 
									+ "," + pm.getPlayerId() + "\n");
						} catch (IOException ex) {
							System.out.println("Error writing to log file");
						}
					}
				}

				// do any random moves
				for (int i = 0; i < x.randomMoveCount; i++) {

					// select a move on a random empty cell for the current player
					PlayerMove rand = x.pickRandomMove();

					// no empty cells left
					if (rand == null) {
						System.out
						.println("No legal moves remain for random move.");
						System.exit(1);
					}

					boolean p1Inv = false;
					boolean p2Inv = false;

					// check first in case either player has been invalidated
					if (!x.board.isPlayable(1)) {
						System.out
						.println("Player 1 invalidated before completing random moves");
						p1Inv = true;
					}
					if (!x.board.isPlayable(2)) {
						System.out
						.println("Player 2 invalidated before completing random moves");
						p2Inv = true;
					}
					// stop if either player has been invalidated
					if (p1Inv || p2Inv) {
						break;
					}

					// make the move on the board
					x.board.tryMove(rand);

					// inform the players of the move on a separate thread
					x.runWithTimeout(() -> x.player1.lastMove(rand), 1, "lastMove");
					x.runWithTimeout(() -> x.player2.lastMove(rand), 2, "lastMove");

					System.out.println("RANDOM move: " + rand);

					if (x.logFileName != null) {
						try {
							x.logWriter.write("PREMOVE " + rand.getCoordinate().getRow() 
									+ "," + rand.getCoordinate().getCol() 
									+ "," + rand.getPlayerId() + "\n");
						} catch (IOException ex) {
							System.out.println("Error writing to log file");
						}
					}
				}
				int cp; // current player
				// main loop
				while (x.board.hasNoWinner()) {
					cp = x.board.getCurrentPlayer();
					PlayerMove nm = null;

					// get the new move
					PlayerModule nextPlayer;
					if (cp == 1) {
						nextPlayer = x.player1;
					} else {
						nextPlayer = x.player2;
					}
					// give player max allowed time to return a PlayerMove
					ExecutorService executor = Executors
							.newSingleThreadExecutor();
					Future<PlayerMove> future = executor
							.submit(nextPlayer::move);
					executor.shutdown();
					try {
						// On a timeout nm stays null, and the null is then rejected by tryMove as
						// an invalid move.
						nm = future.get(x.timeLimit, TimeUnit.SECONDS);
					} catch (TimeoutException e) {
						future.cancel(true);
						System.out.println("Player " + cp
								+ " too much time in move");
					} catch (Exception fail) {
						System.out.println("Player " + cp + " error in move");
						fail.printStackTrace();
						nm = null;
					}
					// try this move on the board
					boolean validMove = x.board.tryMove(nm);

					if (validMove) { // a valid move
						// The lambdas need an effectively final variable, and nm is reassigned.
						final PlayerMove nmf = nm; // effective final copy
						if (x.board.isPlayable(1)) {
							x.runWithTimeout(() -> x.player1.lastMove(nmf), 1,
									"lastMove");
						}
						if (x.board.isPlayable(2)) {
							x.runWithTimeout(() -> x.player2.lastMove(nmf), 2,
									"lastMove");
						}
						System.out.println("Move: " + nm);

						if (x.logFileName != null) {
							try {
								x.logWriter.write("PREMOVE " + nm.getCoordinate().getRow() 
										+ "," + nm.getCoordinate().getCol() 
										+ "," + nm.getPlayerId() + "\n");
							} catch (IOException ex) {
								System.out.println("Error writing to log file");
							}
						}
					} else { // an invalid move
						// other player needs to know player was invalidated
						x.notifyOtherPlayer(cp);

						System.out.print("Move: Invalid move");
						if (nm != null) {
							System.out.println(" (Player " + cp + ", (Row: "
									+ nm.getCoordinate().getRow() + ", Col: "
									+ nm.getCoordinate().getCol() + "))");
						} else {
							System.out.println(" (null)");
						}

					}
				}


				// Any other winner value counts as a game with no winner, and it goes into the
				// last slot.
				if (x.board.getWinner() == 1) {
					System.out.println("Player 1 (" + x.player1Name + ") wins!");
					winList[p1]+=1;
				} else if (x.board.getWinner() == 2) {
					System.out.println("Player 2 (" + x.player2Name + ") wins!");
					winList[p2]+=1;
				} else {
					System.out.println("Both players invalidated: no winner");
					winList[winList.length-1]+=1;
				}
			}
		}
		if (x.logFileName != null) {
			try {
				x.logWriter.close();
			} catch(IOException ex) {
				System.out.println("Error closing log file");
			}
		}
		Random rand = new Random();
		System.out.println("\n\nRoundrobin Results");
		System.out.println("(Ties were broken randomly)\n");
		for(int i=0; i<winList.length-1; i++){
			int max = -1;
			float tie=-1;
			for(int j=0; j<winList.length-1;j++){
				// The fraction is below 1, so it only reorders equal win counts and never
				// overturns a higher count.
				float jRand = winList[j]+rand.nextFloat();
				// the random fraction breaks ties between equal win counts
				if(jRand > tie){
					max=j;
					tie = jRand;
				}
			}
			System.out.println(x.playerNames.get(max) + " " + winList[max] + " wins");
			// Marking a printed player with -1 keeps them out of every later pass, since every
			// count still waiting to be printed is 0 or more.
			winList[max] = -1;

		}
		System.out.println(winList[winList.length-1] + " games ended with no winner.");
	}
}
