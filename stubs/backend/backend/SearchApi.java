/* Part of the backend stand-in (see Backend): the routes of searches (groups, mutamers, ELM entries, vouchers) and their look-ups (issue 4). */
package backend;

final class SearchApi {
    private SearchApi() {
    }

    static void register(Backend backend) {
    }
}
