package ai.basic.random;

import Interface.Coordinate;
import Interface.PlayerModule;
import Interface.PlayerMove;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Player that picks uniformly among the empty cells it has recorded.
 */
public final class RandomLegalPlayer implements PlayerModule{
  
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
    // Only reported moves are recorded, so an unreported move can leave a cell looking empty.
    cells[cell.getRow()][cell.getCol()]=move.getPlayerId();
  }
  
  @Override
  public final void initPlayer(int size, int playerID) {
    // The grid layout matches HexBoard: cells at matching parity, links between them, and an outer
    // border.
    this.size=2*size+1;
    player=playerID;
    
    cells=new int[this.size][this.size];
    for(int i=0; i<this.size; i++)
      for(int j=0; j<this.size; j++){
        if((i%2)+(j%2)==1) cells[i][j]=-1; // Not a valid hex cell in a rhombus
        else if(i==0 || i==this.size-1 || j==0 || j==this.size-1) cells[i][j]=-1; // Not a valid hex cell in a hex
        else cells[i][j]=0;
      }
  }
  
  @Override
  public final PlayerMove move(){
    // Find an empty cell
    ArrayList<PlayerMove> moves=new ArrayList<>();
    for(int i=1; i<this.size-1; i++)
      for(int j=1; j<this.size-1; j++)
        if(i%2==j%2 && cells[i][j]==0) moves.add(new PlayerMove(new Coordinate(i, j), player));
        
    Collections.shuffle(moves);
    // Throws when no empty cell is left.
    return moves.get(0);
  }
}
