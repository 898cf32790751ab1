package t3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import s3.c_2;
import s3.d_2;

/**
 * Stand-in for the colour-picker library's dialog builder. It lists `density` colours, their hues
 * evenly spaced, with the initial colour chosen first; choosing one tells the on-selected
 * listener, and the positive button hands the chosen colour on.
 */
public class b_2 {
    private final Context context;
    private String title;
    private int initialColor;
    private int density = 10;
    private d_2 selectedListener;
    private CharSequence positiveText;
    private a_2 positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 n(Context context) {
        return new b_2(context);
    }

    public b_2 l(String title) {
        this.title = title;
        return this;
    }

    public b_2 g(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public b_2 m(c_2.c_3 wheelType) {
        return this;
    }

    public b_2 c(int density) {
        this.density = density;
        return this;
    }

    public b_2 j(d_2 listener) {
        this.selectedListener = listener;
        return this;
    }

    public b_2 k(CharSequence text, a_2 listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public b_2 i(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public Dialog b() {
        final Integer[] colors = new Integer[density];
        int checked = -1;
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            if (colors[i] == initialColor) {
                checked = i;
            }
        }
        final int[] chosen = {initialColor};
        ArrayAdapter<Integer> swatches = new ArrayAdapter<Integer>(context, android.R.layout.select_dialog_singlechoice, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView swatch = (TextView) super.getView(position, convertView, parent);
                swatch.setText("");
                swatch.setBackgroundColor(colors[position]);
                return swatch;
            }
        };
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(swatches, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[0] = colors[which];
                        if (selectedListener != null) {
                            selectedListener.a(chosen[0]);
                        }
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.a(dialog, chosen[0], colors);
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
