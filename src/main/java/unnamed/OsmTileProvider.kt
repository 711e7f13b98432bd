package unnamed

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.MalformedURLException
import java.net.URL

/**
 * Tiles from the firm's OpenStreetMap tile server. server is the firm's "osm_tile_server", a URL
 * template taking the zoom, x and y in that order, e.g. https://tile.openstreetmap.org/%d/%d/%d.png.
 */
class OsmTileProvider(private val server: String, width: Int, height: Int) : UrlTileProvider(width, height) {

    /** No tile (null) when the template does not make a URL. */
    override fun getTileUrl(x: Int, y: Int, z: Int): URL? = try {
        URL(String.format(server, z, x, y))
    } catch (e: MalformedURLException) {
        null
    }
}
