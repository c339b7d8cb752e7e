package pathbuilder.stub;

import Interface.PlayerModulePart1;
import Interface.PlayerMove;

/**
 * An empty dummy object representing an AI player that plays always null moves.
 */

public final class NullPlayer implements PlayerModulePart1 {

	@Override
	public final void otherPlayerInvalidated() {}
	
	@Override
	public final void lastMove(PlayerMove lastMove) {}
	
	@Override
	public final void initPlayer(int boardSize, int playerId) {}
	
	/**
	 * Always returns null as its move, so callers never get a coordinate from this player.
	 */
	@Override
	public final PlayerMove move() {return null;}
	
	@Override
	public final boolean hasWonGame(int playerId) {return false;}

}
