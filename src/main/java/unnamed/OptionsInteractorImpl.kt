package unnamed

/** The implementation of OptionsInteractor, as the options list casts the interactor. */
typealias OptionsInteractorImpl = TariffOptionsManager
