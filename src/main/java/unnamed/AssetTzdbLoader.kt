package unnamed

import android.content.Context
import org.threeten.bp.zone.TzdbZoneRulesProvider
import org.threeten.bp.zone.ZoneRulesInitializer
import org.threeten.bp.zone.ZoneRulesProvider

/**
 * Registers ThreeTenBP's zone rules from the app's asset (the TZDB.dat of the threetenbp jar),
 * read when the first time zone is looked up.
 */
class AssetTzdbLoader(private val context: Context, private val assetPath: String) : ZoneRulesInitializer() {
    override fun initializeProviders() {
        val provider = context.assets.open(assetPath).use { TzdbZoneRulesProvider(it) }
        ZoneRulesProvider.registerProvider(provider)
    }
}
