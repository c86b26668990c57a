package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ProductManager
{
	/**
	 * Every method that reads or changes this Vector locks on it, so loading, saving, flushing and
	 * adding never interleave.
	 */
	private static Vector products = new Vector(); // queued product records (Action2)
	private static PurchaseListener completionFilter = new PurchaseListener();

	/**
	 * Load all queued products from storage (indices 0..4).
	 */
	public static void loadProcessed()
	{
		synchronized (products)
		{
			Action2 action2;
			// Only codes 0 to 4 are read back, each from key "processed_products" plus the code,
			// with -1 when the key is absent; a null from create leaves that code out of the
			// queue.
			for (int i = 0; i < 5; i++)
			{
				if ((action2 = Action2.create(i, Storage.getInt(new StringBuffer().append("processed_products").append(i).toString(), -1))) != null)
				{
					products.addElement(action2);
				}
			}
		}
	}
	
	/**
	 * Save all queued products to storage.
	 */
	public static void saveAll()
	{
		synchronized (products)
		{
			for (Enumeration en = products.elements(); en.hasMoreElements();)
				saveProduct((Action2)en.nextElement());
		}
	}
	
	/**
	 * Save a single product record to storage.
	 */
	private static void saveProduct(Action2 product)
	{
		// The key matches the one loadProcessed reads, so a saved code outside 0 to 4 is never
		// queued again on load.
		Storage.putInt(new StringBuffer().append("processed_products").append(product.code).toString(), product.status);
	}
	
	/**
	 * Run each queued product through Action2 and drop the ones it reports as handled.
	 * Does nothing while the menu is active or no player data exists.
	 */
	public static void flushCompleted()
	{
		if (!MenuScreen.active && PlayerData.instance != null)
		{
			synchronized (products)
			{
				for (Enumeration en = products.elements(); en.hasMoreElements();)
				{
					Action2 action2 = (Action2)en.nextElement();
					if (Action2.run(action2, ProductManager.completionFilter))
					{
						// The final status is stored before the record leaves the queue, since
						// saveAll only writes records still queued.
						saveProduct(action2);
						products.removeElement(action2);
					}
				}
			}
		}
	}

	/**
	 * Check if a product has already been purchased.
	 * @param productCode product id
	 * @return true if stored boolean at key "purchased_product{productCode}" is true
	 */
	public static boolean isPurchased(int productCode)
	{
		return Storage.getBoolean(new StringBuffer().append("purchased_product").append(productCode).toString(), false);
	}
	
	/**
	 * Add a product to the processing queue and save it.
	 * @param code product code
	 * @param signature value stored with the product
	 */
	public static void addProduct(int code, int signature)
	{
		synchronized (products)
		{
			Action2 action2;
			if ((action2 = Action2.create(code, signature)) != null)
			{
				products.addElement(action2);
				// Saved at once, so a queued product is kept even if saveAll never runs.
				saveProduct(action2);
			}
		}
	}
}
