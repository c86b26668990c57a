package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Component implements Displayable2
{

    /** The width, in pixels, of the grid */
    public int width;
    /** The height, in pixels, of the grid */
    public int height;
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int alignment = 0;
    public int style = 0; 
    private int minWidth = 0;
    private int minHeight = 0;
    /**
     * The background image, scaled to the size of this component, or {@code null} if none.
     */
    private GameImage background = null;
    /** The children of this grid */
    public OrderedMap children = new OrderedMap();
    /** The parent grid of this grid */
    public Component parent = null;
    /** The listeners notified of messages dispatched to this grid */
    public OrderedMap addedListeners = new OrderedMap();
    /** The listeners notified when children are added or removed */
    private OrderedMap removedListeners = new OrderedMap();
    /** Indicates whether the grid is visible */
    public boolean visible = true;
    /** The node holding this grid's position and visibility */
    public SceneNode rootNode = new SceneNode(this, 0, 0, "ROOT");

    /**
     * Sets the size of this grid.
     *
     * @param width width in pixels
     * @param height height in pixels
     */
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        updateBackground();
    }

    /*
     * Constructor
     */
    public Component(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
    
/*-----------------------------------------------------------------------------------------------------------------*/

    /**
     * Aligns this {@link Component} relative to an anchor point. The anchor point is
     * given by two parameters defining a position on the grid and an anchor,
     * which specifies which part of this {@link Component} will be aligned
     * to the x, y position.
     *
     * @param x
     *            coordinate of x-axis of anchor point on the grid
     * @param y
     *            coordinate of y-axis of anchor point on the grid
     * @param anchor
     *            bit 1 centers horizontally, bit 2 aligns the right edge,
     *            bit 8 centers vertically and bit 0x20 aligns the bottom edge.
     *
     */
    public final void alignTo(int x, int y, int anchor)
    {
        // anchor is subtracted by given position in order to layout correctly
       
        if((anchor & 1) == 1)
        {
            x -= this.width >> 1;
        }
       
        if((anchor & 2) == 2)
        {
            x -= this.width;
        }
       
        if((anchor & 8) == 8)
        {
            y -= this.height >> 1;
        }
       
        if((anchor & 0x20) == 0x20)
        {
            y -= this.height;
        }

        setPosition(x, y);
    }

    /**
     * Sets the local coordinate position of this {@link Component}. The local
     * coordinate system is relative to this grid's parent grid.
     *
     * @param x the local X coordinate in pixels
     * @param y the local Y coordinate in pixels
     */
     		 	     		
    public final void setPosition(int x, int y)
    {
        if ((this.rootNode.offsetX != x) || (this.rootNode.offsetY != y))
        {
        	this.rootNode.offsetX = x;
            this.rootNode.offsetY = y;
        }
    }
     
    /* Dispatch message to component */
    public final void dispatch(Message msg)
    {
        if (msg.target == this)
        {
            Hashtable args = new Hashtable();
            args.put("ARG_MSG", msg);
            notifyListeners(this.addedListeners, args);
        }
        else
        {
            route(msg);
        }
    }
    
    /**
     * Routes a message through the application.
     *
     * @param msg the message to route through the application
     */
    public void route(Message msg)
    {
        if(msg.bubbles)
        {
           
            if(this.parent != null)
            {
                this.parent.dispatch(msg);
                return;
            }
            else
            {
                this.routeToChild(msg);
                return;
            }
        }
       
        this.routeToChild(msg);
    }

    /**
     * Routes a message to the topmost visible child containing the message point,
     * or to this grid if there is none.
     *
     * @param msg the message to route through the application
     */
    public final void routeToChild(Message msg)
    {
        Vector children = this.children.values();   
        SceneNode widgetNode = null;
        if((msg.type == 1)  ||
           (msg.type == 2) ||
           (msg.type == 3))
        {
          
            for(int i = children.size() - 1; i >= 0; i--)
            {
               
                widgetNode = (SceneNode) children.elementAt(i);
               
                if(widgetNode.component != null && widgetNode.component.rootNode.visible && 
                        (GameUtils.containsPoint(msg.x, msg.y, widgetNode.offsetX, widgetNode.offsetY, widgetNode.component.width, widgetNode.component.height)))
                {  
                    int widgetX = Math.abs(0);
                    int widgetY = Math.abs(0);
                    
                    msg.x = (msg.x - widgetNode.offsetX) + widgetX;
                    msg.y = (msg.y - widgetNode.offsetY) + widgetY;
                   
                    widgetNode.component.dispatch(msg);
                    return;
                }
            }
        }
       
        msg.target = this;
        this.dispatch(msg);
    }
    
    /**
     * Inserts a child widget.
     *
     * @param key name to be associated with child
     * @param child the child widget to be added
     */
    public final void addChild(String key, Component child, int widgetX, int widgetY)
    {
        SceneNode widget = new SceneNode(child, widgetX, widgetY);
        widget.name = key;
       
        if(widget != null)
        {
            this.children.put(widget.name, widget);

            if(widget.component != null)
            {
                widget.component.parent = this;

                Hashtable args = new Hashtable();
                args.put("ARG_NODE_CHILD_ADDEDCHILD", widget);
                notifyListeners(this.removedListeners, args);
            }
        }
    }

    /**
     * Removes a child widget.
     *
     * @param key name used to reference child to be removed
     */
    public final void removeChild(String key)
    {
        SceneNode widgetNode = (SceneNode) this.children.get(key);
        
        if(widgetNode != null)
        {
            this.children.remove(key);
  
            Hashtable args = new Hashtable();
            args.put("ARG_NODE_CHILD_REMOVEDCHILD", widgetNode);
            notifyListeners(this.removedListeners, args);
        }
        
    }
    
    /**
     * Gets a child node.
     *
     * @param key name used to identify child
     *
     * @return a reference to the child node if found
     *
     * @see #children
     */
    public final SceneNode getChild(String key)
    {
        return (SceneNode) this.children.get(key);
    }

    /**
     * Renders this widget.
     *
     * @param graphics the graphics object to render into
     */
    public void paint(Graphics graphics, int pass)
    {
        SceneNode widgetNode = null;
        Component parentWidget = null;

        if(this.background != null)
        {
            this.background.drawRegion(graphics, Math.abs(0), Math.abs(0), this.width, this.height, 0, 0, 0, 0);
        }
       
        Vector children = this.children.values();
        OrderedMap parentChildren = null;
        Enumeration enumeration = children.elements();
        
        while(enumeration.hasMoreElements())
        {
            widgetNode = (SceneNode) enumeration.nextElement();

            if(widgetNode != null)
            {
                if((widgetNode.component != null) && (widgetNode.component.parent != null))
                {
                    parentWidget = widgetNode.component.parent;

                    int x = widgetNode.x;
                    int y = widgetNode.y;
                    int width = widgetNode.width;
                    int height = widgetNode.height;

                    if(widgetNode.clipping)
                    {
                        widgetNode.x = widgetNode.x;
                        widgetNode.y = widgetNode.y;
                        widgetNode.width = widgetNode.width;
                        widgetNode.height = widgetNode.height;
                    }

                    if(widgetNode.order > -5)
                    {
                        // Move the node within its parent's child order
                        parentChildren = parentWidget.children;

                        int index = widgetNode.order;
                        int max = parentChildren.values().size() - 1;

                        if(index != -1 && index < max)
                        {
                            if(index == -2)
                            {
                                index = 0;
                            }
                            else if(widgetNode.order == -3)
                            {
                                if(parentChildren.containsValue(null))
                                {
                                    index = parentChildren.indicesOf(null)[0];
                                }
                                else
                                {
                                    index = -1;
                                }
                            }
                            else if(widgetNode.order == -4 && parentChildren.containsValue(null))
                            {
                                if(parentChildren.containsValue(null))
                                {
                                    int first = parentChildren.indicesOf(null)[0];

                                    if(first == max)
                                    {
                                        index = max;
                                    }
                                    else
                                    {
                                        index = first + 1;
                                    }
                                }
                                else
                                {
                                    index = -1;
                                }
                            }
                        }
                        else
                        {
                            index = max;
                        }

                        if(index >= 0)
                        {
                            if(index == max) // last
                            {
                                String name = widgetNode.name;

                                if(name != null && parentChildren.map.containsKey(name))
                                {
                                    parentChildren.keys.removeElement(name);
                                    parentChildren.keys.addElement(name);
                                }
                            }
                            else
                            {
                                parentChildren.remove(widgetNode.name);

                                String name = widgetNode.name;

                                if(name != null && widgetNode != null)
                                {
                                    int last = parentChildren.keys.size() - 1;

                                    if(index >= 0 && index <= last && !parentChildren.map.containsKey(name))
                                    {
                                        parentChildren.map.put(name, widgetNode);
                                        parentChildren.keys.insertElementAt(name, index);
                                    }
                                }
                            }
                        }
                    }
                    else if(widgetNode.order < -5)
                    {
                        widgetNode.order = -5;
                    }

                    if(widgetNode.clipping)
                    {
                        widgetNode.x = x;
                        widgetNode.y = y;
                        widgetNode.width = width;
                        widgetNode.height = height;
                    }
                }

                int nodeX = widgetNode.offsetX;
                int nodeY = widgetNode.offsetY;
                int widgetWidth = widgetNode.component.width;
                int widgetHeight = widgetNode.component.height;

                graphics.translate(nodeX, nodeY);
                widgetNode.component.paint(graphics, pass);
                
                graphics.translate(-nodeX, -nodeY);

                if(!(widgetNode.offsetX == nodeX && (widgetNode.offsetY == nodeY && (widgetNode.component.width == widgetWidth && widgetNode.component.height == widgetHeight))))
                {
                    this.dispatch(new Message(this, null, null, true, 7, 0, 0, 0));
                }
            }
        }
        
    }
    
    private void updateBackground()
    {
        if(this.background == null)
        {
            return;
        }

        if(this.width == this.background.getWidth() && (this.height == this.background.getHeight()))
        {
            return;
        }

        GameImage orgImg = this.background;
        int newWidth = this.width;
        int newHeight = this.height;

        GameImage newImg = null;

        if(orgImg == null || newWidth <= 0 || newHeight <= 0)
        {
            newImg = null;
        }
        else
        {
            // Nearest-neighbour scaling of the original pixels
            int[] orgRGB = orgImg.getRgbData(0,0,-1,-1);
            int[] newRGB = new int[newWidth * newHeight];

            int rowSkip = orgImg.getHeight() / newHeight * orgImg.getWidth() - orgImg.getWidth();
            int posY = 0;
            int posYerr = orgImg.getHeight() % newHeight;
            int stepX = orgImg.getWidth() / newWidth;
            int posX = 0;
            int posXerr = orgImg.getWidth() % newWidth;
           
            int posRGB = 0;
            int posOrgRGB = 0;

            int dx, dy;
            
            for(dy=newHeight;dy>0;--dy)
            {
                for(posX=0,dx=newWidth;
                        dx>0;
                        --dx)
                {
                    newRGB[posRGB++] = orgRGB[posOrgRGB];
                    posOrgRGB += stepX;
                    posX += posXerr;
                    if(posX >= newWidth)
                    {
                        posX -= newWidth;
                        posOrgRGB++;
                    }
                }

                posOrgRGB += rowSkip;
                posY += posYerr;
                if(posY >= newHeight)
                {
                    posY -= newHeight;
                    posOrgRGB += orgImg.getWidth();
                }
            }

            newImg = GameImage.fromRgb(newWidth, newHeight, newRGB);
        }

        this.background = newImg;
   
    }
    
    /**
     * Gets the width of the grid.
     *
     * @return the width in pixels of this grid
     *
     * @see #getHeight3()
     */
    public final int getWidth3()
    {
        return this.width;
    }

  
    /**
     * Sets the width of this grid.
     *
     * @param width width in pixels
     */
    public final void setWidth(int width)
    {
        this.width = width;

        updateBackground();
    }
    
    /**
     * Gets the height of this grid.
     *
     * @return the height in pixels of this grid
     *
     * @see #getWidth3()
     */
    public final int getHeight3()
    {
        return this.height;
    }
    
    /**
     * Make this grid invisible.
     */
    public void hide()
    {
        this.rootNode.visible = false;
    }

   
  
    /**
     * notifies widget listeners when a grid changes.
     *
     * @param list the set of widget listeners to notify
     * @param args a set of named parameters for listeners
     */
    public final void notifyListeners(OrderedMap list, Hashtable args)
    {
        Enumeration e = list.values().elements();
        MessageListener m;
       
        while(e.hasMoreElements())
        {
            m = (MessageListener) e.nextElement();
            m.onMessage(this, args);
        }
    }

}
