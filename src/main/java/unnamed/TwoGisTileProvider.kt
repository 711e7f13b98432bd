/*
 * Supplies map tiles by putting x, y and zoom into a fixed HTTP URL template. Integers formatted
 * into that template cannot produce a malformed URL, so the checked exception is rethrown as
 * AssertionError.
 */
package unnamed

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.MalformedURLException
import java.net.URL

class TwoGisTileProvider(width: Int, height: Int) : UrlTileProvider(width, height) {

    override fun getTileUrl(x: Int, y: Int, z: Int): URL {
        val s = String.format("http://tile0.maps.2gis.com/tiles?x=%d&y=%d&z=%d&v=1", x, y, z)
        try {
            return URL(s)
        } catch (e: MalformedURLException) {
            throw AssertionError(e)
        }

    }
}
