/*
 * Holds the frame data and sprite images of animation packages in static tables, and each instance
 * plays one animation over them. loadPackage fills slot id from a .dat file of per-frame delays
 * and packed part commands and from a .pak sprite sheet; package 0 must be loaded first because it
 * sizes the tables. An animation is named by one int: the bits above the low ten pick the package,
 * and the low ten bits pick the animation inside it. Each instance keeps a frame index, a tick
 * counter and a word of state bits, which paint and nextFrame use to draw the current frame and
 * step through the frames. getFrameRect and computeBounds measure frames from part offsets and
 * sprite sizes.
 */
package unnamed;

import game.Main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {
    /**
     * Part commands indexed by package, animation, frame and part: one int per sprite drawn in a
     * frame, decoded by drawFrame and getFrameRect.
     */
    public static int[][][][] frames;
    /**
     * Per-frame delay bytes indexed by package, animation and frame, which nextFrame reads as the
     * number of ticks a frame stays shown.
     */
    private static byte[][][] flags;
    /**
     * Sprite images per package, indexed by the sprite number packed into bits 23 and up of a part
     * command.
     */
    private static Image[][] images;
    /**
     * Number of package slots, read from the first byte of package 0's .dat file.
     */
    public static int packageCount;
    /**
     * Package index times 1024 plus the animation index within the package, so 2051 is animation 3
     * of package 2; -1 marks no animation.
     */
    public int animationId;
    public int frameIndex;
    /**
     * Bits 16 to 23 hold the frame step; bit 24 is the looping flag, 25 visible, 26 reversed, 27
     * auto-advance and 28 at-end, as the accessors below set and test them.
     */
    private int stateBits;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    /**
     * Ticks counted on the current frame; nextFrame compares it with frameDelay and resets it when
     * the frame changes.
     */
    public int frameCounter;
    private boolean centered;
    /**
     * Delay of the current frame as last read by nextFrame.
     */
    public int frameDelay;
    /**
     * True only after the nextFrame call that moved frameIndex.
     */
    public boolean frameAdvanced = false;
    /**
     * Shared result array of getFrameRect, overwritten on each call, so callers must read it
     * before measuring again.
     */
    private static int[] rectBuffer = new int[4];
    private static int PACKAGE_KEEP_A = 42;
    private static int PACKAGE_KEEP_B = 25;
    private static int PACKAGE_KEEP_C = 45;
    private static int PACKAGE_KEEP_D = 50;
    private static int PACKAGE_KEEP_E = 52;

    public Animation(int animationId) {
        this.frameAdvanced = false;
        this.frameIndex = 0;
        this.animationId = animationId;
        // With -1 no package is touched and the bounds stay zero.
        if (this.animationId != -1) {
            this.computeBounds();
        }
        // Equals 0x03010000: visible and looping set, frame step 1, the other flags clear.
        this.stateBits = 50397184;
    }

    /**
     * Takes the union of every frame's rectangle, so offsetX, offsetY, width and height enclose
     * the whole animation relative to the draw point. Each getFrameRect result is copied into
     * locals before the next call because the array is shared. The package must be loaded and the
     * animation must have at least one frame.
     */
    private void computeBounds() {
        int frameCount = this.getFrameCount();
        int[] rect = getFrameRect(this.animationId, 0);
        int minX = rect[0];
        int minY = rect[1];
        int maxX = minX + rect[2];
        int maxY = minY + rect[3];
        for (int i = 1; i < frameCount; i++) {
            rect = getFrameRect(this.animationId, i);
            if (minX > rect[0]) {
                minX = rect[0];
            }
            if (minY > rect[1]) {
                minY = rect[1];
            }
            if (maxX < rect[0] + rect[2]) {
                maxX = rect[0] + rect[2];
            }
            if (maxY < rect[1] + rect[3]) {
                maxY = rect[1] + rect[3];
            }
        }
        this.offsetX = minX;
        this.offsetY = minY;
        this.width = maxX - minX;
        this.height = maxY - minY;
    }

    /** Loads the animation data (name + id + ".dat") and the sprite images
     * (name + id + ".pak") of one package. */
    public static void loadPackage(String pakName, int id) {
        new StringBuffer().append("loading: ").append(pakName).append(".").append(id).toString();
        try {
            DataInputStream inputFileReader = null;
            SpriteSheet sheet = null;
            inputFileReader = new DataInputStream(ResourceLoader.openResource(new StringBuffer().append(pakName).append(id).append(".dat").toString()));
            // the first package allocates the tables for all packages
            if (id == 0) {
                // Package 0's .dat file starts with a signed byte giving the slot count; loading
                // id 0 again reallocates the tables and drops every loaded package.
                frames = new int[packageCount = inputFileReader.readByte()][][][];
                flags = new byte[packageCount][][];
                images = new Image[packageCount][];
            }
            // A short animation count follows; each animation gives an unsigned frame count, and
            // each frame gives a delay byte, an unsigned part count and one int per part.
            int animationCount = inputFileReader.readShort();
            int[][][] anim = new int[animationCount][][];
            byte[][] pflags = new byte[animationCount][];
            for (int j = 0; j < animationCount; j++) {
                int frameCount = inputFileReader.readByte() & 255;
                anim[j] = new int[frameCount][];
                pflags[j] = new byte[frameCount];
                for (int k = 0; k < frameCount; k++) {
                    byte mode = inputFileReader.readByte(); // frame delay
                    pflags[j][k] = mode;
                    int partCount = inputFileReader.readByte() & 255;
                    anim[j][k] = new int[partCount];
                    for (int l = 0; l < partCount; l++) {
                        // A failed part read is reported, its slot is left as 0, and reading goes
                        // on with the next part.
                        try {
                            int partDefinition = inputFileReader.readInt();
                            anim[j][k][l] = partDefinition;
                        } catch (Exception e) {
                            new StringBuffer().append("packageId: ").append(id).append("; anim: ").append(j).append("/").append(animationCount).append("; frame: ").append(k).append("/").append(frameCount).append("; layer: ").append(l).append("/").append(partCount).toString();
                            e.printStackTrace();
                        }
                    }
                }
            }
            inputFileReader.close();
            inputFileReader = new DataInputStream(ResourceLoader.openResource(new StringBuffer().append(pakName).append(id).append(".pak").toString()));
            sheet = new SpriteSheet(inputFileReader);
            // The slots are filled only after both files are read, so an IOException leaves this
            // package's slot unchanged; before package 0 is loaded, frames is null and this store
            // throws.
            frames[id] = anim;
            flags[id] = pflags;
            images[id] = new Image[sheet.frameCount];
            // One Image per sprite of the sheet, in sheet order, matching the sprite numbers in
            // the part commands.
            for (int i = 0; i < sheet.frameCount; i++) {
                images[id][i] = sheet.getImage(i);
            }
            inputFileReader.close();
            Main.collectGarbage();
        } catch (IOException e) {
            IOException e3 = e;
            e.printStackTrace();
        }
    }

    /** Paints with the centre of its bounds at the given point. */
    public final void setCentered(boolean centered) {
        this.centered = centered;
    }

    public final void paint(Graphics g, int x, int y) {
        // Nothing is drawn or advanced while the visible bit is clear.
        if ((this.stateBits & 33554432) == 0) {
            return;
        }
        if (this.centered) {
            // Shifts the point so the centre of the bounds lands on it: with offsetX -10 and width
            // 40, x moves by -10, so the frame spans x-20 to x+20.
            x -= this.offsetX + (this.width >> 1);
            y -= this.offsetY + (this.height >> 1);
        }
        drawFrame(g, x, y, this.animationId, this.frameIndex);
        // The frame advances only when both the looping and the auto-advance bits are set; once a
        // hold at the last frame clears the looping bit, painting keeps showing that frame.
        if ((this.stateBits & 16777216) == 0) {
            return;
        }
        if ((this.stateBits & 134217728) != 0) {
            this.nextFrame();
        }
    }

    /**
     * Returns the delay byte of frame 0 of the animation named by uniqueId.
     */
    public static int getPackageFlags(int uniqueId) {
        return flags[uniqueId >> 10][uniqueId & 1023][0];
    }

    public static int getFrameCountOf(int uniqueId) {
        return frames[uniqueId >> 10][uniqueId & 1023].length;
    }

    public final int getFrameCount() {
        return frames[this.animationId >> 10][this.animationId & 1023].length;
    }

    /**
     * Counts one tick on the current frame and moves frameIndex by the step in bits 16 to 23 once
     * the count reaches that frame's delay; with delay 3, for example, the third call advances.
     */
    public final void nextFrame() {
        // The delay is read from the current frame before counting; a delay of 0, or a byte above
        // 127 that reads as negative, advances on every call.
        this.frameDelay = flags[this.animationId >> 10][this.animationId & 1023][this.frameIndex];
        // Clears the at-end bit, so it stays set only until the next call.
        this.stateBits &= -268435457;
        this.frameAdvanced = false;
        if (++this.frameCounter >= this.frameDelay) {
            this.frameAdvanced = true;
            int[][][] anim = frames[this.animationId >> 10];
            int animationId = this.animationId & 1023;
            this.frameCounter = 0;
            this.frameIndex += (this.stateBits >> 16) & 255;
            // Running past the last frame sets the at-end bit; with the reversed bit set the
            // animation holds on its last frame and loses its looping bit, otherwise it restarts
            // at frame 0, so a step of 2 from frame 4 of 5 lands on 0, not 1.
            if (this.frameIndex >= anim[animationId].length) {
                this.stateBits |= 268435456;
                if ((this.stateBits & 67108864) != 0) {
                    this.stateBits &= -16777217;
                    this.frameIndex = anim[animationId].length - 1;
                    return;
                }
                this.frameIndex = 0;
                return;
            }
            return;
        }
    }

    /**
     * Draws the parts of the frame in order, so later parts paint over earlier ones, each at the
     * given point plus its offset with a top-left anchor.
     */
    public static void drawFrame(Graphics g, int x, int y, int animationId, int frameIndex) {
        int packageIndex = animationId >> 10;
        int animId = animationId & 1023;
        Image[] packageImages = images[packageIndex];
        int[] partCommands = frames[packageIndex][animId][frameIndex];
        int partCount = partCommands.length;
        for (int i = 0; i < partCount; i++) {
            int partCommand = partCommands[i];
            // A part command packs the sprite number in bits 23 to 31, X plus 512 in bits 13 to
            // 22, Y plus 512 in bits 3 to 12 and a transform code in bits 0 to 2; an X field of
            // 500 gives an offset of -12, so offsets run from -512 to 511.
            int spriteIndex = partCommand >> 23 & 511;
            int partOffsetX = (partCommand >> 13 & 1023);
            partOffsetX -= 512;
            int partOffsetY = partCommand >> 3 & 1023;
            partOffsetY -= 512;
            int flipCode = partCommand & 7;
            int transform = 0;
            // Codes 1 to 7 pass through unchanged as the MIDP Sprite transform for drawRegion.
            switch (flipCode) {
                case 1:
                    transform = 1;
                    break;
                case 2:
                    transform = 2;
                    break;
                case 3:
                    transform = 3;
                    break;
                case 4:
                    transform = 4;
                    break;
                case 5:
                    transform = 5;
                    break;
                case 6:
                    transform = 6;
                    break;
                case 7:
                    transform = 7;
                    break;
            }
            // Transformed parts go through drawRegion over the whole image; untransformed parts
            // use drawImage.
            if (flipCode != 0) {
                g.drawRegion(packageImages[spriteIndex], 0, 0, packageImages[spriteIndex].getWidth(), packageImages[spriteIndex].getHeight(), transform, x + partOffsetX, y + partOffsetY, 20);
            } else {
                g.drawImage(packageImages[spriteIndex], x + partOffsetX, y + partOffsetY, 20);
            }
        }
    }

    public static int getFrameWidth(int animationId, int frameIndex) {
        return getFrameRect(animationId, frameIndex)[2];
    }

    public static int getFrameHeight(int animationId, int frameIndex) {
        return getFrameRect(animationId, frameIndex)[3];
    }

    /**
     * Measures one frame as x, y, width and height relative to the draw point, from each part's
     * offset and sprite size. An out-of-range package, animation or frame gives all zeros; a frame
     * with no parts keeps the starting values, giving 9999, 9999, -19998 and -19998.
     */
    public static int[] getFrameRect(int animationId, int frameIndex) {
        int minX = 9999;
        int minY = 9999;
        int maxX = -9999;
        int maxY = -9999;
        int packageIndex = animationId >> 10;
        int animId = animationId & 1023;
        // Zeroed first so every early return gives an empty rectangle.
        rectBuffer[3] = rectBuffer[2] = rectBuffer[1] = rectBuffer[0] = 0;
        if (packageIndex < 0 || packageIndex >= frames.length) {
            new StringBuffer().append("!!!!!!!!!!getRect() packageId=").append(packageIndex).toString();
            return rectBuffer;
        } else {
            Image[] packageImages = images[packageIndex];
            if (animId < 0 || animId >= frames[packageIndex].length) {
                new StringBuffer().append("!!!!!!!!!!getRect() id=").append(animId).toString();
                return rectBuffer;
            } else if (frameIndex >= 0 && frameIndex < frames[packageIndex][animId].length) {
                int[] partCommands = frames[packageIndex][animId][frameIndex];
                int partCount = partCommands.length;
                for (int i = 0; i < partCount; i++) {
                    int partCommand = partCommands[i];
                    int spriteIndex = partCommand >> 23 & 511;
                    int partOffsetX = (partCommand >> 13 & 1023);
                    partOffsetX -= 512;
                    int partOffsetY = partCommand >> 3 & 1023;
                    partOffsetY -= 512;
                    int flipCode = partCommand & 7;
                    int spriteWidth = packageImages[spriteIndex].getWidth();
                    int spriteHeight = packageImages[spriteIndex].getHeight();
                    int partWidth = spriteWidth;
                    int partHeight = spriteHeight;
                    // rotating transforms swap width and height
                    if (flipCode == 5 || flipCode == 7 || flipCode == 6 || flipCode == 4) {
                        partWidth = spriteHeight;
                        partHeight = spriteWidth;
                    }
                    if (partOffsetX < minX) {
                        minX = partOffsetX;
                    }
                    if (partOffsetY < minY) {
                        minY = partOffsetY;
                    }
                    if (partOffsetX + partWidth > maxX) {
                        maxX = partOffsetX + partWidth;
                    }
                    if (partOffsetY + partHeight > maxY) {
                        maxY = partOffsetY + partHeight;
                    }
                }
                rectBuffer[0] = minX;
                rectBuffer[1] = minY;
                rectBuffer[2] = maxX - minX;
                rectBuffer[3] = maxY - minY;
                return rectBuffer;
            } else {
                new StringBuffer().append("!!!!!!!!!!getRect() frame=").append(frameIndex).toString();
                return rectBuffer;
            }
        }
    }

    /**
     * Returns 2 when the tables are not allocated or packageId is beyond them, 1 when the slot is
     * allocated but its frames or images are absent, and 0 when both are present.
     */
    public static int getPackageState(int packageId) {
        if (frames == null || frames.length <= packageId) {
            return 2;
        }
        if (frames[packageId] == null || images[packageId] == null) {
            return 1;
        }
        return 0;
    }

    /**
     * Restarts at frame 0 with the initial state bits and delay 1; unlike the constructor it
     * measures bounds without checking for -1, so animationId must name a loaded animation.
     */
    public final void reset() {
        this.frameIndex = 0;
        this.stateBits = 50397184;
        this.frameDelay = 1;
        this.frameCounter = 0;
        this.frameAdvanced = false;
        this.computeBounds();
    }

    public final boolean isLooping() {
        if ((this.stateBits & 16777216) != 0) {
            return true;
        }
        return false;
    }

    public final void setLooping(boolean looping) {
        if (looping) {
            this.stateBits |= 16777216;
            return;
        }
        this.stateBits &= -16777217;
    }

    public final boolean isVisible() {
        if ((this.stateBits & 33554432) != 0) {
            return true;
        }
        return false;
    }

    public final void setVisible(boolean visible) {
        if (visible) {
            this.stateBits |= 33554432;
            return;
        }
        this.stateBits &= -33554433;
    }

    public final boolean isReversed() {
        if ((this.stateBits & 67108864) != 0) {
            return true;
        }
        return false;
    }

    public final void setReversed(boolean reversed) {
        if (reversed) {
            this.stateBits |= 67108864;
            return;
        }
        this.stateBits &= -67108865;
    }

    public final boolean isAutoAdvance() {
        if ((this.stateBits & 134217728) != 0) {
            return true;
        }
        return false;
    }

    public final void setAutoAdvance(boolean autoAdvance) {
        if (autoAdvance) {
            this.stateBits |= 134217728;
            return;
        }
        this.stateBits &= -134217729;
    }

    public final boolean isAtEnd() {
        if ((this.stateBits & 268435456) != 0) {
            return true;
        }
        return false;
    }

    public final void clearAtEnd(boolean atEnd) {
        this.stateBits &= -268435457;
    }

    /**
     * Empties one slot; absent tables, ids past the end and slots already empty are ignored.
     */
    public static void unloadPackage(int packageId) {
        if (frames == null) {
            return;
        }
        if (packageId >= frames.length) {
            return;
        }
        if (frames[packageId] == null) {
            return;
        }
        frames[packageId] = null;
        flags[packageId] = null;
        images[packageId] = null;
        Main.collectGarbage();
    }

    public static void unloadAllPackages() {
        unloadPackages(false, 0);
    }

    /**
     * Empties every slot except 0 and those named by PACKAGE_KEEP_B, C, D and E (25, 45, 50 and 52
     * as set). With updateProgress, each other index adds progressDelta to BattleHud.fillPercent
     * and repaints whether or not it held a package, so the total added is progressDelta times the
     * number of such indices.
     */
    public static void unloadPackages(boolean updateProgress, int progressDelta) {
        if (frames == null) {
            return;
        }
        int packageCount = frames.length;
        for (int i = 1; i < packageCount; i++) {
            if (i != PACKAGE_KEEP_B && i != PACKAGE_KEEP_C && i != PACKAGE_KEEP_E && i != PACKAGE_KEEP_D) {
                int packageId = i;
                if (frames != null && packageId < frames.length && frames[packageId] != null) {
                    frames[packageId] = null;
                    flags[packageId] = null;
                    images[packageId] = null;
                }
                if (updateProgress) {
                    BattleHud.fillPercent += progressDelta;
                    Main.canvas.repaintNow();
                }
            }
        }
        Main.collectGarbage();
    }

    /**
     * Copies playback state and bounds from source to target; centered is not copied, and a null
     * argument leaves target unchanged.
     */
    public static void copyState(Animation source, Animation target) {
        if (source == null || target == null) {
            new StringBuffer().append("!!!!ERROR: copyAnimation(").append(source).append(", ").append(target).append(")....").toString();
            return;
        }
        target.animationId = source.animationId;
        target.frameIndex = source.frameIndex;
        target.stateBits = source.stateBits;
        target.frameDelay = source.frameDelay;
        target.frameCounter = source.frameCounter;
        target.frameAdvanced = source.frameAdvanced;
        target.offsetX = source.offsetX;
        target.offsetY = source.offsetY;
        target.width = source.width;
        target.height = source.height;
    }
}
