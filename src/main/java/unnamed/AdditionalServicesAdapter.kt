/*
 * Shows a checkable list of options, each row with a name, a description (or the "free" string
 * when the description is empty) and a checkbox pre-checked when its id is in currentOptions.
 * Tapping anywhere on a row flips its checkbox. The checkbox change listener then writes the new
 * state through the options repository, updates the interactor's selected option ids and posts a
 * NotifyOptionsRunnable on the interactor's handler. The listener must be an OptionsFragment whose
 * presenter's interactor is an OptionsInteractorImpl, or the casts throw.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

internal class AdditionalServicesAdapter(val data: List<Option>, val listener: OptionsListener, val currentOptions: List<Int>) :
    RecyclerView.Adapter<AdditionalServicesAdapter.ServiceViewHolder>() {

    interface OptionsListener

    class ServiceViewHolder(view: View, val listener: OptionsListener) : RecyclerView.ViewHolder(view) {

        val nameView = itemView.findViewById<TextView>(ViewIds.options_name)
        val descriptionView = itemView.findViewById<TextView>(ViewIds.options_description)
        val checkBox = itemView.findViewById<CheckBox>(ViewIds.options_checked)

        init {
            itemView.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }

            checkBox.setOnCheckedChangeListener { _, isChecked ->
                val position = adapterPosition
                val presenter = (listener as OptionsFragment).presenter
                val optionId = presenter.options[position].id
                val interactor = presenter.optionsInteractor as OptionsInteractorImpl
                // persist the toggle, then keep the in-memory selection in sync
                interactor.optionsRepository.setOptionChecked(optionId, isChecked)
                if (isChecked) {
                    // Re-checking an id that is already selected returns here, so it is never
                    // added twice and no runnable is posted, though the repository write above has
                    // already run.
                    if (interactor.selectedOptions.contains(optionId)) {
                        return@setOnCheckedChangeListener
                    }
                    interactor.selectedOptions.add(optionId)
                } else {
                    interactor.selectedOptions.remove(optionId)
                }
                interactor.handler.post(NotifyOptionsRunnable(interactor))
            }
        }

    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        holder.nameView.text = data[position].name

        // For example, an option with description "" shows R.string.free instead of a blank line.
        if (data[position].description.isEmpty()) {
            holder.descriptionView.text = holder.checkBox.context.getString(R.string.free)
        } else {
            holder.descriptionView.text = data[position].description
        }

        // Setting isChecked fires the holder's change listener when the value differs from the
        // recycled row's state, so binding can also run the persist-and-select path.
        holder.checkBox.isChecked = currentOptions.contains(data[position].id)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder = run {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_view_additional_services_item, parent, false)
        return@run ServiceViewHolder(itemView, listener)
    }
}
