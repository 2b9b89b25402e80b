package jkas.androidpe.resourcesUtils.adapters;

import android.widget.MultiAutoCompleteTextView;

public class AttrViewAdapter {

    /**
     * Tokens are the runs between spaces, and none starts before index start. A chosen suggestion
     * replaces the token as it is.
     */
    public static class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        public final int start;

        public SpaceTokenizer(int start) {
            this.start = start;
        }

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > start && text.charAt(i - 1) != ' ') i--;
            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            while (i < text.length() && text.charAt(i) != ' ') i++;
            return i;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text;
        }
    }
}
