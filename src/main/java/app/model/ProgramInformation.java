package app.model;

/**
 * One EA program of a sold package. All fields are Strings, null until set; the getters carry the
 * row's names (surname = program name, nationality = UA_EA_PACKAGE_ID, expiryDate =
 * UA_UOEA_PACKAGE_ID, birthDate = EA_PACKAGE_ID, documentNumber = status id, ...).
 */
public class ProgramInformation {

    private String issuingState;
    private String surname;
    private String givenNames;
    private String documentNumber;
    private String nationality;
    /**
     * Dates stay as supplied text, with no parsing and no ordering check against expiryDate.
     */
    private String birthDate;
    private String sex;
    private String expiryDate;
    private String personalNumber;
    private String placeOfBirth;
    private String issueDate;
    private String authority;
    /**
     * The mrz text is stored apart from the split-out fields; setting either never updates the
     * other.
     */
    private String mrz;
    /**
     * Kept as a String; nothing here fixes its encoding.
     */
    private String photo;
    private String checkDigit;
    /**
     * docType is free text; no set of types is checked.
     */
    private String docType;
    /**
     * Same as photo: a String whose content format is not checked.
     */
    private String signature;

    public String getToDate()
    {
        return this.issuingState;
    }

    public String getInternationalTransport() {
        return this.signature;
    }

    public String getStatusEn()
    {
        return this.docType;
    }

    public String getPackageId() {
        return this.expiryDate;
    }

    public String getStatusCode()
    {
        return this.documentNumber;
    }

    public String getBasicPackage() {
        return this.issueDate;
    }

    public String getFromDate() {
        return this.sex;
    }

    public String getPackageName() {
        return this.surname;
    }

    public String getRoomType() {
        return this.placeOfBirth;
    }

    public String getStatusAr() {
        return this.mrz;
    }

    public String getBabyCount() {
        return this.photo;
    }

    public String getKidCount() {
        return this.authority;
    }

    public String getTransport() {
        return this.givenNames;
    }

    public String getAdultCount() {
        return this.personalNumber;
    }

    public String getPkgId()
    {
        return this.nationality;
    }

    /**
     * Any string is accepted; no fixed set of values is enforced.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setIssuingState(String issuingState) {
        this.issuingState = issuingState;
    }

    public void setMrz(String mrz) {
        this.mrz = mrz;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setPersonalNumber(String personalNumber) {
        this.personalNumber = personalNumber;
    }
}
