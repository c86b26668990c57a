/*
 * Checks on each update whether the current scenario's goal or the mission goal is met, and drives
 * a small state machine that shows the loss or win screen. Fixed scenarios 1 to 9 test that no
 * living entities of listed type ids remain, or that flag bits are set. Mission mode compares
 * progress counters with goal tables. Goal checks count entities through countCode and countCodes,
 * which walk GameState.entities. The shared statics state, timer and flags hold the machine's
 * progress, and reset clears all three.
 */
package unnamed;

public final class ConditionChecker implements Renderable2
{
	// state keys
	public static int state;
	public static int timer;
	/**
	 * Only bits 0x10 and 0x8 are read here, by scenario 9.
	 */
	public static int flags;
	/**
	 * One-element array reused by countCode, so a single-type count allocates nothing.
	 */
	private static int[] buffer = new int[1];
	
	public static void reset()
	{
		ConditionChecker.state = 0;
		ConditionChecker.timer = 0;
		ConditionChecker.flags = 0;
	}
	
	/**
	 * Check the goal of the current scenario and advance the result state machine.
	 */
	public static void updateState()
	{
		boolean conditionMet = false;
		
		// The fixed scenarios are tested before mission mode, so mission goals apply only when the
		// scenario is none of 1 to 9; if neither applies, conditionMet stays false.
		if (GameState.scenario == 1)
		{
			if (countCode(321) == 0)
				conditionMet = true;
		}
		else if (GameState.scenario == 2)
		{
			if (countCode(92) == 0)
				conditionMet = true;
		}
		else if (GameState.scenario == 3)
		{
			if (countCode(260) == 0)
				conditionMet = true;
		}
		else if (GameState.scenario == 4)
		{
			if (countCode(70) == 0)
				conditionMet = true;
		}
		else if (GameState.scenario == 5)
		{
			if (countCode(71) == 0 && countCode(72) == 0 && countCode(73) == 0 && countCode(74) == 0 && countCode(370) == 0 && countCode(371) == 0 && countCode(372) == 0 && countCode(373) == 0)
				conditionMet = true;
		}
		else if (GameState.scenario == 6)
		{
			if (countCode(92) == 0 && countCode(30) == 0)
				conditionMet = true;
		}
		else if (GameState.scenario == 7)
		{
			if (countCode(94) == 0 && countCode(77) == 0 && countCode(78) == 0 && countCode(79) == 0)
				conditionMet = true;
		}
		else if (GameState.scenario == 8)
		{
			if (countCode(95) == 0)
				conditionMet = true;
		}
		else if (GameState.scenario == 9)
		{
			// Both bits are needed: flags 0x18 meets the goal, but 0x10 alone does not.
			if ((ConditionChecker.flags & 0x10) != 0 && (ConditionChecker.flags & 0x8) != 0)
				conditionMet = true;
		}
		else if (Level.isMissionMode())
		{
			switch (BuildingData.missionParams[5]) // goal type of the mission
			{
				case 0:
				{
					conditionMet = (countCodes(ConditionChecker.keyCodes) == 0);
					break;
				}
				// Goal types 1 to 4 use primaryGoals[type-1] and 5 to 8 use
				// secondaryGoals[type-5]; for example, type 6 compares secondaryProgress with
				// secondaryGoals[1].
				case 1:
				{
					conditionMet = (GameState.primaryProgress >= Renderable2.primaryGoals[0]);
					break;
				}
				case 2:
				{
					conditionMet = (GameState.primaryProgress >= Renderable2.primaryGoals[1]);
					break;
				}
				case 3:
				{
					conditionMet = (GameState.primaryProgress >= Renderable2.primaryGoals[2]);
					break;
				}
				case 4:
				{
					conditionMet = (GameState.primaryProgress >= Renderable2.primaryGoals[3]);
					break;
				}
				case 5:
				{
					conditionMet = (GameState.secondaryProgress >= Renderable2.secondaryGoals[0]);
					break;
				}
				case 6:
				{
					conditionMet = (GameState.secondaryProgress >= Renderable2.secondaryGoals[1]);
					break;
				}
				case 7:
				{
					conditionMet = (GameState.secondaryProgress >= Renderable2.secondaryGoals[2]);
					break;
				}
				case 8:
				{
					conditionMet = (GameState.secondaryProgress >= Renderable2.secondaryGoals[3]);
					break;
				}
				default:
				{
					// An unknown goal type counts as met at once.
					conditionMet = true;
					break;
				}
			}
		}
		
		// state 0: watching, 1: main entity dead, 2: goal met, 3: result handled
		if (ConditionChecker.state == 0)
		{
			// Death is tested before the goal, so if both happen in the same update the result is
			// state 1.
			if (EntityUtil.isDead((GameEntity)GameState.mainEntity))
			{
				ConditionChecker.state = 1;
				return;
			}
			if (!conditionMet)
			{
				ConditionChecker.state = 0;
				ConditionChecker.timer = 0;
				return;
			}
			if (ConditionChecker.state == 0)
			{
				ConditionChecker.state = 2;
				return;
			}
		}
		else if (++ConditionChecker.timer % 200 == 0) // act after 200 updates
		{
			// Outside state 0 the timer rises on every call and acts each 200th one, for example
			// 199 to 200, then restarts from 0. State 1 stays 1, so the loss screen is shown again
			// every 200 updates. State 3 only counts.
			ConditionChecker.timer = 0;
			
			if (ConditionChecker.state == 1)
			{
				MenuScreen.show(19);
				Level.state = 21;
				return;
			}
			if (ConditionChecker.state == 2)
			{
				// Moving to state 3 first makes the win handling run only once.
				ConditionChecker.state = 3;
				
				if (!Level.isMissionMode())
				{
					MenuScreen.show(17);
				}
				else
				{
					Storage.save();
					MenuScreen.showLevel(BuildingData.nextLevel());
				}
			}
		}
	}
	
	// entity type ids counted for mission goal type 0
	private static int[] keyCodes = new int[] {71, 72, 73, 74, 370, 371, 372, 373, 64, 65, 68, 69, 66, 67, 70};
	
	/**
	 * Count living entities of a single type in the game state entity list.
	 */
	private static int countCode(final int n)
	{
		// The next call overwrites this value, so the result must be used before countCode is
		// called again.
		ConditionChecker.buffer[0] = n;
		return countCodes(ConditionChecker.buffer);
	}
	
	/**
	 * Count living entities whose type is in the provided array in the game state entity list.
	 */
	private static int countCodes(final int[] array)
	{
		int n = 0;
		// Null entities are skipped, and only living entities whose type is listed add to n. A
		// null array lists no type, and an empty list gives 0.
		for (ListNode listNode = GameState.entities; listNode != null; listNode = listNode.next())
		{
			final GameEntity entity;
			if ((entity = listNode.getEntity()) == null)
				continue;
			
			if (GameState.scenario == 8)
			{
				if (entity.typeId == 95 && entity.stepSize > 1) // resets the count to one
					n = 1;
			}
			
			final short typeId = entity.typeId;
			boolean listed = false;
			if (array != null)
			{
				// The scan stops at the first match, so a type listed twice still counts each
				// entity once.
				for (int i = array.length - 1; i >= 0; --i)
				{
					if (typeId == array[i])
					{
						listed = true;
						break;
					}
				}
			}
			if (listed && !EntityUtil.isDead(entity))
			{
				++n;
			}
		}
		return n;
	}
}
