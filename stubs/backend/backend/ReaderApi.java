/* Part of the backend stand-in (see Backend): the routes of the reader library's database description and file (issue 12). */
package backend;

final class ReaderApi {
    private ReaderApi() {
    }

    static void register(Backend backend) {
    }
}
