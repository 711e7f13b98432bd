/*
 * Exposes the flavor name, which is portland because the two compared literals differ.
 */
package unnamed

object AppConfig {
    val flavor =
        if ("portland" == "allmy") "" else "portland"
}
