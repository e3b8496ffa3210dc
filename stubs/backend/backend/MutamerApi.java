/* Part of the backend stand-in (see Backend): the routes of adding a mutamer and its look-ups (issue 16). */
package backend;

final class MutamerApi {
    private MutamerApi() {
    }

    static void register(Backend backend) {
    }
}
