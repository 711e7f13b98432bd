/*
 * Shows firms grouped by city: each outer row is a city title above a nested list of that city's
 * firms. Construction sorts the distinct cities into towns and precomputes each city's firms into
 * servicesByTown. Binding looks the city up in that map and attaches a fresh NestedServicesAdapter
 * with a ServiceSelectHandler for that city. Reassigning modelList or towns afterwards does not
 * rebuild servicesByTown.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.recycler_view_dropdown_view_item.view.*
import telsanix.portland.R
import java.util.HashMap
import java.util.TreeSet

internal class NearestServicesAdapter(
        var modelList: List<FirmModel>,
        var listener: NearestServicesDialog.ServiceSelectionListener?,
        var onRefresh: (() -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled once in init from modelList; its keys match the initial towns.
     */
    val servicesByTown = HashMap<String, List<FirmModel>>()
    //* расстановка сегментов по местам
    var towns: List<String> = TreeSet(modelList.map { it.city }).toList()

    //* получим список фирм по этому городу
    init {
        // Runs after towns is set, because initialisers and init blocks run in declaration order.
        // Each city's firms pass through a TreeSet, so they come out sorted and entries equal by
        // compareTo are dropped.
        towns.forEach { key -> servicesByTown[key] = filterServicesByTown(key) }
    }

    override fun getItemCount() = towns.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NearestServicesViewHolder).run {
            //* установим название города
            val town = towns[position]
            townTitle.text = town
            //* подготовим рекуклер вью
            nestedServicesList.layoutManager = LinearLayoutManager(townTitle.context)
            // Falls back to an empty list for a city missing from the map, e.g. after towns is
            // reassigned.
            val adapter = servicesByTown[town] ?: emptyList()
            // A new layout manager and adapter are created on each bind, so a recycled row shows
            // only the current city's firms.
            nestedServicesList.adapter = NestedServicesAdapter(adapter, ServiceSelectHandler(this@NearestServicesAdapter, town))
        }
    }

    //* функция отфильтровывает фирмы в городе
    fun filterServicesByTown(town: String) = TreeSet(modelList.filter { it.city == town }).toList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int) =
            NearestServicesViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_view_dropdown_view_item, viewGroup, false))

    inner class NearestServicesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val townTitle: TextView = itemView.nearest_services_town_title
        val nestedServicesList: RecyclerView = itemView.nearest_services_nested_services_list
    }
}
