package app.model;

/**
 * Passport fields without surname; all Strings start null and nothing validates them.
 */
public class PassportRecordH {

    private String expiryDate;
    private String issuingState;
    private String givenNames;
    private String documentNumber;
    private String personalNumber;
    private String sex;
    /**
     * Dates are kept as the supplied text.
     */
    private String birthDate;
    /**
     * Reads 0 until set; an int can't mark it as missing.
     */
    private int count;
    private String nationality;
    private String placeOfBirth;

    public PassportRecordH()
    {
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getSex() {
        return sex;
    }

    public String getGivenNames() {
        return givenNames;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getNationality() {
        return nationality;
    }

    public String getIssuingState() {
        return issuingState;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getPersonalNumber() {
        return personalNumber;
    }

    public int getCount() {
        return count;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setIssuingState(String issuingState) {
        this.issuingState = issuingState;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setPersonalNumber(String personalNumber) {
        this.personalNumber = personalNumber;
    }

    /**
     * Any int is taken, negatives included.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    @Override
    public String toString() {
        // Gives Object's default form, class name and hash code, not any field.
        return super.toString();
    }
}
