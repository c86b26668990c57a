package unnamed;

public final class Unit extends Actor {
    int actionIndex = -1;
    Animation animation;
    Animation animation2;
    private Animation bodySprite;
    private Animation attackEffect;
    private Animation alertIcon;
    Animation statusIcon;
    private Animation baseSprite;
    public int[] history;
    int frameIndex;
    int frameCount;
    public int[] path;
    public int actionFrameCounter = -1;
    Unit[] childSprites;
    Animator animator;
    public Actor owner;
    public int[] equipment;
    public int[] ghostIds;
    public int targetX;
    public int targetY;
    public Unit commander;
    public Actor[] attackers;
    int[] hitBoxes;

    // ---- Sprite Rendering ----

    /** Draws one frame of this item's sprite from the offset, size and bitmap tables. */
    private void drawFrame(int frameIndex, boolean flip) {
        int sprite = AnimationSelector.getItemSprite(this.itemId);
        // default offset when missing: {0,0}
        int[] offset    = (int[]) GameData.dataTable.get("offset" + sprite);
        int[] dims      = (int[]) GameData.dataTable.get("bitmapWHR" + sprite);
        int[] pixels    = (int[]) GameData.dataTable.get("bitmap" + sprite);
        if (offset == null) offset = new int[]{0, 0};
        if (dims != null && pixels != null) {
            World.drawBitmap(this.x, this.y, offset[0], offset[1], dims[0], dims[1], pixels, frameIndex, flip);
        }
    }

    // ---- Action & Movement Processing ----

    /** When the action timer has run out, turns the pending states 17, 18 and 19 into 14, 15 and 16. */
    public final void finishAction() {
        if (this.actionFrameCounter == 0) {
            if ((this.actionState & 0xff) == 17) {
                // The low byte holds the state code and the upper bits are kept; 17 becomes 14, 18
                // becomes 15, 19 becomes 16, so at most one branch matches per call.
                this.actionState = this.actionState & ~0xff | 0xe;
                // The sound plays only when the game state is not 2.
                if (Game.state != 2) {
                    Game.sound.play(1, 0);
                }
            }
            if ((this.actionState & 0xff) == 18) {
                this.actionState = this.actionState & ~0xff | 0xf;
            }
            if ((this.actionState & 0xff) == 19) {
                this.actionState = this.actionState & ~0xff | 0x10;
            }
            // Setting the counter to -1 stops this method from acting again until a new timer of 0
            // is reached.
            this.actionFrameCounter = -1;
        }
    }

    /** Drops the current target and returns the unit to its idle state once the movement allows it. */
    private void clearState() {
        // While the activity is 8 or 13 the state is kept until the move animation has finished;
        // any other activity clears at once.
        if (this.activity != 8 && this.activity != 13 || this.moveAnimation.isFinished()) {
            if (this.activity == 5) {
                cancelCurrentAction();
            }
            // The selection is dropped only when it points at the same object as the target being
            // cleared.
            if (this.selection == this.target) {
                this.selection = null;
            }
            this.target = null;
            this.commander = null;
            // -1 in both coordinates marks that no target position is set.
            this.targetX = -1;
            this.targetY = -1;
            this.actionState = 4;
            // Side 4 takes the alternate animation selection; every other side takes the normal
            // one.
            if (this.side == 4) {
                AnimationSelector.selectAlternate(this, 1);
            } else {
                AnimationSelector.select(this, 1);
            }
            AnimationSelector.reset(this);
            return;
        }
    }

    /** Advances a running animation and stops it once it has finished, if it is set to. */
    private static void updateLayer(Animation anim) {
        if (anim != null && anim.isActive() && anim.isPlaying()) {
            anim.update();
            if (anim.isFinished() && anim.hideWhenDone) {
                anim.setPlaying(false);
            }
        }
    }

    /** Returns a stopped, active copy of the given animation. */
    private static Animation createAnimation(Animation src, int type) {
        Animation copy = Actor.cloneAnimation(src, type);
        copy.setPlaying(false);
        copy.setActive(true);
        return copy;
    }

    public final void reset2() {
        super.reset2();
        this.animation     = null;
        this.animation2    = null;
        this.bodySprite     = null;
        this.attackEffect   = null;
        this.alertIcon   = null;
        this.statusIcon    = null;
        this.baseSprite     = null;
        this.history    = null;
        this.path   = null;
        // Array slots are nulled before the array itself is dropped, so other holders of the same
        // array no longer reach the children.
        if (this.childSprites != null) {
            for (int i = 0; i < this.childSprites.length; i++) {
                this.childSprites[i] = null;
            }
            this.childSprites = null;
        }
        // The animator's items are cleared before the reference is dropped.
        if (this.animator != null) {
            this.animator.clearItems();
        }
        this.animator      = null;
        this.owner         = null;
        this.equipment   = null;
        this.ghostIds = null;
        this.commander      = null;
        if (this.attackers != null) {
            for (int i = 0; i < this.attackers.length; i++) {
                this.attackers[i] = null;
            }
            this.attackers = null;
        }
        this.hitBoxes  = null;
    }
}
