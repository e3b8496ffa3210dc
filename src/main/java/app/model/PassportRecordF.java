package app.model;

/**
 * Holds only a surname, null until set.
 */
public class PassportRecordF {

    private String surname;

    public PassportRecordF() {
    }

    public String getSurname() {
        return this.surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
