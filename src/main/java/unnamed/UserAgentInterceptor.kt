package unnamed

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return (chain as RealInterceptorChain)
            .request()
            .newBuilder()
            .header("User-Agent",
                "Mozilla/5.0 (Windows NT 10.1; Win64; x64) AppleWebKit/536.24 (KHTML, like Gecko) Chrome/67.0.1.45 Safari/536.24")
            .header("accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3")
            .header("accept-language", " ru-RU,ru;q=0.9,en-US;q=0.8,en;q=0.7")
            .header("cookie",
                "maps_los=0; yandexuid=YANDEXUID_PLACEHOLDER; _ym_uid=YM_UID_PLACEHOLDER; mda=0; my=YwA=; " +
                        "fuid01=FUID01_PLACEHOLDER; " +
                        "yandex_gid=35; font_loaded=YSv1; _ym_uid=YM_UID_PLACEHOLDER; _ym_d=1564651369; " +
                        "i=SESSION_I_PLACEHOLDER; _ym_d=1566578111; _ym_isad=2; " +
                        "_ym_wasSynced=%7B%22time%22%3A1569941846920%2C%22params%22%3A%7B%22eu%22%3A0%7D%2C%22bkParams%22%3A%7B%7D%7D; " +
                        "yp=YP_PLACEHOLDER; " +
                        "yabs-frequency=YABS_FREQUENCY_PLACEHOLDER")
            .header("if-none-match", "W/\"4560-Wm9hB758i8MxB14EH88DlkguC+A\"")
            .header("sec-fetch-mode", "navigate")
            .header("sec-fetch-site", "none")
            .header("sec-fetch-user", "?1")
            .header("upgrade-insecure-requests", "1")
            .build().let {
                chain.proceed(it)
            }
    }

}
