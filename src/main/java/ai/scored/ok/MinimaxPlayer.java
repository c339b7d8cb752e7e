package ai.scored.ok;

import Interface.Coordinate;
import Interface.Pair;
import Interface.PlayerModule;
import Interface.PlayerMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * Player that, in about two thirds of turns, greedily scores each empty cell by one ply of
 * Dijkstra distances for both sides, and otherwise plays a random empty cell.
 */
public final class MinimaxPlayer implements PlayerModule{
  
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
    // The board is only updated here, so this player's own moves are recorded only when they are
    // reported back through this call.
    cells[cell.getRow()][cell.getCol()]=move.getPlayerId();
  }
  
  @Override
  public final void initPlayer(int size, int playerID) {
    // Cells sit at even/even or odd/odd positions of a (2*size+1) grid; the positions between two
    // cells act as links, and the outer ring holds the start and end positions.
    this.size=2*size+1;
    player=playerID;
    
    cells=new int[this.size][this.size];
    for(int i=0; i<this.size; i++)
      for(int j=0; j<this.size; j++){
        // One index odd and the other even is a position that is neither cell nor link; only the
        // interior positions start empty (0).
        if((i%2)+(j%2)==1) cells[i][j]=-1; // Not a valid hex cell in a rhombus
        else if(i==0 || i==this.size-1 || j==0 || j==this.size-1) cells[i][j]=-1; // Not a valid hex cell in a hex
        else cells[i][j]=0;
      }
  }
  
  @Override
  public final PlayerMove move(){
    // Random move in 1/3 cases
    Random rand=new Random();
    // nextDouble is below 0.333333 in about one call in three.
    if(rand.nextDouble()<0.333333) return randomMove();
    // Scored move in 2/3 cases
    else return bestMove();
  }
  
  /**
   * Random Move
   * @return Random legal move 
   */
  private PlayerMove randomMove(){
    ArrayList<PlayerMove> moves=new ArrayList<>();
    for(int i=1; i<this.size-1; i++)
      for(int j=1; j<this.size-1; j++)
        if(i%2==j%2 && cells[i][j]==0) moves.add(new PlayerMove(new Coordinate(i, j), player));
        
    Collections.shuffle(moves);
    // Throws if no empty cell is left, since the list is then empty.
    return moves.get(0);
  }
  
  /**
   * Greedy Move
   * @return Best scored move after one ply
   */
  private PlayerMove bestMove(){
    ArrayList<PlayerMove> moves=new ArrayList<>();
    for(int i=1; i<this.size-1; i++)
      for(int j=1; j<this.size-1; j++)
        if(i%2==j%2 && cells[i][j]==0) moves.add(new PlayerMove(new Coordinate(i, j), player));
    
    // For scoring
    Pair myBasePathDist=shortestPathCost(player);
    // 3-player maps 1 to 2 and 2 to 1, giving the opponent's ID.
    Pair oppBasePathDist=shortestPathCost(3-player);
    
    // Determine the best move
    Pair bestScore=new Pair(-1, -1);
    ArrayList<PlayerMove> bestMoves=new ArrayList<>();
    // Smaller is better: fewer opponent end positions at the shortest distance means fewer equally
    // short routes to block.
    int bestOppCount=Integer.MAX_VALUE;
    for(PlayerMove move:moves){
      Coordinate cell=move.getCoordinate();
      // Making move
      cells[cell.getRow()][cell.getCol()]=player;
      // When no end is reachable the distance is Integer.MAX_VALUE, so the differences below can
      // overflow.
      Pair myNextPathDist=shortestPathCost(player);
      Pair oppNextPathDist=shortestPathCost(3-player);
      // Scoring the move
      Pair newScore=new Pair((int)myBasePathDist.getFirst()-(int)myNextPathDist.getFirst(), (int)oppNextPathDist.getFirst()-(int)oppBasePathDist.getFirst());
      // Comparing to best so far
      if((int)newScore.getFirst()+(int)newScore.getSecond() > (int)bestScore.getFirst()+(int)bestScore.getSecond()){
        bestScore=newScore;
        bestOppCount=(int)oppNextPathDist.getSecond();
        bestMoves=new ArrayList<>();
        bestMoves.add(move);
      }
      else if((int)newScore.getFirst()+(int)newScore.getSecond() == (int)bestScore.getFirst()+(int)bestScore.getSecond() &&
              (int)newScore.getSecond()>(int)bestScore.getSecond()){
        bestScore=newScore;
        bestOppCount=(int)oppNextPathDist.getSecond();
        bestMoves=new ArrayList<>();
        bestMoves.add(move);
      }
      // Keep all of those with identical scores, to randomly pick among them
      else if(newScore.getFirst().equals(bestScore.getFirst()) && newScore.getSecond().equals(bestScore.getSecond())){
        if((int)oppNextPathDist.getSecond()<bestOppCount){
          bestScore=newScore;
          bestOppCount=(int)oppNextPathDist.getSecond();
          bestMoves=new ArrayList<>();
          bestMoves.add(move);
        }
        else if((int)oppNextPathDist.getSecond()==bestOppCount) bestMoves.add(move);
      }
      // Remove move
      cells[cell.getRow()][cell.getCol()]=0;
    }
    
    Collections.shuffle(bestMoves);
    // Throws if no move was ever kept, that is when no empty cell is left.
    return bestMoves.get(0);
  }
  
  /**
   * Determines the distance between the two ends of the board for a player,
   * as well as the number of end cells reached at this distance
   * @param playerId Player to consider
   * @return Pair with distance as first, count of end cells found as second
   */
  private Pair shortestPathCost(int playerId){
    // Distances are keyed by Coordinate, so Coordinate must implement equals and hashCode.
    HashMap<Coordinate, Integer> distances=new HashMap<>(); // All distances
    
    // Recover Shortest Path Distances
    runDijkstra(playerId, distances, new HashMap<>());
    
    // Determining Best Path Distance
    int shortestPath=Integer.MAX_VALUE;
    int count=0;
    // Odd indices are the start and end positions that face real rows or columns.
    for(int i=1; i<this.size; i+=2){
      // Player 1 ends on the last column and player 2 on the last row.
      if(playerId==1){
        Coordinate end=new Coordinate(i, this.size-1);
        if(distances.containsKey(end)){
          if(distances.get(end)<shortestPath){
            shortestPath=distances.get(end);
            count=1;
          }
          else if(distances.get(end)==shortestPath) count++;
        }
      }
      else{
        Coordinate end=new Coordinate(this.size-1, i);
        if(distances.containsKey(end)){
          if(distances.get(end)<shortestPath){
            shortestPath=distances.get(end);
            count=1;
          }
          else if(distances.get(end)==shortestPath) count++;
        }
      }
    }
    // Returns (Integer.MAX_VALUE, 0) when no end position is reached.
    return new Pair(shortestPath, count);
  }
  
  /**
   * Finds all legal moves currently on the board
   * @return List of valid moves
   */
  private ArrayList legalMoves(){
    ArrayList<PlayerMove> moves=new ArrayList<>();
    for(int i=1; i<this.size-1; i++)
      for(int j=1; j<this.size-1; j++)
        if(i%2==j%2 && this.cells[i][j]==0) moves.add(new PlayerMove(new Coordinate(i, j), player));
    return moves;
  }
  
  
  
  /**
   * Finds the cell which is the closest to the start
   * in the set of cells for which a distance is provided
   * @param cells Cells to search amongst, in a HashSet
   * @param distances Distances from the start,
   * for all or at least some of the cells
   * @return Closest Coordinate to the start with a valid distance
   */
  private static Coordinate closestCell(HashSet<Coordinate> cells, HashMap<Coordinate, Integer> distances){
    // Find closest cell
    Coordinate closestCell=null;
    int closestDistance=Integer.MAX_VALUE;
    for(Coordinate cell:cells){
      // Cells with no distance yet are skipped, so a null result means nothing left is reachable.
      if(distances.containsKey(cell) && distances.get(cell)<closestDistance){
        closestDistance=distances.get(cell);
        closestCell=cell;
      }
    }
    
    return closestCell;
  }
  
  /**
   * Runs the Dijkstra algorithm to obtain shortest path distances
   * @param playerId Player to find distances for
   * @param distances Distance map for the board (to be filled by Dijkstra)
   * @param previous Previous cell in the shortest path (to be filled by Dijkstra)
   */
  private void runDijkstra(int playerId, HashMap<Coordinate, Integer> distances, HashMap<Coordinate, Coordinate> previous){
    HashSet<Coordinate> cells=new HashSet<>(); // Cells left to consider by the algorithm
    
    // Find starting cells for the appropriate player
    // Initialize distances accordingly
    for(int i=1; i<this.size; i+=2){
      // Player 1 starts from the first column at odd rows, player 2 from the first row at odd
      // columns, all at distance 0 and each its own predecessor.
      if(playerId==1){
        Coordinate cell=new Coordinate(i, 0);
        distances.put(cell, 0);
        previous.put(cell, cell);
      }
      else{
        Coordinate cell=new Coordinate(0, i);
        distances.put(cell, 0);
        previous.put(cell, cell);
      }
    }
    
    // Add all cells
    int startRow=0;
    int startCol=0;
    if(playerId==1){
      startRow=1;
      startCol=0;
    }
    else{
      startRow=0;
      startCol=1;
    }
    // For player 1 this covers odd rows and even columns, for player 2 even rows and odd columns;
    // these are the positions linked by this player's links.
    for(int i=startRow; i<this.size; i+=2)
      for(int j=startCol; j<this.size; j+=2)
        cells.add(new Coordinate(i, j));
    
    // Run Dijkstra
    while(!cells.isEmpty()){
      // Find closest cell
      Coordinate closestCell=closestCell(cells, distances);
      // Stop if no remaining cell is reachable
      if(closestCell==null) break;
      // Update list of cells
      cells.remove(closestCell);
      
      // Explore
      int row=closestCell.getRow();
      int col=closestCell.getCol();
      ArrayList<Coordinate> neighbors=new ArrayList<>();
      if(row>1) neighbors.add(new Coordinate(row-2, col));
      if(row<this.size-2) neighbors.add(new Coordinate(row+2, col));
      if(col>1) neighbors.add(new Coordinate(row, col-2));
      if(col<this.size-2) neighbors.add(new Coordinate(row, col+2));
      
      for(Coordinate cell:neighbors){
        // The midpoint of two positions two apart is the link position between them.
        int myRow=(row+cell.getRow())/2;
        int myCol=(col+cell.getCol())/2;
            
        // Distance to neighboring empty cell
        int distance;
        if(this.cells[myRow][myCol]==0) distance=1;
        // Distance to same player cell
        else if(this.cells[myRow][myCol]==playerId) distance=0;
        // Wall
        else distance=-1;
                    
        // Found a path
        if(distance>=0){
          if(!distances.containsKey(cell)){
            // A first path sets the distance directly; after that, only a strictly shorter path
            // replaces it.
            distances.put(cell, distances.get(closestCell)+distance);
            previous.put(cell, closestCell);
          }
          else{
            int newDist=distances.get(closestCell)+distance;
            if(newDist<distances.get(cell)){
              distances.put(cell, newDist);
              previous.put(cell, closestCell);
            }
          }
        }
      }
    }
  }
}
