/*
 * Draws each editor completion entry as a row inflated from the item layout. Label, description
 * and icon come from the completion item. Text colour and the highlight of the current row come
 * from the editor colour scheme. Row height is a fixed 40dp converted to pixels.
 */
package jkas.androidpe.lspBases.adapters;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.rosemoe.sora.widget.component.EditorCompletionAdapter;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import jkas.androidpe.lspBases.databinding.ItemLayoutAutoCompBinding;
import jkas.androidpe.resourcesUtils.utils.ResourcesValuesFixer;
import jkas.codeUtil.CodeUtil;

public class AutoCompletionLayoutAdapter extends EditorCompletionAdapter {
    @Override
    public int getItemHeight() {
        return (int) ResourcesValuesFixer.getDimen("40dp");
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent, boolean isCurrentCursorPosition) {
        final var item = getItem(pos);
        // A new binding is inflated on every call, and the passed-in view is ignored. The row is
        // not attached here, because the list adds it itself.
        final var binding = ItemLayoutAutoCompBinding.inflate(
                LayoutInflater.from(CodeUtil.context), parent, false
        );
        binding.tvItem.setText(item.label);
        binding.tvItemDesc.setText(item.desc);
        binding.tvItem.setTextColor(getThemeColor(EditorColorScheme.COMPLETION_WND_TEXT_PRIMARY));

        binding.tvItem.setSelected(isCurrentCursorPosition);
        // Clears only the strike-through bit and keeps the other paint flags, so the label is
        // never drawn struck through.
        binding.tvItem.setPaintFlags(binding.tvItem.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG)); // noinspection MagicConstant
        binding.icPreview.setImageDrawable(item.icon);
        // Non-current rows are set transparent explicitly, so a row never keeps the highlight
        // colour from an earlier draw.
        if (isCurrentCursorPosition)
            binding.rootView.setBackgroundColor(getThemeColor(EditorColorScheme.COMPLETION_WND_ITEM_CURRENT));
        else binding.rootView.setBackgroundColor(Color.TRANSPARENT);
        return binding.getRoot();
    }


}
