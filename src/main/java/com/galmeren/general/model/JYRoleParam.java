/*
 * A role's id, name, level and server, all kept as Strings. LogPresenterImp.roleFields copies each
 * one into a log request, and ExamplePlugin reads the name and level.
 */
package com.galmeren.general.model;

public class JYRoleParam {
    private String role_id;
    private String role_name;
    /**
     * Text, not a number. The example sets "1", then "2" before roleUpLevel.
     */
    private String role_level;
    /**
     * Server id and name are kept side by side, "s1" in the example.
     */
    private String role_server_id;
    private String role_server_name;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_server_id() {
        return role_server_id;
    }

    public void setRole_server_id(String role_server_id) {
        this.role_server_id = role_server_id;
    }

    public String getRole_server_name() {
        return role_server_name;
    }

    public void setRole_server_name(String role_server_name) {
        this.role_server_name = role_server_name;
    }

    /**
     * Quotes each field; an unset field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "JYRoleParam{role_id='" + role_id + "', role_name='" + role_name + "', role_level='" + role_level
                + "', role_server_id='" + role_server_id + "', role_server_name='" + role_server_name + "'}";
    }
}
