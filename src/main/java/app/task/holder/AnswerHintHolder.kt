/*
 * Shows a list row's hint text, taking the number of correct answers needed for the next
 * red-packet reward from the item's data.
 */
package app.task.holder

import android.view.View
import android.widget.TextView
import com.ddjs.dwdsp.R

class AnswerHintHolder(itemView: View) : BaseItemHolder(itemView) {
    val contentView: TextView = itemView.findViewById(R.id.tv_desc)
    override fun bind(position: Int, data: ListItem) {
        super.bind(position, data)
        val nextRewardCount = data.data as Int
        contentView.text = "答对 $nextRewardCount 道题后，解锁下一个红包奖励"
    }
}
