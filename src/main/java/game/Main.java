package game;

import com.jalrorel.sdk.HCMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.BattleHud;
import unnamed.BitmapFont2;
import unnamed.Effects;
import unnamed.GameCanvas;
import unnamed.StatsStore;
import unnamed.TouchInput;

/**
 * Entry point: bootstraps resources, runs the main loop, and cleans up on exit.
 */
public final class Main extends HCMIDlet implements Runnable {

    /** True once the midlet has been destroyed. */
    public static boolean destroyed = false;
    /** Cleared in startApp so launch happens only once. */
    private static boolean started;
    /** Loop timestamps for frame pacing. */
    private static long frameStartTime;
    private static long frameDuration;
    /** True while the main loop should keep running. */
    public static boolean running;
    /** Shared singletons referenced across the codebase. */
    public static Main instance;
    public static GameCanvas canvas;
    /** Shared random source. */
    public static Random random;
    /** Battle frames counted by World.tick. */
    public static int frameCounter;

    public Main() {
        instance = this;
        started = true;
    }

    protected final void startApp() {
        // Returns on later resumes so that resuming after pauseApp doesn't create a second canvas
        // or game thread.
        if (!started) {
            return;
        }
        started = false;
        random = new Random();
        instance = this;
        canvas = new GameCanvas();
        // The thread starts before running is set; run() yields until both running and the current
        // display are in place.
        Thread loop = new Thread(this);
        loop.start();
        Display.getDisplay(this).setCurrent(canvas);
        running = true;
    }

    protected final void pauseApp() {
        Effects.pause();
    }

    protected final void destroyApp(boolean unconditional) {
        destroyed = true;
        Effects.shutdown();
        running = false;
    }

    /** Main game thread: update/paint cycle with manual frame pacing. */
    public final void run() {
        // Waits until startApp has set running and the canvas is current, so the loop never runs
        // against a display that isn't shown yet.
        while (!running || Display.getDisplay(this).getCurrent() == null) {
            Thread.yield();
        }
        try {
            // A half-second pause before updateSize lets the canvas settle on its final
            // dimensions.
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
        canvas.updateScreenSize();
        try {
            StatsStore.load();
            Effects.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        collectGarbage();
        frameStartTime = System.currentTimeMillis();
        while (running) {
            try {
                try {
                    GameCanvas.frameTime = System.currentTimeMillis();
                    // Holds the frame start here; line 143 turns it into the time between
                    // consecutive frame starts.
                    frameDuration = GameCanvas.frameTime;
                    Effects.tick();
                    GameCanvas.frameTime = System.currentTimeMillis() - GameCanvas.frameTime;
                    Thread.yield();
                    canvas.repaintNow();
                    // Spins until the paint finishes so update and paint never overlap on shared
                    // state.
                    while (GameCanvas.painting) {
                        Thread.yield();
                    }
                } catch (Exception e) {
                    // Exceptions and Errors alike are recorded into the Effects error fields and
                    // the loop keeps running; the built string is discarded.
                    Effects.state = 100;
                    Effects.errorText = e.toString();
                    new StringBuffer().append("!!!!!ERROR=").append(Effects.errorText).toString();
                    e.printStackTrace();
                }
            } catch (Error e) {
                Effects.state = 100;
                Effects.errorText = e.toString();
                new StringBuffer().append("!!!!!ERROR=").append(Effects.errorText).toString();
                e.printStackTrace();
            }
            // Pads each frame to 40 ms, about 25 frames per second; a frame that took 55 ms gives
            // -15, so the loop only yields.
            long overrun = 40 - (System.currentTimeMillis() - frameStartTime);
            if (overrun > 0) {
                try {
                    Thread.sleep(overrun);
                } catch (InterruptedException ignored) {
                }
            } else {
                Thread.yield();
            }
            frameStartTime = System.currentTimeMillis();
            frameDuration = frameStartTime - frameDuration;
        }
        // Shutdown happens only after running is cleared; destroyApp is called again here, so
        // Effects.shutdown runs a second time.
        Display.getDisplay(this).setCurrent(null);
        Effects.shutdown();
        System.gc();
        destroyApp(false);
        notifyDestroyed();
    }

    /** Request a collection and allow the runtime a moment to finish. */
    public static final void collectGarbage() {
        System.gc();
        try {
            Thread.sleep(200);
        } catch (InterruptedException ignored) {
        }
    }

    /** Block the current thread for roughly the given interval. */
    public static final void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Forgets the pointer state, so the tap that closed a dialog reaches nothing below it. */
    public static void clearInput() {
        TouchInput.prev_state = TouchInput.state = -1;
        TouchInput.swipeX = TouchInput.swipeY = 0;
    }

    /** Non-negative random value below the given bound. */
    public static final int randomBelow(int bound) {
        // The remainder keeps the sign of nextInt, so it is folded to non-negative; the result
        // lies in [0, bound-1], and bound must not be zero.
        int value = random.nextInt() % bound;
        return value < 0 ? -value : value;
    }

    /** Signed remainder of a random int by the given modulus. */
    public static final int randomMod(int modulus) {
        // The result can be negative, in (-modulus, modulus).
        return random.nextInt() % modulus;
    }

    /** Random value in [-n, n]. */
    public static int randomOffset(int n) {
        return randomRange(-n, n);
    }

    /** Random value in [min, max] inclusive. */
    public static int randomRange(int min, int max) {
        // Math.abs of Integer.MIN_VALUE stays negative, so in that one case the result can fall
        // below min.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    /** Rolling message log of five lines. */
    private static String[] messages = {"", "", "", "", ""};
    /** Typewriter reveal position for the newest line; -1 once fully shown. */
    private static int messageCursor = 0;
    /** Reset whenever the log is cleared or a line is added. */
    public static int messageScroll;
    /** Bit i set = line i is drawn with the second message font. */
    private static int messageFlags = 0;

    /** Wipe the message log. */
    public static void clearMessages() {
        if (messages != null) {
            for (int i = 0, n = messages.length; i < n; i++) {
                if (messages[i] != null) {
                    messages[i] = "";
                }
            }
            messageCursor = 0;
            messageScroll = 0;
        }
        messageFlags = 0;
    }

    /** Append a line, shifting older entries up and dropping the oldest. */
    public static void addMessage(String text, boolean system) {
        if (text != null) {
            messageCursor = 0;
            messageScroll = 0;
            for (int i = 0; i < messages.length - 1; i++) {
                messages[i] = messages[i + 1];
            }
            // Flags shift with the lines: bit i follows line i, and the oldest line's bit drops
            // off the low end.
            messageFlags >>= 1;
            messages[messages.length - 1] = text;
            if (system) {
                // With five lines this sets bit 4, the newest line.
                messageFlags |= 1 << messages.length - 1;
            }
        }
    }

    /** Draw the log upwards from the bottom of the screen, shifted right in some states. */
    public static void drawMessages(Graphics g) {
        // Only messageFontA is null-checked before use below, so both fonts are in practice
        // required.
        if (Effects.messageFontA == null && Effects.messageFontB == null) {
            return;
        }
        // In these states the log is not drawn at all.
        switch (Effects.state) {
            case 11:
            case 12:
            case 13:
            case 21:
            case 28:
            case 29:
                return;
        }
        if (messages != null) {
            int bottomY = GameCanvas.screenHeight - Effects.messageFontA.getLineHeight();
            boolean rightSide = Effects.state == 22 || Effects.state == 26
                    || Effects.state == 24 || Effects.state == 25;
            int textX = rightSide ? BattleHud.scrollWidth + BattleHud.screenWidth : BattleHud.scrollWidth;
            int revealOffsetY = rightSide ? -BattleHud.frameTicks : 0;
            // Walks from newest to oldest, stacking each line above the previous by its height,
            // wrapped if it exceeds the width.
            for (int i = messages.length - 1; i >= 0; i--) {
                BitmapFont2 font = (messageFlags & (1 << i)) == 0 ? Effects.messageFontA : Effects.messageFontB;
                int lineWidth = GameCanvas.screenWidth - textX;
                int lineHeight = font.getLineHeight();
                if (font.measureWidth(messages[i]) > lineWidth) {
                    lineHeight = font.getTextHeight(messages[i], textX, revealOffsetY, lineWidth, 0, 0);
                }
                bottomY -= lineHeight;
                if (i == messages.length - 1 && messageCursor >= 0) {
                    // Reveals one more character per paint; once the whole line is shown the
                    // cursor becomes -1 and stays there until the next addMessage.
                    messageCursor++;
                    if (messageCursor < messages[i].length()) {
                        font.drawText(g, messages[i].substring(0, messageCursor), 0, textX, bottomY + revealOffsetY,
                                lineWidth, lineHeight, 20);
                    } else {
                        messageCursor = -1;
                        font.drawText(g, messages[i], 0, textX, bottomY + revealOffsetY, lineWidth, lineHeight, 20);
                    }
                } else {
                    font.drawText(g, messages[i], 0, textX, bottomY + revealOffsetY, lineWidth, lineHeight, 20);
                }
            }
        }
    }
}
