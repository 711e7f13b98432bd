package unnamed

class FirmGroupLoader : DataCache<List<Firm>> {
    var firms: List<Firm>? = null
    val disposables = ch1()
    var firmGroup: String = ""

    // Returns the cached list if present, otherwise requests it for the given firm group
    fun load(firmGroup: String, acceptData: (List<Firm>) -> Unit, acceptError: (Throwable) -> Unit) {
        // Stored before the cache check, so it changes even when cached data is returned.
        this.firmGroup = firmGroup
        val cached = firms
        // Once firms is set, it is returned whatever group is requested.
        if (cached != null) {
            acceptData(cached)
        } else {
            val disposables = this.disposables
            // HTTP client with basic request logging
            val clientBuilder = ou1.b()
            val logging = bx1()
            logging.a(bx1.a.BASIC)
            clientBuilder.a(logging)
            val httpClient = ou1(clientBuilder)
            val retrofitBuilder = p12.b()
            retrofitBuilder.a(httpClient)
            retrofitBuilder.a(u12.b())
            val callAdapterFactory = cb1.a()
            val callAdapterFactories = retrofitBuilder.e
            t12.a(callAdapterFactory, "factory == null")
            callAdapterFactories.add(callAdapterFactory)
            retrofitBuilder.a("https://service.example/apim/v1/ru/")
            // The subscription is kept in disposables so it is released with them; results go to
            // acceptData, failures to acceptError.
            disposables.c(retrofitBuilder.a().a(ApiClient::class.java).getFirms(this.firmGroup).b(gj1.a()).a(ah1.a()).a(FirmsLoadedConsumer(this, acceptData), FirmsErrorConsumer(acceptError)))
        }
    }
}
