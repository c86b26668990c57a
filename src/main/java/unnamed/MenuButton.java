package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu button: a body and an overlay animation with frame ids per state, an optional text on it
 * and a hit box. A tap (press and release inside) tells the listener and returns actionResult.
 * States: 0 idle, 1 held long (label shown), 2 pressed, 3 released; 0 and 1 use the idle frames.
 */
public class MenuButton extends Node {

	public Animation bodyFrames;
	public Animation overlayFrames;
	public TextItem speechBubble;
	public int idleFrame = -1;
	public int idleAltFrame = -1;
	public int walkFrame = -1;
	public int walkAltFrame = -1;
	public int jumpFrame = -1;
	public int jumpAltFrame = -1;
	public int fallFrame = -1;
	public int fallAltFrame = -1;
	public int hitFrame = -1;
	public int hitAltFrame = -1;
	public int deathFrame = -1;
	public int deathAltFrame = -1;
	public int recoilFrame = -1;
	public int recoilAltFrame = -1;
	public int animState;
	private int hitX;
	private int hitY;
	private int hitW;
	private int hitH;
	private boolean enabled = true;
	private boolean interactive = true;

	public MenuButton(int id, int bodyAnim, int overlayAnim) {
		this(id, 0, 0, bodyAnim, overlayAnim);
	}

	public MenuButton(int id, int x, int y, int bodyAnim, int overlayAnim) {
		this.actionResult = id;
		this.posX = x;
		this.posY = y;
		this.idleFrame = bodyAnim;
		this.idleAltFrame = overlayAnim;
		if (bodyAnim != -1) {
			this.bodyFrames = new Animation(bodyAnim);
			this.width = Animation.getFrameWidth(bodyAnim, 0);
			this.height = Animation.getFrameHeight(bodyAnim, 0);
		}
		if (overlayAnim != -1) {
			this.overlayFrames = new Animation(overlayAnim);
			int w = Animation.getFrameWidth(overlayAnim, 0);
			int h = Animation.getFrameHeight(overlayAnim, 0);
			this.width = w > this.width ? w : this.width;
			this.height = h > this.height ? h : this.height;
		}
		DrawUtil.setFrameActive(this.bodyFrames, false);
		DrawUtil.setFrameActive(this.overlayFrames, false);
		this.setHitBox(0, 0, this.width, this.height);
	}

	public void paint(Graphics g) {
		int absX = getAbsoluteX();
		int absY = getAbsoluteY();
		if (DrawUtil.getFrameId(this.bodyFrames) != -1) {
			this.bodyFrames.paint(g, absX, absY);
		}
		if (DrawUtil.getFrameId(this.overlayFrames) != -1) {
			this.overlayFrames.paint(g, absX, absY);
		}
		if (this.speechBubble != null) {
			this.speechBubble.paint(g);
		}
	}

	/**
	 * A press inside takes the focus; a release after it fires the listener when the pointer is
	 * still inside, a drag out of the hit box cancels.
	 */
	public int update() {
		super.update();
		if (!this.enabled || !Focus.canFocus(this)) {
			return -1;
		}
		boolean inside = this.containsPoint(TouchInput.cur_x, TouchInput.cur_y);
		if (TouchInput.isPressed()) {
			if (this.state != 1 && this.state != 2 && inside) {
				Focus.requestFocus(this);
				this.press(2);
			} else if (this.state == 2 && this.isIdleLongEnough()) {
				this.press(1);
			}
		} else if (this.state == 1 || this.state == 2) {
			if (TouchInput.isReleased()) {
				Focus.focused = null;
				this.press(3);
				if (inside) {
					if (this.listener != null) {
						this.listener.onAction(this);
					}
					return this.actionResult;
				}
			} else if (TouchInput.isFlicked() && !inside) {
				Focus.focused = null;
				this.press(0);
			}
		}
		return -1;
	}

	private void press(int st) {
		if (this.interactive) {
			this.setState(st);
		} else {
			this.state = st;
		}
	}

	public void setState(int st) {
		super.setState(st);
		this.animState = st;
		this.setStateFrame(st, true, this.getFrame(st, true));
		this.setStateFrame(st, false, this.getFrame(st, false));
	}

	public final int getFrame(int st, boolean isBody) {
		switch (st) {
			case 0:
			case 1:
				return isBody ? this.idleFrame : this.idleAltFrame;
			case 2:
				return isBody ? this.walkFrame : this.walkAltFrame;
			case 3:
				return isBody ? this.jumpFrame : this.jumpAltFrame;
			case 4:
				return isBody ? this.fallFrame : this.fallAltFrame;
			case 5:
				return isBody ? this.hitFrame : this.hitAltFrame;
			case 6:
				return isBody ? this.deathFrame : this.deathAltFrame;
			default:
				return isBody ? this.recoilFrame : this.recoilAltFrame;
		}
	}

	/**
	 * frame is an animation id; -1 keeps the current look in states 2 to 7 and shows nothing in
	 * states 0 and 1. A change for the current state is shown at once.
	 */
	public void setStateFrame(int st, boolean isBody, int frame) {
		switch (st) {
			case 0:
			case 1:
				if (isBody) this.idleFrame = frame; else this.idleAltFrame = frame;
				break;
			case 2:
				if (isBody) this.walkFrame = frame; else this.walkAltFrame = frame;
				break;
			case 3:
				if (isBody) this.jumpFrame = frame; else this.jumpAltFrame = frame;
				break;
			case 4:
				if (isBody) this.fallFrame = frame; else this.fallAltFrame = frame;
				break;
			case 5:
				if (isBody) this.hitFrame = frame; else this.hitAltFrame = frame;
				break;
			case 6:
				if (isBody) this.deathFrame = frame; else this.deathAltFrame = frame;
				break;
			default:
				if (isBody) this.recoilFrame = frame; else this.recoilAltFrame = frame;
		}
		if (this.animState != st) {
			return;
		}
		Animation frames = isBody ? this.bodyFrames : this.overlayFrames;
		if (st == 0 || st == 1 || frame != -1) {
			frames = DrawUtil.ensureFrame(frames, frame);
			DrawUtil.setFrameIndex(frames, 0);
		}
		DrawUtil.setFrameActive(frames, false);
		if (isBody) {
			this.bodyFrames = frames;
		} else {
			this.overlayFrames = frames;
		}
	}

	public final void setIdleFrames(int body, int overlay) {
		this.setStateFrame(0, true, body);
		this.setStateFrame(0, false, overlay);
	}

	public final void setWalkFrames(int body, int overlay) {
		this.setStateFrame(2, true, body);
		this.setStateFrame(2, false, overlay);
	}

	public final void setJumpFrames(int body, int overlay) {
		this.setStateFrame(3, true, body);
		this.setStateFrame(3, false, overlay);
	}

	public final void setHitBox(int x, int y, int w, int h) {
		this.hitX = x;
		this.hitY = y;
		this.hitW = w;
		this.hitH = h;
	}

	public boolean containsPoint(int x, int y) {
		return DrawUtil.rectsOverlap(x, y, 0, 0, this.getAbsoluteX() + this.hitX, this.getAbsoluteY() + this.hitY, this.hitW, this.hitH);
	}

	/** False makes the button ignore the pointer. */
	public final void setVisible(boolean enabled) {
		this.enabled = enabled;
	}

	/** False keeps the idle frames while the button is pressed. */
	public final void disableInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/** Text centred on the button. */
	public final void showSpeech(String text, BitmapFont2 font) {
		this.showSpeechAt(0, 0, this.width, this.height, text, font, 3);
	}

	/** Text in a box given relative to the button. */
	public final void showSpeechAt(int x, int y, int w, int h, String text, BitmapFont2 font, int anchor) {
		if (this.speechBubble == null) {
			this.speechBubble = new TextItem();
			this.speechBubble.parent = this;
			this.speechBubble.inheritPosition = true;
		}
		this.speechBubble.setup(x, y, w, h, text, font, anchor);
	}

	public final TextItem getSpeechBubble() {
		return this.speechBubble;
	}

	public final String getSpeechText() {
		return this.speechBubble != null ? this.speechBubble.text : null;
	}

	public void dispose() {
		super.dispose();
		if (this.speechBubble != null) {
			this.speechBubble.dispose();
		}
		this.speechBubble = null;
		this.bodyFrames = null;
		this.overlayFrames = null;
	}
}
