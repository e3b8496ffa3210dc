package app.model;

/**
 * Holds one value and its type; both stay null until set, and any string is accepted.
 */
public class PassportRecordG {


    private String type;
    private String value;

    public PassportRecordG(){
    }

    public String getType()
    {
        return this.type;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
