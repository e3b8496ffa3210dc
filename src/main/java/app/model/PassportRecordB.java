/*
 * Each field has a plain getter and setter and there is no other logic. Prices, dates and the
 * package id stay as text, so any arithmetic or date comparison needs parsing by the caller.
 */
package app.model;

/**
 * One base package of the package list: name, duration, validity, status and prices. All Strings
 * start null and no setter validates.
 */
public class PassportRecordB {


    /**
     * Prices are text, so "100" and "100.00" count as different values here; parse them before
     * comparing or adding.
     */
    private String adultPrice;
    private String infantPrice;
    private String duration;
    /**
     * validFrom and validTo are free text; nothing checks that validFrom comes before validTo.
     */
    private String validFrom;
    private String packageId;
    private String childPrice;
    private String packageName;
    private String status;
    /**
     * The only primitive field: it reads 0 when unset while status reads null, and nothing keeps
     * statusId and status in agreement.
     */
    private int statusId;
    private String validTo;

    public PassportRecordB()
    {
    }


    public String getAdultPrice()
    {
        return this.adultPrice;
    }

    public String getInfantPrice()
    {
        return this.infantPrice;
    }

    public String getDuration()
    {
        return this.duration;
    }

    public String getValidFrom()
    {
        return this.validFrom;
    }

    public String getPackageId()
    {
        return this.packageId;
    }

    public String getChildPrice()
    {
        return this.childPrice;
    }

    public String getPackageName()
    {
        return this.packageName;
    }

    public String getStatus()
    {
        return this.status;
    }


    public int getStatusId()
    {
        return this.statusId;
    }

    public String getValidTo()
    {
        return this.validTo;
    }

    public void setAdultPrice(String adultPrice) {
        this.adultPrice = adultPrice;
    }

    public void setInfantPrice(String infantPrice) {
        this.infantPrice = infantPrice;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setChildPrice(String childPrice) {
        this.childPrice = childPrice;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }
}
