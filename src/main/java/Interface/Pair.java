package Interface;

/** A Pair holds two values, such as a distance and a count. */
public class Pair
{
  /**
   * Both values are untyped, so callers cast what they read back.
   */
  private Object first;
  private Object second;

  public Pair (Object _first, Object _second)
  {
    first = _first;
    second = _second;
  }

  public Object getFirst () { return first; }
  public Object getSecond () { return second; }
}
