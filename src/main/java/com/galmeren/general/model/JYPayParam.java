/*
 * Order data for a payment call, all as Strings. Within this class, only product_id and
 * product_price have getters; ExamplePlugin reads both.
 */
package com.galmeren.general.model;

public class JYPayParam {
    /**
     * Set by the caller; nothing here fills it in.
     */
    private String access_token;
    /**
     * The game's own order number, "order-1" in the example.
     */
    private String cp_order_sn;
    /**
     * Recorded by ExamplePlugin, "gem-60" in the example.
     */
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * Kept as text, for example "600", with no parsing and no unit applied here.
     */
    private String product_price;
    /**
     * These role fields repeat JYRoleParam's, but they are set separately on the order.
     */
    private String role_id;
    private String role_name;
    private String role_level;
    private String role_server_id;
    private String role_server_name;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setCp_order_sn(String cp_order_sn) {
        this.cp_order_sn = cp_order_sn;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_server_id(String role_server_id) {
        this.role_server_id = role_server_id;
    }

    public void setRole_server_name(String role_server_name) {
        this.role_server_name = role_server_name;
    }
}
