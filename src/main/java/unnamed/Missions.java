/*
 * Keeps a static registry of 14 cheats numbered 0 to 13, with one purchased flag per id, and
 * applies their effects to the shared game state. enable() must run first, because it allocates
 * the flags and sets ready, and every other operation returns early or returns false until then. A
 * purchase flows from buyCheat2 into applyCheatEffect, which records the flag and applies any
 * immediate effect. Later, modifyByCheat reshapes values for owned cheats. writeState and
 * readState save the flags and replay them, and readState re-runs applyCheatEffect for each saved
 * flag.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Missions {


	public static final int[] cheatLevels = {4, 9, 22};
	/**
	 * Cost per cheat id as returned by getCost; for example, id 6 costs 10 and id 13 costs 12.
	 */
	private static int[] cheatCosts = {30, 20, 30, 30, 20, 20, 10, 20, 10, 0, 30, 30, 20, 12};
	/**
	 * Sizes the purchased array; isValidId and readState use the literal 14, which must stay equal
	 * to this.
	 */
	private static final int COUNT = 14;
	private static final int DECRAESE_TICK_INTERVAL = 2;
	public static final int INCREASE_MONEY = 3;
	public static final int INCREASE_COOLDOWN = 4;
	private static final int INCREASE_PILE_MAX_LEVEL = 5;
	private static final int EXCHANGE_RANK_FOR_MONEY = 6;
	private static final int TRANSFOM_TO_KNIGHT = 7;
	private static final int INCREASE_ATK_AND_SPD = 9;
	private static final int REMOVE_TIME_LIMIT = 11;
	private static final int INCREASE_ATTACK_ABILITY = 12;
	private static final int INCREASE_KILL_XP = 13;
	public static final int[] cheatLimits = {35, 150, 400};
	private static boolean active;
	/**
	 * Set only by enable and never cleared here, so after the first enable every guarded method
	 * proceeds.
	 */
	private static boolean ready;
	/**
	 * One flag per cheat id, allocated by enable and indexed only after isValidId passes.
	 */
	private static boolean[] purchased;
	/**
	 * Set when cheat 6 is bought and cleared by consumePendingReward.
	 */
	private static boolean pendingReward;

	public static void enable()
	{
		active = true;
		if ( !true ) {
			return;
		}
		// A fresh array, so calling enable again drops all earlier purchases.
		purchased = new boolean[COUNT];
		ready = true;
	}

	public static void disable()
	{
		if ( !ready ) {
			return;
		}
		purchased = null;
	}

	public static void clearPurchases()
	{
		if ( !ready ) {
			return;
		}
		// Clears only the flags; pendingReward and effects already applied to the game state stay
		// as they are.
		for ( int i = 0; i < purchased.length; ++i ) {
			purchased[i] = false;
		}
	}

	public static boolean getActive()
	{
		return active;
	}

	public static boolean getReady()
	{
		return ready;
	}

	public static boolean isPurchased(int id)
	{
		if ( ready && isValidId(id) ) {
			return purchased[id];
		}
		return false;
	}

	public static boolean isValidId(int id)
	{
		// Valid ids run from 0 to 13 inclusive, so both -1 and 14 are rejected.
		if ( 0 > id || id >= 14 ) {
			new StringBuffer().append("Id ").append(id).append(" is not cheat id!").toString();
			return false;
		}
		return true;
	}

	public static boolean isBuyable(int id)
	{
		if ( !ready || !isValidId(id) ) {
			return false;
		}
		// Cheat 9 is never offered for purchase, although buyCheat2 does not itself check
		// isBuyable.
		if ( id == INCREASE_ATK_AND_SPD ) {
			return false;
		}
		return true;
	}

	public static int getCost(int id)
	{
		if ( !isValidId(id) ) {
			return 0;
		}
		return cheatCosts[id];
	}

	public static boolean consumePendingReward()
	{
		if (!ready) {
			return false;
		}
		// Reading and clearing together hands out each reward at most once, however often it is
		// polled.
		boolean result = unnamed.Missions.pendingReward;
		unnamed.Missions.pendingReward = false;
		return result;
	}

	/**
	 * Checks neither isBuyable nor an earlier purchase, so buying the same id again re-applies its
	 * immediate effect.
	 */
	public static void buyCheat2(int id)
	{
		if ( !ready || !isValidId(id) ) {
			new StringBuffer().append("buyCheat() : Can't buy cheat! id ").append(id).toString();
			return;
		}
		applyCheatEffect(id);
	}

	private static void applyCheatEffect(int id)
	{
		// Cheat 13 is never flagged, so it is never saved and adds another 10000 score each time
		// it is bought.
		boolean isScoreBonus = id == INCREASE_KILL_XP;
		if ( !isScoreBonus ) {
			purchased[id] = true;
		}
		switch (id) {
			case EXCHANGE_RANK_FOR_MONEY:
				pendingReward = true;
				break;
			case TRANSFOM_TO_KNIGHT:
				// Acts only when a player exists with stepSize below 3. It sets stepSize to 2,
				// recomputes extraShort for that level, and replaces the low 8 bits of animState
				// with 0x12 while keeping the upper bits.
				if ( World.player == null || World.player.counter >= 3 ) {
				} else {
					(World.player).counter = 2;
					(World.player).size = (short) ((World.player).size * (World.player).counter);
					(World.player).animSet = ((World.player).animSet & -256 | 0x12);
				}
				break;
			case REMOVE_TIME_LIMIT:
				// Sets the remaining time to 40 outright rather than adding to it.
				Effects.timeLeft = 40;
				break;
			case INCREASE_ATTACK_ABILITY:
				for ( ItemChain node = World.buildingHead; node != null; node = node.getNext() ) {
					Actor entity = node.getItem();
					// Skips null, dead and inactive entities; every entity in the list is cast to
					// Creature.
					if ( entity == null || AnimationSelector.isAirTargetWide(entity) || !((Unit) entity).isActive() ) {
						continue;
					}
					Unit creature = (Unit) entity;
					if ( creature.target != null && canUpgradeItem(creature) ) {
						// Double the level, capped at 8
						creature.counter <<= 1;
						// For example, level 3 becomes 6, while level 5 becomes 10 and is then
						// capped to 8.
						if ( creature.counter > 8 ) {
							creature.counter = 8;
						}
					}
				}
				break;
			case INCREASE_KILL_XP:
				Effects.skirmishScore.set(Effects.skirmishScore.get() + 10000);
				break;
		}
		int levelNumber = Effects.isSkirmish() ? 9 : World.gameMode;
		int stageNumber = PlayerData.instance.stage + 1;
		// Ids up to 9 are shifted up by one and larger ids are kept, so ids 9 and 10 both give 10.
		int cheatNumber = id > 9 ? id : id + 1;
		// Purchase event path; the built string is not used
		new StringBuffer().append("/Buycheats/Level").append(levelNumber).append("/").append(stageNumber).append("/Buycheat").append(cheatNumber)
				.toString();
	}

	/**
	 * Expects an int count followed by that many booleans, with -1 meaning nothing was stored.
	 * Entries past index 13 are read and dropped to keep the stream aligned. Flags are only ever
	 * set, never cleared, and each saved flag replays its immediate effect.
	 */
	public static void readState(DataInputStream dataInputStream)
			throws IOException
	{
		if ( !ready || dataInputStream == null ) {
			return;
		}
		int count = dataInputStream.readInt();
		if ( count == -1 ) {
			return;
		}
		for ( int i = 0; i < count; ++i ) {
			if ( i < 14 ) {
				boolean bought = dataInputStream.readBoolean();
				if ( bought ) {
					applyCheatEffect(i);
				}
				continue;
			}
			dataInputStream.readBoolean();
		}
	}

	public static void writeState(DataOutputStream dataOutputStream)
			throws IOException
	{
		if ( !ready || dataOutputStream == null ) {
			return;
		}
		if ( purchased == null || purchased.length == 0 ) {
			// The -1 marker is the one value readState treats as an empty save.
			dataOutputStream.writeInt(-1);
			return;
		}
		dataOutputStream.writeInt(purchased.length);
		for ( int i = 0; i < purchased.length; ++i ) {
			dataOutputStream.writeBoolean(purchased[i]);
		}
	}

	/**
	 * Returns value unchanged unless the cheat is owned. Cheat 2 replaces value with 5. Cheats 3,
	 * 5, 11 and 12 double it. Cheat 4 halves it with integer division, so 7 becomes 3. Cheat 13 is
	 * never flagged, so it never applies here.
	 */
	public static int modifyByCheat(int cheatId, int value)
	{
		boolean owned = unnamed.Missions.isPurchased(cheatId);
		if ( !owned ) {
			return value;
		}
		int result = value;
		switch (cheatId) {
			case DECRAESE_TICK_INTERVAL:
				result = 5;
				break;
			case INCREASE_MONEY:
				result = value << 1;
				break;
			case INCREASE_COOLDOWN:
				result = value / 2;
				break;
			case INCREASE_PILE_MAX_LEVEL:
				result = value << 1;
				break;
			case REMOVE_TIME_LIMIT:
			case INCREASE_ATTACK_ABILITY:
				result = value << 1;
				break;
			default:
				break;
		}
		return result;
	}

	public static boolean canUpgradeItem(Unit creature)
	{
		// Type 43 qualifies up to level 2, type 44 up to level 3, type 38 up to level 4, and any
		// other type up to level 4. For example, type 43 at level 3 fails every branch and returns
		// false.
		boolean doesSatisfyItemLevelRestriction = creature.type == 43 && creature.counter <= 2;
		if ( !doesSatisfyItemLevelRestriction ) {
			if ( creature.type == 44 && creature.counter <= 3 ) {
				doesSatisfyItemLevelRestriction = true;
			} else {
				if ( creature.type != 38 || creature.counter > 4 ) {
					return creature.type != 43 && creature.type != 44 && creature.type != 38 && creature.counter <= 4;
				}
				doesSatisfyItemLevelRestriction = true;
			}
		}
		return doesSatisfyItemLevelRestriction;
	}

}
