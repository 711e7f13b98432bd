/*
 * Backs a form that edits, saves and deletes a favourite address. updatePoint sets the point being
 * edited and applySuggestion changes its entrance, each reposting it on pointLiveData.
 * saveFavoriteAddress sends that point's fields and parsed coordinates through the client on the
 * IO dispatcher and posts the new id with the point. Both network calls toggle loadingState, clear
 * the repository's cachedData on success and report failures through errorMessage.
 * injectDependencies must run first, because repository is lateinit and the client and preferences
 * are assigned there.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telsanix.all.TelsaNixApplication

class FavoriteAddressFormViewModel : BaseViewModel() {

    lateinit var repository: FavoriteAddressesRepository

    val pointLiveData = MutableLiveData<RoutePoint>()
    val progressLiveData = MutableLiveData<Boolean>()           //результат удаления адреса
    val resultLiveData = MutableLiveData<Pair<Int, RoutePoint>>()  //id сохраненного адреса и сам адрес

    var currentPoint = RoutePoint()
    var comment: String = ""

    fun updatePoint(point: RoutePoint) {
        currentPoint = point
        // A null name becomes an empty string so observers receive a non-null name. The same
        // object is kept rather than copied, so later edits to currentPoint change what was
        // posted.
        currentPoint.name = currentPoint.name ?: ""
        pointLiveData.value = currentPoint
    }

    fun applySuggestion(entrance: Entrance) {
        // Mutates currentPoint in place and reposts the same instance so observers redraw with the
        // suggested entrance.
        currentPoint.entrance = entrance.text
        pointLiveData.value = currentPoint
    }

    fun deleteFavoriteAddress(id: Int) {
        viewModelScope.launch {
            try {
                loadingState.value = true
                val response = withContext(Dispatchers.IO) {
                    client.deleteFavoriteAddress(prefManager.token, id)
                }
                // Null data throws a NullPointerException, which the catch below turns into
                // errorMessage, just like a network failure.
                val deleteResult:Boolean = response.data!!
                loadingState.value = false
                //очистим кеш
                repository.cachedData = null
                // Posted only after the cache is cleared, so anything that reacts by reading the
                // repository does not get the old cached data.
                progressLiveData.value = deleteResult
            } catch (e: Exception) {
                loadingState.value = false
                errorMessage.value = ErrorDescriber().describe(e)
                e.printStackTrace()
            }
        }
    }

    fun saveFavoriteAddress(name: String, comment: String) {
        // Set before launch here, unlike in deleteFavoriteAddress, so the flag is already true
        // when this method returns.
        loadingState.value = true
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    var lat = 0.0
                    var lon = 0.0
                    // Read as "lat,lon"; for example, "45.5,-122.6" gives lat 45.5 and lon -122.6.
                    // Any other number of parts leaves both at 0.0. A part that fails to parse
                    // also stays 0.0 without stopping the save.
                    val texts = currentPoint.coordinates.orEmpty().split(",")
                    if (texts.size == 2) {
                        try {
                            lat = texts[0].toDouble()
                        } catch (e: NumberFormatException) {
                        }

                        try {
                            lon = texts[1].toDouble()
                        } catch (e: NumberFormatException) {
                        }
                    }
                    // The comment property picks the label, falling back to name when it is empty:
                    // property "" with name "Home" gives "Home". Inside this block the bare
                    // comment is the parameter, which shadows the property and is sent separately.
                    val commentString = if (this@FavoriteAddressFormViewModel.comment.isEmpty()) name else this@FavoriteAddressFormViewModel.comment
                    client.setFavoriteAddress(prefManager.token,
                            commentString,
                            currentPoint.city.orEmpty(),
                            currentPoint.street.orEmpty(),
                            currentPoint.house.orEmpty(),
                            currentPoint.entrance.orEmpty(),
                            lat, lon,
                            comment,
                            commentString,
                            currentPoint.resType.orEmpty())
                }
                val id: Int = response.data!!
                loadingState.value = false

                //очистим кеш
                repository.cachedData = null

                // Reads currentPoint at posting time, so it reflects any updatePoint or
                // applySuggestion made while the request ran.
                resultLiveData.value = Pair(id, currentPoint)

            } catch (e: Exception) {
                loadingState.value = false
                errorMessage.value = ErrorDescriber().describe(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Fills the inherited prefManager, client, resManager and gson, plus this class's repository,
     * from the user component.
     */
    fun injectDependencies() {
        val componentHolder = TelsaNixApplication.get().getUserComponent()
        val appComponent = componentHolder.appComponent
        prefManager = appComponent.provideStore()
        client = appComponent.provideRepository()
        resManager = appComponent.provideConfig()
        gson = GsonProvider.provideGson(appComponent.getModule())
        repository = componentHolder.favoriteAddressesRepositoryProvider.get()
    }


}
