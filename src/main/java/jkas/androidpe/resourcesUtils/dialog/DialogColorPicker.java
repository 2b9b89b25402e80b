/*
 * Builds a Material alert dialog in which a color is picked on a wheel or typed as text. The
 * constructor creates every view on the shared CodeUtil.context and starts the picker on the
 * theme's primary color. init then nests them: a scroll view holds the picker above a row made of
 * a text field, which suggests @color entries, and a sync button. Each picker change is written
 * into the field as #aarrggbb. The button parses the field and moves the picker, with the sync
 * flag stopping that move from echoing back into the text. OK hands the field's text to the
 * Listener, so setListener must come before OK is pressed.
 */
package jkas.androidpe.resourcesUtils.dialog;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.rarepebble.colorpicker.ColorObserver;
import com.rarepebble.colorpicker.ColorPickerView;
import com.rarepebble.colorpicker.ObservableColor;

import java.util.ArrayList;

import jkas.androidpe.resources.R;
import jkas.androidpe.resourcesUtils.adapters.AttrViewAdapter;
import jkas.androidpe.resourcesUtils.adapters.AttrViewDataAdapter;
import jkas.androidpe.resourcesUtils.adapters.CustomAutoCompleteAdapter;
import jkas.androidpe.resourcesUtils.utils.ResourcesValuesFixer;
import jkas.codeUtil.CodeUtil;

public class DialogColorPicker {

	/**
	 * Set true by the sync button so that the picker's next color update leaves the text field
	 * alone; the observer clears it again.
	 */
	public boolean sync = false;

	public MaterialAlertDialogBuilder builder;
	public ScrollView scroll;
	public LinearLayout linRoot;
	public LinearLayout linRef;
	public ColorPickerView picker;
	public TextInputLayout til;
	public MultiAutoCompleteTextView autoComp;
	public MaterialButton btn;
	public Listener listener;

	public DialogColorPicker() {
		// Every view is built on CodeUtil.context, so the context is checked before each creation.
		CodeUtil.throwNewExceptionIfContextNull();
		scroll = new ScrollView(CodeUtil.context);
		CodeUtil.throwNewExceptionIfContextNull();
		linRoot = new LinearLayout(CodeUtil.context);
		CodeUtil.throwNewExceptionIfContextNull();
		picker = new ColorPickerView(CodeUtil.context, null);
		CodeUtil.throwNewExceptionIfContextNull();
		linRef = new LinearLayout(CodeUtil.context);
		CodeUtil.throwNewExceptionIfContextNull();
		til = new TextInputLayout(CodeUtil.context);
		autoComp = new MultiAutoCompleteTextView(til.getContext());
		CodeUtil.throwNewExceptionIfContextNull();
		btn = new MaterialButton(CodeUtil.context);

		// The picker starts on the theme's primary color, resolved from the attribute reference.
		picker.setColor(ResourcesValuesFixer.getColor("?colorPrimary"));
		picker.showAlpha(true);
		picker.showPreview(true);
		
		// init is final, so this call from the constructor can never reach an override that runs
		// on a half-built object.
		init();
	}

	public static DialogColorPicker create() {
		return new DialogColorPicker();
	}

	public final void init() {
		scroll.setLayoutParams(CodeUtil.getLayoutParamsMM(0));
		linRoot.setLayoutParams(CodeUtil.getLayoutParamsMM(0));
		picker.setLayoutParams(CodeUtil.getLayoutParamsMW(0));
		til.setLayoutParams(CodeUtil.getLayoutParamsMW(8));
		autoComp.setLayoutParams(CodeUtil.getLayoutParamsMW(0));
		btn.setLayoutParams(CodeUtil.getLayoutParamsWW(8));

		linRoot.setOrientation(LinearLayout.VERTICAL);
		linRef.setOrientation(LinearLayout.HORIZONTAL);
		linRef.setGravity(Gravity.CENTER);
		linRef.setPadding(43, 12, 43, 12);
		int padding = (int) ResourcesValuesFixer.getDimen("14dp");
		til.setPadding(padding, padding, padding, padding);
		autoComp.setPadding(padding, padding, padding, padding);
		autoComp.setTextSize(12);

		btn.setText(R.string.sync);

		// These weighted params replace the ones set on til above. Weight 1 lets the text field
		// take the row width left over beside the wrap-content button.
		LinearLayout.LayoutParams lp = CodeUtil.getLayoutParamsMW(16);
		lp.weight = 1;
		til.setLayoutParams(lp);

		scroll.addView(linRoot);
		linRoot.addView(picker);
		linRoot.addView(linRef);
		linRef.addView(til);
		til.addView(autoComp);
		linRef.addView(btn);

		// Suggestions are the @color entries from AttrViewDataAdapter. With a threshold of 1, the
		// list opens after one typed character.
		ArrayList<String> data = AttrViewDataAdapter.getAllData("@color");
		CustomAutoCompleteAdapter adapter = new CustomAutoCompleteAdapter(android.R.layout.simple_dropdown_item_1line, data);
		autoComp.setTokenizer(new AttrViewAdapter.SpaceTokenizer(0));
		autoComp.setAdapter(adapter);
		autoComp.setThreshold(1);
		
		picker.addColorObserver(new ColorObserver() {
			@Override
			public void updateColor(ObservableColor color) {
				// Skip one update when the color was set from the text field
				if (sync) {
					sync = false;
					return;
				} else {
					// Leading zeros are kept, so 0xFF2196F3 gives "#ff2196f3" and 0x0A2196F3
					// gives "#0a2196f3".
					autoComp.setText(String.format("#%08x", picker.getColor()));
				}
			}
		});
		
		btn.setOnClickListener((view) -> {
			sync = true;
			// The text goes through the same resolver as ?colorPrimary above, so a resource
			// reference can be typed as well as a hex value.
			int color = ResourcesValuesFixer.getColor(autoComp.getText().toString());
			picker.setColor(color);
		});
		
		// OK passes the field's raw text rather than the picker's int, so a typed reference
		// reaches the listener unchanged.
		builder = DialogBuilder.getDialogBuilder(null, null)
				.setView(scroll)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton("OK", (dialog,which) -> 
					listener.onColorPicked(autoComp.getText().toString()));
	}
	
	/**
	 * Puts the text in the field, then runs the sync button's handler, so the picker moves to that
	 * color without the observer overwriting the text.
	 */
	public void setColor(String color) {
		autoComp.setText(color);
		btn.performClick();
	}

	public void setColorHint(String hint) {
		til.setHint(hint);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void show() {
		// The picker's own hex field is hidden on every show, since the text field already shows
		// the value.
		picker.showHex(false);
		builder.show();
	}

	public static interface Listener {
		public void onColorPicked(String color);
	}
}
