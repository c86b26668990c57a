package unnamed;

import java.io.IOException;

// PlayerData - persisted user/session state
public class PlayerData extends GameServiceClient
{
	public static PlayerData instance = null; // singleton instance (set during registration)
	public static boolean initialized = false; // set when player names have been registered
	public short[] unlocks; // per-entry progress values, merged by maximum
	public ObfuscatedInt[][] cells; // player grid data
	public int stage; // current game stage
	public int currentRow; // selected row
	public int capacity; // bit flags, merged by OR
	public byte difficulty; // in-game difficulty
	public boolean tutorialDone; // tutorial completed flag
	public boolean autoSave; // auto-save setting toggle
	public boolean animated; // animations enabled toggle (passed on to GameState)
	public boolean completed; // completion flag
	public int selectedSlot; // currently selected slot index
	public int bestTime; // best time
	private int coins; // game coins (private, modified via add/spend)
	public boolean hintShown; // whether hint UI was displayed
	public boolean pending; // pending flag, cleared by transform or consumePending
	public int bonus; // gold offers shown in this mission (not stored)
	private byte[] cachedBytes; // cached serialized representation
	private Object lock; // synchronization for cache

	/**
	 * Construct default PlayerData values and allocate arrays.
	 */
	public PlayerData()
	{
		this.lock = new Object();
		this.selectedSlot = -1;
		this.bestTime = -1;
		this.stage = 0;
		this.difficulty = 0;
		this.tutorialDone = Effects.autoSaveEnabled;
		// Sizes here are 105 unlocks and a 9 by 7 grid; load and mergeFrom must cope with saved
		// data of other sizes.
		this.unlocks = new short[105];
		this.cells = new ObfuscatedInt[9][7];
		this.autoSave = true;
		this.capacity = 2048;
		this.animated = true;
		this.completed = false;
		this.coins = 15;
		this.hintShown = false;
		this.cachedBytes = null;
		// Must run after cells is allocated, because reset fills every cell and then writes rows 0
		// and 1.
		this.resetCells();
	}

	/**
	 * Register this instance as the singleton player data.
	 */
	@Override
	protected final void initialize()
	{
		PlayerData.instance = this;
	}

	/**
	 * Reset player data to defaults and place initial cells.
	 */
	public final void resetCells()
	{
		for (int i = 0; i < this.cells.length; ++i)
		{
			for (int j = 0; j < this.cells[i].length; ++j)
				this.cells[i][j] = new ObfuscatedInt(0);
		}
		this.cells[0][0].set(1);
		this.cells[1][0].set(2);
		this.currentRow = 0;
		// If product 1 is purchased, every row whose column 0 is still 0 is set to 1.
		if (ProductManager.isPurchased(1))
			this.ensureFirstRowUnlocked();
	}

	/**
	 * Ensure first column cells are unlocked (set to type 1).
	 */
	public final void ensureFirstRowUnlocked()
	{
		for (int i = 0; i < this.cells.length; ++i)
		{
			if (this.cells[i][0].get() == 0)
				this.cells[i][0].set(1);
		}
	}
	
	/**
	 * Load state from input stream. The format depends on the version.
	 */
	@Override
	protected final void readState(final ScriptReader dataInputStream) throws IOException
	{
		final int version = Preferences.version;
		final int rows = dataInputStream.readInt();
		final int columns = dataInputStream.readInt();
		// Rows beyond this grid are still read and dropped so the following fields stay aligned in
		// the stream.
		for (int i = 0; i < rows; ++i)
		{
			for (int j = 0; j < columns; ++j)
			{
				if (i < this.cells.length)
				{
					this.cells[i][j].encoded = dataInputStream.readInt();
					if (this.cells[i][j].encoded == 0)
						this.cells[i][j].set(0);
				}
				else
				{
					dataInputStream.readInt();
				}
			}
		}
		this.currentRow = dataInputStream.readByte();
		final int k = dataInputStream.readInt();
		// Extra saved unlocks are consumed and dropped; if fewer are saved, the remaining entries
		// keep their current values.
		for (int l = 0; l < k; ++l)
		{
			if (l < this.unlocks.length)
				this.unlocks[l] = dataInputStream.readShort();
			else
				dataInputStream.readShort();
		}
		this.capacity = dataInputStream.readInt();
		this.difficulty = dataInputStream.readByte();
		this.stage = dataInputStream.readByte();
		this.autoSave = dataInputStream.readBoolean();
		this.tutorialDone = dataInputStream.readBoolean();
		// Column 1 is copied into column 4 only when columns 4, 5 and 6 are all zero or less, so a
		// filled column 4, 5 or 6 is never overwritten.
		for (int m = 0; m < this.cells.length; ++m)
		{
			if (this.cells[m][1].get() > 0 && this.cells[m][4].get() <= 0 && this.cells[m][5].get() <= 0 && this.cells[m][6].get() <= 0)
				this.cells[m][4].set(this.cells[m][1].get());
		}
		this.selectedSlot = dataInputStream.readInt();
		this.bestTime = dataInputStream.readInt();
		// These fields exist only from version 2; an older save leaves them at their current
		// values.
		if (version >= 2)
		{
			this.animated = dataInputStream.readBoolean();
			World.setAnimated(this.animated);
			this.coins = dataInputStream.readInt();
			this.hintShown = dataInputStream.readBoolean();
			this.completed = dataInputStream.readBoolean();
			this.pending = dataInputStream.readBoolean();
		}
	}

	/**
	 * Save state to output stream matching load format.
	 */
	@Override
	protected final void writeState(final EncodedDataOutput dataOutputStream) throws IOException
	{
		// Always writes the version 2 layout, in exactly the order load reads it.
		dataOutputStream.writeInt(this.cells.length);
		dataOutputStream.writeInt(this.cells[0].length);
		for (int i = 0; i < this.cells.length; ++i)
		{
			for (int j = 0; j < this.cells[i].length; ++j)
				dataOutputStream.writeInt(this.cells[i][j].encoded);
		}
		// currentRow and stage are written as one byte and read back signed, so only -128 to 127
		// round-trips; 200 comes back as -56.
		dataOutputStream.writeByte((byte)this.currentRow);
		dataOutputStream.writeInt(this.unlocks.length);
		for (int k = 0; k < this.unlocks.length; ++k)
			dataOutputStream.writeShort(this.unlocks[k]);
		dataOutputStream.writeInt(this.capacity);
		dataOutputStream.writeByte(this.difficulty);
		dataOutputStream.writeByte(this.stage);
		dataOutputStream.writeBoolean(this.autoSave);
		dataOutputStream.writeBoolean(this.tutorialDone);
		dataOutputStream.writeInt(this.selectedSlot);
		dataOutputStream.writeInt(this.bestTime);
		dataOutputStream.writeBoolean(this.animated);
		dataOutputStream.writeInt(this.coins);
		dataOutputStream.writeBoolean(this.hintShown);
		dataOutputStream.writeBoolean(this.completed);
		dataOutputStream.writeBoolean(this.pending);
	}
	
	/**
	 * Merge relevant fields from another PlayerData into this instance.
	 * The merge is column-aware: some columns take max, some min, some bitwise-or, etc.
	 */
	@Override
	protected final void onSessionChanged(final GameServiceClient persistentRecord)
	{
		final PlayerData playerData = (PlayerData)persistentRecord;
		for (int n = Math.min(this.cells.length, playerData.cells.length), i = 0; i < n; ++i)
		{
			for (int k = Math.min(this.cells[i].length, playerData.cells.length), j = 0; j < k; ++j)
			{
				final ObfuscatedInt source = playerData.cells[i][j];
				switch (j)
				{
					case 0:
					{
						// Column 0 takes the other value when it is nonzero, unless this cell
						// already holds 1.
						if (source.get() != 0 && this.cells[i][j].get() != 1)
							this.cells[i][j].encoded = source.encoded;
						break;
					}
					case 1:
					case 4:
					case 5:
					case 6:
					{
						this.cells[i][j].set(Math.max(this.cells[i][j].get(), source.get()));
						break;
					}
					case 2:
					{
						// Column 2 keeps the smaller value, so a 0 on either side wins over any
						// positive value.
						this.cells[i][j].set(Math.min(this.cells[i][j].get(), source.get()));
						break;
					}
					case 3:
					{
						// Column 3 holds two 8-bit parts at bits 16 to 23 and 0 to 7, each kept at
						// its maximum, and all other bits are dropped. 0x030001 merged with
						// 0x010005 gives 0x030005.
						final int val1 = Math.max(this.cells[i][j].get() >> 16 & 0xFF, source.get() >> 16 & 0xFF);
						final int val2 = Math.max(this.cells[i][j].get() & 0xFF, source.get() & 0xFF);
						this.cells[i][j].set(val1 << 16 | val2);
						break;
					}
				}
			}
		}
		this.currentRow = Math.max(this.currentRow, playerData.currentRow);
		// The merged row is clamped to the last grid row, which is 8 for a 9-row grid.
		this.currentRow = Math.min(this.currentRow, this.cells.length - 1);
		for (int m = Math.min(this.unlocks.length, playerData.unlocks.length), n2 = 0; n2 < m; ++n2)
			this.unlocks[n2] = (short)Math.max(this.unlocks[n2], playerData.unlocks[n2]);
		this.capacity |= playerData.capacity;
		this.difficulty = (byte)Math.max(this.difficulty, playerData.difficulty);
		// These settings take the other record's values outright rather than being combined.
		this.stage = playerData.stage;
		this.autoSave = playerData.autoSave;
		this.tutorialDone = playerData.tutorialDone;
		this.animated = playerData.animated;
		World.setAnimated(this.animated);
		this.hintShown = playerData.hintShown == true || this.hintShown == true;
		this.completed = (this.completed || playerData.completed);
	}

	/**
	 * Load persisted sound/music flags and queued products.
	 */
	public static void loadSettings()
	{
		SoundPlayer.soundOn = Storage.getBoolean("sound_is_on", false);
		SoundPlayer.musicOn = Storage.getBoolean("music_is_on", false);
		ProductManager.loadProcessed();
	}

	/**
	 * Persist sound/music flags and save queued products.
	 */
	public static void saveSettings()
	{
		Storage.putBoolean("sound_is_on", SoundPlayer.soundOn);
		Storage.putBoolean("music_is_on", SoundPlayer.musicOn);
		ProductManager.saveAll();
	}

	/**
	 * Return true if current player name equals given string.
	 */
	public static boolean isNamed(final String s)
	{
		return PlayerData.instance != null && PlayerData.instance.getName().equals(s);
	}

	/**
	 * Register player display names and mark as initialized.
	 */
	protected final void onDataReady(final String s, final String s2, final String s3, final String s4, final String s5)
	{
		MenuScreen.aboutLinks = true;
		MenuScreen.aboutData = new String[] { s, s2, s3, s4, s5 };
		PlayerData.initialized = true;
	}

	/**
	 * @return the record name if player data exists, otherwise an empty string.
	 */
	public static String getCurrentName()
	{
		String name = "";
		if (PlayerData.instance != null)
			name = PlayerData.instance.getName();
		return name;
	}
	
	/**
	 * Convenience: return cached serialized bytes after refreshing.
	 */
	@Override
	public final byte[] getBits()
	{
		// Always re-serializes, unlike getBytesOnce, which reuses any cached bytes.
		this.refreshBytes();
		return this.cachedBytes;
	}
	
	/**
	 * Get cached bytes or create them if absent.
	 */
	public final byte[] getBytesOnce()
	{
		synchronized (this.lock)
		{
			if (this.cachedBytes == null)
				this.cachedBytes = super.getBits();
		}
		return this.cachedBytes;
	}
	
	/**
	 * Refresh the cachedBytes from the object state.
	 */
	public final void refreshBytes()
	{
		synchronized (this.lock)
		{
			this.cachedBytes = super.getBits();
		}
	}
	
	/**
	 * Pass the given bytes through the base record and cache the result.
	 * The pending flag is cleared unless the first byte that differs from
	 * the current state is something other than 1 there.
	 */
	@Override
	public final byte[] mergeBits(final byte[] array)
	{
		synchronized (this.lock)
		{
			// Refreshed first so the byte comparison below is made against the current state.
			this.refreshBytes();
			if (this.pending)
			{
				boolean b = true;
				// If no byte differs, b stays true and pending is cleared as well.
				for (int i = 0; i < array.length; ++i)
				{
					if (i >= this.cachedBytes.length)
					{
						b = false;
						break;
					}
					if (array[i] != this.cachedBytes[i])
					{
						b = (this.cachedBytes[i] == 1);
						break;
					}
				}
				if (b)
				{
					this.pending = false;
				}
			}
			// From here on, the cache holds the base transform result, not the plain serialized
			// state.
			this.cachedBytes = super.mergeBits(array);
		}
		return this.cachedBytes;
	}
	
	/**
	 * @return and consume pending flag.
	 */
	public final boolean consumePending()
	{
		final boolean pending = this.pending;
		this.pending = false;
		return pending;
	}
	
	/**
	 * Queue a product for processing via ProductManager.
	 */
	protected final void applyUpdate(final int code, final int signature)
	{
		ProductManager.addProduct(code, signature);
	}
	
	/**
	 * @return true if product not purchased yet.
	 */
	protected final boolean isCached(int code)
	{
		return !ProductManager.isPurchased(code);
	}
	
	/**
	 * Add coins to this player's balance.
	 */
	public final void addCoins(final int i)
	{
		this.coins += i;
	}
	
	/**
	 * @return current coin balance.
	 */
	public final int getCoins()
	{
		return this.coins;
	}
	
	/**
	 * Spend coins if enough available.
	 * @return true if the amount was deducted.
	 */
	public final boolean spendCoins(final int n)
	{
		// An amount equal to the balance is allowed and leaves 0.
		if (n <= this.coins)
		{
			this.coins -= n;
			return true;
		}
		return false;
	}

	/** The billing service offers product code (0 gold, 1 full game, 2..4 crystal packs). */
	public static boolean isPurchased(int code)
	{
		return Billing.offers(code);
	}

	/** Buys product code; a paid product is queued for ProductManager to credit. False when unpaid. */
	public final boolean canPurchase(int code)
	{
		if (!Billing.purchase(code))
			return false;
		applyUpdate(code, 0);
		return true;
	}

	/** Crystals can be bought, so the cheat intro offers them. */
	public static boolean isCheatAvailable()
	{
		return isPurchased(2) || isPurchased(3) || isPurchased(4);
	}

	/** The More-games link of the licence core; empty when it has none. */
	public final String buildUrl()
	{
		return GameCore.pendingUrl;
	}

	/** The More-games link, or null when there is none (the title menu then hides item 71). */
	public final String getSavedGame()
	{
		return GameCore.pendingUrl == null || GameCore.pendingUrl.length() == 0 ? null : GameCore.pendingUrl;
	}
}
