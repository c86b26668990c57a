package unnamed;

/**
 * The title menu's music (track Effects.musicId): it starts paused with the title menu, plays while
 * the title menu is shown and stops while another screen or the language list covers it.
 */
final class Sound {

    /** The music plays (the title menu is shown). */
    static boolean enabled;

    private Sound() {
    }

    static void init() {
        enabled = true;
    }

    static void pause() {
        enabled = false;
        Effects.sfx.stopTrack(Effects.musicId);
    }

    static void resume() {
        enabled = true;
    }

    /** Plays the music from the start unless paused; the argument is the start position. */
    static void play(int position) {
        if (enabled && SoundPlayer.musicOn) {
            Effects.playMusic(Effects.musicId);
        }
    }

    static void stop() {
        pause();
    }

    /** The language list opens over the title menu. */
    static void reset() {
        pause();
    }

    /** The title menu is relabelled after a language switch. */
    static void reload() {
        resume();
        play(0);
    }
}
