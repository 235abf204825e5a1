/*
 * Plain holder for one server entry. No constructor or setter here assigns the fields, so they are
 * filled from outside this class, and callers can only read them through the getters.
 */
package com.obrito.lib.core.info.xml;

/**
 * servers.xml 中一个服务器节点，字段名即标签名
 */
public class XmlModel {
    private String crh_app_type;
    private String crh_server_url;
    private String crh_back_up_server_url;
    private String crh_server_domain;
    private String identifier;
    private String crh_exit_tip_msg;
    private String crh_upload_url;

    public String getCrh_server_url() {
        return crh_server_url;
    }

    public String getCrh_back_up_server_url() {
        return crh_back_up_server_url;
    }

    public String getCrh_server_domain() {
        return crh_server_domain;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCrh_exit_tip_msg() {
        return crh_exit_tip_msg;
    }

    public String getCrh_upload_url() {
        return crh_upload_url;
    }
}
