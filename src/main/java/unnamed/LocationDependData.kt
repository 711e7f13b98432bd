package unnamed

/**
 * Данные зависимые от получения геолокации
 */
data class LocationDependData constructor(

    /**
     * Время прибытия автомобиля
     */
    val driverArriveTime: Int?,

    /**
     * Список автомобилей для отображения
     */
    val driversForShow: List<VehicleStatus>,

    /**
     * Состояние поиска адреса
     */
    val searchAddressProgress: Boolean,

    /**
     * Ошибка поиска адреса
     */
    val searchAddressError: Boolean,

    /**
     * Текст ошибки поиска
     */
    val searchAddressErrorMessage: String
)
