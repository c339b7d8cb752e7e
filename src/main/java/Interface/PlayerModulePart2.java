package Interface;

import java.util.List;

/** The part 2 Player module adds move enumeration and board analysis
 *  on top of the basic game functionality.
 */
public interface PlayerModulePart2 extends PlayerModule
{
  /** @return a list of all legal moves from current board state */
  List allLegalMoves();

  /** Determine the smallest number of links that playerID has to add
   *  to the current board state before she wins.
   */
  int fewestSegmentsToVictory(int playerID);
}
