package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for the colour-picker library's dialog builder. It lists `density` colours, their hues
 * evenly spaced, with the initial colour chosen first; choosing one tells the on-selected
 * listener, and the positive button hands the chosen colour on.
 */
public class ColorPickerDialogBuilder {
    private final Context context;
    private String title;
    private int initialColor;
    private int density = 10;
    private OnColorSelectedListener selectedListener;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * The wheel type is ignored in this stub. The library uses it to choose how its colour wheel
     * is drawn, whereas this stub shows a plain single-choice list whatever the type.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.selectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public Dialog build() {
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
                            selectedListener.onColorSelected(chosen[0]);
                        }
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onClick(dialog, chosen[0], colors);
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
