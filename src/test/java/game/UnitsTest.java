package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import unnamed.Actor;
import unnamed.Effects;
import unnamed.ItemChain;
import unnamed.UnitOrder;
import unnamed.World;

/** Units in mission 1: spawned through World.spawnEffect as the game spawns them, then left to the battle's frames. */
public class UnitsTest {

    private static boolean inMission;

    @Test
    public void buildingIsConstructedThenRecruitsAHero() throws Exception {
        startMission();
        // the placement's call (World.tick's auto-build, the HUD's placement): team 1, level 1
        Actor temple = spawn(16, 12, 38, null, 1);
        assertTrue("under construction", (temple.state & 0xff) == 17 && temple.hitPoints < temple.size);
        assertTrue("built", Emulator.waitFor(() -> (temple.state & 0xff) == 7 && temple.hitPoints == temple.size, 15000));
        // the HUD's recruit purchase puts task 256 in the second byte of the state
        int heroes = count(1);
        Display.getDisplay(Main.instance).callSerially(() -> temple.state = temple.state & ~0xff00 | 256);
        assertTrue("hero recruited", Emulator.waitFor(() -> count(1) > heroes, 15000));
        Actor hero = find(4, 1);
        Object x = get(hero, "screenX");
        Object y = get(hero, "screenY");
        assertTrue("hero explores", Emulator.waitFor(() -> !get(hero, "screenX").equals(x) || !get(hero, "screenY").equals(y), 15000));
    }

    @Test
    public void battleGoesOnOnceTheWildAnimalsComeEveryDay() throws Exception {
        startMission();
        // World.tick brings an animal or a wild one in every 3600 ticks
        int animals = count(9) + count(10);
        Display.getDisplay(Main.instance).callSerially(() -> World.dayTicks = 3599);
        assertTrue("an animal comes", Emulator.waitFor(() -> count(9) + count(10) > animals, 5000));
        Thread.sleep(2000);
        assertEquals("still in battle", 20, Effects.state);
    }

    @Test
    public void rangerShootsArrowsThatKillAMonster() throws Exception {
        startMission();
        // mission 1's monster (type 321), or a lair's once a hero of the tests before has killed it
        Actor monster = find(321, 2) != null ? find(321, 2) : find(-1, 2);
        assertTrue("a monster", monster != null);
        short type = (Short) get(monster, "type");
        int hp = monster.hitPoints;
        spawn(((Short) get(monster, "tileI")) + 3, ((Short) get(monster, "tileJ")) + 2, 1, null, 1);
        assertTrue("arrow flies", Emulator.waitFor(() -> has(World.commandQueue, UnitOrder.class), 30000));
        assertTrue("arrow hits", Emulator.waitFor(() -> monster.hitPoints < hp, 10000));
        assertTrue("monster dies", Emulator.waitFor(() -> monster.state == 11, 40000));
        // freed (state 6, out of the chunk lists), unless a lair has already reused it for a new monster
        assertTrue("freed from the lists", Emulator.waitFor(() -> monster.state == 6 && !inGrid(monster)
                || monster.state != 11 && (Short) get(monster, "type") != type, 20000));
    }

    @Test
    public void taxCollectorBringsGoldToTreasury() throws Exception {
        startMission();
        Actor palace = (Actor) get(World.class, "player");
        Actor smithy = spawn(10, 16, 39, null, 1);
        assertTrue("built", Emulator.waitFor(() -> (smithy.state & 0xff) == 7, 15000));
        spawn(0, 0, 10, palace, 1);
        // the building's till: what heroes paid it
        Display.getDisplay(Main.instance).callSerially(() -> set(smithy, "tempX", 400));
        assertTrue("till filled", Emulator.waitFor(() -> (Integer) get(smithy, "tempX") == 400, 2000));
        int gold = World.pendingBuilds;
        assertTrue("gold collected", Emulator.waitFor(() -> (Integer) get(smithy, "tempX") == 0, 45000));
        assertTrue("gold delivered", Emulator.waitFor(() -> World.pendingBuilds >= gold + 400, 30000));
    }

    private static void startMission() throws Exception {
        Emulator.toTitleMenu();
        if (!inMission) {
            inMission = true;
            World.selectedIndex = 0;
            Display.getDisplay(Main.instance).callSerially(() -> Effects.setState(2));
            assertTrue("battle", Emulator.waitFor(() -> Effects.state == 20, 30000));
        }
    }

    /** World.spawnEffect at a tile's screen point, on the event thread as the game's input does. */
    private static Actor spawn(int i, int j, int type, Actor source, int team) throws Exception {
        Actor[] out = new Actor[1];
        Display.getDisplay(Main.instance).callSerially(() -> out[0] = World.spawnEffect(i, j,
                World.cellCoords[i << 1][j] + World.offsetX2, World.cellCoords[(i << 1) + 1][j], type, source, 1, 99, team));
        assertTrue("spawned", Emulator.waitFor(() -> out[0] != null, 2000));
        return out[0];
    }

    /** Live units of a category in the unit pool. */
    private static int count(int category) {
        int n = 0;
        for (ItemChain c = World.buildingHead; c != null; c = c.getNext()) {
            Actor a = c.getItem();
            if (a != null && a.state != 6 && (Byte) get(a, "category") == category) {
                n++;
            }
        }
        return n;
    }

    private static Actor find(int type, int category) {
        for (ItemChain c = World.buildingHead; c != null; c = c.getNext()) {
            Actor a = c.getItem();
            if (a != null && a.state != 6 && (type == -1 || (Short) get(a, "type") == type) && (Byte) get(a, "category") == category) {
                return a;
            }
        }
        return null;
    }

    private static boolean has(ItemChain head, Class<?> kind) {
        for (ItemChain c = head; c != null; c = c.getNext()) {
            if (kind.isInstance(c.getItem())) {
                return true;
            }
        }
        return false;
    }

    private static boolean inGrid(Actor a) {
        for (ItemChain[][] grid : new ItemChain[][][] {World.cellGrid, World.altChunkGrid}) {
            for (ItemChain[] row : grid) {
                for (ItemChain c : row) {
                    for (; c != null; c = c.getNext()) {
                        if (c.getItem() == a) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static Object get(Object o, String name) {
        try {
            return field(o, name).get(o instanceof Class ? null : o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object o, String name, int value) {
        try {
            field(o, name).setInt(o, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
