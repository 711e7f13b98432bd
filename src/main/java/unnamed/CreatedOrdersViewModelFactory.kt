package unnamed

class CreatedOrdersViewModelFactory(
    val viewModelBridge: ObserverHolder,
) :
    ze.b {

    /**
     * Any class that CreatedOrdersViewModel is assignable to passes the check. Everything else
     * throws.
     */
    override fun <T : ye> a(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(CreatedOrdersViewModel::class.java)) {
            CreatedOrdersViewModel(viewModelBridge) as T
        } else {
            throw IllegalArgumentException("CreatedOrdersViewModelFactory can instantiate only CreatedOrdersMainViewModel::class")
        }
    }

}
