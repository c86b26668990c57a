package unnamed;

// A labelled resource: its owner, path and MIME type
public final class Resource {
    public String label    = null;

    public Holder owner    = null;
    public String path     = null;

    public String mimeType = null;

    /**
     * Leaves all four fields null until they are assigned.
     */
    public Resource() {}
    /**
     * Stores each argument as given, and accepts nulls.
     */
    public Resource(String label_, Holder owner_, String path_, String mimeType_) {
        label    = label_;
        owner    = owner_;
        path     = path_;
        mimeType = mimeType_;
    }
}
