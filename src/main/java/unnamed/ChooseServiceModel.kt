/*
 * Read-only holder of three texts, a location flag and two nullable lists.
 */
package unnamed

data class ChooseServiceModel(
    val title: String,
    val buttonTitle: String,
    val filterHint: String,
    val autoDetectLocationShow: Boolean,
    val stringData: List<String>?,
    val servicesData: List<FirmModel>?
)
