package unnamed;

/** Superclass of GameCore; it adds no members. */
class BaseModule {
}
