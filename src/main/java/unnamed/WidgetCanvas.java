package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that holds a stack of widgets, turns pointer events into Message objects and scrolls the
 * active widget vertically.
 */
public final class WidgetCanvas extends Canvas implements Displayable2 {
	//Stack of widgets that are attached to this canvas
	public Stack widgets = new Stack();
	
	//Private variables for pointerPressed/Dragged/Released events
	private int pressX, pressY;
	private int lastX, lastY;
	private int dragDistX = 0, dragDistY = 0;
	
	//Target component that is listening to the pointer events
	private Component target = null;
	//Last event
	private Message lastEvent = null;
	//Current widget for scrolling
	private Widget activeWidget = null;
	
	//Scroll position of current widget
	private int scrollX = 0, scrollY = 0;
	
	/**
	 * Switching the active widget always resets scrolling to the top.
	 */
	public final void setCurrent(Widget w) {
		this.activeWidget = w;
		scrollX = 0;
		scrollY = 0;
	}
	
	/**
	 * The message is stored as a drag (type 3), so a following release is treated as the end of a
	 * drag and is not passed to the widget.
	 */
	public final void scrollBy(int x, int y) {
		if (activeWidget == null)
			return;
		
		//Event type 3: pointer dragged
		lastEvent = new Message(this, activeWidget, null, false, 3, 0 , 0, x, y, 0); 
		
		//Only move if the current widget does not consume the scroll
		if (activeWidget.consumeScroll(y)) {
			return;
		}
			
		//Pan the current widget by y pixels
		if (y != 0) {
			// scrollY stays between 0 and the active widget height minus the canvas height. If the
			// widget is shorter than the canvas, the lower bound check can push it negative.
			scrollY += y;
			//Don't scroll further than 0
			if (scrollY < 0) {
				scrollY = 0; 
				return;
			}
			
			//Don't scroll further down than the widget height
			if (scrollY + this.getHeight() > activeWidget.getHeight3())
				scrollY = activeWidget.getHeight3() - getHeight();
		}
	}
	
	//Push a widget on the stack
	public final void pushWidget(Widget _widget) {
		widgets.push(_widget);
	}

	public final void paint(Graphics g) {
		paintWidgets(g, 0);
	}
	
	//Draw the widgets on this canvas
	public final void paintWidgets(Graphics g, int w) {
		
		if (activeWidget != null) {
			// Scroll offset is undone after painting, so the Graphics origin is unchanged for the
			// caller.
			g.translate(0, -scrollY);
		}
		
		//Draw the widgets on this screen
		for (Enumeration e = widgets.elements(); e.hasMoreElements();) {
			Widget widget = (Widget) e.nextElement();
			if (widget.rootNode.visible == true)
				widget.paint(g, w);
		}
		
		if (activeWidget != null) {
			g.translate(0, scrollY);
		}
	}
	
	//Find the first widget with the given name
	public final Widget findWidget(String _name) {
		//Look for the object with this name
		for (Enumeration e = widgets.elements(); e.hasMoreElements();) {
			Widget widget = (Widget) e.nextElement();
			// Compares references, not contents; only the same String instance matches.
			if (widget.rootNode.name == _name) 
				return widget;
		}
		return null;
	}
	
	public final void pointerPressed(int x, int y) {
		// Points are converted into content coordinates by adding the scroll offset, as are
		// released points; dragged points are not converted.
		y += scrollY;
		
		//Store press values (for drag event, etc)
		pressX = x;
		pressY = y;
		
		// The first visible widget in stack order (bottom first) that contains the point receives
		// the press; the rest are skipped.
		for (Enumeration e = widgets.elements(); e.hasMoreElements();) {
			Widget widget = (Widget) e.nextElement();
			
			if (widget.rootNode.visible == true) {
				//Check if the x, y is within the bounds of this widget
				if (GameUtils.containsPoint(x, y, widget.rootNode.offsetX, widget.rootNode.offsetY, widget.getWidth3(), widget.getHeight3())) {					
					//Event type 1: pointer pressed
					Message msg = new Message(this, widget, null, false, 1, 
							x - widget.rootNode.offsetX, y - widget.rootNode.offsetY, 0);
					lastEvent = msg;
					
					widget.dispatch(msg);
					
					// The widget may have changed msg.target while handling the press; that
					// component is kept as the release target.
					if (msg.target instanceof Component)
						target = (Component) msg.target;
					
					return;
				}
			}
		}
	}

	public final void pointerReleased(int x, int y) {
		y += scrollY;
		
		// A release with no earlier press that found a target is ignored.
		if (lastEvent == null || target == null)
			return;
		
		for (Enumeration e = widgets.elements(); e.hasMoreElements();) {
			Widget widget = (Widget) e.nextElement();
			if (widget.rootNode.visible == true) {
				//Check if the x, y is within the bounds of this widget
				if (GameUtils.containsPoint(x, y, widget.rootNode.offsetX, widget.rootNode.offsetY, widget.getWidth3(), widget.getHeight3())) {					
					//Event type 2: pointer released
					Message msg = new Message(this, widget, target, false, 2, 
							x - widget.rootNode.offsetX, y - widget.rootNode.offsetY, 0);
					
					// After a drag, the release is not delivered; instead the travelled distance
					// is attached to the message. For example, dragDistX 30 and dragDistY 40 give
					// 50.
					if (lastEvent.type != 3)
						widget.dispatch(msg);
					else {
						msg.arguments = new Hashtable();
						msg.arguments.put("MSG_OPT_POINTERRELEASEDAFTERDRAG", new Integer((int) Math.sqrt(dragDistX*dragDistX + dragDistY*dragDistY)));
					}
					
					lastEvent = msg;
					
					//Reset drag
					dragDistX = dragDistY = 0;
					
					return;
				}
			}
		}
	}

	/**
	 * Drags always go to the top widget of the stack, whatever lies under the pointer.
	 */
	public final void pointerDragged(int x, int y) {
		//Not dragging if nothing is there
		if (widgets.empty() || lastEvent == null)
			return;
		
		//Currently top widget
		Widget currentWidget = (Widget) widgets.peek();
		
		int dX = 0, dY = 0;
		
		// The first drag is measured from the press point, later ones from the previous drag
		// point; after a release, drags are ignored until the next press.
		if (lastEvent.type == 1) {
			dX = x - pressX;
			dY = y - pressY;
		} else 
		if (lastEvent.type == 3) {
			dX = x - lastX;
			dY = y - lastY;
		} else return;
		
		lastX = x;
		lastY = y;
		Message msg = new Message(this, currentWidget, null, false, 3, x, y, dX, dY, 0); 
		lastEvent = msg;
		
		// Absolute distances add up, so moving back and forth still counts towards the total.
		dragDistX += Math.abs(dX);
		dragDistY += Math.abs(dY);
		
		currentWidget.dispatch(msg);
	}
}
