package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Actor;
import unnamed.BattleHud;
import unnamed.Effects;
import unnamed.GameCanvas;
import unnamed.ItemChain;
import unnamed.MenuScreen;
import unnamed.ScreenManager;
import unnamed.TouchInput;
import unnamed.World;

/** Mission 1 in battle: the object panel, the build list and placing a building, the pause bar. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleHudTest {

    private static boolean started;

    /** Mission 1 in battle, entered as the difficulty screen's start does once the world map's screens are gone. */
    private static void toBattle() throws Exception {
        Emulator.toTitleMenu();
        if (!started) {
            started = true;
            World.selectedIndex = 0;
            Display.getDisplay(Main.instance).callSerially(() -> {
                ScreenManager.clearScreens();
                Effects.setState(2);
            });
        }
        assertTrue("battle", Emulator.waitFor(() -> Effects.state == 20, 30000));
    }

    /** A static (o null) or instance field of the game, package-private there. */
    private static Object get(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int num(Class<?> c, Object o, String name) throws Exception {
        return ((Number) get(c, o, name)).intValue();
    }

    static int hud(String name) {
        try {
            return num(BattleHud.class, null, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The object whose panel is shown. */
    private static Object shown() {
        try {
            return get(BattleHud.class, null, "activeItem");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int screenX(Actor a) {
        try {
            return num(Actor.class, a, "screenX") - World.cameraOffsetX;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int screenY(Actor a) {
        try {
            return num(Actor.class, a, "screenY") - World.cameraOffsetY;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Tiles between two actors, across and down. */
    private static int distance(Actor a, Actor b) {
        try {
            return Math.abs(num(Actor.class, a, "tileI") - num(Actor.class, b, "tileI")) + Math.abs(num(Actor.class, a, "tileJ") - num(Actor.class, b, "tileJ"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int countOfType(int type) throws Exception {
        int n = 0;
        for (ItemChain l = World.buildingHead; l != null; l = l.getNext()) {
            if (l.getItem() != null && num(Actor.class, l.getItem(), "type") == type) {
                n++;
            }
        }
        return n;
    }

    /** Taps the palace (type 32) where it stands on screen, then the confirm button: its panel opens. */
    private static void openPalacePanel() throws Exception {
        Actor palace = null;
        for (ItemChain l = World.buildingHead; l != null; l = l.getNext()) {
            if (l.getItem() != null && num(Actor.class, l.getItem(), "type") == 32) {
                palace = l.getItem();
            }
        }
        openPanel(palace);
    }

    /** Drags the view until the object stands near the middle of the screen, as a player does (each drag within the canvas). */
    private static void dragIntoView(Actor a) throws Exception {
        int cx = GameCanvas.screenWidth / 2, cy = GameCanvas.screenHeight / 2;
        Emulator.Condition near = () -> Math.abs(screenX(a) - cx) < cx / 2 && Math.abs(screenY(a) - cy) < cy / 2;
        // a monster may wander off while the view glides: a few drags at most
        for (int k = 0; k < 8 && !Emulator.waitFor(near, k == 0 ? 0 : 3000); k++) {
            int dx = Math.max(-110, Math.min(110, screenX(a) - cx));
            int dy = Math.max(-130, Math.min(130, screenY(a) - cy));
            // in the lower part, clear of the minimap in the top left corner and of the corners' buttons
            int x = dx > 0 ? 230 : 10, y = dy > 0 ? 285 : 155;
            // each event is seen by a frame before the next, as a finger's are however slow the frames
            Main.canvas.pointerPressed(x, y);
            Emulator.waitFor(() -> TouchInput.state == 1, 1000);
            for (int i = 1; i <= 10; i++) {
                int px = x - dx * i / 10, py = y - dy * i / 10;
                Thread.sleep(60);
                Main.canvas.pointerDragged(px, py);
                Emulator.waitFor(() -> TouchInput.cur_x == px && TouchInput.cur_y == py, 1000);
            }
            Main.canvas.pointerReleased(x - dx, y - dy);
            Emulator.waitFor(() -> TouchInput.state == 0, 1000);
        }
        assertTrue("the view moves to it", Emulator.waitFor(near, 3000));
    }

    /**
     * Brings the object into view and taps it where it stands, once the camera stands still, then the confirm button: its
     * panel opens. Returns the object, or one of its kind that has come to stand on its very spot meanwhile: a tap there
     * picks the front one (the first on a tie), and a player sees one.
     */
    private static Actor openPanel(Actor palace) throws Exception {
        final Actor[] picked = {palace};
        // a walking monster may have stepped off the point tapped: bring it into view again and tap it where it stands
        // now, on a point of it that no unit in front of it covers (such a unit takes the taps on what it covers)
        for (int i = 0; i == 0 || i < 6 && World.selectedUnit != picked[0]; i++) {
            dragIntoView(picked[0]);
            int cx, cy;
            do {
                cx = World.cameraOffsetX;
                cy = World.cameraOffsetY;
                Thread.sleep(200);
            } while (cx != World.cameraOffsetX || cy != World.cameraOffsetY);
            Actor front = Effects.findUnitAt(num(Actor.class, picked[0], "screenX"), num(Actor.class, picked[0], "screenY"), World.tileWidth);
            if (front != null && num(Actor.class, front, "type") == num(Actor.class, picked[0], "type")
                    && screenX(front) == screenX(picked[0]) && screenY(front) == screenY(picked[0])) {
                picked[0] = front;
            }
            Object anim = get(Actor.class, picked[0], "animation");
            Class<?> ac = anim.getClass();
            int left = num(Actor.class, picked[0], "screenX") + num(ac, anim, "offsetX") - World.cameraOffsetX;
            int top = num(Actor.class, picked[0], "screenY") + num(ac, anim, "offsetY") - World.cameraOffsetY;
            int w = num(ac, anim, "width"), h = num(ac, anim, "height");
            // the point nearest its middle, so that a step it takes meanwhile does not take it off the point
            int x = left + w / 2, y = top + h / 2, best = Integer.MAX_VALUE;
            for (int k = 0; k < w * h; k += 2) {
                int px = left + k % w, py = top + k / w, d = Math.abs(px - left - w / 2) + Math.abs(py - top - h / 2);
                if (d < best && px > 0 && px < GameCanvas.screenWidth && py > 40 && py < GameCanvas.screenHeight - 40
                        && Effects.findUnitAt(px + World.cameraOffsetX, py + World.cameraOffsetY, World.tileWidth) == picked[0]) {
                    x = px;
                    y = py;
                    best = d;
                }
            }
            Emulator.tap(x, y);
            Emulator.waitFor(() -> World.selectedUnit == picked[0], 2000);
        }
        assertTrue("picked " + picked[0].state + " " + World.selectedUnit, World.selectedUnit == picked[0]);
        Emulator.tap(hud("closeX") + hud("closeWidth") / 2, hud("closeY") + hud("closeHeight") / 2);
        // the object's help, shown once (a guild's may take two pages)
        for (int i = 0; i < 3 && Emulator.waitFor(() -> MenuScreen.active || Effects.state == 22, 3000) && MenuScreen.active; i++) {
            Emulator.tapMenuItem(0);
            Emulator.waitFor(() -> !MenuScreen.active, 3000);
        }
        assertTrue("panel open " + Effects.state + " " + MenuScreen.active + "/" + MenuScreen.screenId, Emulator.waitFor(() -> Effects.state == 22, 3000));
        return picked[0];
    }

    /** The monster farthest from the palace: one beside it stands under the palace's taps. */
    private static Actor farthestMonster() throws Exception {
        Actor monster = null;
        for (ItemChain l = World.buildingHead; l != null; l = l.getNext()) {
            if (l.getItem() != null && num(Actor.class, l.getItem(), "category") == 2 && l.getItem().state != 6
                    && num(Actor.class, l.getItem(), "type") != 321 && (monster == null || distance(l.getItem(), World.player) > distance(monster, World.player))) {
                monster = l.getItem();
            }
        }
        return monster;
    }

    /** Taps the centre of the open panel's first widget of the given type. */
    private static void tapHotspot(int type) throws Exception {
        int[][] hotspots = (int[][]) get(BattleHud.class, null, "hotspots");
        for (int i = 0; i < hud("hotspotCount"); i++) {
            if (hotspots[i][4] == type) {
                Emulator.tap(hotspots[i][0] + hotspots[i][2] / 2, hotspots[i][1] + hotspots[i][3] / 2);
                return;
            }
        }
        throw new AssertionError("no widget " + type);
    }

    /** Taps the centre of the pause bar's item with the given action id, once the bar stands still. */
    private static void tapBarItem(int id) throws Exception {
        Thread.sleep(500);
        unnamed.Node item = ScreenManager.screenStack[ScreenManager.stackSize - 1].findChild(id);
        Emulator.tap(item.getAbsoluteX() + item.width / 2, item.getAbsoluteY() + item.height / 2);
    }

    @Test
    public void a_palaceTapOpensItsPanel() throws Exception {
        toBattle();
        openPalacePanel();
        assertEquals("building panel", 5, hud("screenState"));
        tapHotspot(2);
        assertTrue("closed", Emulator.waitFor(() -> Effects.state == 20, 2000));
    }

    @Test
    public void b_buildListPlacesABuilding() throws Exception {
        toBattle();
        openPalacePanel();
        tapHotspot(43);
        assertTrue("build list", Emulator.waitFor(() -> hud("screenState") == 6, 2000));
        // the first row (warrior guild, 33) twice: the second tap confirms
        int x = hud("actionX") + hud("actionW") / 2;
        int y = hud("actionY") + hud("scrollOffset") + hud("rowHeight2") / 2;
        Emulator.tap(x, y);
        Thread.sleep(400);
        Emulator.tap(x, y);
        assertTrue("placing", Emulator.waitFor(() -> Effects.state == 23, 2000));
        // tap a free tile east of the palace (12, 12), then the confirm button
        int tx = 18, ty = 12;
        Emulator.tap(World.cellCoords[tx << 1][ty] + World.offsetX2 - World.cameraOffsetX, World.cellCoords[(tx << 1) + 1][ty] - World.cameraOffsetY);
        assertEquals(tx, num(unnamed.GameMenu.class, null, "tileX"));
        int gold = World.pendingBuilds;
        int guilds = countOfType(33);
        Emulator.tap(hud("closeX") + hud("closeWidth") / 2, hud("closeY") + hud("closeHeight") / 2);
        assertTrue("placed", Emulator.waitFor(() -> Effects.state == 20, 2000));
        assertEquals("a new guild", guilds + 1, countOfType(33));
        assertEquals("its price paid", gold - 800, World.pendingBuilds);
        // the palace's panel: a tap on its portrait turns the view to the palace and keeps its panel; its arrows
        // step to the new guild's panel and back
        openPalacePanel();
        Object palace = shown();
        tapHotspot(5);
        assertTrue("view on the palace", Emulator.waitFor(() -> World.dragTarget == palace, 2000));
        Thread.sleep(300);
        assertTrue("the palace's panel", shown() == palace && Effects.state == 22);
        tapHotspot(3);
        assertTrue("the next one's panel", Emulator.waitFor(() -> shown() != palace, 2000));
        assertEquals("the guild", 33, num(Actor.class, shown(), "type"));
        if (Emulator.waitFor(() -> MenuScreen.active, 1000)) {
            Emulator.tapMenuItem(0); // the guild's help, shown once
            Emulator.waitFor(() -> !MenuScreen.active, 3000);
        }
        tapHotspot(4);
        assertTrue("the palace's panel again", Emulator.waitFor(() -> shown() == palace, 2000));
        tapHotspot(2);
        assertTrue("closed", Emulator.waitFor(() -> Effects.state == 20, 2000));
    }

    @Test
    public void c_pauseBarShowsTheTaskAndBackReturnsToBattle() throws Exception {
        toBattle();
        Emulator.tap(hud("menuX") + hud("itemSize") / 2, hud("menuY") + hud("margin2") / 2);
        assertTrue("pause bar", Emulator.waitFor(() -> Effects.state == 21 && ScreenManager.hasScreenOfType(4), 3000));
        tapBarItem(37);
        assertTrue("the mission's task", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 9, 3000));
        assertTrue("names land 1", ((String[]) get(MenuScreen.class, null, "itemLabels"))[1].endsWith(" 1."));
        Emulator.tapMenuItem(0);
        tapBarItem(28);
        assertTrue("battle again", Emulator.waitFor(() -> Effects.state == 20 && ScreenManager.stackSize == 0, 3000));
    }

    @Test
    public void d_spellGridCastsExploreOnTheMap() throws Exception {
        toBattle();
        // a wizard guild (35) spawned as the placement spawns it; once built it gives the wizard spells their level
        Display.getDisplay(Main.instance).callSerially(() -> World.spawnEffect(20, 14,
                World.cellCoords[40][14] + World.offsetX2, World.cellCoords[41][14], 35, null, 1, 99, 1));
        assertTrue("wizard guild built", Emulator.waitFor(() -> World.maxLevelC > 0, 30000));
        Actor monster = null;
        for (ItemChain l = World.buildingHead; l != null; l = l.getNext()) {
            if (l.getItem() != null && num(Actor.class, l.getItem(), "category") == 2 && monster == null) {
                monster = l.getItem();
            }
        }
        openPanel(monster);
        tapHotspot(16);
        assertEquals("spell grid", 13, hud("screenState"));
        tapHotspot(70);
        Thread.sleep(400);
        tapHotspot(70); // the second tap on explore confirms it: choose the area
        assertTrue("choose area", Emulator.waitFor(() -> Effects.state == 27, 2000));
        int gold = World.pendingBuilds;
        int x = GameCanvas.screenWidth * 2 / 3, y = GameCanvas.screenHeight / 2;
        Emulator.tap(x, y);
        Emulator.tap(x, y); // a double tap casts
        assertTrue("cast", Emulator.waitFor(() -> Effects.state == 20, 2000));
        int tx = num(World.class, null, "eventX");
        assertEquals("aimed where tapped", (x + World.cameraOffsetX - World.offsetX2 + (y + World.cameraOffsetY << 1)) / World.tileWidth, tx);
        // paid: less than the price above what was left (a collector may have brought some gold meanwhile)
        assertTrue("its price paid", World.pendingBuilds - (gold - 200) < 200);
    }
    @Test
    public void e_exploreFlagIsPlacedRaisedAndCancelledWithRefund() throws Exception {
        toBattle();
        openPalacePanel();
        tapHotspot(48);
        assertTrue("default bounties", Emulator.waitFor(() -> hud("screenState") == 8, 2000));
        int amount = World.tallyS + 200;
        tapHotspot(60);
        Thread.sleep(400);
        tapHotspot(60);
        assertTrue("the default explore bounty raised", Emulator.waitFor(() -> World.tallyS == amount, 2000));
        int gold = World.pendingBuilds;
        int flags = World.numberCount;
        tapHotspot(50);
        assertTrue("placing an explore flag", Emulator.waitFor(() -> Effects.state == 25, 2000));
        // the bottom-left button goes back to the panel, whose button places the flag again
        Emulator.tap(hud("statusWidth") / 2, hud("statusY") + hud("statusHeight") / 2);
        assertTrue("the panel again", Emulator.waitFor(() -> Effects.state == 22 && hud("screenState") == 8, 2000));
        tapHotspot(50);
        assertTrue("placing it again", Emulator.waitFor(() -> Effects.state == 25, 2000));
        // a drag moves the view to the parts off the screen first
        int vx = World.cameraOffsetX, vy = World.cameraOffsetY;
        Main.canvas.pointerPressed(120, 160);
        for (int i = 1; i <= 5; i++) {
            Thread.sleep(60);
            Main.canvas.pointerDragged(120 + 12 * i, 160 + 8 * i);
        }
        Main.canvas.pointerReleased(180, 200);
        assertTrue("the view moves", Emulator.waitFor(() -> World.cameraOffsetX != vx || World.cameraOffsetY != vy, 2000));
        Emulator.tap(GameCanvas.screenWidth * 2 / 3, GameCanvas.screenHeight / 2);
        Emulator.tap(hud("closeX") + hud("closeWidth") / 2, hud("closeY") + hud("closeHeight") / 2);
        assertTrue("its bounty dialog", Emulator.waitFor(() -> Effects.state == 22 && hud("screenState") == 9, 2000));
        assertEquals("a new flag", flags + 1, World.numberCount);
        assertEquals("the default bounty paid", gold - amount, World.pendingBuilds);
        tapHotspot(52);
        assertTrue("raised by 100", Emulator.waitFor(() -> World.numberValues[flags] == amount + 100, 2000));
        assertEquals(gold - amount - 100, World.pendingBuilds);
        tapHotspot(47);
        assertTrue("cancelled", Emulator.waitFor(() -> Effects.state == 20, 2000));
        assertEquals("the flag gone", flags, World.numberCount);
        assertEquals("the bounty refunded", gold, World.pendingBuilds);
    }

    @Test
    public void f_guildHireButtonPaysAndItsHeroWalksOut() throws Exception {
        toBattle();
        // a warrior guild (33) spawned as the placement spawns it, and gold for its hire
        Actor[] guild = new Actor[1];
        Display.getDisplay(Main.instance).callSerially(() -> {
            guild[0] = World.spawnEffect(22, 6, World.cellCoords[44][6] + World.offsetX2, World.cellCoords[45][6], 33, null, 1, 99, 1);
            World.pendingBuilds += 1000;
        });
        assertTrue("guild built", Emulator.waitFor(() -> guild[0] != null && (guild[0].state & 0xffff) == 7, 30000));
        int heroes = num(unnamed.Unit.class, guild[0], "queuedCount");
        openPanel(guild[0]);
        int gold = World.pendingBuilds;
        tapHotspot(25);
        assertEquals("the hire price paid", gold - 450, World.pendingBuilds);
        assertTrue("hired", Emulator.waitFor(() -> {
            try {
                return num(unnamed.Unit.class, guild[0], "queuedCount") > heroes;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30000));
        Actor hero = (Actor) ((Object[]) get(unnamed.Unit.class, guild[0], "childSprites"))[heroes];
        assertEquals("a warrior", 0, num(Actor.class, hero, "type"));
        int x = num(Actor.class, hero, "screenX"), y = num(Actor.class, hero, "screenY");
        tapHotspot(2);
        assertTrue("closed", Emulator.waitFor(() -> Effects.state == 20, 2000));
        assertTrue("walks", Emulator.waitFor(() -> {
            try {
                return num(Actor.class, hero, "screenX") != x || num(Actor.class, hero, "screenY") != y;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30000));
    }

    @Test
    public void g_attackFlagOnAMonsterSendsAHeroForIt() throws Exception {
        toBattle();
        Actor monster = farthestMonster();
        Actor[] hero = new Actor[1];
        Display.getDisplay(Main.instance).callSerially(() -> hero[0] = World.spawnEffect(14, 14,
                World.cellCoords[28][14] + World.offsetX2, World.cellCoords[29][14], 0, null, 1, 99, 1));
        openPalacePanel();
        tapHotspot(48);
        assertTrue("default bounties", Emulator.waitFor(() -> hud("screenState") == 8, 2000));
        int bounty = World.tallyR + 200;
        tapHotspot(57);
        Thread.sleep(400);
        tapHotspot(57);
        assertTrue("the default attack bounty raised", Emulator.waitFor(() -> World.tallyR == bounty, 2000));
        tapHotspot(49);
        assertTrue("placing an attack flag", Emulator.waitFor(() -> Effects.state == 24, 2000));
        int gold = World.pendingBuilds;
        // drags bring the monster into the view (the first step of a drag only takes hold), then a tap and the confirm button flag it
        monster = openPanel(monster);
        assertEquals("its bounty dialog", 10, hud("screenState"));
        assertEquals("the default bounty on it", bounty, num(Actor.class, monster, "targetId"));
        // paid: less than the bounty above what was left (the collectors may have brought some gold meanwhile)
        assertTrue("and paid", World.pendingBuilds - (gold - bounty) < bounty);
        tapHotspot(62);
        assertTrue("battle", Emulator.waitFor(() -> Effects.state == 20, 2000));
        Actor target = monster;
        assertTrue("a hero goes for it", Emulator.waitFor(() -> hero[0] != null && hero[0].linked == target, 10000));
        int d = distance(hero[0], target);
        assertTrue("walks towards it", Emulator.waitFor(() -> distance(hero[0], target) < d - 2, 20000));
    }

    @Test
    public void h_thirdWizardSpellCastsAndTheBattleGoesOn() throws Exception {
        toBattle();
        // the wizard guild of d_ at level 3, as its upgrades raise it, and the spell's price at hand
        World.maxLevelC = 3;
        World.pendingBuilds += 500;
        openPanel(farthestMonster());
        tapHotspot(16);
        tapHotspot(75);
        Thread.sleep(400);
        tapHotspot(75); // the second tap casts
        // while the spell lasts it can't be cast again
        assertTrue("cast", Emulator.waitFor(() -> (BattleHud.canCastMagic(11, false) & 1) == 0, 2000));
        int ticks = World.dayTicks;
        assertTrue("battle clock runs", Emulator.waitFor(() -> World.dayTicks > ticks + 20, 5000));
    }
}
