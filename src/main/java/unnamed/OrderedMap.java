package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class OrderedMap {
	public Hashtable map = new Hashtable();
	public Vector keys = new Vector();
	
	public final Vector values() {
		Vector values = new Vector();
		Enumeration keys1 = this.keys.elements();
		
		while(keys1.hasMoreElements()) {
			values.addElement(this.map.get(keys1.nextElement()));
		}
		
		return values;
	}
	
	public final boolean containsValue(Object value) {
		if(value == null) {
			return false;
		}
		return this.map.contains(value);
	}
	
	public final int[] indicesOf(Object value) {
		if(!this.map.contains(value)) {
          return null;
		}
		Vector matchingKeys = new Vector();
		
		Enumeration allKeys = this.map.keys();
		
		while(allKeys.hasMoreElements()) {
		    String key = (String) allKeys.nextElement();
			if(this.map.get(key) == value) {
				matchingKeys.addElement(key);
		    }
		  }
			
		Vector indices = new Vector();
		
		Enumeration matches = matchingKeys.elements();
		
		while(matches.hasMoreElements()) {
			String match = (String) matches.nextElement();
			int position = 0;
			Enumeration ordered = this.keys.elements();

			while(ordered.hasMoreElements()) {
				if(((String)ordered.nextElement()).equals(match)) {
					indices.addElement(new Integer(position));
				}
					
				
				++position;
			}
		}
		
		int[] result = new int[indices.size()];
		Enumeration enumeration = indices.elements();
		for(int i = 0; enumeration.hasMoreElements() && i < indices.size(); i++) {
			result[i] = ((Integer)enumeration.nextElement());
		}
		
		return result;
	}
	
	public final void put(final String s, final Object o) {
		if(s != null && o != null && !this.map.containsKey(s)) {
			this.map.put(s, o);
			this.keys.addElement(s);
		}
	}
	
    public final void remove(String s) {
    	if (s != null && this.map.containsKey(s)) {
			this.map.remove(s);
			this.keys.removeElement(s);
		}
    }
	
    
	public final Object get(String s) {
    	Object o = s == null ? null : this.map.get(s);
	    return o;
	  }
}
