package ai.board;

import Interface.Coordinate;
import Interface.PlayerMove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;

import javafx.application.Platform;

/**
 * Handler for a game of Hex/Rhombus
 */
public final class HexBoard extends Observable{
  
  // Size of the board
  private int size;
  // ID of the player whose turn it is
  private int currentPlayer;
  // Board cells for each player
  private int[][] cells;
  // Winner player, 0 if none yet, -1 if the game ended with no winner
  private int winner;
  // First player to be invalidated,
  // ID 0 if none yet, 3 for everyone
  private int endState;
  
  // Whether playing or not
  private boolean running;
  // Whether waiting for a move
  private volatile boolean waitingForMove;
  // Last move
  private PlayerMove lastMove;
  
  // Whether to raise a signal to the UI thread or not
  private boolean notifyUi=true;
  
  
  /* Constructors */
  /**
   * Constructor for a board which does not notify the UI thread
   * @param size Size of the board
   * @param dummy Ignored
   */
  public HexBoard(int size, boolean dummy){
    this(size);
    
    notifyUi = false;
  }
  
  /**
   * Function to construct a new blank board with a specific size
   * @param size Size of the board
   */
  public HexBoard(int size){
    // Twice the size of the player radius, plus center
    this.size=2*size+1;
    // Game is running
    running=true;
    // running is set before reset, and reset never changes it, so reset does not restart a stopped
    // game.
    reset(false); // Do not notify UI thread
  }
  
  
  // GETTERS
  /**
   * Reset the game board
   * @param forceNotifyUI Whether to force the UI thread to be notified
   */
  public final void reset(final boolean forceNotifyUI){
    currentPlayer=1;
    
    // Defining the rhombus board
    cells=new int[this.size][this.size];
    for(int i=0; i<this.size; i++)
        for(int j=0; j<this.size; j++){
            if((i%2)+(j%2)==1) cells[i][j]=-1; // Not a valid hex cell in a rhombus
            else if(i==0 || i==this.size-1 || j==0 || j==this.size-1) cells[i][j]=-1; // Not a valid hex cell in a hex
            else cells[i][j]=0;
        }
        
    // Starting board parameters
    winner=0;
    endState=0;
    waitingForMove=false;
    lastMove=null;
    
    // Notify of reset board
    if(forceNotifyUI && notifyUi) Platform.runLater(() -> notifyMove(new PlayerMove(null, -1)));
  }
  
  /**
   * Whether still on-going
   * @return Whether still on-going
   */
  public final boolean isRunning(){
    return running;
  }
  /**
   * Whether no winner has been found yet
   * @return No winner yet
   */
  public final boolean hasNoWinner(){
    if(winner==0) return true;
    else return false;
  }
  /**
   * Player who won
   * @return ID of the winning player, 1 or 2, 0 if none, or -1 if no one can win
   */
  public final int getWinner(){
    return winner;
  }
  /**
   * Copy of the current state of play
   * @return Copy of the current state of play
   */
  public final int[][] getBoardCopy(){
    int[][] boardCopy=new int[size][size];
        
    for(int i=0; i<size; i++)
      for(int j=0; j<size; j++) boardCopy[i][j]=cells[i][j];
        
    return boardCopy;
  }
  /**
   * Whether modules for a given player can still play
   * @param player Player to consider
   * @return Whether modules for the player can still play
   */
  public final boolean isPlayable(int player){
    // endState 3 means both players are out.
    if(endState==player || endState==3) return false;
    else return true;
  }
  /**
   * ID of the player whose turn it is
   * @return ID of the player whose turn it is
   */
  public final int getCurrentPlayer(){
    return currentPlayer;
  }
  
  /**
   * Size of the board
   * @return Size of the board
   */
  public final int getSize(){
        return size;
  }
    
  /**
   * Last move which occurred
   * @return Last move which occurred
   */
  public final PlayerMove getLastMove(){
    return lastMove;
  }
  
  
  // PLAY
  /**
   * Make a play resulting from a UI action
   * @param row Row of the clicked cell
   * @param col Columns of the clicked cell
   */
  public final synchronized void placeMove(int row, int col){
    // Update board and current user
    cells[row][col]=currentPlayer;
    lastMove=new PlayerMove(new Coordinate(row, col), currentPlayer);
    
    // Checking if someone won
    if(this.checkWin(currentPlayer)) winner=currentPlayer;

    // Updating current player
    if(endState==0) currentPlayer=3-currentPlayer;
    // Updating UI
    notifyMove(lastMove);
    
    // Alert the engine of this change
    notifyAll();
  }
    
  /**
   * Wait for a move
   */
  public final synchronized void waitForMove(){
    // The flag is set under the lock before wait releases it, so a UI thread reading isWaiting
    // sees true while the user can click.
    waitingForMove=true;
    try{
      // Waiting for user to update the board
      wait();
    }catch(InterruptedException ex){
      System.err.println("Error waiting for user move");
      // Interruption ends the whole program rather than the game.
      System.exit(1);
    }
    waitingForMove=false;
  }
  
  /**
   * Try to make a move and validate it
   * @param move Move to make
   * @return Whether valid
   */
  public final synchronized boolean tryMove(PlayerMove move){
    // Checking if valid
    boolean valid=true;
    
    // Current player trying to move
    if(move==null || currentPlayer!=move.getPlayerId()) valid=false;
    // Has coordinates
    Coordinate cell=valid ? move.getCoordinate() : null;
    // A null move or wrong player has already set valid to false, so the cell is never
    // dereferenced in that case.
    if(valid && cell!=null){
      // In range
      if(cell.getRow()<0 || cell.getRow()>=size) valid=false;
      // In range
      else if(cell.getCol()<0 || cell.getCol()>=size) valid=false;
      // Is empty
      else if(cells[cell.getRow()][cell.getCol()]!=0) valid=false;
        // This is a valid move
      else valid=true;
    }
    else valid=false;
    
    if(!valid){
      // The first invalid move puts its player out and hands the turn over; a later invalid move
      // ends the game with no winner.
      if(endState==0){
        endState=currentPlayer;
        currentPlayer=3-currentPlayer; // Move to next player
        // Updating UI
        if(notifyUi) Platform.runLater(this::notifyChange);
      }
      else{
        endState=3;
        winner=-1; // Terminate game with no winner
        // Updating UI
        if(notifyUi) Platform.runLater(this::notifyChange);
      }
    }
    // Playing a valid move
    else{
      // The state is changed under the lock, while observers are notified later on the FX thread.
      int row=cell.getRow();
      int col=cell.getCol();
        
      // Update board and current user
      cells[row][col]=currentPlayer;
      
      // Checking if someone won
      if(this.checkWin(currentPlayer)) winner=currentPlayer;
      
      // Updating current player
      if(endState==0) currentPlayer=3-currentPlayer;
      // Updating UI
      if(notifyUi) Platform.runLater(() -> notifyMove(move));
    }
    
    return valid;
  }
    
  /**
   * Determine if a player won on this board state
   * @param playerId Player to consider
   * @return Whether they won
   */
  private boolean checkWin(int playerId){
    // Finding if a player won
    ArrayList<Coordinate> cellsToVisit=new ArrayList<>();
    HashSet<Coordinate> visitedCells=new HashSet<>();
        
    // Find starting cells for the appropriate player
    for(int i=1; i<size; i+=2){
      // The search uses the same start and end positions as the players' Dijkstra.
      if(playerId==1){
        cellsToVisit.add(new Coordinate(i, 0));
        visitedCells.add(new Coordinate(i, 0));
      }
      else{
        cellsToVisit.add(new Coordinate(0, i));
        visitedCells.add(new Coordinate(0, i));
      }
    }
    // Breadth-first Exploring of Connected Cells
    while(cellsToVisit.size()>0){
      Coordinate cell=cellsToVisit.remove(0);
      int row=cell.getRow();
      int col=cell.getCol();
            
      // Found a path
      if(playerId==1 && col==size-1) return true;
      if(playerId==2 && row==size-1) return true;
            
      // Looking to connect
      // Follow links owned by the player
      if(row-2>0 && cells[row-1][col]==playerId){
        Coordinate myCell=new Coordinate(row-2, col);
        if(!visitedCells.contains(myCell)){
          visitedCells.add(myCell);
          cellsToVisit.add(myCell);
        }
      }
      if(row+2<size && cells[row+1][col]==playerId){
        Coordinate myCell=new Coordinate(row+2, col);
        if(!visitedCells.contains(myCell)){
          visitedCells.add(myCell);
          cellsToVisit.add(myCell);
        }
      }
      if(col-2>0 && cells[row][col-1]==playerId){
        Coordinate myCell=new Coordinate(row, col-2);
        if(!visitedCells.contains(myCell)){
          visitedCells.add(myCell);
          cellsToVisit.add(myCell);
        }
      }
      if(col+2<size && cells[row][col+1]==playerId){
        Coordinate myCell=new Coordinate(row, col+2);
        if(!visitedCells.contains(myCell)){
          visitedCells.add(myCell);
          cellsToVisit.add(myCell);
        }
      }
    }
    
    return false;
  }
  
    
  /**
   * Find the path of the winning player
   * @return Winning path, if it has been found
   */
  public final ArrayList<Coordinate> findWinningPath(){
    // Returns an empty list when there is no winner yet (0) or no winner at all (-1).
    if(winner<=0) return new ArrayList<>();
    
    // Finding if a player won
    ArrayList<Coordinate> cellsToVisit=new ArrayList<>();
    // Each visited position maps to its predecessor; start positions map to themselves, which ends
    // buildPath.
    HashMap<Coordinate, Coordinate> visitedCells=new HashMap<>();
    
    // Find starting cells for the appropriate player
    for(int i=1; i<size; i+=2){
      if(winner==1){
        Coordinate start=new Coordinate(i, 0);
        cellsToVisit.add(start);
        visitedCells.put(start, start);
      }
      else{
        Coordinate start=new Coordinate(0, i);
        cellsToVisit.add(start);
        visitedCells.put(start, start);
      }
    }
    // Breadth-first Exploring of Connected Cells
    while(cellsToVisit.size()>0){
        Coordinate cell=cellsToVisit.remove(0);
        int row=cell.getRow();
        int col=cell.getCol();
        
        // Found a path
        if(winner==1 && col==size-1) return buildPath(cell, visitedCells);
        else if(winner==2 && row==size-1) return buildPath(cell, visitedCells);
        
        // Looking to connect
        // Follow links owned by the winner
        if(row-2>0 && cells[row-1][col]==winner){
            Coordinate myCell=new Coordinate(row-2, col);
            if(!visitedCells.containsKey(myCell)){
                visitedCells.put(myCell, cell);
                cellsToVisit.add(myCell);
            }
        }
        if(row+2<size && cells[row+1][col]==winner){
            Coordinate myCell=new Coordinate(row+2, col);
            if(!visitedCells.containsKey(myCell)){
                visitedCells.put(myCell, cell);
                cellsToVisit.add(myCell);
            }
        }
        if(col-2>0 && cells[row][col-1]==winner){
            Coordinate myCell=new Coordinate(row, col-2);
            if(!visitedCells.containsKey(myCell)){
                visitedCells.put(myCell, cell);
                cellsToVisit.add(myCell);
            }
        }
        if(col+2<size && cells[row][col+1]==winner){
            Coordinate myCell=new Coordinate(row, col+2);
            if(!visitedCells.containsKey(myCell)){
                visitedCells.put(myCell, cell);
                cellsToVisit.add(myCell);
            }
        }
    }
    
    // Shouldn't get here, if we have a winner
    return new ArrayList<>();
  }
    
  /**
   * Trace winning path backwards
   * @param end End of the path
   * @param visitedCells Map of predecessors
   * @return Built path
   */
  private static ArrayList<Coordinate> buildPath(Coordinate end, HashMap<Coordinate, Coordinate> visitedCells){
    ArrayList<Coordinate> path=new ArrayList<>();
    
    Coordinate cell=end;
    path.add(0, cell);
    // Stops at a start position, the only kind that maps to itself.
    while(!visitedCells.get(cell).equals(cell)){
        cell=visitedCells.get(cell);
        // Adding at the front makes the path run from start to end, at a cost of O(n) per
        // insertion.
        path.add(0, cell);
    }
    
    return path;
  }
    
  /**
   * Whether a move is legal
   * @param move Move to test
   * @return Whether legal
   */
  private boolean isLegal(PlayerMove move){
    boolean valid=true;
    
    // Has a move
    if(move==null) valid=false;
    // Current player trying to move
    else if(currentPlayer!=move.getPlayerId()) valid=false;
    // Has coordinates
    else{
      Coordinate cell=move.getCoordinate();
      if(cell==null) valid=false;
      // In range
      else if(cell.getRow()<0 || cell.getRow()>=size) valid=false;
      // In range
      else if(cell.getCol()<0 || cell.getCol()>=size) valid=false;
      // Is empty
      else if(cells[cell.getRow()][cell.getCol()]!=0) valid=false;
      // This is a valid move
      else valid=true;
    }
    
    return valid;
  }
  
  
  // GAME FLOW
  /**
   * Whether waiting for the user to make a move
   * @return Whether waiting for the user to make a move
   */
  public final boolean isWaiting(){
    return waitingForMove;
  }
    
  /**
   * Stop the game
   */
  public final synchronized void stop(){
    running=false;
    
    // Alert waiting threads to avoid getting stuck
    notifyAll();
  }
  
  /**
   * Mark a player as no longer able to play, handing the turn to the other player
   * @param playerId Player who can no longer play
   */
  public final synchronized void invalidatePlayer(int playerId){
    // No one invalidated yet
    if(endState==0){
      // The same state changes as an invalid move in tryMove, but without notifying the UI.
      endState=playerId; // This player can no longer move
      currentPlayer=3-playerId; // Moving to next player
    }
    // The other player was already invalidated
    else if(endState!=playerId){
      endState=3; // No one can move
      winner=-1; // Terminate game with no winner
    }
  }
    
  
  /**
   * Signal to the UI thread that a move was made
   * @param move Move which was made
   */
  private void notifyMove(PlayerMove move){
    // Observable only notifies observers after setChanged is called.
    setChanged();
    notifyObservers(move);
  }
  /**
   * Signal to the UI thread that the board was changed
   */
  private void notifyChange(){
    setChanged();
    notifyObservers();
  }
}
