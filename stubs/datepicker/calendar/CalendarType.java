package calendar;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). */
public enum CalendarType {
    CIVIL, HIJRI
}
