package ai.basic.careless;

import Interface.Coordinate;
import Interface.PlayerModule;
import Interface.PlayerMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class FlakyRandomPlayer implements PlayerModule{
  
  // Size of the board
  private int size;
  // Board cell contents
  private int[][] cells;
  // My player ID
  private int player;
  
  
  @Override
  public final void otherPlayerInvalidated(){}
  
  @Override
  public final void lastMove(PlayerMove move){
    Coordinate cell=move.getCoordinate();
    cells[cell.getRow()][cell.getCol()]=move.getPlayerId();
    
    // Updating can fail
    Random rand=new Random();
    // Roughly a 2% chance per update of throwing after the board is already changed.
    if(rand.nextInt(100)<2) throw new RuntimeException();
  }
  
  @Override
  public final void initPlayer(int size, int playerID) {
    this.size=2*size+1;
    player=playerID;
    
    cells=new int[this.size][this.size];
    for(int i=0; i<this.size; i++)
      for(int j=0; j<this.size; j++){
        if((i%2)+(j%2)==1) cells[i][j]=-1; // Not a valid hex cell in a rhombus
        else if(i==0 || i==this.size-1 || j==0 || j==this.size-1) cells[i][j]=-1; // Not a valid hex cell in a hex
        else cells[i][j]=0;
      }
    // Init can fail
    Random rand=new Random();
    // Roughly a 5% chance of throwing after the board is fully set up.
    if(rand.nextInt(100)<5) throw new RuntimeException();
  }
  
  @Override
  public final PlayerMove move(){
    // Pick any cell, occupied or not
    ArrayList<PlayerMove> moves=new ArrayList<>();
    // The occupied check is left out, so this can return a cell that is already filled.
    for(int i=1; i<this.size-1; i++)
      for(int j=1; j<this.size-1; j++)
        if(i%2==j%2) moves.add(new PlayerMove(new Coordinate(i, j), player));
        
    Collections.shuffle(moves);
    // The list is never empty for size of 1 or more.
    return moves.get(0);
  }
}
