/*
 * Holds one price calculation state: an in-progress flag, an optional error and optional result
 * data.
 */
package unnamed

data class CalcPriceData(val progress: Boolean, val error: Throwable?, val data: CalcPriceApiData?)
