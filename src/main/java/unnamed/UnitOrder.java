package unnamed;

import game.Main;

public final class UnitOrder extends Actor {
	public int speed;
	public Unit target;

	public final void setup(int anim, int hitFromX, int hitFromY, Unit initiator, Unit attacker, int hitType) {
		super.init(-1, -1, -1, anim, hitFromX);
		renderLayer = 8;
		speed = AnimationSelector.toSpeed(hitFromY);
		recipient = attacker;
		typeId = (short)hitType;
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
		if (recipient.typeId == 94) {
			AnimationSelector.stepTowards(posX, posY, recipient.posX, recipient.posY - (((Actor) recipient).sprite.height >> 2), speed >> 10);
		} else {
			AnimationSelector.stepTowards(posX, posY, recipient.posX, recipient.posY, speed >> 10);
		}
		if (AnimationSelector.animFrameTable[0] == -1 && AnimationSelector.animFrameTable[1] == -1) {
			int dir;
			switch (typeId) {
			case 16:
			case 20:
			case 21:
			case 22:
			case 23:
				recipient.hitBy(target, false);
				break;
			case 17:
				if ((recipient.flags & 4096) != 0) {
					if (target.state != 10 && ((Actor) target).actionId != 53) {
						dir = AnimationSelector.getDirection(((Actor) recipient).tileX, ((Actor) recipient).tileY, ((Actor) target).tileX, ((Actor) target).tileY);
						AnimationSelector.spawnProjectile(recipient, 12288, target, 17, dir, recipient.bonusX, recipient.bonusY);
					}
				} else {
					World.createOrder(recipient, target, 18, 2);
				}
				break;
			case 18:
				if ((recipient.flags & 4096) != 0) {
					if (target.state != 10 && ((Actor) target).actionId != 53) {
						AnimationSelector.spawnEffect(recipient, 18);
					}
				} else {
					World.createOrder(recipient, target, 20, 2);
				}
				break;
			case 19:
				if ((recipient.flags & 4096) != 0) {
					if (target.state != 10 && ((Actor) target).actionId != 53) {
						dir = AnimationSelector.getDirection(((Actor) recipient).tileX, ((Actor) recipient).tileY, ((Actor) target).tileX, ((Actor) target).tileY);
						AnimationSelector.spawnProjectile(recipient, 12288, target, 19, dir, recipient.bonusX, recipient.bonusY);
					}
				} else {
					recipient.addEffect(5, target, 30);
					World.createEffect((Actor) recipient, target, 23);
				}
				break;
			case 31:
				recipient.addEffect(4, target, Main.randomRange(target.slowed, target.poisoned));
				break;
			}
			reset();
			return;
		}
		posX = AnimationSelector.animFrameTable[0];
		posY = AnimationSelector.animFrameTable[1];
	}

	public final void reset() {
		World.removeActor(this);
		state = 6;
		target = null;
		recipient = null;
	}
}
