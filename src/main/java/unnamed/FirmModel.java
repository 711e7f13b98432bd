/*
 * Gson-mapped record for one firm entry, each field bound to a snake_case JSON key and marked
 * @Expose. Only city, country and service have setters. toString prints every field except
 * orderCount, and compareTo orders firms by orderCount from highest to lowest.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirmModel implements Comparable<FirmModel> {
    @SerializedName("firm_id")
    @Expose
    private Integer firmId;

    @SerializedName("ws_port")
    @Expose
    private String wsPort;

    @SerializedName("service_id")
    @Expose
    private Integer serviceId;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("service")
    @Expose
    private String service;

    @SerializedName("ip")
    @Expose
    private String ip;

    @SerializedName("port")
    @Expose
    private String port;

    @SerializedName("tariff")
    @Expose
    private String tariff;

    @SerializedName("map_mobile")
    @Expose
    private String mapMobile;

    /**
     * Has no getter and is not printed by toString; compareTo is the only code that reads it.
     */
    @Expose
    @SerializedName("order_count")
    private Integer orderCount;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public Integer getFirmId() {
        return firmId;
    }

    public String getIp() {
        return ip;
    }

    public String getMapMobile() {
        return mapMobile;
    }

    public String getPort() {
        return port;
    }

    public String getService() {
        return service;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public String getTariff() {
        return tariff;
    }

    public String getWsPort() {
        return wsPort;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * Labels country and service as currentCountry and currentService and uses the prefix
     * FirmsModel, so the log text does not match the field names one to one.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("FirmsModel{");
        builder.append("firmId=").append(firmId);
        builder.append(", wsPort='").append(wsPort).append('\'');
        builder.append(", serviceId=").append(serviceId);
        builder.append(", currentCountry='").append(country).append('\'');
        builder.append(", city='").append(city).append('\'');
        builder.append(", currentService='").append(service).append('\'');
        builder.append(", ip='").append(ip).append('\'');
        builder.append(", port='").append(port).append('\'');
        builder.append(", tariff='").append(tariff).append('\'');
        builder.append(", mapMobile='").append(mapMobile).append('\'');
        builder.append('}');
        return builder.toString();
    }

    /**
     * Negates Integer.compareTo to sort in descending order: with 5 here and 3 in x, compareTo
     * gives 1, which is negated to -1, so this firm sorts before x. Both orderCount values must be
     * non-null, because a null one throws NullPointerException.
     */
    @Override
    public int compareTo(FirmModel x) {
        return orderCount.compareTo(x.orderCount) == 0 ? -1 : -orderCount.compareTo(x.orderCount);
    }
}
