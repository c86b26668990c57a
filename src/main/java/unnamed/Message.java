package unnamed;

import java.util.Hashtable;

public final class Message
{
	public Displayable2 target;
	
	public int type = 0;
	
	public int x;
	
	public int y;
	
	public Hashtable arguments = null;
	
	public boolean bubbles;

	
	public Message(Displayable2 target,  Widget targetWidget, Displayable2 backTarget,boolean bubbles, int type, int x, int y, int keyCode)
	{
		this(target, targetWidget, backTarget,bubbles, type, x, y, 0, 0, 0);
	}
	
  public Message(Displayable2 target,  Widget targetWidget, Displayable2 backTarget,boolean bubbles, int type, int x, int y, int keyCode,
		  int touchkeyScreenIndex, int selectedKeyLblIndex)
  {
	  // The message target is taken from the third argument
	  this.target = backTarget;
      this.bubbles = bubbles;
      this.type = type;
      this.x = x;
      this.y = y;
      
      return;
  }
}
