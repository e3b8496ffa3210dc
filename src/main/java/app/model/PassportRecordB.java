package app.model;

/**
 * Holder for passport fields without photo or mrz. All Strings start null and no setter validates.
 */
public class PassportRecordB {


    private String expiryDate;
    private String issuingState;
    private String givenNames;
    private String documentNumber;
    private String personalNumber;
    private String sex;
    private String surname;
    /**
     * Dates stay as supplied text; no format is checked.
     */
    private String birthDate;
    /**
     * An int, so it reads 0 until set and can't be told apart from a real zero.
     */
    private int count;
    private String nationality;

    public PassportRecordB()
    {
    }


    public String getExpiryDate()
    {
        return this.expiryDate;
    }

    public String getIssuingState()
    {
        return this.issuingState;
    }

    public String getGivenNames()
    {
        return this.givenNames;
    }

    public String getDocumentNumber()
    {
        return this.documentNumber;
    }

    public String getPersonalNumber()
    {
        return this.personalNumber;
    }

    public String getSex()
    {
        return this.sex;
    }

    public String getSurname()
    {
        return this.surname;
    }

    public String getBirthDate()
    {
        return this.birthDate;
    }


    public int getCount()
    {
        return this.count;
    }

    public String getNationality()
    {
        return this.nationality;
    }

    /**
     * No ordering against birthDate is checked.
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIssuingState(String issuingState) {
        this.issuingState = issuingState;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setPersonalNumber(String personalNumber) {
        this.personalNumber = personalNumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }


    /**
     * Accepts any int, negatives included.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
