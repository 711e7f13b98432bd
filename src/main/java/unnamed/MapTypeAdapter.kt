/*
 * Shows a fixed list of four map styles, each a name and a rounded-corner preview loaded with
 * Glide. The adapter passes the position of the tapped row to the listener given to the
 * constructor.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class MapTypeAdapter(private val listener: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var resourcesManager: ResourceManager

    /**
     * Strings are read through the config object taken from the application's base component.
     */
    init {
        val app = TelsaNixApplication.get()
        val component = app.getBaseComponent() as AppComponent
        component.provideStore()
        resourcesManager = component.provideConfig()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MapTypeViewHolder.
        val tHolder = viewHolder as MapTypeViewHolder
        val mapType = tHolder.mapImage
        val context = mapType.context


        // Position picks the style: 0 google_map, 1 two_gis, 2 osm, 3 google_hybrid. getItemCount
        // limits positions to these four, so no other branch is needed.
        when (position) {
            0 -> {
                val name = tHolder.mapName
                name.text = resourcesManager.getString(R.string.google_map)
                // RoundedCorners(4) gives the preview a corner radius of 4 pixels.
                Glide.with(context).load(R.drawable.google_screen).apply(RequestOptions.bitmapTransform(RoundedCorners(4))).into(tHolder.mapImage)
            }
            1 -> {
                val name = tHolder.mapName
                name.text = resourcesManager.getString(R.string.two_gis)
                Glide.with(context).load(R.drawable.two_gis_screen).apply(RequestOptions.bitmapTransform(RoundedCorners(4))).into(tHolder.mapImage)
            }
            2 -> {
                val name = tHolder.mapName
                name.text = resourcesManager.getString(R.string.osm)
                Glide.with(context).load(R.drawable.osm_screen).apply(RequestOptions.bitmapTransform(RoundedCorners(4))).into(tHolder.mapImage)
            }
            3 -> {
                val name = tHolder.mapName
                name.text = resourcesManager.getString(R.string.google_hybrid)
                Glide.with(context).load(R.drawable.google_hybrid_screen).apply(RequestOptions.bitmapTransform(RoundedCorners(4))).into(tHolder.mapImage)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_view_map_type, viewGroup, false)
        return MapTypeViewHolder(view, listener)
    }

    /**
     * Must stay equal to the number of branches in onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return 4
    }

    /**
     * Looks up the image and name views once per holder, so each bind reuses them.
     */
    inner class MapTypeViewHolder(itemView: View, listener: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        val mapImage: ImageView = itemView.findViewById(ViewIds.map_image)
        val mapName: TextView = itemView.findViewById(ViewIds.map_name)

        init {
            itemView.setOnClickListener {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no bound
                // position, so the listener can receive -1.
                listener(adapterPosition)
            }
        }
    }
}
