package app.task.holder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ddjs.dwdsp.R;

import app.dialog.factory.ColorResolver;

import h.v.d.l_2;

/**
 * 任务间隔
 *
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        l_2.e(outRect, "outRect");
        l_2.e(view, "view");
        l_2.e(parent, "parent");
        l_2.e(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        int i = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        int topMargin = ColorResolver.instance.dimen(R.dimen.task_item_margin_top);
        int sideMargin =  ColorResolver.instance.dimen(com.gallatix.R.dimen.public_content_margin);
        outRect.top = topMargin;
        outRect.left = sideMargin;
        outRect.right = sideMargin;
        if (i == count - 1) {
            outRect.bottom = topMargin;
        }
    }
}
