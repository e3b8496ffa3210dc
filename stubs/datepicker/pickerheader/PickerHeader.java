package pickerheader;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). Marks a picker's selection bar. */
public interface PickerHeader {
}
