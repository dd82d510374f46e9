/*
 * Base holder for task list rows; subclasses override bind to fill the row from a ListItem.
 */
package app.task.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * description ：任务页面item基类
 */
public class BaseItemHolder extends RecyclerView.ViewHolder {
    public BaseItemHolder(View itemView) {
        super(itemView);
    }
    public void bind(int position, ListItem data) {
    }
}
