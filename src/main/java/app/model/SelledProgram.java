/*
 * Carries one sold-package row as fifteen String fields with plain accessors; nothing is derived,
 * parsed or checked, so each value reads back as set, or null if never set. equals and hashCode
 * are Object's, so two rows with the same ids still compare unequal.
 */
package app.model;

/**
 * One sold package (UO to external agent) of the sold list. Every field is a String, unset ones
 * stay null (eaNameEn = agent name, statusCode = status id, pkgId = UA_UOEA_PACKAGE_ID,
 * packageId = the base package id, basicPackage = its name, ...).
 */
public class SelledProgram {

    private String roomType;
    /**
     * packageId and pkgId are two distinct ids held side by side; since both are Strings, swapping
     * them still compiles.
     */
    private String packageId;
    private String pkgId;
    /**
     * The agent's English and Arabic names are set independently, so one may be null while the
     * other is set.
     */
    private String eaNameEn;
    private String eaNameAr;
    /**
     * Prices are text; any arithmetic or comparison needs parsing, and a price never set reads as
     * null.
     */
    private String adultPrice;
    private String infantPrice;
    private String childPrice;
    /**
     * Dates are unparsed text; nothing ties fromDate to toDate or checks their order.
     */
    private String fromDate;
    private String statusNameEn;
    private String toDate;
    private String statusNameAr;
    /**
     * statusCode and the two status names are separate fields; changing the code does not update
     * the names.
     */
    private String statusCode;
    private String templateName;
    private String basicPackage;

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public String getBasicPackage()
    {
        return this.basicPackage;
    }

    public String getEaNameAr()
    {
        return this.eaNameAr;
    }

    public String getEaNameEn()
    {
        return this.eaNameEn;
    }

    public String getFromDate()
    {
        return this.fromDate;
    }

    public String getToDate()
    {
        return this.toDate;
    }

    public String getAdultPrice()
    {
        return this.adultPrice;
    }

    public String getChildPrice()
    {
        return this.childPrice;
    }

    public String getInfantPrice()
    {
        return this.infantPrice;
    }

    public String getPackageId()
    {
        return this.packageId;
    }

    public String getRoomType()
    {
        return this.roomType;
    }

    public String getStatusNameAr()
    {
        return this.statusNameAr;
    }

    public String getStatusNameEn()
    {
        return this.statusNameEn;
    }

    public String getStatusCode()
    {
        return this.statusCode;
    }

    public String getPkgId()
    {
        return this.pkgId;
    }

    public void setBasicPackage(String basicPackage) {
        this.basicPackage = basicPackage;
    }

    public void setEaNameAr(String eaNameAr) {
        this.eaNameAr = eaNameAr;
    }

    public void setEaNameEn(String eaNameEn) {
        this.eaNameEn = eaNameEn;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setAdultPrice(String adultPrice) {
        this.adultPrice = adultPrice;
    }

    public void setChildPrice(String childPrice) {
        this.childPrice = childPrice;
    }

    /**
     * Any string is accepted; no set of allowed values is enforced.
     */
    public void setInfantPrice(String infantPrice) {
        this.infantPrice = infantPrice;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setStatusNameAr(String statusNameAr) {
        this.statusNameAr = statusNameAr;
    }

    public void setStatusNameEn(String statusNameEn) {
        this.statusNameEn = statusNameEn;
    }
}
