/*
 * Keeps a doubly linked list of actors in which the first node is also the list handle: a null
 * item there means the list is empty. New items go directly after the node addItem is called on.
 * Spare nodes sit in one static pool shared by every chain; removing an item usually unlinks a
 * neighbour node into that pool, and addItem takes nodes back from it. Because items are shifted
 * between nodes, a node object can later hold a different actor.
 */
package unnamed;

import java.util.Vector;

public final class ItemChain {
   private static boolean pooled = false;
   private static Vector pool = new Vector();
   /**
    * Index of the last pooled node, kept equal to the pool size minus one, and -1 when the pool is
    * empty.
    */
   private static int poolTop = -1;
   private ItemChain prev;
   private ItemChain next;
   private Actor item;

   /**
    * Empties the pool shared by every chain; nodes still linked into chains are not touched.
    */
   public static void clearPool() {
      poolTop = -1;
      pool.removeAllElements();
   }

   /**
    * On an empty head the actor is stored in place; otherwise a node goes directly after this one,
    * so adding a, b, c to an empty head gives the order a, c, b.
    */
   public final void addItem(Actor actor) {
      if (this.item != null) {
         ItemChain node;
         if (poolTop < 0) {
            node = new ItemChain();
         } else {
            // Takes the top node off the pool, keeping poolTop in step with the vector.
            node = (ItemChain)pool.elementAt(poolTop);
            pool.removeElementAt(poolTop);
            --poolTop;
         }

         node.next = this.next;
         node.prev = this;
         node.item = actor;
         this.next = node;
      } else {
         this.item = actor;
      }
   }

   /**
    * Removes this node's item by moving items instead of nodes. A head or middle node copies its
    * successor's item and unlinks that successor into the pool. A tail node first swaps items with
    * its predecessor and repeats from there, so for A then B, called on B, A ends holding its own
    * item and B is pooled. A sole node just has its item cleared.
    */
   private void recycleFirst() {
      for(ItemChain node = this; node.item != null; node = node.prev) {
         if (node.prev == null && node.next == null) {
            node.item = null;
            return;
         }

         if (node.next == null && node.prev != null) {
            Actor swapped = node.prev.item;
            node.prev.item = node.item;
            node.item = swapped;
         } else {
            if (node.next == null) {
               break;
            }

            ItemChain removed = node.next;
            node.item = node.next.item;
            node.next = node.next.next;
            if (node.next != null) {
               node.next.prev = node;
            }

            // Cleared before pooling so a pooled node keeps no actor or links reachable.
            removed.prev = null;
            removed.item = null;
            removed.next = null;
            pool.addElement(removed);
            ++poolTop;
            return;
         }
      }

   }

   /**
    * Does nothing when the actor is absent, and only the first match is removed; node references
    * held elsewhere may afterwards hold another actor or be pooled.
    */
   public final void removeItem(Actor actor) {
      ItemChain node;
      if ((node = this.findNode(actor)) != null) {
         node.recycleFirst();
      }
   }

   /**
    * Compares by identity, searching toward the head first and then toward the tail. If this node
    * is empty the result is null even when other nodes exist.
    */
   public final ItemChain findNode(Actor actor) {
      if (this.item == null) {
         return null;
      } else if (this.item == actor) {
         return this;
      } else {
         ItemChain node;
         if (this.prev != null) {
            node = this.prev;

            while(node != null) {
               if (node.item == actor) {
                  return node;
               }

               node = node.prev;
            }
         }

         if (this.next != null) {
            node = this.next;

            while(node != null) {
               if (node.item == actor) {
                  return node;
               }

               node = node.next;
            }
         }

         return null;
      }
   }

   public final Actor getItem() {
      return this.item;
   }

   public final ItemChain getNext() {
      return this.next;
   }

   /**
    * Counts the head's item as 0 or 1, then every following node whatever its item.
    */
   public final int size() {
      int count = this.item == null ? 0 : 1;

      for(ItemChain node = this; node.next != null; node = node.next) {
         ++count;
      }

      return count;
   }

   /**
    * An index of 0 or less returns this node; running past the tail returns null.
    */
   public final ItemChain nodeAt(int index) {
      ItemChain node = this;

      for(int step = 0; step < index; ++step) {
         if ((node = node.next) == null) {
            return null;
         }
      }

      return node;
   }

   /**
    * Each call on the head pulls the next item into it and pools one node, so n items take n
    * calls, the last clearing the head.
    */
   public final void clearItems() {
      while(this.item != null) {
         this.recycleFirst();
      }

   }

   /**
    * An empty chain gives null, not an empty array.
    */
   public final Actor[] toArray() {
      int count;
      if ((count = this.size()) == 0) {
         return null;
      } else {
         Actor[] items = new Actor[count];
         ItemChain node = this;

         for(int index = 0; node != null; ++index) {
            items[index] = node.item;
            node = node.next;
         }

         return items;
      }
   }

   /**
    * Overwrites items in link order and stops at whichever ends first, the chain or the array;
    * nodes are never added or removed.
    */
   public final void fillFrom(Actor[] items) {
      int length = items.length;

      int index = 0;
      for(ItemChain node = this; node != null && index < length; node = node.next, ++index) {
         node.item = items[index];
      }

   }
}
