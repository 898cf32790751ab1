package n4;

/**
 * Stand-in for the ad SDK's ad request. No ad service exists here.
 */
public class f_2 {

    /**
     * Stand-in for the ad request's builder.
     */
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
