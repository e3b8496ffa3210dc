/* Part of the backend stand-in (see Backend): the routes of group details and actions, add group, mutamer details, voucher details and cancel (issue 5). */
package backend;

final class GroupApi {
    private GroupApi() {
    }

    static void register(Backend backend) {
    }
}
