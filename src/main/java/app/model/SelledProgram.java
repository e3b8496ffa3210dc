package app.model;

/**
 * One sold package (UO to external agent) of the sold list. Every field is a String, unset ones
 * stay null; the getters carry the row's names (documentNumber = agent name, mrz = status id,
 * givenNames = UA_UOEA_PACKAGE_ID, surname = the base package id, checkDigit = its name, ...).
 */
public class SelledProgram {

    private String issuingState;
    private String surname;
    private String givenNames;
    private String documentNumber;
    private String nationality;
    /**
     * Dates are kept as the text supplied; nothing here parses or compares them.
     */
    private String birthDate;
    private String sex;
    private String expiryDate;
    private String personalNumber;
    private String placeOfBirth;
    private String issueDate;
    private String authority;
    /**
     * The mrz value is stored apart from the split-out fields; setting one never updates the
     * others.
     */
    private String mrz;
    private String photo;
    /**
     * Kept as text; nothing here computes it or checks it against the other fields.
     */
    private String checkDigit;

    public void setMrz(String mrz) {
        this.mrz = mrz;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    public String getBasicPackage()
    {
        return this.checkDigit;
    }

    public String getEaNameAr()
    {
        return this.nationality;
    }

    public String getEaNameEn()
    {
        return this.documentNumber;
    }

    public String getFromDate()
    {
        return this.personalNumber;
    }

    public String getToDate()
    {
        return this.issueDate;
    }

    public String getAdultCount()
    {
        return this.birthDate;
    }

    public String getKidCount()
    {
        return this.expiryDate;
    }

    public String getBabyCount()
    {
        return this.sex;
    }

    public String getPackageId()
    {
        return this.surname;
    }

    public String getRoomType()
    {
        return this.issuingState;
    }

    public String getBabyStatusAr()
    {
        return this.authority;
    }

    public String getBabyStatusEn()
    {
        return this.placeOfBirth;
    }

    public String getStatusCode()
    {
        return this.mrz;
    }

    public String getPkgId()
    {
        return this.givenNames;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setPersonalNumber(String personalNumber) {
        this.personalNumber = personalNumber;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Any string is accepted; no set of allowed values is enforced.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setIssuingState(String issuingState) {
        this.issuingState = issuingState;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }
}
