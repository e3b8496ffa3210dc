/*
 * Holds one voucher's values for display, with plain getters and setters and no logic or checks
 * between them.
 */
package model;

/**
 * A voucher row's six fields as Strings; each stays null until set and none is validated.
 */
public class VoucherItem {

    private String voucherId;
    /**
     * A count stored as text, so a caller doing arithmetic must parse it and handle null or
     * non-numeric values.
     */
    private String mutamerCount;
    /**
     * Two status texts are kept side by side, and nothing here picks one for the display language.
     */
    private String statusLa;
    private String statusAr;
    /**
     * Kept as supplied text; no format is checked.
     */
    private String issueDate;
    private String groupId;

    /**
     * The only constructor takes no arguments, so a voucher is filled one field at a time through
     * the setters.
     */
    public VoucherItem()
    {
    }

    public String getMutamerCount()
    {
        return this.mutamerCount;
    }

    public String getIssueDate()
    {
        return this.issueDate;
    }

    public String getGroupId()
    {
        return this.groupId;
    }

    public String getStatusAr()
    {
        return this.statusAr;
    }

    public String getStatusLa()
    {
        return this.statusLa;
    }

    public String getVoucherId()
    {
        return this.voucherId;
    }



    public void setMutamerCount(String mutamerCount) {
        this.mutamerCount = mutamerCount;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatusAr(String statusAr) {
        this.statusAr = statusAr;
    }

    public void setStatusLa(String statusLa) {
        this.statusLa = statusLa;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

}
