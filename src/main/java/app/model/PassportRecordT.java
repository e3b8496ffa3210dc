package app.model;

/**
 * Full passport record with checkDigit, docType and signature. Every field is a String, null until
 * set, with no validation.
 */
public class PassportRecordT {

    private String issuingState;
    private String surname;
    private String givenNames;
    private String documentNumber;
    private String nationality;
    /**
     * Dates remain the supplied text; no parsing, format or ordering check happens.
     */
    private String birthDate;
    private String sex;
    private String expiryDate;
    private String personalNumber;
    private String placeOfBirth;
    private String issueDate;
    private String authority;
    /**
     * mrz is stored apart from the split-out fields; setting one leaves the others unchanged.
     */
    private String mrz;
    /**
     * photo and signature are plain Strings; their content format is not checked here.
     */
    private String photo;
    /**
     * Kept as text; nothing here computes it or checks it against mrz or the other fields.
     */
    private String checkDigit;
    /**
     * Free text; no list of document types is checked.
     */
    private String docType;
    private String signature;

    public PassportRecordT()
    {
    }

    public String getCheckDigit()
    {
        return this.checkDigit;
    }

    public String getMrz()
    {
        return this.mrz;
    }

    public String getDocType()
    {
        return this.docType;
    }

    public String getPhoto() {
        return this.photo;
    }

    public String getSex()
    {
        return this.sex;
    }

    public String getIssuingState()
    {
        return this.issuingState;
    }

    public String getIssueDate()
    {
        return this.issueDate;
    }

    public String getSignature()
    {
        return this.signature;
    }

    public String getExpiryDate()
    {
        return this.expiryDate;
    }

    public String getBirthDate()
    {
        return this.birthDate;
    }

    public String getSurname()
    {
        return this.surname;
    }

    public String getGivenNames()
    {
        return this.givenNames;
    }

    public String getDocumentNumber()
    {
        return this.documentNumber;
    }

    public String getNationality()
    {
        return this.nationality;
    }

    public String getPersonalNumber()
    {
        return this.personalNumber;
    }

    public String getPlaceOfBirth()
    {
        return this.placeOfBirth;
    }

    public String getAuthority()
    {
        return this.authority;
    }



    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setMrz(String mrz) {
        this.mrz = mrz;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Any string is accepted for sex; no allowed set is enforced.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIssuingState(String issuingState) {
        this.issuingState = issuingState;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPersonalNumber(String personalNumber) {
        this.personalNumber = personalNumber;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }
}
