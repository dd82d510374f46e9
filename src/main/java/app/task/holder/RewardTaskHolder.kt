/*
 * Binds a cumulative-correct-answers task row: the title with the target count highlighted, the
 * task money, a progress bar, and a claim or not-done label. Clicking a finished task calls
 * completedTask. Its first callback stores the reward on HomeFragment, opens a reward ad or dialog
 * depending on AdConfig, and posts FinishTaskEvent. Clicking an unfinished task only shows a toast
 * with the answers left.
 */
package app.task.holder

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.base.AdConfig
import app.quiz.answer.event.FinishTaskEvent
import app.context.ClickGuard
import app.context.ContextUtils
import app.dialog.factory.AlertDialogFactory
import app.dialog.factory.SpanUtils
import answer.remote.AnswerViewModel
import com.ddjs.dwdsp.R
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.model.UserTask
import com.belranex.answer.view.TaskProgressView
import org.greenrobot.eventbus.EventBus

class RewardTaskHolder(itemView: View) : BaseItemHolder(itemView) {
    val withdrawButton: TextView = itemView.findViewById(R.id.tv_common_withdraw)
    val titleView: TextView = itemView.findViewById(R.id.tv_common_title)
    val progressView: TaskProgressView = itemView.findViewById(R.id.pv_common)
    val progressText: TextView = itemView.findViewById(R.id.tv_common_progress)

    val moneyView: TextView = itemView.findViewById(R.id.tv_common_num)
    // Shares the hosting activity's view model when there is one, otherwise uses a standalone instance
    private val viewModelLazy = lazy{ if (ContextUtils.findBaseActivity(itemView.context) == null) AnswerViewModel() else ViewModelProvider(ContextUtils.findBaseActivity(itemView.context)!!).get(AnswerViewModel::class.java) }

    /**
     * This resolves lazily, so it is only looked up when a finished task is clicked, never during
     * bind.
     */
    val viewModel: AnswerViewModel
    get() = viewModelLazy.value

    override fun bind(position: Int, data: ListItem) {
        super.bind(position, data)
        val task = data.data as UserTask
        val totalCount = task.taskCount
        val totalCorrect = task.totalCorrect
        titleView.text= SpanUtils.instance.buildColoredText("累计答对${totalCount}道题", arrayOf("$totalCount"), null, null)
        progressText.text= SpanUtils.instance.buildColoredText("$totalCorrect/$totalCount", arrayOf("$totalCorrect"), null, null)
        moneyView.text="x${task.taskMoney}元"
        // Float division gives the fill fraction; for example, 4 correct of 5 gives 0.8.
        progressView.ratio = totalCorrect * 1.0f / totalCount
        ClickGuard.guard(withdrawButton)
        // This is captured by the listener below, so later changes to the task are not seen until
        // the row is bound again.
        val finish = totalCorrect >= totalCount
        withdrawButton.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            if (finish){
                viewModel.completedTask(task.taskNo.toString(),{
                    // HomeFragment's reward fields are filled from this task before the
                    // ad-or-dialog path is chosen.
                    HomeFragment.rewardNo = task.taskNo.toString()
                    HomeFragment.rewardMoney = task.taskMoney
                    HomeFragment.rewardType= "4"
                    if (AdConfig.isRedForceSeeAd) {
                        ContextUtils.findTypedActivity(itemView.context)?.showReward(1)
                    } else {
                        AlertDialogFactory
                            .createOpenRedDialog(itemView.context, task.taskMoney,"4")
                    }
                    EventBus.getDefault().post(FinishTaskEvent())
                },{
                    ContextUtils.showToast(itemView.context, "领取失败")
                })
            }else{
                ContextUtils.showToast(itemView.context, "还差${totalCount - totalCorrect}题完成任务")
            }
        }
        // Only the label changes here; unlike the cash-split row, the button background is never
        // set, so it keeps its layout background.
        if (finish){
            withdrawButton.text="领取奖励"
        }else{
            withdrawButton.text="未完成"
        }
    }
}
