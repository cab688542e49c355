package cn.zalvelio.www.http;

import android.content.Context;
import android.widget.ImageView;

import com.google.protobuf.Empty;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvelio.protocbuf.entity.Comment;
import com.zalvelio.protocbuf.entity.Medal;
import com.zalvelio.protocbuf.entity.User;

import cn.zalvelio.www.http.basecoder.HostProvider;
import cn.zalvelio.www.http.basecoder.ProtoBufCoder;

/**
 * The names the com.zalvelio.sport screens use for ImageLoader2's pictures and a few server calls.
 */
public class HttpApi {

    private HttpApi() {
    }

    public static void displayImage(String path, ImageView imageView) {
        ImageLoader2.loadImage(path, imageView);
    }

    public static void loadAvatar(String path, ImageView imageView) {
        ImageLoader2.loadImage(path, imageView, true);
    }

    public static void loadImage(String path, ImageView imageView, int defaultResId, boolean gray) {
        ImageLoader2.loadImage(path, imageView, defaultResId, gray);
    }

    /**
     * Loads the picture without showing it; listener gets the bitmap.
     */
    public static void loadImage(String path, ImageLoadingListener listener) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().loadImage(HostProvider.fileUrl(path), listener);
        }
    }

    public static void loadDeviceImage(String typeId, int defaultResId, ImageView imageView) {
        ImageLoader2.loadDeviceImage(typeId, defaultResId, imageView);
    }

    /** The logged-in user's medals (MedalListFragment). */
    public static void requestMedalList(Context context, ResponseCallback<Medal.GetMedalListResponse> callback) {
        ProtoBufCoder.post(context, "newapi/medal/list", Empty.getDefaultInstance(), Medal.GetMedalListResponse.getDefaultInstance(), callback::onResponse);
    }

    public static void requestMedalShare(Context context, long medalId, ResponseCallback<Medal.MedalShareResponse> callback) {
        Medal.MedalShareRequest req = Medal.MedalShareRequest.newBuilder().setId(medalId).build();
        ProtoBufCoder.post(context, "newapi/medal/share", req, Medal.MedalShareResponse.getDefaultInstance(), callback::onResponse);
    }

    public static void submitUserQuestion(Context context, Comment.UserQuestionRequest req, ResponseCallback<Comment.UserQuestionResponse> callback) {
        ProtoBufCoder.post(context, "newapi/comment/question", req, Comment.UserQuestionResponse.getDefaultInstance(), callback::onResponse);
    }

    public static void uploadUserIcon(Context context, User.UploadUserIconRequest req, ResponseCallback<User.UploadUserIconResponse> callback) {
        ProtoBufCoder.post(context, "newapi/user/icon", req, User.UploadUserIconResponse.getDefaultInstance(), callback::onResponse);
    }
}
