/*
 * Twelve fields, with one getter and one setter each and no other logic. Cities, status and
 * nationality each come as separate Ar and En fields, and mutamerCount holds a count as text.
 */
package app.model;

/**
 * One tafweej row of the list. Every field is a String, null until set.
 */
public class Tafwij {


    private String fromCityEn;
    /**
     * A single name field with no language pair, unlike the city, status and nationality fields.
     */
    private String name;
    private String fromCityAr;
    private String toCityAr;
    private String flightDate;
    /**
     * Dates stay as the supplied text. Nothing parses them or checks transportDate against
     * flightDate.
     */
    private String transportDate;
    /**
     * statusAr and statusEn are set independently; nothing picks one by language or keeps them
     * matching.
     */
    private String statusAr;
    /**
     * A count held as text: "0", "" and null are all distinct here, and summing counts needs a
     * parse that can fail on non-digits.
     */
    private String mutamerCount;
    private String toCityEn;
    private String statusEn;
    private String nationalityEn;
    private String nationalityAr;

    public Tafwij()
    {
    }


    /**
     * Returns the text exactly as set; any formatting for display happens outside this class.
     */
    public String getFlightDate()
    {
        return this.flightDate;
    }

    public String getFromCityAr() {
        return this.fromCityAr;
    }

    public String getFromCityEn() {
        return this.fromCityEn;
    }

    public String getMutamerCount() {
        return this.mutamerCount;
    }

    public String getNationalityAr() {
        return this.nationalityAr;
    }

    public String getNationalityEn() {
        return this.nationalityEn;
    }


    public String getStatusAr() {
        return this.statusAr;
    }

    public String getStatusEn() {
        return this.statusEn;
    }

    public String getName() {
        return this.name;
    }

    public String getToCityAr() {
        return this.toCityAr;
    }

    public String getToCityEn() {
        return this.toCityEn;
    }

    public String getTransportDate() {
        return this.transportDate;
    }


    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setFromCityAr(String fromCityAr) {
        this.fromCityAr = fromCityAr;
    }

    public void setFromCityEn(String fromCityEn) {
        this.fromCityEn = fromCityEn;
    }

    /**
     * Stores whatever text it gets, so a negative or non-numeric count is not rejected.
     */
    public void setMutamerCount(String mutamerCount) {
        this.mutamerCount = mutamerCount;
    }

    public void setNationalityAr(String nationalityAr) {
        this.nationalityAr = nationalityAr;
    }

    public void setNationalityEn(String nationalityEn) {
        this.nationalityEn = nationalityEn;
    }


    public void setStatusAr(String statusAr) {
        this.statusAr = statusAr;
    }

    public void setStatusEn(String statusEn) {
        this.statusEn = statusEn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToCityAr(String toCityAr) {
        this.toCityAr = toCityAr;
    }

    public void setToCityEn(String toCityEn) {
        this.toCityEn = toCityEn;
    }

    public void setTransportDate(String transportDate) {
        this.transportDate = transportDate;
    }

}
