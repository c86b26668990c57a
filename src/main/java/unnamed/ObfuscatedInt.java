package unnamed;

/**
 * An integer stored with its bits reordered and XORed against a fixed mask.
 */
public final class ObfuscatedInt {
	
	protected int encoded;
	
	/**
	 * The argument is ignored; every new instance holds 0.
	 */
	public ObfuscatedInt(int i){
		set(0);
	}
	
	public final int get(){
		return reverse();
	}
	
	public final int set(int i){
		// Stored as the bit-reversed value XORed with the mask; get() undoes the steps in the
		// reverse order.
		encoded = reverse(i) ^ 0xf95af95f;
		return i;
	}
	
	public final String toString(){
		return "" + get();
	}
	
	public final boolean equals(Object obj){
		try{
			if (((ObfuscatedInt)obj).encoded == this.encoded){
				return true;
			}
			else{
				return false;
			}
		}
		catch (Throwable t){
			return false;
		}
	}
	
	/** Reverse the bit order of an integer (bit 0 becomes bit 31, etc). */
	private int reverse(int i) {
        int n2 = 0;
        for (int i2 = 0; i2 < 32; ++i2) {
            n2 |= (i >>> 31 - i2 & 1) << i2;
        }
        return n2;
    }
    
    /** Decode the internal value: remove the mask, then reverse the bit order. */
	private int reverse(){
		int n2 = encoded ^ 0xf95af95f; // unxor encoded
		int n3 = 0;
		for (int i = 0; i < 32; i++){
			n3 |= (n2 >>> 31 - i & 1) << i; //pull all bits from right to left
		}
		return n3;
	}
	
}
