/*
 * Bundles a data type, role, server, vip and money amount. All are set through the constructor and
 * stay public, so they can be changed afterwards.
 */
package com.obratix.android.uo.model;

/**
 * Role and server data the game reports when entering a server, creating a role or levelling up.
 */
public class UserExtData {
    /**
     * dataType tells which of the three events the data reports.
     */
    public enum Type {EnterServer, CreateRole, LevelUp}

    public static class Role {
        public long id;
        public String name;
        public int level;
        public String roleCreateTime;
        public String roleLevelupTime;

        /**
         * The create and level-up times are not set here and stay null until someone assigns them.
         */
        public Role(long id, String name, int level) {
            this.id = id;
            this.name = name;
            this.level = level;
        }
    }

    public static class Server {
        public String id;
        public String name;
        public String cp_id;
        public String cp_name;

        public Server(String id, String name, String cp_id, String cp_name) {
            this.id = id;
            this.name = name;
            this.cp_id = cp_id;
            this.cp_name = cp_name;
        }
    }

    public Type dataType;
    public Role roleInfo;
    public Server serverInfo;
    public String vip;
    public int moneyNum;

    public UserExtData(Type dataType, Role roleInfo, Server serverInfo, String vip, int moneyNum) {
        this.dataType = dataType;
        this.roleInfo = roleInfo;
        this.serverInfo = serverInfo;
        this.vip = vip;
        this.moneyNum = moneyNum;
    }

    /**
     * Checks only role and server; the type, vip and the role's own fields may still be null.
     */
    public boolean isComplete() {
        return roleInfo != null && serverInfo != null;
    }
}
