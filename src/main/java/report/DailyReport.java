/*
 * Holds one row of the daily report as Gson fills it from the server's JSON, each field bound to
 * the key in its SerializedName. The class computes nothing and only exposes the values through
 * getters, so SumSevenDays and Total are taken as the server sent them, not added up here.
 */
package report;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the daily MOFA report (by company or by country): the visas issued today, on each of
 * the seven days before, their sum over those seven days, and in all.
 */
public class DailyReport {

    /**
     * Name and Number identify the row's company or country, depending on which report the row
     * came from.
     */
    @SerializedName("Name")
    private String name;
    @SerializedName("Number")
    private int number;
    /**
     * A key missing from the JSON leaves its int field at 0, so an absent day reads the same as a
     * day with no visas.
     */
    @SerializedName("TodayCount")
    private int todayCount;
    @SerializedName("LastDayCount")
    private int lastDayCount;
    @SerializedName("TwoDayCount")
    private int twoDayCount;
    @SerializedName("ThreeDayCount")
    private int threeDayCount;
    @SerializedName("FourDayCount")
    private int fourDayCount;
    @SerializedName("FiveDayCount")
    private int fiveDayCount;
    @SerializedName("SixDayCount")
    private int sixDayCount;
    @SerializedName("SevenDayCount")
    private int sevenDayCount;
    @SerializedName("SumSevenDays")
    private int sumSevenDays;
    @SerializedName("Total")
    private int total;

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public int getLastDayCount() {
        return lastDayCount;
    }

    public int getTwoDayCount() {
        return twoDayCount;
    }

    public int getThreeDayCount() {
        return threeDayCount;
    }

    public int getFourDayCount() {
        return fourDayCount;
    }

    public int getFiveDayCount() {
        return fiveDayCount;
    }

    public int getSixDayCount() {
        return sixDayCount;
    }

    public int getSevenDayCount() {
        return sevenDayCount;
    }

    public int getSumSevenDays() {
        return sumSevenDays;
    }

    public int getTotal() {
        return total;
    }
}
