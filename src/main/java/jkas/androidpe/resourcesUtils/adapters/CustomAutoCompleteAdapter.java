package jkas.androidpe.resourcesUtils.adapters;

import android.widget.ArrayAdapter;

import java.util.List;

import jkas.codeUtil.CodeUtil;

/**
 * Suggestions for a text field: an item is offered when it, or one of its words, starts with the
 * typed text.
 */
public class CustomAutoCompleteAdapter extends ArrayAdapter<String> {
    public CustomAutoCompleteAdapter(int layoutRes, List<String> list) {
        super(CodeUtil.context, layoutRes, list);
    }
}
