package unnamed;

/** Stand-in for the ads SDK's ad listener. */
public class ah {

    /** The ad was closed. */
    public void c() {
    }
}
