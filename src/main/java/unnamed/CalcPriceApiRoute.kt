package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

//расчет стоимости заказа
data class CalcPriceApiRoute(
        @SerializedName("points")
        @Expose
        val points: List<List<Float>>? = null
)
