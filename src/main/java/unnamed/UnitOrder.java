package unnamed;

import game.Main;

public final class UnitOrder extends Actor {
	public int speed;
	public Unit target;
	Unit recipient;

	public final void setup(int anim, int hitFromX, int hitFromY, Unit initiator, Unit attacker, int hitType) {
		super.init(-1, -1, -1, anim, hitFromX);
		layer = 8;
		speed = AnimationSelector.toSpeed(hitFromY);
		recipient = attacker;
		type = (short)hitType;
		state = 7;
		target = initiator;
	}

	// Moves toward the recipient and applies the order's effect once it has arrived.
	@Override
	public final void update() {
		super.update();
		if (recipient == null) {
			reset();
			return;
		}
		if (recipient.type == 94) {
			AnimationSelector.stepTowards(screenX, screenY, recipient.screenX, recipient.screenY - (((Actor) recipient).animation.height >> 2), speed >> 10);
		} else {
			AnimationSelector.stepTowards(screenX, screenY, recipient.screenX, recipient.screenY, speed >> 10);
		}
		if (AnimationSelector.animFrameTable[0] == -1 && AnimationSelector.animFrameTable[1] == -1) {
			int dir;
			switch (type) {
			case 16:
			case 20:
			case 21:
			case 22:
			case 23:
				recipient.attackTarget(target, false);
				break;
			case 17:
				if ((recipient.modifiers & 4096) != 0) {
					if (target.state != 10 && ((Actor) target).action != 53) {
						dir = AnimationSelector.getDirection(((Actor) recipient).tileI, ((Actor) recipient).tileJ, ((Actor) target).tileI, ((Actor) target).tileJ);
						AnimationSelector.spawnArrowEffect(recipient, 12288, target, 17, dir, recipient.effectOffsetX, recipient.effectOffsetY);
					}
				} else {
					World.useMagicOnUnit(recipient, target, 18, 2);
				}
				break;
			case 18:
				if ((recipient.modifiers & 4096) != 0) {
					if (target.state != 10 && ((Actor) target).action != 53) {
						AnimationSelector.spawnEffect(recipient, 18);
					}
				} else {
					World.useMagicOnUnit(recipient, target, 20, 2);
				}
				break;
			case 19:
				if ((recipient.modifiers & 4096) != 0) {
					if (target.state != 10 && ((Actor) target).action != 53) {
						dir = AnimationSelector.getDirection(((Actor) recipient).tileI, ((Actor) recipient).tileJ, ((Actor) target).tileI, ((Actor) target).tileJ);
						AnimationSelector.spawnArrowEffect(recipient, 12288, target, 19, dir, recipient.effectOffsetX, recipient.effectOffsetY);
					}
				} else {
					recipient.takeDamage(5, target, 30);
					World.castSpellOnUnit((Actor) recipient, target, 23);
				}
				break;
			case 31:
				recipient.takeDamage(4, target, Main.randomRange(target.hitMin, target.hitMax));
				break;
			}
			reset();
			return;
		}
		screenX = AnimationSelector.animFrameTable[0];
		screenY = AnimationSelector.animFrameTable[1];
	}

	public final void reset() {
		World.removeActor(this);
		state = 6;
		target = null;
		recipient = null;
	}
}
