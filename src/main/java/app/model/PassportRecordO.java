package app.model;

/**
 * Passport fields without mrz, photo or check digit. Every field is a String, null until set.
 */
public class PassportRecordO {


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

    public PassportRecordO()
    {
    }


    public String getNationality()
    {
        return this.nationality;
    }

    public String getGivenNames() {
        return this.givenNames;
    }

    public String getIssuingState() {
        return this.issuingState;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public String getAuthority() {
        return this.authority;
    }

    public String getIssueDate() {
        return this.issueDate;
    }


    public String getSex() {
        return this.sex;
    }

    public String getPlaceOfBirth() {
        return this.placeOfBirth;
    }

    public String getSurname() {
        return this.surname;
    }

    public String getDocumentNumber() {
        return this.documentNumber;
    }

    public String getPersonalNumber() {
        return this.personalNumber;
    }

    public String getBirthDate() {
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
