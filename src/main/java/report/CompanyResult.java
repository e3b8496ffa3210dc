package report;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the company performance report: a company's visas in the past and the current season
 * (each counted from the season's start up to the chosen date), their average and the growth.
 */
public class CompanyResult {

    @SerializedName("CompanyNumber")
    private int companyNumber;
    @SerializedName("CompanyName")
    private String companyName;
    @SerializedName("PastSeason")
    private int pastSeason;
    @SerializedName("CurrentSeason")
    private int currentSeason;
    @SerializedName("Average")
    private double average;
    @SerializedName("Growth")
    private String growth;

    public int getCompanyNumber() {
        return companyNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getPastSeason() {
        return pastSeason;
    }

    public int getCurrentSeason() {
        return currentSeason;
    }

    public double getAverage() {
        return average;
    }

    public String getGrowth() {
        return growth;
    }
}
