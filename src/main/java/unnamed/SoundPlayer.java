/*
 * Loads one media player per track name from the jar's resources and plays tracks by index,
 * tracking the player now sounding in currentPlayer. play() records a request in nextPlayer and
 * playPending. In the three lowest modes a low-priority worker thread polls every 10 ms and starts
 * the request. In the higher modes play() starts it directly. The static soundOn and musicOn
 * flags, with Effects.isMusicTrack, decide which indexes may play and which stopTracks silences.
 * The static mode must be set before players are created, because createPlayer reads it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public final class SoundPlayer implements Runnable, PlayerListener {
  private static int NONE = 0;
  private static int LOAD_ON_PLAY = 1;
  private static int PREFETCH = 2;
  private static int LOOP_ALWAYS = 3;
  public static int PLAY_ALL = 4;
  /**
   * Static, so every instance shares the mode set by the most recent constructor.
   */
  private static int mode = PREFETCH;
  private static boolean keepAlive = false;
  private Thread worker;
  private boolean playPending = false;
  private Player[] players;
  private Player currentPlayer;
  private Player nextPlayer;
  private int loopCount = 1;
  private boolean running;
  public static boolean soundOn = false;
  public static boolean musicOn = false;

  public SoundPlayer(String[] files, int playMode, boolean unused) {
    this(null, null, files, playMode, false);
  }

  private SoundPlayer(MIDlet midlet, Canvas canvas, String[] files, int _mode,
                      boolean _keepAlive) {
    // Values outside 0 to PLAY_ALL fall back to NONE; this must run before the loop below, since
    // createPlayer branches on mode.
    SoundPlayer.mode = _mode;
    if (_mode < 0 || SoundPlayer.mode > PLAY_ALL) {
      SoundPlayer.mode = 0;
    }
    keepAlive = _keepAlive;
    players = new Player[files.length];
    for (int i = 0; i < files.length; i++) {
      players[i] = createPlayer(files[i]);
    }
    // Only NONE, LOAD_ON_PLAY and PREFETCH get the polling thread; LOOP_ALWAYS and PLAY_ALL rely
    // on play() starting the player itself.
    if (SoundPlayer.mode < LOOP_ALWAYS) {
      running = true;
      worker = new Thread(this);
      worker.setPriority(Thread.MIN_PRIORITY);
      worker.start();
    }
  }

  public final void run() {
    while (running) {
      // The request is cleared only when startPlayer returns true, so a failed start is retried on
      // every later pass until it succeeds or stopCurrent clears playPending.
      if (playPending && startPlayer(nextPlayer)) {
        playPending = false;
        nextPlayer = null;
      }
      Thread.currentThread().yield();
      try {
        Thread.currentThread().sleep(10);
      }
      catch (InterruptedException ex) {
      }
    }
  }

  /**
   * A stopped event counts the same as end of media. Stops made through stopCurrent do not
   * re-queue, because it removes this listener before stopping.
   */
  public final void playerUpdate(Player player, String event, Object eventData) {
    if (event.equals("endOfMedia") || event.equals("stopped")) {
      // Example with loops 3: the first end gives 2 and replays, the second gives 1 and replays,
      // the third gives 0 and stops, for three plays in all; -1 repeats forever.
      if (loopCount == -1 || --loopCount > 0) {
        try {
          nextPlayer = player;
          playPending = true;
          // Above PREFETCH there is no worker thread to pick up the pending request.
          if (mode > PREFETCH) {
            startPlayer(nextPlayer);
          }
        }
        catch (Exception ex) {
        }
      }
    }
  }

  // Tries each supported format in turn until a player can be created
  private Player createPlayer(String name) {
    Player player = null;
    String[] types = {"audio/midi", "audio/amr", "audio/x-wav", "audio/mmf"};
    String[] exts = {".mid", ".amr", ".wav", ".mmf"};
    // The loop ends once player is non-null, even if prefetch or realize then threw; a missing
    // resource makes createPlayer throw and moves on to the next format.
    for (int i = 0; player == null && i < types.length; i++) {
      try {
        player = Manager.createPlayer(this.getClass().getResourceAsStream(name + exts[i]), types[i]);
        // NONE and PLAY_ALL prefetch at load time; the other modes only realize here and prefetch
        // when starting.
        if (mode == NONE || mode == PLAY_ALL) {
          player.prefetch();
        }
        player.realize();
      } catch (Exception e) {
      }
    }
    return player;
  }

  public final void play(int index, int loops) {
    try {
      // A loop count of 0 is treated as a single play.
      if (loops == 0) {
        loops = 1;
      }
      // Returns early for a sound-effect index while soundOn is false, or a music index while
      // musicOn is false; for example, a music track with musicOn false makes the second clause
      // true.
      if (!(soundOn || Effects.isMusicTrack(index)) ||
          !(musicOn || !Effects.isMusicTrack(index))) {
        return;
      }
      if (index >= players.length || players[index] == null) {
        return;
      }
      if (players[index].getState() == Player.STARTED) {
        return;
      }
      // LOAD_ON_PLAY releases the current player before a new request so that only one track holds
      // resources.
      if (mode == LOAD_ON_PLAY) {
        stopCurrent();
      }
      loopCount = loops;
      nextPlayer = players[index];
      playPending = true;
      if (mode > PREFETCH) {
        startPlayer(nextPlayer);
      }
    }
    catch (Exception ex) {
    }
  }

  private boolean startPlayer(Player player) {
    // Without keepAlive, a player that is already started is reported as not started, so the
    // worker keeps the request pending.
    if (!keepAlive && player.getState() == Player.STARTED) {
      return false;
    }
    if (mode == LOAD_ON_PLAY) {
      try {
        player.prefetch();
      }
      catch (Exception ex) {
        // Recording the failed player as current lets stopCurrent clean it up the same way as a
        // normal stop.
        currentPlayer = player;
        stopCurrent();
        return false;
      }
    }
    else if (mode == PREFETCH || mode == LOOP_ALWAYS) {
      // Switching to a different player first stops and deallocates the current one; replaying the
      // same player only stops it so it restarts from its current state.
      if (player != currentPlayer) {
        stopCurrent();
        try {
          player.prefetch();
        }
        catch (Exception ex1) {
          currentPlayer = player;
          stopCurrent();
          return false;
        }
      }
      else if (player.getState() == Player.STARTED) {
        try {
          player.stop();
        }
        catch (Exception ex2) {
          currentPlayer = player;
          stopCurrent();
          return false;
        }
      }
    }
    try {
      if (mode == LOAD_ON_PLAY || mode == PREFETCH) {
        // Repeats are handled through playerUpdate in these modes
        try {
          // The listener is only needed when more than one play is requested; single plays end
          // without re-queuing.
          if (loopCount == -1 || loopCount > 1) {
            player.addPlayerListener(this);
          }
        }
        catch (Exception ex) {
        }
      }
      else {
        // LOOP_ALWAYS and PLAY_ALL hand repeating to the player itself instead of playerUpdate.
        player.setLoopCount(loopCount);
      }
      player.start();
      currentPlayer = player;
    }
    catch (MediaException ex) {
      currentPlayer = player;
      stopCurrent();
      return false;
    }
    return true;
  }

  public final void stopCurrent() {
    playPending = false;
    if (currentPlayer != null) {
      // Resets the repeat count so a later end-of-media event cannot re-queue a player that was
      // deliberately stopped.
      loopCount = 1;
      if (mode == LOAD_ON_PLAY || mode == PREFETCH) {
        currentPlayer.removePlayerListener(this);
      }
      if (currentPlayer.getState() == Player.STARTED) {
        try {
          currentPlayer.stop();
        }
        catch (MediaException ex) {
        }
      }
      // In these modes the player drops back to realized to free its resources; NONE and PLAY_ALL
      // keep players prefetched for quick restarts.
      if (mode == LOAD_ON_PLAY || mode == PREFETCH ||
          mode == LOOP_ALWAYS) {
        if (currentPlayer.getState() == Player.PREFETCHED) {
          currentPlayer.deallocate();
        }
      }
      currentPlayer = null;
    }
  }

  public final void stopTrack(int index) {
    try {
      if (players[index] != null) {
        players[index].stop();
      }
    }
    catch (Exception ex) {
      new StringBuffer().append("fail3").append(ex.getMessage()).toString();
    }
  }

  public final void stopTracks(boolean force) {
    try {
      // With both flags off, or with force, every track stops. Otherwise only the muted category
      // stops. With both flags on and no force, nothing stops.
      if (!soundOn && !musicOn || force) {
        for (int i = 0; i < players.length; i++) {
          if (players[i] != null) {
            players[i].stop();
          }
        }
      }
      else if (!musicOn) {
        for (int i = 0; i < players.length; i++) {
          if (players[i] != null && Effects.isMusicTrack(i)) {
            players[i].stop();
          }
        }
      }
      else if (!soundOn) {
        for (int i = 0; i < players.length; i++) {
          if (players[i] != null && !Effects.isMusicTrack(i)) {
            players[i].stop();
          }
        }
      }
    }
    catch (Exception ex) {
      Exception exception = ex;
      exception.printStackTrace();
    }
  }

  public final boolean isPlaying(int index) {
    try {
      if (index >= players.length || players[index] == null) {
        return false;
      }
      if (players[index].getState() == Player.STARTED) {
        return true;
      }
      return false;
    }
    catch (Exception ex) {
      new StringBuffer().append("fail1 ").append(index).append(" ").append(ex.
          getMessage()).toString();
    }
    return false;
  }

  public final boolean isMissing(int index) {
    if (index >= players.length || players[index] == null) {
      return true;
    }
    return false;
  }
}
