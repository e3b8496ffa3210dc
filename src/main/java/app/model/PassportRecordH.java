/*
 * Each field has one getter and one setter, and no method touches two fields. Every name part has
 * an Ar field and a La field that are set separately, so one script can stay null while the other
 * is filled.
 */
package app.model;

/**
 * One mutamer of a group: id, passport number and the name parts in Arabic and Latin; all Strings
 * start null and nothing validates them.
 */
public class PassportRecordH {

    private String firstNameLa;
    private String grandFatherNameLa;
    private String firstNameAr;
    private String fatherNameAr;
    private String lastNameLa;
    private String fatherNameLa;
    private String lastNameAr;
    /**
     * The only numeric field: an unset id reads 0, which cannot be told apart from an id set to 0.
     */
    private int mutamerId;
    private String grandFatherNameAr;
    /**
     * Held as text rather than a number, so leading zeros and letters in the passport number are
     * kept.
     */
    private String passportNumber;

    public PassportRecordH()
    {
    }

    public String getFatherNameAr() {
        return fatherNameAr;
    }

    public String getFatherNameLa() {
        return fatherNameLa;
    }

    public String getFirstNameAr() {
        return firstNameAr;
    }

    public String getFirstNameLa() {
        return firstNameLa;
    }

    public String getGrandFatherNameAr() {
        return grandFatherNameAr;
    }

    public String getGrandFatherNameLa() {
        return grandFatherNameLa;
    }

    public String getLastNameAr() {
        return lastNameAr;
    }

    public String getLastNameLa() {
        return lastNameLa;
    }

    public int getMutamerId() {
        return mutamerId;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setFatherNameAr(String fatherNameAr) {
        this.fatherNameAr = fatherNameAr;
    }

    public void setFatherNameLa(String fatherNameLa) {
        this.fatherNameLa = fatherNameLa;
    }

    public void setFirstNameAr(String firstNameAr) {
        this.firstNameAr = firstNameAr;
    }

    public void setFirstNameLa(String firstNameLa) {
        this.firstNameLa = firstNameLa;
    }

    public void setGrandFatherNameAr(String grandFatherNameAr) {
        this.grandFatherNameAr = grandFatherNameAr;
    }

    public void setGrandFatherNameLa(String grandFatherNameLa) {
        this.grandFatherNameLa = grandFatherNameLa;
    }

    public void setLastNameAr(String lastNameAr) {
        this.lastNameAr = lastNameAr;
    }

    public void setLastNameLa(String lastNameLa) {
        this.lastNameLa = lastNameLa;
    }

    /**
     * Accepts any int, negative values included.
     */
    public void setMutamerId(int mutamerId) {
        this.mutamerId = mutamerId;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    /**
     * Delegates to Object.toString, which gives the class name and a hash code, so logging a
     * record shows none of its fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
