/*
 * Mutable holder of public String fields for a request envelope (command, device, request, soft,
 * user). Nested beans hold device identifiers, the software product and version, and the user's
 * id, token and nickname.
 */
package com.ralmetix.medicalimaging.net.parent;

public class RequestParams {

    public String command;
    public String device;
    public String request;
    public String soft;
    public String user;

    public static class DeviceBean {

        public String imei;
        public String idfa;
        public String macAddress;
        public String platform;

    }

    public static class SoftBean {

        public String productId;
        public String version;
        public String coopId;

    }

    public static class UserBean {

        public String uid;
        public String access_token;
        public String nickname;

    }
}
