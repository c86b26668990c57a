/*
 * Base for widgets that a WidgetCanvas stacks and paints. Subclasses supply layout. show and hide
 * pass their map to notifyListeners and then set the root node's visibility. paint shifts drawing
 * by the root node's offset. Bubbling messages go to the canvas, which repaints on type 7, and
 * other messages go down through routeToChild.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget extends Component implements Drawable {
		//Parent canvas
		public WidgetCanvas canvas = null;
		
		//Listeners notified on show/hide
		public OrderedMap showAnim = new OrderedMap();
		public OrderedMap hideAnim = new OrderedMap();
		
		//Constructor
		public Widget() { 
			super(1, 1); 
			new OrderedMap();
		}
		
		public boolean consumeScroll(int offset) { return false;} 
		
		public abstract void layout(int width, int height);
		
		public final void route(Message _msg) {
			if (_msg.bubbles) {
				if (canvas != null) {
					_msg.target = canvas;
					
					if (_msg.target != canvas)
						return;
					
					//Repaint requested (type 7), so repaint the canvas
					if (_msg.type == 7) {
						((WidgetCanvas) _msg.target).repaint();
						return;
					}
				}
			} else {
				routeToChild(_msg);
			}
		}
		
		//show the widget
		public void show(boolean anim) {
			notifyListeners(showAnim, null);
			
			rootNode.visible = true;
		}
		
		//hide the widget
		public void hide() {
			notifyListeners(hideAnim, null);
			
			rootNode.visible = false;
		}
			
		//Draw the widget
		public void paint(Graphics g, int w) {
			// The translation is undone afterwards, so the next widget painted on the same
			// Graphics starts again from the canvas origin.
			g.translate(rootNode.offsetX, rootNode.offsetY);
			
			paint(g);
			
			g.translate(-rootNode.offsetX, -rootNode.offsetY);
		}
}
