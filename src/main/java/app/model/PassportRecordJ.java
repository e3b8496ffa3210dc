package app.model;

/**
 * Holds five passport fields as Strings; each stays null until set, and no setter checks it.
 */
public class PassportRecordJ {


    private String nationality;
    private String surname;
    private String documentNumber;
    private String givenNames;
    /**
     * Kept as supplied text; no date format is enforced.
     */
    private String birthDate;

    public PassportRecordJ() {
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getNationality() {
        return nationality;
    }

    public String getSurname() {
        return surname;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getGivenNames() {
        return givenNames;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }
}
