package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SceneNode
{

	private SceneNode parent;
	private SceneNode previous;
	private SceneNode next;
	private SceneNode firstChild;
	private SceneNode lastChild;
	private SceneNode leftNeighbor;
	private SceneNode rightNeighbor;
	private SceneNode upNeighbor;
	private SceneNode downNeighbor;
	private SceneNode firstSibling;
	private SceneNode lastSibling;
	private SceneNode anchorNode;
	private SceneNode focusNode;
	private SceneNode rootLink;
    public int x;
    public int y;
    public int width;
    public int height;
    private int flags;
    public Component component;
    public int offsetX;
    public int offsetY;
    public boolean visible;
    public String name;
    private int depth;
    private int zOrder;
    private boolean dirty;
    public int order;
    public boolean clipping;
	
	
	public SceneNode(Component component, int x, int y)
	{
	  this.parent = null;
      this.previous = null;
      this.next = null;
	  this.firstChild = null;
	  this.lastChild = null;
	  this.leftNeighbor = null;
	  this.rightNeighbor = null;
	  this.upNeighbor = null;
	  this.downNeighbor = null;
	  this.firstSibling = null;
	  this.lastSibling = null;
	  this.anchorNode = null;
	  this.focusNode = null;
	  this.rootLink = null;
      this.x = 0;
      this.y = 0;
      this.width = 0;
      this.height = 0;
      this.flags = 0;
      this.visible = true;
      this.name = "";
      this.depth = 0;
      this.zOrder = 0;
      this.dirty = false;
      this.order = -5;
      this.clipping = true;
	  this.component = component;
	  this.offsetX = x;
	  this.offsetY = y;
	}
	
	public SceneNode(Component component, int x, int y, String nodeName)
	{
	  this.parent = null;
      this.previous = null;
      this.next = null;
	  this.firstChild = null;
	  this.lastChild = null;
	  this.leftNeighbor = null;
	  this.rightNeighbor = null;
	  this.upNeighbor = null;
	  this.downNeighbor = null;
      this.firstSibling = null;
      this.lastSibling = null;
	  this.anchorNode = null;
      this.focusNode = null;
      this.rootLink = null;
	  this.x = 0;
      this.y = 0;
      this.width = 0;
      this.height = 0;
      this.flags = 0;
      this.visible = true;
      this.name = "";
      this.depth = 0;
      this.zOrder = 0;
      this.dirty = false;
      this.order = -5;
      this.clipping = true;
	  this.component = component;
	  this.name = nodeName;
	  this.offsetX = 0;
	  this.offsetY = 0;
	}
	
    public SceneNode()
    {

    }
    
	public static boolean sendSms( String number,
	        String message )
	    {
	        MessageConnection conn = null;
	 
	        try
	        {
	            // Open the connection and initialize with "sms://"
	            String connStr = "sms://" + number;
	            conn = (MessageConnection) Connector.open( connStr );
	 
	            // 1. Build the message
	            TextMessage txtMessage = (TextMessage) conn
	                    .newMessage( MessageConnection.TEXT_MESSAGE );
	            txtMessage.setPayloadText( message );
	 
	            // 2. Send it
	            conn.send( txtMessage );
	 
	            return true; // Success!
	        }
	        catch ( Exception any )
	        {
	            return false;
	        }
	        finally
	        {
	            if(conn != null)
	                try { conn.close(); } catch(Exception e2) { }
	        }
	    }
}
