package app.state;

import app.model.UserData;

/**
 * The signed-in user held for the running process; UserSessionStore clears it with the session.
 */
public class AppState {
    public static UserData userData;
}
