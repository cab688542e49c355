package cn.zalvelio.www.http.basecoder;

import android.net.Uri;

import com.zalvelio.sportwatch.http.online.action.ServiceConstant;

/**
 * The server addresses of the newer app. They all come from the one setting
 * ServiceConstant.SERVER: a base URL written in the code keeps its path, its scheme, host and
 * port are the setting's (ServiceConstant.local).
 */
public class HostProvider {

    private HostProvider() {
    }

    public static String getHost() {
        return Uri.parse(ServiceConstant.SERVER).getHost();
    }

    /**
     * The setting's address with the path of baseUrl, ending in "/".
     */
    public static String resolve(String baseUrl) {
        String url = ServiceConstant.local(baseUrl == null ? "" : baseUrl);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A path the server gave (an icon, a picture) as a full URL; full URLs are returned as they are.
     */
    public static String fileUrl(String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path;
        }
        return ServiceConstant.local(path.startsWith("/") ? path.substring(1) : path);
    }
}
