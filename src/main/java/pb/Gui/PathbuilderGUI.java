package pb.Gui;

import Interface.Coordinate;
import Interface.PlayerMove;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javafx.application.Application;
import javafx.application.Application.Parameters;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

import ai.board.HexBoard;
import pb.launcher.PlayerFactory;

/**
 * A visualization of all Pathbuilder games.
 */
public class PathbuilderGUI extends Application implements Observer {

	private Stage stage; // the main stage where the GUI is displayed
	private Label statusLabel; // the top level display information
	private GridPane board; // the board where the grids are displayed
	private Shape[][] cells; // the individual cells of the board
	
	private int cellSize; // the size of an individual cell

	private PlayerFactory launcher;
	private HexBoard game;
	
	// Each player has two colors. The first is for borders, played connectors and the
	// winning path, the second for open connectors and hover highlighting.
	private Color colors[][]; 

	@Override
	/**
	 * Initialization operation that sets up the launcher to run the game.
	 */
	public void init() {
		Parameters parameters = getParameters();
		// Runs before start(), so the launcher and game exist by the time the board is built.
		launcher = new PlayerFactory(parameters.getRaw());
		game = launcher.createGame();
		// Registered before the launcher thread starts, so no change made by that thread goes
		// unobserved.
		game.addObserver(this);
	}

	@Override
	/**
	 * Start operation that sets up the board and resources for the GUI.  Sets
	 * up the necessary objects to display the game and listen for mouse clicks
	 * and dispatch them to the game.
	 * 
	 * @param stage
	 *   The primary stage used for display
	 */
	public void start(Stage stage) {
		this.stage = stage;
		// create a color scheme for the players
		colors = new Color[ 2 ][ 2 ];
		// Row index is playerId - 1. Column 0 is the dark shade and column 1 the light shade. The
		// else branch is an all-grey scheme.
		if (launcher.hasColorScheme() == true) {
			// dark and light red for player 1
			colors[ 0 ][ 0 ] = Color.color(1.0, 0.0, 0.0);
			colors[ 0 ][ 1 ] = Color.color(1.0, 0.6, 0.6);
			// dark and light blue for player 2
			colors[ 1 ][ 0 ] = Color.color(0.0, 0.0, 1.0);
			colors[ 1 ][ 1 ] = Color.color(0.6, 0.6, 1.0);
		} else {
			// dark and light grey for player 1
			colors[ 0 ][ 0 ] = Color.color(0.5, 0.5, 0.5);
			colors[ 0 ][ 1 ] = Color.color(0.65, 0.65, 0.65);
			// very dark grey and darker grey for player 2
			colors[ 1 ][ 0 ] = Color.color(0.1, 0.1, 0.1);
			colors[ 1 ][ 1 ] = Color.color(0.25, 0.25, 0.25);
		}
		// set up the GUI interface
		buildBoard();
		// display the GUI
		update(null, null); // initializes the status bar display
		stage.show();
		// The launcher runs on its own thread, separate from the JavaFX thread that draws and
		// handles clicks. It starts once the board exists, so every change it makes can be drawn.
		Thread t = new Thread(launcher);
		t.start();
	}
	
	/**
	 * Constructs all of the necessary objects to display the GUI.  This
	 * includes the status bar at the top of the screen as well as the board
	 * of the game.
	 * <p>
	 * First, the status label (the large label at the top of the screen) is
	 * constructed.  It informs players of the state of the game, such as the
	 * winner or whose turn it is.
	 * <p>  
	 * Second is the actual board, a checkerboard pattern. Tile positions are
	 * light gray squares, connector positions are circles in the players'
	 * colors. Interior tiles listen to mouse events that allow the user to
	 * click a position on the board and then dispatch the click to the game.
	 */
	private void buildBoard() {
		Font font = new Font("Helvetica", 24);
		statusLabel = new Label();
		statusLabel.setTextFill(Color.GREEN);
		statusLabel.setFont(font);

		BorderPane basePane = new BorderPane();
		basePane.setTop(statusLabel);
		BorderPane.setAlignment(statusLabel, Pos.CENTER);
		
		BorderPane boardFrame = new BorderPane();
		String name1 = launcher.playerName(1);
		// Names are cut to at most 8 characters for the side labels.
		if (name1.length() > 8)	name1 = name1.substring(0, 8);
		String name2 = launcher.playerName(2);
		if (name2.length() > 8)	name2 = name2.substring(0, 8);
		
		Label leftLabel = new Label("Player 1\n" + "(" + name1 + ")" + "\nEnd Line");
		leftLabel.setFont(font);
		leftLabel.setPadding(new Insets(10));
		boardFrame.setLeft(leftLabel);
		BorderPane.setAlignment(leftLabel, Pos.CENTER);
		
		// Both side labels name player 1. Its end lines are the left and right columns, which hold
		// the dark player 1 connectors.
		Label rightLabel = new Label("Player 1\n" + "(" + name1 + ")" + "\nEnd Line");
		rightLabel.setPadding(new Insets(10));
		rightLabel.setFont(font);
		boardFrame.setRight(rightLabel);
		BorderPane.setAlignment(rightLabel, Pos.CENTER);

		// Player 2's end lines are the top and bottom rows.
		Label topLabel = new Label("Player 2 (" + name2 + ") End Line");
		topLabel.setPadding(new Insets(10));
		topLabel.setFont(font);
		boardFrame.setTop(topLabel);
		BorderPane.setAlignment(topLabel, Pos.CENTER);

		Label bottomLabel = new Label("Player 2 (" + name2 + ") End Line");
		bottomLabel.setPadding(new Insets(10));
		bottomLabel.setFont(font);
		boardFrame.setBottom(bottomLabel);
		BorderPane.setAlignment(bottomLabel, Pos.CENTER);
		
		Rectangle2D screen = Screen.getPrimary().getVisualBounds();
		int height = (int)screen.getHeight();
		int boardSize = game.getSize();
		// Each cell is 2 * cellSize pixels square, so boardSize cells fill about the screen height
		// minus 150. Example: height 1050 and boardSize 11 give 900 / 11 / 2 = 40, so cells are 80
		// pixels. Integer division rounds down.
		cellSize = (height - 150) / boardSize / 2; // use 150 pixels for status
												   // message
		// create board
		board = new GridPane();
		board.setStyle("-fx-background-color: lightgray;");
		
		cells = new Shape[ boardSize ][ boardSize ];
		
		for ( int r = 0; r < boardSize; r++ ) {
			for ( int c = 0; c < boardSize; c++ ) {
				// Positions with mixed row/column parity are connectors. Positions with equal
				// parity are tiles, the places where moves are made.
				if ( r % 2 != c % 2 ) {
					// Add in connectors
					Shape out = new Circle( cellSize / 1.1);
					
					// Determine the connector's color
					if ( c != 0 && c != boardSize - 1 ) {
						// Not on the left or right border
						if ( r != 0 && r != boardSize - 1 ) {
							// open connectors inside the board
							if (c % 2 == 0) {
								out.setFill( colors[ 0 ][ 1 ] );
								out.setStroke( colors[ 0 ][ 1 ] );
								
							} else {
								out.setFill( colors[ 1 ][ 1 ] );
								out.setStroke( colors[ 1 ][ 1 ] );
							}
						} else {
							out.setFill( colors[ 1 ][ 0 ] );
							out.setStroke( colors[ 1 ][ 0 ] );
						}
					} else {
						out.setFill( colors[ 0 ][ 0 ] );
						out.setStroke( colors[ 0 ][ 0 ] );
					}
					
					// cells mirrors the grid contents so update() can later swap or recolour a
					// position.
					cells[ r ][ c ] = out;
					// GridPane.add takes the column before the row.
					board.add( out, c, r );
					
					GridPane.setHalignment( out, HPos.CENTER );
					GridPane.setValignment( out, VPos.CENTER );
					
					// Connectors never get mouse handlers.
					continue;
				}
				
				// Create real tile for board
				Rectangle tile = new Rectangle( cellSize << 1, cellSize << 1);
				// Final copies, so the anonymous handlers below can capture them.
				final int col = c;
				final int row = r;
				
				tile.setFill(Color.LIGHTGRAY);
				
				cells[ r ][ c ] = tile;
				board.add( tile, c, r );
				// only interior tiles react to the mouse
				if (( r > 0 && r < boardSize - 1 ) && ( c > 0 && c < boardSize - 1 )) {
						
					// These handlers act only while the game is waiting for a move. At other times
					// hovering and clicking change nothing.
					tile.setOnMouseEntered(new EventHandler<MouseEvent>() { // when a mouse enters this cell, highlight it in the current player's color
						@Override
						public void handle(MouseEvent event) {
							if( game.isWaiting() ) {
								// Player ids 1 and 2 map to colour rows 0 and 1.
								tile.setFill( colors[ game.getCurrentPlayer() - 1 ][ 1 ] );
							}
						} 
					});
					
					tile.setOnMouseExited(new EventHandler<MouseEvent>() { // when a cursor leaves a cell, remove the highlight
						@Override
						public void handle(MouseEvent event) {
							if ( game.isWaiting() ) {
								tile.setFill( Color.LIGHTGRAY );
							}
						} 
					});
					
					tile.setOnMouseClicked(new EventHandler<MouseEvent>() { // when a mouse button is pressed (clicked) in a cell, react accordingly
						@Override
						public void handle(MouseEvent event) {
							if( game.isWaiting() ) {
								// Row comes first here, the reverse of GridPane.add.
								game.placeMove(row, col);
							}
						} 
					});
				}
			}
		}
		
		basePane.setCenter(boardFrame);
		
		boardFrame.setCenter(board);
		
		stage.setTitle("Pathbuilder Game");
		// A new Scene is set on each call, so a rebuild from update() replaces the whole display.
		stage.setScene(new Scene(basePane) );
		stage.sizeToScene();
	}

	@Override
	/**
	 * A method that is called when the GUI terminates operation.  This simulation
	 * has threads that must be stopped when the GUI terminates.
	 */
	public void stop() {
		game.stop();
	}
	
	@Override
	/**
	 * Operation called by the game whenever there is a change that the
	 * observers may need to know about.
	 * 
	 * @param observe
	 *   The observable object
	 * @param arg
	 *   The move that was played, a move with player id -1 to rebuild the
	 *   board, or null to only refresh the status label.
	 */
	public void update(Observable observe, Object arg) {
		if (arg != null) { // object passed in
			PlayerMove move = (PlayerMove) arg;
			// Player id -1 rebuilds everything, which discards the lines drawn for earlier moves.
			if (move.getPlayerId() == -1) {
				buildBoard();
			} else {
				int row = move.getCoordinate().getRow();
				int col = move.getCoordinate().getCol();
				// should just have a move to display
				Line path;
				
				// The line is horizontal or vertical depending on the row
				// and on the player who made the move
				if (row % 2 == 1 && move.getPlayerId() == 1) {
					// Player 1 draws horizontally on odd rows and player 2 on even rows; every
					// other case is vertical. The length is 1.5 * cellSize and the stroke 0.5 *
					// cellSize. With cellSize 40 that gives a 60-pixel line, 20 pixels thick,
					// centred in an 80-pixel cell.
					path = new Line( 0, 0, (cellSize << 1 ) - (cellSize / 2 ), 0 );
				} else if ( row % 2 == 0 && move.getPlayerId() == 2) {
					path = new Line( 0, 0, (cellSize << 1 ) - (cellSize / 2 ), 0 );
				} else {
					path = new Line( 0, 0, 0, (cellSize << 1 ) - (cellSize / 2 ) );
				}
				path.setStrokeWidth( cellSize / 2 );
				
				if( move.getPlayerId() == 1 ) {
					path.setFill( colors[ 0 ][ 0] );
					path.setStroke( colors[ 0 ][ 0] );
				} else {
					path.setFill( colors[ 1 ][ 0] );
					path.setStroke( colors[ 1 ][ 0] );
				}
				
				// The old shape is removed first so only the line occupies this grid slot. cells
				// then holds the line for the winning-path recolouring below.
				board.getChildren().remove(cells[ row ][ col ]);
				cells[ row ][ col ] = path;
				board.add( path, col, row );
				
				GridPane.setHalignment( path, HPos.CENTER );
				GridPane.setValignment( path, VPos.CENTER );
			}
		}
		// Setup message
		int winner = game.getWinner();
		// -1 means no winner and 1 or 2 names the winner. Any other value means play continues.
		if( winner == -1 ) {
			statusLabel.setText("Game over: no winner (both invalidated)");
		} else if (winner == 1 ) {
			String name = launcher.playerName(1);
			statusLabel.setText("Player 1 (" + name + ") is the winner!");
		} else if (winner == 2) {
			String name = launcher.playerName(2);
			statusLabel.setText("Player 2 (" + name + ") is the winner!");
		} else {
			int current = game.getCurrentPlayer();
			String name = launcher.playerName( current );
			// Only this name is shortened; the invalidation text uses full names.
			if( name.length() > 8) name = name.substring( 0, 8 );
			
			// A player is invalidated. 
			String invalidText = "";
			// If both players are unplayable, only player 1 is named.
			if( !game.isPlayable(1) ) {
				invalidText = launcher.playerName(1) + " invalidated! ";
			} else if( !game.isPlayable(2) ) {
				invalidText = launcher.playerName(2) + " invalidated! ";
			} 
			statusLabel.setText(invalidText + "Player " + current + " (" + name + "): your turn");
		}
		if(winner == 1 || winner == 2) {
			// Highlight winning tiles
			ArrayList<Coordinate> winningPath = game.findWinningPath();
			// Path coordinates index the same grid as cells.
			for( Coordinate temp : winningPath ) {
				int row = temp.getRow();
				int col = temp.getCol();
				if( winner == 1 ) {
					cells[row][col].setFill( colors[0][0]);
				} else {
					cells[row][col].setFill( colors[1][0]);
				}
			}
		}
	}

	/**
	 * Simple main method which starts up the GUI. Arguments are processed
	 * through the PlayerFactory class.
	 * 
	 * @param args
	 *            Command line arguments.
	 */
	public static void main(String args[]) {
		// launch calls init() before start(), so the game exists when the board is built.
		Application.launch(args);
	}
}
