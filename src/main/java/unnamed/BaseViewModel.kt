/*
 * Base for view models that takes its shared services (preferences, API client, resources, Gson)
 * from the application's user component during construction. It gives subclasses and observers
 * LiveData for loading, errors, one-off view messages and a dialog request. Subclasses post to the
 * mutable members, and screens observe the LiveData ones.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import telsanix.all.TelsaNixApplication

abstract class BaseViewModel : ViewModel() {

    lateinit var prefManager: PrefManager
    lateinit var client: ApiService
    lateinit var resManager: ResourceManager
    lateinit var gson: Gson
    val loadingState: MutableLiveData<Boolean> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()

    /**
     * Runs before any subclass code, so the user component must already exist whenever a subclass
     * view model is created.
     */
    init {
        val userComponent = TelsaNixApplication.get().getUserComponent()
        prefManager = userComponent.appComponent.provideStore()
        client = userComponent.appComponent.provideRepository()
        resManager = userComponent.appComponent.provideConfig()
        gson = (userComponent.appComponent as AppComponent).module.provideGson()
    }

    val mutableState = SingleLiveEvent<ViewMessage>()
    val state: LiveData<ViewMessage> = mutableState

    //dialog
    val mutableDialog = MutableLiveData<Pair<String, () -> Unit>?>()

    val dialog: LiveData<Pair<String, () -> Unit>?> = mutableDialog

}
