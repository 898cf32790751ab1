package s3;

/**
 * Stand-in for the colour-picker library's picker view; only its wheel types are used here.
 */
public class c_2 {

    /**
     * The wheel types; the stand-in shows every one as the same list of colours.
     */
    public enum c_3 {
        FLOWER
    }
}
