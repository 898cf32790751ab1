package n4;

/**
 * Stand-in for the ad SDK's banner size; o is the standard banner.
 */
public class g_2 {
    public static final g_2 o = new g_2();
}
