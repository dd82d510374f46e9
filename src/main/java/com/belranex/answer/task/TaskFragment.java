/*
 * Shows the user's task list. When the activity-scoped AnswerViewModel publishes user tasks, the
 * observer rebuilds the shared items list: a next-level header first, then one row per task, then
 * an optional footer with the count still to go. It then tells TaskAdapter to redraw. TaskAdapter
 * reads that same list for its count, its view types and its binding, so the list must only change
 * together with a notify call. A FinishTaskEvent delivered on the main thread calls the view
 * model's getUnFinishedUserTasks, and views are looked up through a per-fragment id cache that is
 * emptied when the view is destroyed.
 */
package com.belranex.answer.task;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ddjs.dwdsp.R;
import com.belranex.answer.model.UserTask;

import app.quiz.answer.event.FinishTaskEvent;
import app.task.holder.AnswerHintHolder;
import app.task.holder.BaseItemHolder;
import app.task.holder.DivideMoneyTaskHolder;
import app.task.holder.DividerDecoration;
import app.task.holder.ItemType;
import app.task.holder.ListItem;
import app.task.holder.NextLevelHolder;
import app.task.holder.RewardTaskHolder;
import app.base.BaseFragment;
import answer.remote.AnswerViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TaskFragment extends BaseFragment {

    /**
     * Stays null until setupRecyclerView runs from initView, which is why the observer checks it
     * before notifying.
     */
    public TaskAdapter adapter;
    /**
     * Row order is fixed: index 0 is the NEXT_LEVEL row, then each task in data order, then at
     * most one FOOTER row.
     */
    public final List<ListItem> items = new ArrayList<>();
    /**
     * Built on the first getValue call and scoped to the hosting activity through requireActivity,
     * so it is shared with the activity's other users and must not be read before the fragment is
     * attached.
     */
    public final Lazy<AnswerViewModel> viewModelLazy = LazyKt.lazy(new Function0<AnswerViewModel>() {
        @Override
        public final AnswerViewModel invoke() {
            return new ViewModelProvider(requireActivity()).get(AnswerViewModel.class);
        }
    });


    @Override
    public int getLayoutId() {
        return com.ddjs.dwdsp.R.layout.fragment_task;
    }

    public final AnswerViewModel getViewModel() {
        return viewModelLazy.getValue();
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so the
        // view lookups inside run against the current view.
        getViewModel().getUserTasks().observe(getViewLifecycleOwner(), new Observer<ArrayList<UserTask>>() {
            @Override
            public final void onChanged(ArrayList<UserTask> data) {

                if (data.isEmpty()) {
                    showEmpty();
                } else {
                    showContent();

                    // Cleared first so each emission replaces the rows instead of appending to the
                    // old ones.
                    items.clear();
                    // 下一关页
                    items.add(new ListItem(ItemType.NEXT_LEVEL, null));
                    int leftCount = 0;
                    // leftCount is the number of answers still needed for the next task, and it
                    // skips task 0 unless every later task is done.
                    if (data.size() >= 2) {
                        // 从第二个开始，最后一个已完成任务的位置
                        int successIndex = -1;
                        // The loop starts at index 1 and keeps overwriting, so successIndex ends
                        // at the last completed task after the first one, or stays -1 if none is
                        // complete.
                        for (int i = 1, size = data.size(); i < size; i++) {
                            UserTask task = data.get(i);
                            if (task.getTotalCorrect() >= task.getTaskCount()) {
                                successIndex = i;
                            }
                        }

                        // Example with four tasks where index 2 is complete and index 3 is not:
                        // successIndex is 2, so leftCount comes from index 3. This value is not
                        // clamped; a negative result only suppresses the footer.
                        if (0 < successIndex && successIndex < data.size() - 1) {
                            Log.d("TaskFragment::", "initData: 有完成的，顺延到下一个");
                            leftCount = data.get(successIndex + 1).getTaskCount() - data.get(successIndex + 1).getTotalCorrect();
                        } else if (successIndex == data.size() - 1) {
                            Log.d("TaskFragment::", "initData: 除了第一个都完成了");
                            // 都完成了，找第一个的
                            leftCount = Math.max(data.get(0).getTaskCount() - data.get(0).getTotalCorrect(), 0);
                        } else {
                            Log.d("TaskFragment::", "initData: 正常情况，获取未完成数");
                            // No task after index 0 is complete (successIndex -1), so the count
                            // comes from index 1, again unclamped.
                            leftCount = data.get(1).getTaskCount() - data.get(1).getTotalCorrect();
                        }
                    } else if (data.size() == 1) {
                        leftCount = Math.max(data.get(0).getTaskCount() - data.get(0).getTotalCorrect(), 0);
                    }
                    Log.d("TaskFragment::", "initData: leftCount: " + leftCount);

                    for (UserTask task : data) {
                        // A task count of exactly 1000 selects the divide-money row; every other
                        // count uses the common row.
                        if (task.getTaskCount() == 1000) {
                            items.add(new ListItem(ItemType.DIVIDE_MONEY, task));
                        } else {
                            items.add(new ListItem(ItemType.COMMON, task));
                        }
                    }

                    // A zero or negative count adds no footer, so the list ends with the last task
                    // row.
                    if (leftCount > 0) {
                        items.add(new ListItem(ItemType.FOOTER, leftCount));
                    }

                    RecyclerView.Adapter adapter = TaskFragment.this.adapter;
                    // A full refresh is used because the whole list was rebuilt and no per-row
                    // changes are tracked.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        setupRecyclerView();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onFinishTaskEvent(FinishTaskEvent event) {
        Log.d("TaskFragment::", "onFinishTaskEvent: ");
        reloadTasks();
    }

    public final void setupRecyclerView() {
        this.adapter = new TaskAdapter();
        RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(R.id.rv_task);

        recyclerView.setAdapter(this.adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.requireActivity());
        recyclerView.setLayoutManager(layoutManager);
        ((RecyclerView) this._$_findCachedViewById(R.id.rv_task)).addItemDecoration(new DividerDecoration());
    }

    public final void reloadTasks() {
        // The return value is not used here; any new task data reaches the screen only through
        // what the view model publishes.
        this.getViewModel().getUnFinishedUserTasks();
    }

    /**
     * Each lookup can return null when there is no view, so both toggles are guarded.
     */
    public final void showContent() {
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_empty);
        if (imageView != null) imageView.setVisibility(View.GONE);
        ConstraintLayout group = (ConstraintLayout) _$_findCachedViewById(R.id.cl_content);
        if (group != null) group.setVisibility(View.VISIBLE);
    }

    public final void showEmpty() {
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_empty);
        if (imageView != null) imageView.setVisibility(View.VISIBLE);
        ConstraintLayout group = (ConstraintLayout) _$_findCachedViewById(R.id.cl_content);
        if (group != null) group.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache keeps a recreated view from being served references into the
        // destroyed view.
        _$_clearFindViewByIdCache();
    }

    public HashMap cachedViews;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }
    }

    /**
     * Looks up the id in the map first and falls back to getView().findViewById. A missing root
     * returns null without caching, while a null lookup result is cached but looked up again on
     * the next call because get returns null.
     */
    public View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.cachedViews.put(id, view);
        }

        return view;
    }

    /**
     * View types are the ItemType ordinals, so onCreateViewHolder and getItemViewType must agree
     * on that mapping.
     */
    public final class TaskAdapter extends RecyclerView.Adapter<BaseItemHolder> {

        @Override
        public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ItemType.COMMON.ordinal()) {
                View itemView = LayoutInflater.from(getActivity()).inflate(com.ddjs.dwdsp.R.layout.layout_task_common_item, parent, false);
                return new RewardTaskHolder(itemView);
            } else if (viewType == ItemType.DIVIDE_MONEY.ordinal()) {
                View itemView = LayoutInflater.from(getActivity()).inflate(com.ddjs.dwdsp.R.layout.layout_task_divide_money_item, parent, false);
                return new DivideMoneyTaskHolder(itemView);
            } else if (viewType == ItemType.NEXT_LEVEL.ordinal()) {
                View itemView = LayoutInflater.from(getActivity()).inflate(com.ddjs.dwdsp.R.layout.layout_task_next_level_item, parent, false);
                return new NextLevelHolder(itemView);
            } else if (viewType == ItemType.FOOTER.ordinal()) {
                View itemView = LayoutInflater.from(getActivity()).inflate(com.ddjs.dwdsp.R.layout.layout_task_footer_item, parent, false);
                return new AnswerHintHolder(itemView);
            }
            // Any view type not matched above gets the common task layout and holder.
            return new RewardTaskHolder(LayoutInflater.from(getActivity()).inflate(com.ddjs.dwdsp.R.layout.layout_task_common_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseItemHolder holder, int position) {
            // The holder receives both the position and the ListItem; the type of the payload
            // differs by row: null for NEXT_LEVEL, a UserTask for task rows, and the count for
            // FOOTER.
            holder.bind(position, items.get(position));
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so they follow the row's place in the list and not the task
            // itself.
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType().ordinal();
        }
    }
}
