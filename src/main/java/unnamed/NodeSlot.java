/*
 * A node's placement in its parent: an offset starting at 0,0 and a visible flag starting true.
 */
package unnamed;

public final class NodeSlot {
    public Node2 node;
    public int offsetX;
    public int offsetY;
    public boolean visible = true;

    public NodeSlot(Node2 n) {
        this.node = n;
        this.offsetX = 0;
        this.offsetY = 0;
    }
}
