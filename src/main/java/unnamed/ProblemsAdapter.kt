/*
 * Shows HelpMethod entries as rows with a title and an icon, and reports a tapped row's position
 * to onProblemClick.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

class ProblemsAdapter(private val problems: List<HelpMethod>, val onProblemClick: (Int)->Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = problems.size

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, index: Int) {
        // onCreateViewHolder only ever creates ProblemViewHolder, so this cast holds for every
        // view type.
        val holder = h as ProblemViewHolder
        holder.run {
            problemText.text = problems[index].title
            problemIcon.setImageDrawable(ContextCompat.getDrawable(problemIcon.context, problems[index].iconRes))
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return ProblemViewHolder(
            LayoutInflater.from(p0.context).inflate(R.layout.recycler_view_order_problems, p0, false),
            onProblemClick)
    }

    inner class ProblemViewHolder(itemView: View, onProblemClick: (Int)->Unit) : RecyclerView.ViewHolder(itemView) {
        val problemText: TextView = itemView.findViewById(R.id.order_problem_text)
        val problemIcon: ImageView = itemView.findViewById(R.id.order_problem_icon)

        /**
         * The listener is set once per holder and reads adapterPosition at click time, so a
         * recycled holder reports its current row; the value is RecyclerView.NO_POSITION (-1) if
         * the holder is no longer bound.
         */
        init {
            itemView.setOnClickListener{
                onProblemClick(adapterPosition)
            }
        }

    }
}
