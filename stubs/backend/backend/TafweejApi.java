/* Part of the backend stand-in (see Backend): the routes of tafweej list and insert (issue 8). */
package backend;

final class TafweejApi {
    private TafweejApi() {
    }

    static void register(Backend backend) {
    }
}
