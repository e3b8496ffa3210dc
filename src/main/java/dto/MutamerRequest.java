/*
 * Carries one mutamer's registration data in private fields with no getters or setters, so the
 * all-arguments constructor is the only place any value is set. Ids and numeric codes are ints,
 * and names, dates, places and the mrz text are Strings. The Ar and La name fields each hold a
 * four-part name: first, father, grandfather and last.
 */
package dto;

/** The body of addMutamer: the new mutamer of a group, as AddMutamer sends it (Gson, field names as sent). */
public class MutamerRequest {
    /**
     * No field is validated: a zero id or a null String passes into the request exactly as the
     * caller gave it.
     */
    private int userId;
    private int groupId;
    private int relatedToId;
    private int relativeRelationId;
    private String firstNameAr;
    private String fatherNameAr;
    private String grandFatherNameAr;
    private String lastNameAr;
    private String firstNameLa;
    private String fatherNameLa;
    private String grandFatherNameLa;
    private String lastNameLa;
    private int gender;
    private int maritalStatus;
    private int nationalityId;
    /**
     * birthDate and the three passport dates are plain Strings that are stored unchanged, so their
     * format is whatever the caller built.
     */
    private String birthDate;
    private String cityOfBirth;
    private String address;
    private int countryOfBirthId;
    private int addressCountryId;
    private String addressCity;
    private String passportNumber;
    private int passportType;
    private String passportIssueDate;
    private String passportExpiryDate;
    private String passportIssueCity;
    private int passportIssueCountryId;
    private String remarks;
    private String mrz;

    /**
     * The parameters follow the field order one for one. Because long runs share a type, such as
     * the four int ids or the eight name Strings, swapped arguments still compile and only show up
     * as wrong values in the sent data. The order must therefore be kept in step with every
     * caller.
     */
    public MutamerRequest(int userId, int groupId, int relatedToId, int relativeRelationId, String firstNameAr,
            String fatherNameAr, String grandFatherNameAr, String lastNameAr, String firstNameLa, String fatherNameLa,
            String grandFatherNameLa, String lastNameLa, int gender, int maritalStatus, int nationalityId,
            String birthDate, String cityOfBirth, String address, int countryOfBirthId, int addressCountryId,
            String addressCity, String passportNumber, int passportType, String passportIssueDate,
            String passportExpiryDate, String passportIssueCity, int passportIssueCountryId, String remarks, String mrz) {
        this.userId = userId;
        this.groupId = groupId;
        this.relatedToId = relatedToId;
        this.relativeRelationId = relativeRelationId;
        this.firstNameAr = firstNameAr;
        this.fatherNameAr = fatherNameAr;
        this.grandFatherNameAr = grandFatherNameAr;
        this.lastNameAr = lastNameAr;
        this.firstNameLa = firstNameLa;
        this.fatherNameLa = fatherNameLa;
        this.grandFatherNameLa = grandFatherNameLa;
        this.lastNameLa = lastNameLa;
        this.gender = gender;
        this.maritalStatus = maritalStatus;
        this.nationalityId = nationalityId;
        this.birthDate = birthDate;
        this.cityOfBirth = cityOfBirth;
        this.address = address;
        this.countryOfBirthId = countryOfBirthId;
        this.addressCountryId = addressCountryId;
        this.addressCity = addressCity;
        this.passportNumber = passportNumber;
        this.passportType = passportType;
        this.passportIssueDate = passportIssueDate;
        this.passportExpiryDate = passportExpiryDate;
        this.passportIssueCity = passportIssueCity;
        this.passportIssueCountryId = passportIssueCountryId;
        this.remarks = remarks;
        this.mrz = mrz;
    }
}
