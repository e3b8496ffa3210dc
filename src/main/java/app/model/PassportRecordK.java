package app.model;

/**
 * One package of the package spinner: id, name and duration; packageName has no getter.
 */
public class PassportRecordK {

    private String packageId;
    private String packageName;
    private String duration;

    public PassportRecordK() {
    }

    public String getDuration()
    {
        return this.duration;
    }

    public String getPackageId()
    {
        return this.packageId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // The only read of packageName; returns null when unset.
        return this.packageName;
    }
}
