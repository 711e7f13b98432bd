package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

/**Клас для управления данным учётной записи*/
class ProfileViewModel : jm<ProfileView>() {
    lateinit var telsaNixClient: HttpClient
    lateinit var manager: PrefManager
    lateinit var userDataRepository: UserDataRepository
    val disposables = CompositeDisposable()

    /**
     * Every field is lateinit, so each must be injected here before updateEmail or updateName
     * runs. Each dependency is injected from the app component and then again from the
     * subcomponent.
     */
    init {
        val app = TelsaNixApplication.getInstance()
        val component = app.getAppComponent()
        inject(this, component.httpClient())
        inject(this, component.prefManager())
        inject(this, UserDataRepository(component.httpClient(), component.prefManager()))
        val subComponent = app.getSubComponent()
        inject(this, subComponent.appComponent.httpClient())
        inject(this, subComponent.appComponent.prefManager())
        inject(this, subComponent.userDataRepositoryProvider.get())
    }

    /**Обновляет e-mail
     * @param email новый e-mail*/
    fun updateEmail(email: String) {
        // The token stored in preferences goes with the request. Errors only print a stack trace
        // and leave the view as it is.
        disposables.add(telsaNixClient.updateEmail(manager.getString("token"), email)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On success both loading states are hidden before
                    // userDataRepository.showLoading is called.
                    e.run {
                        hideLoading()
                        hideLoading2()
                    }

                    userDataRepository.showLoading()
                }, EmailUpdateErrorHandler)
        )
    }

    /**Обновление имени
     * @param name новое иимя*/
    fun updateName(name: String) {
        // Same flow as updateEmail, with its own error handler.
        disposables.add(telsaNixClient.updateName(manager.getString("token"), name)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    e.run {
                        hideLoading()
                        hideLoading2()
                    }

                    userDataRepository.showLoading()
                }, NameUpdateErrorHandler))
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
