package app.model;

/**
 * Six passport fields as Strings; each stays null until set and none is validated.
 */
public class PassportRecordW {

    private String surname;
    private String givenNames;
    private String documentNumber;
    private String nationality;
    /**
     * Kept as supplied text; no format is checked and no order against expiryDate.
     */
    private String birthDate;
    private String expiryDate;

    public PassportRecordW()
    {
    }

    public String getGivenNames()
    {
        return this.givenNames;
    }

    public String getBirthDate()
    {
        return this.birthDate;
    }

    public String getExpiryDate()
    {
        return this.expiryDate;
    }

    public String getNationality()
    {
        return this.nationality;
    }

    public String getDocumentNumber()
    {
        return this.documentNumber;
    }

    public String getSurname()
    {
        return this.surname;
    }



    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    /**
     * Accepts null and empty values as given.
     */
    public void setSurname(String surname) {
        this.surname = surname;
    }

}
