package app.model;

/**
 * Holds only a section title, null until set.
 */
public class PassportRecordF {

    private String title;

    public PassportRecordF() {
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
