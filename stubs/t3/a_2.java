package t3;

import android.content.DialogInterface;

/**
 * Stand-in for the colour-picker library's positive-button listener: handed the chosen colour and
 * all the colours listed.
 */
public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
