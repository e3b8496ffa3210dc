/*
 * Gson fills the fields from the token response, matching each JSON key exactly as written in its
 * SerializedName, so a key in other casing such as "userType" leaves that field null. There are
 * only getters and the implicit no-argument constructor, so values come in through Gson's
 * reflection and callers cannot change them afterwards.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the token endpoint answers it; saved as JSON by UserSessionStore.
 * The user type is one of EA, UO and UASP.
 */
public class UserData {

    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("UserType")
    private String userType;
    @SerializedName("RoleType")
    private String roleType;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("UoId")
    private String uoId;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("ExternalAgentId")
    private String externalAgentId;
    @SerializedName("UoCode")
    private String uoCode;

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserType() {
        return userType;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUoId() {
        return uoId;
    }

    public String getUserName() {
        return userName;
    }

    public String getExternalAgentId() {
        return externalAgentId;
    }

    public String getUoCode() {
        return uoCode;
    }
}
