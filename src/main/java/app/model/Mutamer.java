package app.model;

/**
 * Holds a mutamer row's five fields as Strings; each stays null until set, and no setter checks it.
 */
public class Mutamer {


    private String groupName;
    private String mutamerId;
    private String mutamerName;
    private String passportNumber;
    /**
     * The flag is kept as supplied text.
     */
    private String flag;

    public Mutamer() {
    }

    public String getTransaction() {
        return flag;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return mutamerId;
    }

    public String getName() {
        return mutamerName;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMutamerId(String mutamerId) {
        this.mutamerId = mutamerId;
    }

    public void setMutamerName(String mutamerName) {
        this.mutamerName = mutamerName;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }
}
