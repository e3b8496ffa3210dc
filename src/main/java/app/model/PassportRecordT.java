/*
 * A pure data carrier: each of the seventeen fields has exactly one getter and one setter, and no
 * method reads or changes another field. Because ids, prices and duration are all text, parsing
 * and range checks are left to whoever fills or reads the row.
 */
package app.model;

/**
 * One service row of a package being created: service type and service names, from and to cities,
 * duration, prices and the ids sent with the row. Every field is a String, null until set, with no
 * validation.
 */
public class PassportRecordT {

    /**
     * Each city and service label comes as an Ar/En pair. The two halves are set separately, so
     * one language can stay null while the other is filled.
     */
    private String fromCityNameAr;
    private String serviceTypeNameEn;
    private String serviceTypeNameAr;
    private String serviceNameEn;
    private String serviceNameAr;
    /**
     * Type, subtype and service ids are independent Strings; nothing checks that serviceSubTypeId
     * belongs to serviceTypeId.
     */
    private String serviceTypeId;
    private String fromCityNameEn;
    private String serviceSubTypeId;
    private String toCityNameEn;
    private String toCityNameAr;
    /**
     * fromCityId and toCityId may hold the same value; nothing here requires the two ends to
     * differ.
     */
    private String fromCityId;
    private String toCityId;
    /**
     * The three prices are separate text fields with no ordering between them, so an infant price
     * above the adult price is stored as given.
     */
    private String infantPrice;
    /**
     * duration and serviceId are plain Strings; their content format is not checked here.
     */
    private String duration;
    private String adultPrice;
    private String childPrice;
    private String serviceId;

    public PassportRecordT()
    {
    }

    /**
     * Returns the stored text as is, or null if the setter was never called; callers that add
     * prices must parse first and handle null.
     */
    public String getAdultPrice()
    {
        return this.adultPrice;
    }

    public String getInfantPrice()
    {
        return this.infantPrice;
    }

    public String getChildPrice()
    {
        return this.childPrice;
    }

    public String getDuration() {
        return this.duration;
    }

    /**
     * No method here picks between the En and Ar names; the caller decides which getter fits the
     * current language.
     */
    public String getFromCityNameEn()
    {
        return this.fromCityNameEn;
    }

    public String getFromCityNameAr()
    {
        return this.fromCityNameAr;
    }

    public String getFromCityId()
    {
        return this.fromCityId;
    }

    public String getServiceId()
    {
        return this.serviceId;
    }

    public String getServiceSubTypeId()
    {
        return this.serviceSubTypeId;
    }

    public String getServiceTypeId()
    {
        return this.serviceTypeId;
    }

    public String getServiceTypeNameEn()
    {
        return this.serviceTypeNameEn;
    }

    public String getServiceTypeNameAr()
    {
        return this.serviceTypeNameAr;
    }

    public String getServiceNameEn()
    {
        return this.serviceNameEn;
    }

    public String getServiceNameAr()
    {
        return this.serviceNameAr;
    }

    public String getToCityNameEn()
    {
        return this.toCityNameEn;
    }

    public String getToCityNameAr()
    {
        return this.toCityNameAr;
    }

    public String getToCityId()
    {
        return this.toCityId;
    }



    /**
     * Stores the reference without trimming or parsing, so " 50 " keeps its spaces.
     */
    public void setAdultPrice(String adultPrice) {
        this.adultPrice = adultPrice;
    }

    public void setInfantPrice(String infantPrice) {
        this.infantPrice = infantPrice;
    }

    public void setChildPrice(String childPrice) {
        this.childPrice = childPrice;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Any string is accepted for fromCityNameEn; no allowed set is enforced.
     */
    public void setFromCityNameEn(String fromCityNameEn) {
        this.fromCityNameEn = fromCityNameEn;
    }

    public void setFromCityNameAr(String fromCityNameAr) {
        this.fromCityNameAr = fromCityNameAr;
    }

    /**
     * Setting the id leaves fromCityNameEn and fromCityNameAr unchanged; the caller must keep the
     * id and the names consistent.
     */
    public void setFromCityId(String fromCityId) {
        this.fromCityId = fromCityId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceSubTypeId(String serviceSubTypeId) {
        this.serviceSubTypeId = serviceSubTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setServiceTypeNameEn(String serviceTypeNameEn) {
        this.serviceTypeNameEn = serviceTypeNameEn;
    }

    public void setServiceTypeNameAr(String serviceTypeNameAr) {
        this.serviceTypeNameAr = serviceTypeNameAr;
    }

    public void setServiceNameEn(String serviceNameEn) {
        this.serviceNameEn = serviceNameEn;
    }

    public void setServiceNameAr(String serviceNameAr) {
        this.serviceNameAr = serviceNameAr;
    }

    public void setToCityNameEn(String toCityNameEn) {
        this.toCityNameEn = toCityNameEn;
    }

    public void setToCityNameAr(String toCityNameAr) {
        this.toCityNameAr = toCityNameAr;
    }

    public void setToCityId(String toCityId) {
        this.toCityId = toCityId;
    }
}
