package unnamed;

/** The licence core's online-service switch (configure/shutdown are GameServiceClient's). */
final class Services {
    static boolean active;

    static void activate() {
        active = true;
    }
}
