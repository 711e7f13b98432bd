package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

/**Клас для управления данным учётной записи*/
class ProfileViewModel : BasePresenter<ProfileView>() {
    lateinit var telsaNixClient: ApiService2
    lateinit var manager: PrefManager
    lateinit var userDataRepository: UserDataRepository
    val disposables = CompositeDisposable()

    /**
     * Every field is lateinit, so each must be injected here before updateEmail or updateName
     * runs. The dependencies come from the subcomponent.
     */
    init {
        val app = TelsaNixApplication.get()
        val subComponent = app.getUserComponent()
        telsaNixClient = subComponent.appComponent.provideClient()
        manager = subComponent.appComponent.provideStore()
        userDataRepository = subComponent.userDataRepositoryProvider.get()
    }

    /**Обновляет e-mail
     * @param email новый e-mail*/
    fun updateEmail(email: String) {
        // The token stored in preferences goes with the request. Errors print a stack trace
        // and hide the progress; the screen stays open.
        disposables.add(telsaNixClient.setUserEmail(manager.getString("token"), email)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On success both loading states are hidden before
                    // the cached profile is dropped, so the profile loads it again.
                    viewState.run {
                        hideLoading()
                        hideLoading2()
                    }

                    userDataRepository.userData = null
                }, {
                    EmailUpdateErrorHandler.accept(it)
                    viewState.hideLoading()
                })
        )
    }

    /**Обновление имени
     * @param name новое иимя*/
    fun updateName(name: String) {
        // Same flow as updateEmail, with its own error handler.
        disposables.add(telsaNixClient.setUserName(manager.getString("token"), name)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.run {
                        hideLoading()
                        hideLoading2()
                    }

                    userDataRepository.userData = null
                }, {
                    NameUpdateErrorHandler.accept(it)
                    viewState.hideLoading()
                }))
    }

    /**Обработчик ошибок при обновлении E-mail*/
    private object EmailUpdateErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**Обработчик ошибок при обновлении имени*/
    private object NameUpdateErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }
}
