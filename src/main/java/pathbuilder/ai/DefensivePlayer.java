package pathbuilder.ai;

import Interface.Coordinate;
import Interface.PlayerModule;
import Interface.PlayerMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A defensive AI player that chooses the move which is least advantageous
 * for the opponent.
 */
public final class DefensivePlayer implements PlayerModule  {

	private int boardSize; // size of the Hex board (N  for a NxN board)
	private int[][] board; // the contents of the hex board 

	private int playerId; // ID of our current player on this board
	
	/**
	 * Does nothing.
	 */
	@Override
	public final void otherPlayerInvalidated() {}
	
	/**
	 * Called to inform the player of the other player's play.
	 * 
	 * @param lastMove
	 *            Last move made
	 */
	@Override
	public final void lastMove(PlayerMove lastMove) {
		// update our configuration to match the current status of the board 
		Coordinate lastPos = lastMove.getCoordinate(); // place last move on board
		// Stores whatever player id the move carries, so any of this player's own moves reported
		// here are recorded too.
		board[lastPos.getRow()][lastPos.getCol()] = lastMove.getPlayerId(); // play move on board
	}

	/**
	 * Operation invoked first to inform the AI player of the initial state of
	 * the game.
	 * 
	 * @param boardSize
	 *            Size of the board.
	 * @param playerId
	 *            AI's player ID on the board for making initial moves
	 */
	@Override
	public final void initPlayer(int boardSize, int playerId) {
		// The internal grid has 2 * boardSize + 1 positions per side. For example, boardSize 5
		// gives 11 by 11, indices 0 to 10.
		this.boardSize = 2 * boardSize + 1;
		this.playerId = playerId;
		this.board = new int[this.boardSize][this.boardSize];
		for (int r = 0; r < this.boardSize; r++) {
			for (int c = 0; c < this.boardSize; c++) {
				// -1 marks positions no one can claim: mixed-parity positions and the border. 0
				// marks a free interior position. Claimed positions hold a player id.
				if (r % 2 + c % 2 == 1) {
					this.board[r][c] = -1;
				} else {
					// Side tiles are never any player
					if (r == 0 || r == this.boardSize - 1 || c == 0 || c == this.boardSize - 1) {
						this.board[r][c] = -1;
					} else {
						this.board[r][c] = 0;
					}
				}
			}
		}
	}

	@Override
	public final PlayerMove move() {
		// try every free position and keep the moves that leave the opponent
		// with the longest shortest path to its goal
		ArrayList<PlayerMove> moves = possibleMoves(); // get all the possible moves in the maze/board
		
		ArrayList<PlayerMove> solution = new ArrayList< >(); // list of all best possible choices
		// Starts below any real distance, so the first move is always kept.
		int pathDistance = -1;
		for (PlayerMove move : moves) { // go through all possible moves 
			// Play a move on the board and get the new path distance
			Coordinate pos = move.getCoordinate(); // place move on board
			// Tried in place and undone below. Resetting to 0 is correct because only free
			// positions are candidates.
			this.board[pos.getRow()][pos.getCol()] = this.playerId; // play move on board
			// opponent's shortest path length after this move
			int newDistance = distanceToGoal(3 - this.playerId);
			if (newDistance == pathDistance) { // found another equivalent move
				solution.add(move); // add the move to our list of best solutions
			} else if (newDistance > pathDistance) { // found a better solution
				// erase all previous solutions with shorter path lengths
				solution = new ArrayList< >();
				solution.add(move); // add the better move to the new list
				pathDistance = newDistance; // reset path distance to better solution
			}
			this.board[pos.getRow()][pos.getCol()] = 0; // remove the move from the board
		}

		// The shuffle picks at random among equally good moves. At least one free position is
		// required, because get(0) throws on an empty list.
		Collections.shuffle(solution);
		return solution.get(0);
	}
	
	/**
	 * Computes the shortest path distance between the borders of the given player.
	 * 
	 * @param playerTest
	 *   The player whose path is measured
	 * 
	 * @return
	 *   The distance of the shortest path for PlayerTest. Infinity is represented
	 *   by the maximum signed 32 bit integer value.
	 */
	private int distanceToGoal(int playerTest) {		
		// Dijkstra's, where claiming a free connector costs 1 and an own connector costs 0. 
		HashMap<Coordinate, Integer> distance = new HashMap< >(); // Set distance		
		HashMap<Coordinate, Coordinate> prev = new HashMap< >(); // previous node
		
		// Walking from the playerID side. 
		computeDistances( playerTest, distance, prev ); 

		int bestDist = Integer.MAX_VALUE;
		for(int i = 1; i < boardSize; i += 2 ) {
			// Player 1 ends in the last column and player 2 in the last row. End-line nodes lie
			// only at odd indices.
			if ( playerTest == 1 ) {
				//Vertical edges 
				Coordinate temp = new Coordinate( i, boardSize - 1 );
				if ( distance.containsKey( temp ) ) {
					if( distance.get( temp ) < bestDist) {
						bestDist = distance.get( temp );
					}
				}
			} else {				
				Coordinate temp = new Coordinate( boardSize - 1, i );
				if ( distance.containsKey( temp ) ) {
					if( distance.get( temp ) < bestDist) {
						bestDist = distance.get( temp );
					}
				}
			}
		}
		
		return bestDist;
	}
	
	/**
	 * Computes all of the possible moves that the current player can make.
	 * 
	 * @return
	 *   A list of all free positions for a player. For example, one move is ( 1, 1 ).
	 *   Each move are sorted from left top of the board to the right bottom of it.
	 */
	private ArrayList< PlayerMove > possibleMoves() {
		ArrayList< PlayerMove > moves = new ArrayList< >(); // list of all available moves
		for (int r = 1; r < this.boardSize - 1; r++) {
			for (int c = 1; c < this.boardSize - 1; c++) {
				// A free position with equal parity is the only kind that can be claimed.
				if (this.board[r][c] == 0  && r % 2 == c % 2) {
					moves.add(new PlayerMove(new Coordinate(r, c), this.playerId)); // found a valid move
				}
			}
		}
		
		return moves;
	}
	
	/**
	 * Given a set of hexboard coordinates and the distances to each coordinate,
	 * find the coordinate that is at the shortest distance.
	 * 
	 * @param nodes
	 *   Set of Coordinate for vertices on graph. The Coordinate are ones that are
	 *   relevant for pathbuilder (e.g. ignore Coordinate like (1,1) on a 5 by 5
	 *   tile). 
	 * 
	 * @param dist
	 *   Table containing the key ( Coordinate ) and value ( distance to root ) pairs. 
	 * 
	 * @return
	 *   Coordinate with the shortest distance to goal. 
	 *   Returns null if cannot compute any nodes.
	 */
	private static Coordinate closestNode( HashSet< Coordinate > nodes, HashMap< Coordinate, 
			Integer > dist ) {
		
		// Strict less-than keeps the first minimum in HashSet iteration order. Nodes with no
		// distance are unreachable so far and are skipped; null means every remaining node is
		// unreachable.
		int min = Integer.MAX_VALUE;
		Coordinate temp = null;
		for( Coordinate t : nodes ) {
			if( dist.containsKey( t ) ) {
				if( dist.get( t ) < min ) {
					min = dist.get( t );
					temp = t;
				}
			}
		}
		return temp;
	}

	/**
	 * Dijkstra's over one player's nodes. Player 1 starts at column 0 and player 2 at row 0, odd
	 * indices only, each at distance 0 and its own predecessor.
	 */
	private void computeDistances(int player, HashMap<Coordinate, Integer> distance,
			HashMap<Coordinate, Coordinate> prev) {
		// Set up for Dijkstra's by setting up start points.
		for (int i = 1; i < this.boardSize; i += 2) {
			Coordinate temp;
			if (player == 1) {
				temp = new Coordinate(i, 0);
				distance.put(temp, 0);
				prev.put(temp, temp);
			} else {
				temp = new Coordinate(0, i);
				distance.put(temp, 0);
				prev.put(temp, temp);
			}
		}

		// Collect the positions this player's paths run through
		int start_row = 1;
		int start_col = 1;
		HashSet<Coordinate> nodes = new HashSet<>();
		// Player 1 nodes sit at odd rows and even columns; player 2 nodes sit at even rows and odd
		// columns. On an 11 by 11 grid, player 1 has 5 x 6 = 30 nodes.
		if (player == 1) {
			start_row = 1;
			start_col = 0;
		} else {
			start_row = 0;
			start_col = 1;
		}

		for (int i = start_row; i < this.boardSize; i += 2) {
			for (int j = start_col; j < this.boardSize; j += 2) {
				Coordinate temp = new Coordinate(i, j);
				nodes.add(temp);
			}
		}

		// Each extraction scans every remaining node, so the loop is quadratic in the node count.
		while (!nodes.isEmpty()) {
			Coordinate nearest = closestNode(nodes, distance);
			if (nearest == null) {
				break;
			}
			nodes.remove(nearest);
			int x = nearest.getRow();
			int y = nearest.getCol();

			ArrayList<Coordinate> neighbours = new ArrayList<Coordinate>();
			// Steps of 2 stay on the player's own node lattice, and the bounds keep each step
			// inside the grid.
			if (x > 1) {
				neighbours.add(new Coordinate(x - 2, y));
			}
			if (x < this.boardSize - 2) {
				neighbours.add(new Coordinate(x + 2, y));
			}
			if (y > 1) {
				neighbours.add(new Coordinate(x, y - 2));
			}
			if (y < this.boardSize - 2) {
				neighbours.add(new Coordinate(x, y + 2));
			}

			for (Coordinate neigh : neighbours) {
				// The position between two nodes is the one a move claims, and it always has equal
				// parity. Border positions hold -1, so no path runs along an end line.
				int between_x = (x + neigh.getRow()) / 2;
				int between_y = (y + neigh.getCol()) / 2;
				// -1 means an opponent or border position, so the edge is skipped. 1 means free
				// and costs one move; 0 means own and costs nothing.
				int cost = -1;
				if (this.board[between_x][between_y] == 0) {
					cost = 1;
				} else if (this.board[between_x][between_y] == player) {
					cost = 0;
				}

				if (cost >= 0) {
					// The first reach sets the distance; later reaches can only lower it.
					if (!distance.containsKey(neigh)) {
						distance.put(neigh, distance.get(nearest) + cost);
						prev.put(neigh, nearest);
					} else {
						int alt = distance.get(nearest) + cost;
						if (alt < distance.get(neigh)) {
							distance.put(neigh, alt);
							prev.put(neigh, nearest);
						}
					}
				}
			}
		}
	}

}
