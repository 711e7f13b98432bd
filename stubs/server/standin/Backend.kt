// Stand-in for the taxi firm's server (not the real one; see README "Stand-ins"): the state, kept in memory and
// seeded from seed.json, and every endpoint that the app calls under /api/client_mobile/v1/<lang>/ and the firm
// directory under /apim/v1/<lang>/, and the map search's answers (GeoSuggestApi). Answers are computed from the requests.
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class ApiError(val code: Int, message: String) : Exception(message)

class Point(val lat: Double, val lon: Double, val city: String = "", val street: String = "", val house: String = "",
            val name: String = "", val entrance: String = "")

class Car(val firmId: Int, val json: JsonObject) {
    val callSign = json["call_sign"].asInt
    val classId = json["class"].asInt
    var lat = json["lat"].asDouble
    var lon = json["lon"].asDouble
    var deg = json["deg"].asInt
    var order: Order? = null
    fun s(key: String) = json[key].asString
}

class Msg(val id: Int, val orderId: Int, val text: String, val type: String, var label: Int, val time: String)

class User(val firm: JsonObject, val phone: String, var bonus: Double, var promocode: String) {
    val firmId = firm["firm_id"].asInt
    val key = "$firmId:$phone"
    var name = ""
    var email = ""
    var deviceInfo: String? = null
    var deviceToken: String? = null
    var fcmPro: String? = null
    var invitedBy: String? = null
    var driverWhoInvited: String? = null
    var disableCall = false
    val bonusHistory = ArrayList<Map<String, Any?>>()
    val favorites = LinkedHashMap<Int, Map<String, Any?>>()
    val favDrivers = LinkedHashMap<Int, Int>()
    val blackDrivers = LinkedHashMap<Int, Int>()
    val cards = ArrayList<Map<String, Any?>>()
    val readNews = HashSet<Int>()
}

class Order(val id: Int, val user: User) {
    var points = listOf<Point>()
    var classId = 0
    var options = listOf<Int>()
    var status = "search_car"
    var car: Car? = null
    var km = 0.0
    var price = 0.0
    var addPrice = 0.0
    var bonus = 0.0
    var paymentMethod = "cash"
    var cardToken = ""
    var comment = ""
    var datePre = ""
    var phone2 = ""
    var created = Date()
    var onTheSpot: Date? = null
    var driverSearches = 3
    var stars: Int? = null
    var feedback: String? = null
    var cancelReason: String? = null
    var otp: String? = null
    var taximeter = false
    var deleted = false
    val chat = ArrayList<Msg>()
}

class Backend(seed: JsonObject, private val emit: (userKey: String, event: String, payload: Any) -> Unit) {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    private val random = SecureRandom()
    private val firmGroup = seed["firm_group"].asString
    private val nearbyKm = seed["nearby_km"].asDouble
    private val codeLimit = seed["code_limit"].asInt
    val firms: List<JsonObject> = seed["firms"].asJsonArray.map { it.asJsonObject }
    val cars = firms.flatMap { f -> f["cars"].asJsonArray.map { Car(f["firm_id"].asInt, it.asJsonObject) } }
    var httpPort = 0
    var wsPort = 0
    private val codes = HashMap<String, String>()  // "<firm>:<phone>" -> sign-in code
    val lastSms = HashMap<String, String>()        // "<firm>:<phone>" -> last code sent by SMS or call (sign-in or payment)
    val codeCounts = HashMap<String, Int>()
    private val tokens = HashMap<String, User>()
    val users = HashMap<String, User>()
    val orders = LinkedHashMap<Int, Order>()
    private var nextId = 1000
    /** Endpoints that answer with this HTTP code instead (Control.fail). */
    val failing = HashMap<String, Int>()
    /** The map search's csrf token, which its second request must carry. */
    private val csrfToken = hex(ByteArray(16).also { random.nextBytes(it) })

    private fun firm(id: Int) = firms.firstOrNull { it["firm_id"].asInt == id } ?: throw ApiError(400, "unknown firm $id")

    /** Handles one request: path after the base, form fields, headers (lower-case names). */
    @Synchronized
    fun handle(path: String, f: Map<String, String>, headers: Map<String, String>): Any? {
        failing[path]?.let { throw ApiError(it, "failing $path") }
        when (path) {
            "services/get/available" -> return available(f["firm_group"] ?: "", f["x"]?.toDoubleOrNull(), f["y"]?.toDoubleOrNull())
            "services/init_service" -> return firm(int(f, "id_firm")).let { settings(it) }
            "services/get/terms_of_use" -> return "http://127.0.0.1:$httpPort/pages/terms/${firm(int(f, "id_firm"))["firm_id"]}"
            "account/getpass/sms" -> return sendCode(f, "send_sms_exceed")
            "account/getpass/call" -> return sendCode(f, "call_exceed")
            "account/auth" -> return auth(headers["authorization"] ?: "", int(f, "id_firm"))
        }
        val u = tokens[headers["auth"] ?: ""] ?: throw ApiError(401, "bad token")
        return when (path) {
            "services/login_via_other_firm" -> login(firm(int(f, "idfirm")), u.phone)
            "account/get/user_data" -> mapOf("email" to u.email, "name" to u.name, "blocked" to false)
            "account/set/user_name" -> { u.name = str(f, "name"); "ok" }
            "account/set/user_email" -> { u.email = str(f, "email"); "ok" }
            "account/get/disable_call" -> u.disableCall
            "account/set/disable_call" -> { u.disableCall = str(f, "disable_call").toBoolean(); u.disableCall }
            "account/set/device_info" -> { u.deviceInfo = str(f, "info"); true }
            "account/set/device_token" -> { u.deviceToken = str(f, "device_token"); u.fcmPro = f["fcmpro"]; true }
            "account/get/promocode" -> mapOf("promocode" to u.promocode)
            "account/edit/promocode" -> editPromocode(u, str(f, "promocode_old"), str(f, "promocode_new"))
            "account/set/promocode" -> setPromocode(u, str(f, "promocode"))
            "account/set/driver_who_invited" -> { u.driverWhoInvited = str(f, "driver_who_invited"); "ok" }
            "account/get/promo_actions" -> u.firm["promo_actions"]
            "account/get/promo_actions_friend_list" -> users.values.filter { it.firmId == u.firmId && it.invitedBy == str(f, "promocode") }
                .map { mapOf("phone" to it.phone.take(5) + "***" + it.phone.takeLast(2), "name" to it.name) }
            "order/get/car_classes" -> u.firm["car_classes"].asJsonArray.map { c ->
                c.asJsonObject.let { mapOf("id" to it["id"].asInt, "name" to it["name"].asString, "img" to it["img"].asString, "model_desc" to it["model_desc"].asString) } }
            "order/get/options" -> u.firm["options"].asJsonArray.map { o ->
                o.asJsonObject.let { mapOf("id" to it["id"].asInt, "name" to it["name"].asString, "description" to it["description"].asString) } }
            "order/get/entrance" -> u.firm["entrances"].asJsonArray.mapIndexed { i, e -> mapOf("id" to "${i + 1}", "value" to e.asString) }
            "order/get/problem_list" -> u.firm["problems"]
            "order/get/bonuses" -> bonuses(u)
            "order/get/bonus_history" -> mapOf("current" to money(u.bonus), "history" to u.bonusHistory.reversed())
            "order/calc_price" -> calcPrice(u, JsonParser.parseString(str(f, "json")).asJsonObject)
            "order/create" -> createOrder(u, JsonParser.parseString(str(f, "json")).asJsonObject)
            "order/get/current" -> orders.values.filter { it.user === u && it.status !in listOf("end", "cancel") }.map { orderJson(it) }
            "order/cancel" -> order(u, f).let { o -> o.cancelReason = f["reason"]; setStatus(o, "cancel"); true }
            "order/set/bonus" -> order(u, f).let { o -> o.bonus = min(dbl(f, "bonus"), u.bonus); reprice(o); changed(o); true }
            "order/set/add_price" -> order(u, f).let { o -> o.addPrice = dbl(f, "add_price"); reprice(o); changed(o); true }
            "order/get/taximeter" -> order(u, f).let { o -> o.taximeter = true; money(o.price) }
            "order/get/new_driver" -> newDriver(order(u, f))
            "order/get/route" -> order(u, f).points.map { listOf(it.lat, it.lon) }
            "map/get/address_history" -> addressHistory(u)
            "map/get/favorite_address" -> u.favorites.map { (id, a) -> a + ("id" to id) }
            "map/set/favorite_address" -> (nextId++).also { u.favorites[it] = listOf("desc", "city", "street", "house", "entrance", "x", "y", "comment", "sys_desc", "res_type").associateWith { k -> f[k] ?: "" } }
            "map/del/favorite_address" -> u.favorites.remove(int(f, "id")) != null
            "map/show_drivers" -> showDrivers(u, dbl(f, "x"), dbl(f, "y"), ids(f["options"]))
            "map/get/address_by_coords" -> nearest(u.firm, dbl(f, "x"), dbl(f, "y"))
            "map/searchaddress/multi_one_row" -> search(u.firm, str(f, "input"), dbl(f, "x"), dbl(f, "y"))
            "map/searchaddress/house" -> houses(u.firm).filter { it.street.equals(f["street"], true) && (f["city"].isNullOrEmpty() || it.city.equals(f["city"], true)) }
                .map { mapOf("number" to it.house, "lat" to it.lat, "lon" to it.lon) }
            "payment/available" -> paymentAvailable(u)
            "payment/remove" -> u.cards.removeIf { it["id"] == str(f, "card_token") }
            "payment/otp" -> order(u, f).let { o -> if (o.otp == null || o.otp != f["otp"]) throw ApiError(400, "wrong code"); o.otp = null; true }
            "news/list" -> bare("items", u.firm["news"].asJsonArray.map { n -> n.asJsonObject.let {
                mapOf("id" to it["id"].asInt, "title" to it["title"].asString, "shortText" to it["shortText"].asString, "dt" to it["dt"].asString, "readed" to (it["id"].asInt in u.readNews)) } })
            "news/item" -> newsItem(u, int(f, "news_id"))
            "history/get/last_rides" -> orders.values.filter { it.user === u && it.status in listOf("end", "cancel") && !it.deleted }.reversed()
                .drop(f["offset"]?.toIntOrNull() ?: 0).take(10).map { orderJson(it) }
            "history/rating" -> order(u, f).let { o -> o.stars = f["stars"]?.toIntOrNull(); o.feedback = f["comment"]; bare() }
            "history/block_driver" -> driverList(u.blackDrivers, order(u, f).car?.callSign, true)
            "history/unblock_driver" -> driverList(u.blackDrivers, order(u, f).car?.callSign, false)
            "history/favorite_driver" -> driverList(u.favDrivers, order(u, f).car?.callSign, true)
            "history/unfavorite_driver" -> driverList(u.favDrivers, order(u, f).car?.callSign, false)
            "history/delete_order" -> order(u, f).let { it.deleted = true; bare() }
            "favorite_list/drivers" -> drivers(u.favDrivers)
            "favorite_list/add" -> addDriver(u, u.favDrivers, int(f, "driver_call_sign"))
            "favorite_list/remove" -> { u.favDrivers.remove(int(f, "remove_id")); bare() }
            "favorite_list/remove_all" -> { u.favDrivers.clear(); bare() }
            "black_list/drivers" -> drivers(u.blackDrivers)
            "black_list/add" -> addDriver(u, u.blackDrivers, int(f, "driver_call_sign"))
            "black_list/unblock" -> { u.blackDrivers.remove(int(f, "block_id")); bare() }
            "black_list/unblock_all" -> { u.blackDrivers.clear(); bare() }
            // The sent message comes back by the socket with its id, as the app's chat expects (it drops its local copy then).
            "chat/send" -> order(u, f).let { o -> Msg(nextId++, o.id, str(f, "message"), "sent", 1, time()).let { o.chat.add(it); emit(u.key, "message", msgJson(it)) }; true }
            "chat/messages" -> order(u, f).chat.map { msgJson(it) }
            "chat/readed" -> order(u, f).let { o -> val read = ids(f["messages"]); o.chat.filter { it.id in read }.forEach { it.label = 3 }; true }
            else -> throw ApiError(404, "no endpoint $path")
        }
    }

    /** The token's user key, for the socket's "auth". */
    @Synchronized
    fun userKey(token: String): String? = tokens[token]?.key

    /** What the socket sends on "auth": unread news and promo actions, as strings. */
    @Synchronized
    fun counts(key: String): Map<String, String> = users[key]!!.let { u ->
        mapOf("news_count" to u.firm["news"].asJsonArray.count { it.asJsonObject["id"].asInt !in u.readNews }.toString(),
            "promo_count" to u.firm["promo_actions"].asJsonArray.size().toString())
    }

    // ---- sign-in ----

    private fun sendCode(f: Map<String, String>, exceed: String): String {
        val phone = "+" + str(f, "login").replace(Regex("\\D"), "")
        val firmId = str(f, "id_firm")
        if (str(f, "sign") != md5(md5(phone) + md5(firmId) + firmId + md5(phone) + phone)) throw ApiError(403, "bad sign")
        val key = "${firm(firmId.toInt())["firm_id"]}:$phone"
        val count = codeCounts.getOrDefault(key, 0)
        if (count >= codeLimit) return exceed
        codeCounts[key] = count + 1
        codes[key] = String.format("%04d", random.nextInt(10000))
        lastSms[key] = codes[key]!!
        return "ok"
    }

    private fun auth(header: String, firmId: Int): String {
        val pair = String(Base64.getDecoder().decode(header.removePrefix("Basic ").trim())).split(":")
        val code = codes["$firmId:${pair[0]}"]
        if (pair.size != 2 || code == null || sha512(code) != pair[1]) throw ApiError(401, "wrong code")
        return login(firm(firmId), pair[0])
    }

    private fun login(firm: JsonObject, phone: String): String {
        val key = "${firm["firm_id"]}:$phone"
        val user = users.getOrPut(key) {
            User(firm, phone, firm["bonus"].asJsonObject["start"].asDouble, newPromocode()).also { u ->
                if (u.bonus > 0) u.bonusHistory.add(mapOf("dt" to stamp(Date()), "com" to "Welcome bonus", "dvig" to u.bonus, "balance" to u.bonus))
            }
        }
        val token = hex(ByteArray(16).also { random.nextBytes(it) })
        tokens[token] = user
        return token
    }

    private fun newPromocode(): String {
        var code: String
        do { code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("") } while (users.values.any { it.promocode == code })
        return code
    }

    private fun editPromocode(u: User, old: String, new: String): String {
        if (old != u.promocode) throw ApiError(400, "wrong promo code")
        if (!new.matches(Regex("[A-Z0-9_.]{3,25}")) || users.values.any { it !== u && it.promocode == new }) throw ApiError(400, "promo code taken or invalid")
        u.promocode = new
        return "ok"
    }

    private fun setPromocode(u: User, code: String): String {
        val friend = users.values.firstOrNull { it !== u && it.firmId == u.firmId && it.promocode == code } ?: throw ApiError(400, "no such promo code")
        if (u.invitedBy != null) throw ApiError(400, "promo code already set")
        u.invitedBy = code
        listOf(u, friend).forEach { addBonus(it, 5.0, "Promo code $code") }
        return "ok"
    }

    // ---- firms ----

    private fun available(group: String, lat: Double?, lon: Double?) = firms
        .filter { group == firmGroup && (lat == null || lon == null || km(lat, lon, center(it).lat, center(it).lon) <= nearbyKm) }
        .map { fm ->
            mapOf("firm_id" to fm["firm_id"].asInt, "service_id" to fm["service_id"].asInt, "country" to fm["country"].asString, "city" to fm["city"].asString,
                "service" to fm["service"].asString, "ip" to "127.0.0.1", "port" to "$httpPort", "ws_port" to "$wsPort", "tariff" to fm["tariff"].asString,
                "map_mobile" to fm["map_mobile"].asString, "order_count" to orders.values.count { it.user.firmId == fm["firm_id"].asInt })
        }

    private fun settings(fm: JsonObject) = fm["settings"]

    fun terms(firmId: Int) = firm(firmId)["terms"].asString

    private fun center(fm: JsonObject) = fm["center"].asJsonArray.let { Point(it[0].asDouble, it[1].asDouble) }

    // ---- addresses ----

    private fun houses(fm: JsonObject) = fm["streets"].asJsonArray.flatMap { s ->
        s.asJsonObject.let { st -> st["houses"].asJsonArray.map { h -> h.asJsonArray.let {
            Point(it[1].asDouble, it[2].asDouble, st["city"].asString, st["street"].asString, it[0].asString, "${st["street"].asString}, ${it[0].asString}") } } }
    }

    private fun places(fm: JsonObject) = fm["places"].asJsonArray.map { p -> p.asJsonObject.let {
        Point(it["lat"].asDouble, it["lon"].asDouble, it["city"].asString, it["street"].asString, it["house"].asString, it["name"].asString) } }

    /** Streets, houses and places whose words start with every typed word, nearest first; a street's houses come from map/searchaddress/house. */
    private fun search(fm: JsonObject, input: String, lat: Double, lon: Double): List<Map<String, Any?>> {
        val words = words(input)
        val hs = houses(fm)
        val streets = hs.groupBy { it.street }.map { (street, list) -> Point(list[0].lat, list[0].lon, list[0].city, street, "", street) }
        val all = places(fm).map { it to "org" } + hs.map { it to "address" } + streets.map { it to "street" }
        return all.withIndex().filter { (_, pt) -> words.isNotEmpty() && words.all { w -> words(pt.first.name + " " + pt.first.city).any { it.startsWith(w) } } }
            .sortedBy { km(lat, lon, it.value.first.lat, it.value.first.lon) }.take(20)
            .map { (i, pt) -> val p = pt.first
                mapOf("id" to i + 1, "name" to p.name, "description" to if (pt.second == "org") "${p.street} ${p.house}, ${p.city}" else p.city,
                    "lat" to p.lat, "lon" to p.lon, "distance" to (km(lat, lon, p.lat, p.lon) * 1000).toInt(), "type" to pt.second,
                    "street" to p.street, "city" to p.city) }
    }

    /** Houses and places within 3 km of the point, nearest first. */
    private fun nearest(fm: JsonObject, lat: Double, lon: Double) =
        (houses(fm).map { it to "address" } + places(fm).map { it to "org" }).withIndex()
            .filter { km(lat, lon, it.value.first.lat, it.value.first.lon) <= 3.0 }
            .sortedBy { km(lat, lon, it.value.first.lat, it.value.first.lon) }.take(5)
            .map { (i, pt) -> val p = pt.first
                mapOf("id" to i + 1, "type" to pt.second, "lat" to p.lat, "lon" to p.lon, "name" to p.name, "street" to p.street,
                    "house" to p.house, "description" to p.city, "city" to p.city) }

    /**
     * The map search (GeoSuggestApi) for text "lat,lon": without the csrf token, only the token; with it, the houses and
     * places of every firm within 3 km of the point, nearest first, coordinates as longitude, latitude.
     */
    fun mapSearch(f: Map<String, String>): Map<String, Any> {
        if (f["csrfToken"] != csrfToken) return mapOf("csrfToken" to csrfToken)
        val (lat, lon) = str(f, "text").split(",").map { it.trim().toDouble() }
        return mapOf("data" to mapOf("items" to firms.flatMap { houses(it).map { p -> p to p.city } + places(it).map { p -> p to "${p.street} ${p.house}, ${p.city}" } }
            .filter { km(lat, lon, it.first.lat, it.first.lon) <= 3.0 }.sortedBy { km(lat, lon, it.first.lat, it.first.lon) }.take(5)
            .map { (p, description) -> mapOf("title" to p.name, "description" to description, "coordinates" to listOf(p.lon, p.lat)) }))
    }

    private fun addressHistory(u: User) = orders.values.filter { it.user === u }.reversed().flatMap { it.points }
        .distinctBy { it.name }.take(20)
        .map { mapOf("title" to it.name, "name" to it.name, "city" to it.city, "street" to it.street, "house" to it.house, "coordinates" to listOf(it.lat, it.lon)) }

    // ---- cars ----

    private fun classIds(fm: JsonObject) = fm["car_classes"].asJsonArray.map { it.asJsonObject["id"].asInt }

    private fun fits(car: Car, classId: Int, options: List<Int>) =
        car.classId == classId && options.all { it in car.json["options"].asJsonArray.map { o -> o.asInt } }

    private fun showDrivers(u: User, lat: Double, lon: Double, options: List<Int>): List<Map<String, Any?>> {
        val classId = options.firstOrNull { it in classIds(u.firm) } ?: classIds(u.firm)[0]
        return cars.filter { it.firmId == u.firmId && it.order == null && it.callSign !in u.blackDrivers.values && fits(it, classId, options - classId) }
            .map { c -> mapOf("id" to c.callSign, "x" to "${c.lat}", "y" to "${c.lon}", "deg" to "${c.deg}", "busy" to false, "duration" to minutes(km(lat, lon, c.lat, c.lon))) }
            .sortedBy { it["duration"] as Int }
    }

    private fun minutes(km: Double) = max(1, ceil(km / 30.0 * 60).toInt())

    // ---- orders ----

    private fun tariff(fm: JsonObject, id: Int) = fm["car_classes"].asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }

    /** Points of an order's JSON: "coordinates"/"coords" as "lat,lon", or lat/lon. */
    private fun points(json: JsonObject) = json["points"]?.asJsonArray.orEmpty().map { it.asJsonObject }.map { p ->
        val text = listOf("coordinates", "coords", "textPoint").firstNotNullOfOrNull { k -> p[k]?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.contains(",") } }
        val ll = text?.split(",")?.map { it.trim().toDouble() } ?: listOf(p["lat"].asDouble, p["lon"].asDouble)
        fun s(vararg keys: String) = keys.firstNotNullOfOrNull { k -> p[k]?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() } } ?: ""
        Point(ll[0], ll[1], s("city"), s("street"), s("house", "number"), s("name", "title").ifEmpty { "${s("street")} ${s("house", "number")}".trim() }, s("entrance"))
    }

    private fun route(points: List<Point>) = points.zipWithNext { a, b -> km(a.lat, a.lon, b.lat, b.lon) }.sum()

    private fun JsonObject.str(key: String) = this[key]?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    /** The order's price: the tariff's start plus its rate per km of the points' line, at least its minimum; plus options and add_price; less bonus. */
    private fun quote(u: User, o: Order) {
        val t = tariff(u.firm, o.classId)
        o.km = route(o.points)
        val options = u.firm["options"].asJsonArray.map { it.asJsonObject }.filter { it["id"].asInt in o.options }.sumOf { it["price"].asDouble }
        val full = max(t["min_price"].asDouble, t["start"].asDouble + t["per_km"].asDouble * o.km) + options + o.addPrice
        o.bonus = min(min(o.bonus, u.bonus), min(full, u.firm["bonus"].asJsonObject["max_per_order"].asDouble))
        o.price = full - o.bonus
    }

    private fun reprice(o: Order) = quote(o.user, o)

    private fun draft(u: User, json: JsonObject, id: Int): Order {
        val o = Order(id, u)
        o.points = points(json)
        if (o.points.isEmpty()) throw ApiError(400, "no points")
        val ids = json["options"]?.asJsonArray.orEmpty().map { it.asInt }
        o.classId = ids.firstOrNull { it in classIds(u.firm) } ?: classIds(u.firm)[0]
        o.options = ids - o.classId
        o.addPrice = json.str("add_price").toDoubleOrNull() ?: 0.0
        o.bonus = json.str("bonus").toDoubleOrNull() ?: 0.0
        o.paymentMethod = json.str("selected_payment_method_type").ifEmpty { "cash" }
        o.cardToken = json.str("selected_payment_card_token")
        o.comment = json.str("comment")
        o.datePre = json.str("date_pre")
        o.phone2 = json.str("phone2")
        quote(u, o)
        return o
    }

    private fun calcPrice(u: User, json: JsonObject) = draft(u, json, 0).let { o ->
        mapOf("price" to money(o.price), "orderinfo" to String.format(Locale.US, "%.1f km", o.km), "fix_price" to true,
            "route" to mapOf("points" to o.points.map { listOf(it.lat, it.lon) }))
    }

    private fun createOrder(u: User, json: JsonObject): Map<String, Int> {
        val o = draft(u, json, nextId++)
        if (o.datePre.isNotEmpty()) o.status = "preliminary"
        orders[o.id] = o
        changed(o)
        return mapOf("id" to o.id)
    }

    private fun order(u: User, f: Map<String, String>) = orders[int(f, "order_id")]?.takeIf { it.user === u } ?: throw ApiError(404, "no such order")

    private fun newDriver(o: Order): Int {
        if (o.driverSearches > 0) {
            o.driverSearches--
            o.car?.order = null
            o.car = null
            o.status = "search_car"
            changed(o)
        }
        return o.driverSearches
    }

    /** Moves an order to a status as the driver and dispatcher would, and tells the app by the socket. */
    @Synchronized
    fun setStatus(o: Order, status: String) {
        val first = o.points.first()
        when (status) {
            "on_the_way" -> if (o.car == null) {
                o.car = cars.filter { it.firmId == o.user.firmId && it.order == null && it.callSign !in o.user.blackDrivers.values && fits(it, o.classId, o.options) }
                    .minByOrNull { km(first.lat, first.lon, it.lat, it.lon) } ?: throw ApiError(409, "no free car")
                o.car!!.order = o
            }
            "on_the_spot" -> { o.car?.let { it.lat = first.lat; it.lon = first.lon }; o.onTheSpot = Date() }
            "end" -> {
                reprice(o)
                o.car?.let { val last = o.points.last(); it.lat = last.lat; it.lon = last.lon; it.order = null }
                if (o.bonus > 0) addBonus(o.user, -o.bonus, "Paid ride ${o.id}")
                addBonus(o.user, o.price * o.user.firm["bonus"].asJsonObject["accrual_percent"].asDouble / 100, "Ride ${o.id}")
                if (o.paymentMethod == "beeline.kg") { o.otp = String.format("%04d", random.nextInt(10000)); lastSms[o.user.key] = o.otp!! }
            }
            "cancel" -> o.car?.order = null
        }
        o.status = status
        changed(o)
    }

    private fun addBonus(u: User, amount: Double, what: String) {
        u.bonus = Math.round((u.bonus + amount) * 100) / 100.0
        u.bonusHistory.add(mapOf("dt" to stamp(Date()), "com" to what, "dvig" to Math.round(amount * 100) / 100.0, "balance" to u.bonus))
    }

    private fun bonuses(u: User) = u.firm["bonus"].asJsonObject.let { b ->
        mapOf("bonuses" to money(u.bonus), "bonusValue" to money(min(u.bonus, b["max_per_order"].asDouble)), "bonusRate" to money(b["step"].asDouble),
            "bonusLimit" to money(u.bonus), "settings" to mapOf("currency" to b["currency"].asString))
    }

    /** The driver's chat message; the app gets it by the socket. */
    @Synchronized
    fun driverWrites(o: Order, text: String): Int {
        val m = Msg(nextId++, o.id, text, "received", 1, time())
        o.chat.add(m)
        emit(o.user.key, "message", msgJson(m))
        return m.id
    }

    private fun changed(o: Order) = emit(o.user.key, "order", orderJson(o))

    private fun msgJson(m: Msg) = mapOf("id" to m.id, "text" to m.text, "type" to m.type, "label" to m.label, "time" to m.time, "order_id" to m.orderId)

    fun orderJson(o: Order): Map<String, Any?> {
        val c = o.car
        return linkedMapOf("order_id" to o.id, "add_price" to money(o.addPrice), "bort_id" to (c?.callSign ?: -1), "driver_name" to (c?.s("driver_name") ?: ""),
            "date" to SimpleDateFormat("d.M.yy HH:mm").format(o.created), "bort_lock" to (c != null && c.callSign in o.user.blackDrivers.values),
            "bort_favorite" to (c != null && c.callSign in o.user.favDrivers.values), "payment_method" to o.paymentMethod, "driver_phone" to c?.s("driver_phone"),
            "fix_price" to true, "driver_point" to (c?.let { "${it.lat},${it.lon}" } ?: ""), "car_model" to c?.s("car_model"), "car_color" to c?.s("car_color"),
            "car_plate" to c?.s("car_plate"), "status" to o.status, "order_length" to String.format(Locale.US, "%.1f", o.km),
            "tariff" to tariff(o.user.firm, o.classId)["name"].asString,
            "options" to o.user.firm["options"].asJsonArray.map { it.asJsonObject }.filter { it["id"].asInt in o.options }.map { it["name"].asString },
            "addresses" to o.points.mapIndexed { i, p -> mapOf("side" to i, "address_id" to null, "entrance" to p.entrance, "org_id" to null, "all_id" to null,
                "city" to p.city, "street" to p.street, "number" to p.house, "org_name" to null, "all_name" to p.name, "coord_x" to p.lat, "coord_y" to p.lon) },
            "price" to money(o.price), "feedback" to o.stars?.toString(), "feedback_comment" to o.feedback, "driver_photo" to null, "driver_deg" to c?.deg,
            "waiting_time" to o.onTheSpot?.let { "${(Date().time - it.time) / 60000}" }, "order_star" to o.stars?.toString(),
            "on_the_spot_time" to o.onTheSpot?.let { SimpleDateFormat("yyyy-M-d HH:mm:ss.SSS000X").format(it) }, "bonus" to money(o.bonus))
    }

    // ---- drivers ----

    private fun driverList(list: MutableMap<Int, Int>, callSign: Int?, add: Boolean): Bare {
        if (callSign == null) throw ApiError(400, "no driver on this order")
        if (add) { if (callSign !in list.values) list[nextId++] = callSign } else list.values.remove(callSign)
        return bare()
    }

    private fun addDriver(u: User, list: MutableMap<Int, Int>, callSign: Int): Boolean {
        if (cars.none { it.firmId == u.firmId && it.callSign == callSign }) return false
        driverList(list, callSign, true)
        return true
    }

    private fun drivers(list: Map<Int, Int>) = bare("items", list.map { (id, sign) -> cars.first { it.callSign == sign }.let { c ->
        mapOf("id" to id, "photo" to null, "name" to c.s("driver_name"), "carModel" to c.s("car_model"), "carColor" to c.s("car_color"), "carYear" to c.json["year"].asInt) } })

    // ---- payment, news ----

    private fun paymentAvailable(u: User): Map<String, Any?> {
        val types = u.firm["payment_types"].asJsonArray.map { it.asString }
        return mapOf("card" to mapOf("cards" to u.cards, "items" to u.cards.map { mapOf("token" to it["id"], "mask" to it["mask"]) },
            "isAddCardEnabled" to ("cashless" in types)), "paymentTypes" to types, "permissions" to types)
    }

    /** A bank card as the firm's payment page would bind it. */
    @Synchronized
    fun addCard(u: User, mask: String): String = hex(ByteArray(8).also { random.nextBytes(it) }).also {
        u.cards.add(mapOf("id" to it, "cardToken" to it, "mask" to mask, "paymentId" to u.cards.size + 1))
    }

    private fun newsItem(u: User, id: Int): Bare {
        val n = u.firm["news"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asInt == id } ?: throw ApiError(404, "no such news")
        if (u.readNews.add(id)) emit(u.key, "news_count", counts(u.key)["news_count"]!!)
        return bare("data", listOf(mapOf("title" to n["title"].asString, "body" to n["body"].asString, "dt" to n["dt"].asString)))
    }

    /** An answer sent as it is, not inside {"status","id","data","message"}. */
    class Bare(val map: Map<String, Any?>)

    private fun bare(key: String? = null, value: Any? = null) =
        Bare(if (key == null) mapOf("status" to "success", "message" to "") else mapOf("status" to "success", "message" to "", key to value))

    // ---- helpers ----

    private fun str(f: Map<String, String>, k: String) = f[k] ?: throw ApiError(400, "no field $k")
    private fun int(f: Map<String, String>, k: String) = str(f, k).toIntOrNull() ?: throw ApiError(400, "bad field $k")
    private fun dbl(f: Map<String, String>, k: String) = str(f, k).toDoubleOrNull() ?: throw ApiError(400, "bad field $k")
    private fun ids(s: String?) = s.orEmpty().trim('[', ']', ' ').split(",").mapNotNull { it.trim().toIntOrNull() }
    private fun words(s: String) = s.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
    private fun money(d: Double) = String.format(Locale.US, "%.2f", d)
    private fun time() = SimpleDateFormat("H:mm").format(Date())
    private fun stamp(d: Date) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d)
    private fun JsonArray?.orEmpty() = this ?: JsonArray()

    companion object {
        fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
            return 6371.0 * 2 * asin(sqrt(a))
        }

        fun hex(b: ByteArray) = b.joinToString("") { String.format("%02x", it) }
        fun md5(s: String) = hex(MessageDigest.getInstance("MD5").digest(s.toByteArray()))
        fun sha512(s: String) = hex(MessageDigest.getInstance("SHA-512").digest(s.toByteArray()))
    }
}
