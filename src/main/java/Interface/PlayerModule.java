package Interface;

/**
 * Implementations are driven only through these four calls; PrivoriaPlayer's move() leaves its board
 * unchanged and records moves only in lastMove.
 */
public interface PlayerModule
{
  void initPlayer(int size, int playerID);
  void otherPlayerInvalidated();
  void lastMove (PlayerMove playerMove);
  PlayerMove move();
}
