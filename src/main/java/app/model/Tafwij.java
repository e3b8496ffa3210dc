package app.model;

/**
 * One tafweej row of the list. Every field is a String, null until set; the getters carry the
 * row's names (surname = name, expiryDate = mutamer count, nationality = flight date, ...).
 */
public class Tafwij {


    /**
     * Stored as given; no code list is checked.
     */
    private String issuingState;
    private String surname;
    private String givenNames;
    private String documentNumber;
    private String nationality;
    /**
     * Dates stay as the supplied text. Nothing parses them or checks birthDate against expiryDate
     * or issueDate.
     */
    private String birthDate;
    private String sex;
    private String expiryDate;
    private String personalNumber;
    private String placeOfBirth;
    private String issueDate;
    /**
     * Free text; no length or content rule is applied.
     */
    private String authority;

    public Tafwij()
    {
    }


    public String getFlightDate()
    {
        return this.nationality;
    }

    public String getFromCityAr() {
        return this.givenNames;
    }

    public String getFromCityEn() {
        return this.issuingState;
    }

    public String getMutamerCount() {
        return this.expiryDate;
    }

    public String getNationalityAr() {
        return this.authority;
    }

    public String getNationalityEn() {
        return this.issueDate;
    }


    public String getStatusAr() {
        return this.sex;
    }

    public String getStatusEn() {
        return this.placeOfBirth;
    }

    public String getName() {
        return this.surname;
    }

    public String getToCityAr() {
        return this.documentNumber;
    }

    public String getToCityEn() {
        return this.personalNumber;
    }

    public String getTransportDate() {
        return this.birthDate;
    }


    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    public void setIssuingState(String issuingState) {
        this.issuingState = issuingState;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }


    /**
     * Any string, null or empty included, is accepted.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Stored as given; case and spacing are not normalized.
     */
    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setPersonalNumber(String personalNumber) {
        this.personalNumber = personalNumber;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

}
