package n4;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's base ad view. No ad service exists here: it loads nothing and stays
 * empty.
 */
public class j_2 extends FrameLayout {

    public j_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 adSize) {
    }

    public void b(f_2 adRequest) {
    }
}
