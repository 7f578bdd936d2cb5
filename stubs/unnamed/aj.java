package unnamed;

/** Stand-in for the ads SDK's ad request. */
public class aj {

    /** Stand-in for the request's builder. */
    public static class a {
        public aj a() {
            return new aj();
        }
    }
}
