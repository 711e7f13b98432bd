package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import telsanix.all.TelsaNixApplication

class PhoneConfirmPresenter : BasePresenter<ChooseServiceView2>() {
    val disposables = CompositeDisposable()
    lateinit var prefManager: PrefManager
    lateinit var client: ApiService2
    var firmSettings: FirmSettings? = null

    init {
        val appComponent = TelsaNixApplication.get().getBaseComponent()
        prefManager = appComponent.provideStore()
        client = appComponent.provideClient()
    }

    fun md5Hex(message: String): String {
        var digest = ByteArray(0)
        try {
            val md = MessageDigest.getInstance("MD5")
            md.reset()
            val buffer = message.toByteArray()
            md.update(buffer)
            digest = md.digest()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        val bigInt = BigInteger(1, digest)
        var hexText = bigInt.toString(16)
        while (hexText.length < 32) {
            hexText = "0$hexText"
        }
        return hexText
    }

    fun isValidPhone(phone: String): Boolean {
        val length = phone.length
        return length in 12..16
    }

    fun getSecurityOptions(): List<Int> {
        val items = ArrayList<Int>()

        val sms = prefManager["hide_sms"]
        if (ViewUtils.isTrue(sms!!)) {
            items.add(0)
        }

        val call = prefManager["prevent_listen_password"]
        if (ViewUtils.isTrue(call!!)) {
            items.add(1)
        }

        items.add(2)
        return items
    }

    fun buildAuthHash(): String {
        val firmId = prefManager["FirmId"]
        val clientPhoneRaw = "+" + prefManager["client_phone"]!!.replace("[\\D]".toRegex(), "")
        val p1 = md5Hex(clientPhoneRaw)
        val p2 = md5Hex(firmId!!)
        val hashString = p1 + p2 + firmId + p1 + clientPhoneRaw
        return md5Hex(hashString)
    }

    fun requestCallCode() {
        view.showLoading()

        val clientPhone = "+" + prefManager["client_phone"]!!.replace("[\\D]".toRegex(), "")
        val firmId = prefManager["FirmId"]

        disposables.add(client.getPasswordByCall(clientPhone, firmId!!, buildAuthHash())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { apiResponse ->
                    if (apiResponse.data == "call_exceed") {
                        view.hideLoading()
                        view.showError(1)
                    } else {
                        view.showServiceCount(1)
                    }
                }, Consumer { throwable ->
                    view.hideLoading()
                    throwable.printStackTrace()
                    view.showProgress(1)
                }))
    }

    fun requestSmsCode() {
        view.showLoading()

        val clientPhone = "+" + prefManager["client_phone"]!!.replace("[\\D]".toRegex(), "")
        val firmId = prefManager["FirmId"]

        disposables.add(client.getPasswordBySms(clientPhone, firmId!!, buildAuthHash())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { apiResponse ->
                    if (apiResponse.data == "send_sms_exceed") {
                        view.hideLoading()
                        view.showError(0)
                    } else {
                        view.showServiceCount(0)
                    }
                }, Consumer { throwable ->
                    view.hideLoading()
                    throwable.printStackTrace()
                    view.showProgress(0)
                }))
    }

    fun loadFirmSettings() {
        view.showLoading()

        val firmId = prefManager["FirmId"]
        val idService = prefManager["ServiceId"]

        disposables.add(client.initService(firmId!!, idService!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { apiResponse ->
                    view.hideLoading()
                    firmSettings = apiResponse.data as FirmSettings?
                    if (apiResponse.data != null) {
                        prefManager["text_pered_add_card"] = (apiResponse.data as FirmSettings).textPeredAddCard
                        prefManager["text_warning_select_card"] = (apiResponse.data as FirmSettings).textWarningSelectCard
                        prefManager["allow_coord_order"] = (apiResponse.data as FirmSettings).allowCoordOrder
                        prefManager["api_key_google"] = (apiResponse.data as FirmSettings).apiKeyGoogle
                        prefManager["centr_karti"] = (apiResponse.data as FirmSettings).centrKarti
                        prefManager["currency_unicode"] = (apiResponse.data as FirmSettings).currencyUnicode
                        prefManager["current_pager_item"] = (apiResponse.data as FirmSettings).currentPagerItem
                        prefManager["email_dlya_otzivov_voditelei"] = (apiResponse.data as FirmSettings).emailDlyaOtzivovVoditelei
                        prefManager["hide_sms"] = (apiResponse.data as FirmSettings).hideSms
                        prefManager["granica_snijenia_stoimosti_v_cliente"] = (apiResponse.data as FirmSettings).granicaSnijeniaStoimostiVKliente
                        prefManager["kod_strani"] = (apiResponse.data as FirmSettings).kodStrani
                        prefManager["language"] = (apiResponse.data as FirmSettings).language
                        prefManager["max_count_orders"] = (apiResponse.data as FirmSettings).maxCountOrders
                        prefManager["nakrutka_increment"] = (apiResponse.data as FirmSettings).nakrutkaIncrement
                        prefManager["order_cancel_reason"] = (apiResponse.data as FirmSettings).orderCancelReason
                        prefManager["payment_system_in_client_app"] = (apiResponse.data as FirmSettings).paymentSystemInClientApp
                        prefManager["payment_url_client"] = (apiResponse.data as FirmSettings).paymentUrlClient
                        prefManager["prevent_listen_password"] = (apiResponse.data as FirmSettings).preventListenPassword
                        prefManager["requery_entry_entrance"] = (apiResponse.data as FirmSettings).requeryEntryEntrance
                        prefManager["without_second_point"] = (apiResponse.data as FirmSettings).withoutSecondPoint
                        prefManager["disp_phone"] = (apiResponse.data as FirmSettings).dispPhone
                        prefManager["osm_tile_server"] = (apiResponse.data as FirmSettings).osmTileServer
                        prefManager["bad_rating_reason"] = (apiResponse.data as FirmSettings).badRatingReason
                        prefManager["count_iskl_bort_mobile"] = (apiResponse.data as FirmSettings).countIsklBortMobile
                        prefManager["time_before_predv"] = (apiResponse.data as FirmSettings).timeBeforePredv
                        prefManager["min_time_preorder_create_minute"] = (apiResponse.data as FirmSettings).minTimePreorderCreateMinute
                        prefManager["typeOfService"] = (apiResponse.data as FirmSettings).typeOfService
                        prefManager["besplatnoe_ogidanie"] = (apiResponse.data as FirmSettings).besplatnoeOgidanie
                    }
                    view.showMessage((apiResponse.data as FirmSettings).kodStrani.orEmpty())
                }, Consumer { throwable ->
                    view.hideLoading()
                    view.showProgress(10)
                    throwable.printStackTrace()
                }))
    }
}
