package unnamed;

public interface Loader {
    void load();

    void release();

    boolean hasPages();

    boolean hasPage(int page);

    boolean usePage(int page, GameServiceClient client);

    String getMessage();

    String getLabel();
}
