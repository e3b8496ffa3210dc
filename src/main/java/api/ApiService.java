package api;

import java.util.List;

import dto.MutamerRequest;
import dto.RelativeRelation;
import entities.Embassy;
import entities.GroupRequest;
import entities.PackageItem;
import okhttp3.ResponseBody;
import report.CompanyResult;
import report.DailyReport;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The MobileAPI calls made through Retrofit (paths relative to api_base_url). The backend stand-in serves the
 * same paths.
 */
public interface ApiService {

    // Reports (company performance, daily MOFA report)
    /** -1 means all companies or countries; the dates are Hijri d/MM/yyyy, "" for none. */
    @GET("api/Report/CompanyPerformance")
    Call<List<CompanyResult>> getCompanyPerformance(@Query("CompanyId") int companyId, @Query("CountryId") int countryId,
                                                    @Query("CurrentDate") String currentDate, @Query("PastDate") String pastDate);

    /** reportType 1 by companies, 2 by countries; countryId -1 means all countries. */
    @GET("api/Report/DailyMofaReport")
    Call<List<DailyReport>> getDailyMofaReports(@Query("ReportType") int reportType, @Query("CountryId") int countryId);

    // Groups (add group: embassies, packages, the new group)

    @GET("api/Lookup/GetEmbassy")
    Call<List<Embassy>> getEmbassies();

    /** Without P_EA_CODE the packages of the signed-in agent. */
    @GET("api/Lookup/GetPackage")
    Call<List<PackageItem>> getPackages();

    @POST("api/Group/AddGroup")
    Call<ResponseBody> addGroup(@Body GroupRequest request);

    // Mutamers (add mutamer, relations)
    @POST("api/Mutamer/AddMutamer")
    Call<ResponseBody> addMutamer(@Body MutamerRequest request);

    @GET("api/Lookup/GetRelations")
    Call<List<RelativeRelation>> getRelations();

    /** The mutamers already in the group, the mahram candidates of a woman added to it. */
    @GET("api/Lookup/GetGroupMutamers")
    Call<List<RelativeRelation>> getGroupMutamers(@Query("GroupId") int groupId);

}
