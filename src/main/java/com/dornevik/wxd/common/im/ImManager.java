/*
 * Static helpers around the IM CommunicationClient. connect opens a session only for a logged-in
 * user, sending two request headers and the user's access token to the server named by the SETTING
 * property, or to the built-in host and port when it is unset.
 */
package com.dornevik.wxd.common.im;

import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.annotations.RequestHeader;
import com.dornevik.imsdk.callback2.SimpleCallback;
import com.dornevik.wxd.common.session.UserSession;

/**
 * Im 管理工具
 */
public class ImManager {

    private static final String IM_HOST = "im-app.example";

    private static final int IM_PORT = 7079;

    /**
     * The setting (a system property, "host:port") that points the IM at another server; unset,
     * IM_HOST:IM_PORT.
     */
    public static final String SETTING = "wxd.im";

    /**
     * 连接im
     */
    public static void connect() {
        if (UserSession.isLoggedIn()) {
            RequestHeader fxHeader = new RequestHeader();
            fxHeader.setValue("fx");
            RequestHeader wxdkfHeader = new RequestHeader();
            wxdkfHeader.setValue("wxdkf");
            // Example: a setting of name:9000 gives host name and port 9000. A value without a
            // colon makes server[1] throw ArrayIndexOutOfBoundsException, and a non-numeric port
            // throws NumberFormatException.
            String[] server = System.getProperty(SETTING, IM_HOST + ":" + IM_PORT).split(":");
            // Both callbacks are empty, so the connect result is not reported to the caller.
            CommunicationClient.getInstance().connect(server[0], Integer.parseInt(server[1]), new RequestHeader[]{fxHeader, wxdkfHeader },
                    UserSession.getAccessToken(), new SimpleCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                        }
                    });
        }
    }

    /**
     * 如果Im 未连接, 则连接
     */
    public static void connectIfNotConnected() {
        // Does nothing while already connected or while logged out.
        if (!isConnected() && UserSession.isLoggedIn()) {
            CommunicationClient.getInstance().reconnect();
        }
    }

    /**
     * @return 是否已经连接Im
     */
    public static boolean isConnected() {
        return CommunicationClient.getInstance().isConnected();
    }

    /**
     * 关闭连接
     */
    public static void disconnect() {
        CommunicationClient.getInstance().disconnect();
        CommunicationClient.getInstance().start();
    }
}
