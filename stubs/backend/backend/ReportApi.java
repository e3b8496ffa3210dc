/* Part of the backend stand-in (see Backend): the routes of company performance and daily MOFA reports (issue 10). */
package backend;

final class ReportApi {
    private ReportApi() {
    }

    static void register(Backend backend) {
    }
}
