package unnamed

import com.google.gson.Gson

/**
 * The Gson that AppModule provides (only fields marked @Expose), handed out as the object graph
 * does.
 */
object GsonProvider {
    fun provideGson(module: AppModule): Gson = module.provideGson()
}
