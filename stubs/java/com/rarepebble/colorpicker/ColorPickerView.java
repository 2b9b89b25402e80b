package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for com.rarepebble.colorpicker's ColorPickerView (the library is served in no version),
 * a small picker of its own: a preview, four sliders for alpha, red, green and blue, and a hex
 * field that takes "#aarrggbb" or "#rrggbb". The show flags turn the alpha slider, the preview and
 * the hex field on and off; each change tells the observers.
 */
public class ColorPickerView extends LinearLayout {
    public final ObservableColor observableColor = new ObservableColor();
    public final View preview;
    /** Alpha, red, green and blue, 0 to 255 each. */
    public final SeekBar[] sliders = new SeekBar[4];
    public final EditText hexEdit;
    /** Set while the views are brought in line with a new colour, so that they do not feed it back. */
    private boolean updating;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, 96));
        SeekBar.OnSeekBarChangeListener onSlide = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!updating) setColor(Color.argb(sliders[0].getProgress(), sliders[1].getProgress(),
                        sliders[2].getProgress(), sliders[3].getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        int[] tints = {Color.GRAY, Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 4; i++) {
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setBackgroundColor(tints[i] & 0x40FFFFFF);
            sliders[i].setOnSeekBarChangeListener(onSlide);
            addView(sliders[i]);
        }
        hexEdit = new EditText(context);
        hexEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) return;
                try {
                    setColor(Color.parseColor(s.toString().trim()));
                } catch (IllegalArgumentException ignored) {}
            }
        });
        addView(hexEdit);
    }

    public int getColor() {
        return observableColor.color;
    }

    public void setColor(int color) {
        updating = true;
        sliders[0].setProgress(Color.alpha(color));
        sliders[1].setProgress(Color.red(color));
        sliders[2].setProgress(Color.green(color));
        sliders[3].setProgress(Color.blue(color));
        preview.setBackgroundColor(color);
        if (!hexEdit.hasFocus()) hexEdit.setText(String.format("#%08x", color));
        updating = false;
        observableColor.set(color);
    }

    public void addColorObserver(ColorObserver observer) {
        observableColor.observers.add(observer);
    }

    public void showAlpha(boolean show) {
        sliders[0].setVisibility(show ? VISIBLE : GONE);
    }

    public void showPreview(boolean show) {
        preview.setVisibility(show ? VISIBLE : GONE);
    }

    public void showHex(boolean show) {
        hexEdit.setVisibility(show ? VISIBLE : GONE);
    }
}
