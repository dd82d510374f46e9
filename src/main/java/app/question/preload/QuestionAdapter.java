/*
 * Feeds a RecyclerView with question items, each shown in one inflated layout whose root is a
 * VideoItemView. The item list can be replaced wholesale or extended at the end. Each holder
 * forwards its item and position to the view's bindData.
 */
package app.question.preload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.ddjs.dwdsp.R;
import com.belranex.answer.model.QuestionItemBean;
import com.belranex.answer.video.VideoItemView;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    public Context context;
    public List<QuestionItemBean> items;

    public QuestionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Inserts at the old end and notifies just that range: five existing items plus three new ones
     * report positions five to seven. A null list is ignored.
     */
    public void appendItems(List<QuestionItemBean> appendItems) {
        if (appendItems == null)
            return;
        int start = items.size();
        items.addAll(appendItems);
        notifyItemRangeInserted(start, appendItems.size());
    }

    /**
     * Keeps the caller's list itself, so later appends also change that list. Changes made
     * directly through it reach the adapter without any notification. A null list is ignored.
     */
    public void setItems(List<QuestionItemBean> videoItems) {
        if (videoItems == null)
            return;
        this.items = videoItems;
        notifyDataSetChanged();
    }

    public List<QuestionItemBean> getItems() {
        return items;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public VideoItemView videoView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            // The cast requires the layout's root view to be a VideoItemView; otherwise creating a
            // holder throws ClassCastException.
            videoView = (VideoItemView) itemView;
        }

        public void bind(QuestionItemBean item, int position) {
            videoView.bindData(item, position);
        }
    }

    /**
     * Every position uses this single layout, so no view types are distinguished.
     */
    @LayoutRes
    public final int getLayoutRes() {
        return R.layout.layout_video_item;
    }
}
