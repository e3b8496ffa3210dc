package entities;

/** The body of Group/AddGroup: a new group of the signed-in agent; the arrival date is yyyy-MM-dd. */
public class GroupRequest {
    private final String groupName;
    private final int embassyId;
    private final int packageId;
    private final String arrivalDate;
    private final String reservationNo;

    public GroupRequest(String groupName, int embassyId, int packageId, String arrivalDate, String reservationNo) {
        this.groupName = groupName;
        this.embassyId = embassyId;
        this.packageId = packageId;
        this.arrivalDate = arrivalDate;
        this.reservationNo = reservationNo;
    }
}
