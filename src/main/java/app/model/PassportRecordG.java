package app.model;

/**
 * Holds only names; both stay null until set, and any string is accepted.
 */
public class PassportRecordG {


    private String givenNames;
    private String surname;

    public PassportRecordG(){
    }

    public String getGivenNames()
    {
        return this.givenNames;
    }

    public String getSurname()
    {
        return this.surname;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
