package Interface;

/** The part 1 Player module has all of the functionality of the game,
 *  but no particularly smart AI.
 */
public interface PlayerModulePart1 extends PlayerModule
{
  /** @return true if playerID has won the game in the current state */
  boolean hasWonGame(int playerID);
}
