package pickerconfig;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). */
public enum PickType {
    RANGE_START, RANGE_END
}
