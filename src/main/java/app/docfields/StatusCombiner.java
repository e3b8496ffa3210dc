/*
 * Merges integer status codes with two pure functions. combineStatuses folds an error status into
 * a running one. combineLightStatus returns 0 whenever either state is 0.
 */
package app.docfields;

public class StatusCombiner {
    public static int combineStatuses(int currentStatus, int errorStatus) {
        // Examples: (2, 0) gives 2; (2, 3) gives 1; (1, 5) gives 1; (2, 5) gives 0.
        return currentStatus == 2 && errorStatus == 0 ?
                2
                : currentStatus != 0 && (errorStatus == 1 || errorStatus == 3) ?
                1
                : currentStatus == 1 && errorStatus != 4 && errorStatus != 2 ?
                currentStatus : 0;
    }

    public static int combineLightStatus(int currentState, int newState) {
        // Examples: (2, 1) gives 1; (2, 3) gives 2; (3, 1) gives 3.
        return currentState != 0 && newState != 0 ?
                (currentState == 1 || currentState == 2) && newState == 1 ? 1 : currentState : 0;
    }
}
