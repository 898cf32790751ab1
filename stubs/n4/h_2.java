package n4;

import android.content.Context;

/**
 * Stand-in for the ad SDK's banner view. No ad service exists here: the banner stays empty.
 */
public class h_2 extends j_2 {

    public h_2(Context context) {
        super(context);
    }
}
