package unnamed;

/** Runs a component's work for ResourceLoader.run. */
public interface Scheduler {
    void execute(Component component);
}
