// Stand-in for the game host's role data (U8SDK): 1 create role, 2 enter server, 3 level up.
package com.u8.sdk;

public class UserExtraData {
    private final int dataType;
    private final int serverID;
    private final String roleID;
    private final String roleName;
    private final String roleLevel;

    public UserExtraData(int dataType, int serverID, String roleID, String roleName, String roleLevel) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public int getDataType() {
        return dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
