/*
 * Each createStore call returns a new SlideAnimationBuilder built on the stored context.
 */
package unnamed

import android.content.Context

class ServiceFactory(private val context: Context) {
    fun createStore(): SlideAnimationBuilder {
        return SlideAnimationBuilder(context)
    }
}
