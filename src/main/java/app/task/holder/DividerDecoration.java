/*
 * Spaces task list rows. Every row gets the task top margin above it and the public content margin
 * on both sides, and the last row also gets the top margin below it. With no adapter the count is
 * zero, so only a row without an adapter position gets that bottom margin.
 */
package app.task.holder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ddjs.dwdsp.R;

import app.dialog.factory.ColorResolver;

/**
 * 任务间隔
 *
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        int topMargin = ColorResolver.companion.getDimensionPixelSize2(R.dimen.task_item_margin_top);
        int sideMargin =  ColorResolver.companion.getDimensionPixelSize2(com.gallatix.R.dimen.public_content_margin);
        outRect.top = topMargin;
        outRect.left = sideMargin;
        outRect.right = sideMargin;
        if (position == count - 1) {
            outRect.bottom = topMargin;
        }
    }
}
