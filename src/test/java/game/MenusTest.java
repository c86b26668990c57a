package game;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.BaseScreen;
import unnamed.Effects;
import unnamed.Node;
import unnamed.ScreenManager;
import unnamed.SoundPlayer;

/** The title menu's items reach their screens through taps on the canvas. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    @BeforeClass
    public static void toTitleMenu() throws Exception {
        Emulator.toTitleMenu();
    }

    private static BaseScreen top() {
        return ScreenManager.stackSize > 0 ? ScreenManager.screenStack[ScreenManager.stackSize - 1] : null;
    }

    /** Waits for the top screen to stand still, then taps the centre of its item with this id. */
    private static void tapItem(int id) throws InterruptedException {
        assertTrue("screen still moving", Emulator.waitFor(() -> top() != null && !top().isRunning(), 10000));
        Node it = top().findChild(id);
        assertTrue("no item " + id, it != null);
        Emulator.tap(it.getAbsoluteX() + it.width / 2, it.getAbsoluteY() + it.height / 2);
    }

    private static void waitType(int type) throws InterruptedException {
        assertTrue("screen type " + type, Emulator.waitFor(() -> top() != null && top().actionResult == type, 10000));
    }

    @Test
    public void recordsAwardsOpensAwardsRoom() throws Exception {
        tapItem(6);
        tapItem(9);
        assertTrue("awards room", Emulator.waitFor(() -> Effects.state == 28, 10000));
    }

    @Test
    public void optionsSoundToggleFlipsSound() throws Exception {
        tapItem(3);
        tapItem(4);
        waitType(8);
        boolean before = SoundPlayer.soundOn;
        tapItem(68);
        assertTrue("sound toggled", Emulator.waitFor(() -> SoundPlayer.soundOn != before, 5000));
        tapItem(28);
        waitType(0);
    }
}
