package app.model;

/**
 * Holds names and document number; givenNames has no getter.
 */
public class PassportRecordK {

    private String surname;
    private String givenNames;
    private String documentNumber;

    public PassportRecordK() {
    }

    public String getDocumentNumber()
    {
        return this.documentNumber;
    }

    public String getSurname()
    {
        return this.surname;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    @Override
    public String toString() {
        // The only read of givenNames; returns null when unset.
        return this.givenNames;
    }
}
