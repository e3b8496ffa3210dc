/*
 * Carries one program row as seventeen String fields behind plain getters and setters; no method
 * computes, parses or validates anything, so prices, dates and ids read back exactly as set, or
 * null when never set. equals and hashCode are Object's, so two rows with the same ids are still
 * different objects.
 */
package app.model;

/**
 * One EA program of a sold package. All fields are Strings, null until set (packageName = program
 * name, pkgId = UA_EA_PACKAGE_ID, packageId = UA_UOEA_PACKAGE_ID, eaPackageId = EA_PACKAGE_ID,
 * statusCode = status id, ...).
 */
public class ProgramInformation {

    private String toDate;
    private String packageName;
    private String transport;
    /**
     * statusCode is separate from statusAr and statusEn; setting one never updates the others, so
     * a change of status needs all three set.
     */
    private String statusCode;
    private String pkgId;
    private String eaPackageId;
    /**
     * fromDate and toDate are unparsed text, and nothing checks their format or that fromDate
     * comes first; sorting them as Strings orders correctly only when the text uses one fixed
     * year-first format.
     */
    private String fromDate;
    private String packageId;
    /**
     * The three prices are text, not numbers; adding or comparing them needs parsing by the
     * caller, which must also handle null for a price never set.
     */
    private String adultPrice;
    private String roomType;
    private String basicPackage;
    private String childPrice;
    private String statusAr;
    private String infantPrice;
    private String createdBy;
    private String statusEn;
    /**
     * Held apart from transport, so the two can differ freely.
     */
    private String internationalTransport;

    public String getToDate()
    {
        return this.toDate;
    }

    public String getInternationalTransport() {
        return this.internationalTransport;
    }

    public String getStatusEn()
    {
        return this.statusEn;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public String getStatusCode()
    {
        return this.statusCode;
    }

    public String getBasicPackage() {
        return this.basicPackage;
    }

    public String getFromDate() {
        return this.fromDate;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getRoomType() {
        return this.roomType;
    }

    public String getStatusAr() {
        return this.statusAr;
    }

    public String getInfantPrice() {
        return this.infantPrice;
    }

    public String getChildPrice() {
        return this.childPrice;
    }

    public String getTransport() {
        return this.transport;
    }

    public String getAdultPrice() {
        return this.adultPrice;
    }

    public String getPkgId()
    {
        return this.pkgId;
    }

    /**
     * Any string is accepted; no fixed set of values is enforced.
     */
    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setStatusEn(String statusEn) {
        this.statusEn = statusEn;
    }

    public void setInternationalTransport(String internationalTransport) {
        this.internationalTransport = internationalTransport;
    }

    public void setBasicPackage(String basicPackage) {
        this.basicPackage = basicPackage;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setEaPackageId(String eaPackageId) {
        this.eaPackageId = eaPackageId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setStatusAr(String statusAr) {
        this.statusAr = statusAr;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void setChildPrice(String childPrice) {
        this.childPrice = childPrice;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setInfantPrice(String infantPrice) {
        this.infantPrice = infantPrice;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setAdultPrice(String adultPrice) {
        this.adultPrice = adultPrice;
    }
}
