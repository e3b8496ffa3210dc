/* Part of the backend stand-in (see Backend): the routes of base packages, sold packages and EA programs (issue 6 and 7). */
package backend;

final class PackageApi {
    private PackageApi() {
    }

    static void register(Backend backend) {
    }
}
