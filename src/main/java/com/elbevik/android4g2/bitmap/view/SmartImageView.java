/*
 * Shows a round or blurred avatar for a user or group id, and lets every view waiting on the same
 * id share one download. On a load request the view first looks in BitmapManager under
 * loginId.hashCode() for the round image or hashCode()+"_rect" for the original. On a miss it
 * joins the static views list for that id, and only the first view in the list asks the network.
 * Network callbacks decode on a new thread, store both bitmaps in the cache and post a what=1
 * message. That message sets the cached image on every listed view still showing the id, then
 * drops the list. Resource images from worker threads go through mLoadHandler (what=0) or mHandler
 * (what=2), and attach/detach move a view out of and back into its pending list.
 */
package com.elbevik.android4g2.bitmap.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.online.action.entity.UserPhotoHolder;
import com.elbevik.android4g2.bitmap.BitmapManager;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.bitmap.IBitmapLoadCallBack;
import com.elbevik.android4g2.entities.PicProfile;
import com.elbevik.android4g2.entities.group.GroupProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 按 loginId 加载头像的 ImageView：同一个 loginId 的多个 view 登记在共享表中，
 * 图片只下载一次，下载完成后设置给表中所有仍对应该 loginId 的 view。
 */
public class SmartImageView extends ImageView {
    /**
     * Handles what=0 by setting the resource id carried in arg1, so showResImage can be called
     * from network or worker threads.
     */
    private Handler mLoadHandler;
    /**
     * what=1 hands a finished or failed download to all views waiting on an id; what=2 sets a
     * blurred resource (arg1) on this view.
     */
    private Handler mHandler;

    private ObjectAnimator anim;
    /**
     * The id this view currently shows or waits for. Callbacks compare the downloaded holder's id
     * with it at run time to pick a branch, and attach/detach use it as the views key.
     */
    private String mLoadLoginId;
    private String mLoadUrl;
    private Bitmap bgRoundBmp;
    /**
     * When true, loadImage fetches through downPic with GroupProfile.getDownloadId instead of
     * getPhoto.
     */
    private boolean isLoadGroupId;
    /**
     * False after setImageUserLoginId and true after setImageGaussBlurUserLoginId. It switches
     * setImageBitmap to blurring and picks the cache key in onAttachedToWindow.
     */
    private boolean isGaussBurl = false;
    /**
     * -1 means no resource was stored, and loadSetLoginId then does nothing.
     */
    private int loadingImageRes = -1;

    public void setLoadGroupId(boolean isLoadGroupId) {
        this.isLoadGroupId = isLoadGroupId;
    }

    public SmartImageView(Context context) {
        super(context);
        init();
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Payload of a what=1 message. putKey is the BitmapManager key the handler reads: the plain
     * hash for round images, or hash+"_rect" for the blur path.
     */
    private class LoginIdResult {
        String loginId;
        String putKey;
    }

    private void init() {

        // The Handler constructor with no Looper binds to the thread that builds the view, so
        // these messages run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    LoginIdResult result = (LoginIdResult) msg.obj;
                    String loginId = result.loginId;
                    String putKey = result.putKey;
                    // Locks the same monitor as attach/detach and blur registration, so the list
                    // cannot change while it is walked.
                    synchronized (views) {
                        Bitmap cachedBmp = BitmapManager.getInstance().getBitmap(putKey);
                        //同一个view可以是多次，设置进去后删除当前loginid，在view中清除后删除当前loginid
                        Vector<SmartImageView> vs = views.get(loginId);
                        if (vs != null) {
                            for (SmartImageView view : vs) {
                                // A view is updated only if it still shows loginId and is not
                                // already tagged with it. The tag stops a view listed twice from
                                // being set and animated twice: its first entry tags it and its
                                // second entry is skipped.
                                String tag = view.getTag() == null ? "" : view.getTag().toString();
                                if (view.getLoginId().equals(loginId) && !loginId.equals(tag)) {
                                    view.setTag(loginId);
                                    // cachedBmp is absent on failure paths that only call
                                    // sendLoadResult. The view then keeps its current image but
                                    // still fades in.
                                    if (cachedBmp != null && !cachedBmp.isRecycled()) {
                                        view.setImageBitmap(cachedBmp);
                                    }
                                    view.startAnim();
                                }
                            }
                            // A second pass clears the tags set above, so a later delivery for the
                            // same id is not skipped.
                            for (SmartImageView view : vs) {
                                if (loginId.equals(view.getTag())) {
                                    view.setTag(null);
                                }
                            }
                        }
                        //设置进去后删除当前loginid
                        views.remove(loginId);
                    }

                } else if (msg.what == 2) {
                    // Blurs the resource on this view only. Worker threads use this instead of
                    // calling setImageGuassRes directly.
                    setImageGuassRes(msg.arg1);
                }
            }
        };

        mLoadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    setImageResource(msg.arg1);
                }
            }
        };
    }

    /***
     * 高斯模糊，加载失败用res
     * 
     * @param loginId
     * @param loadingImageRes
     *            和 failImageRes相等
     */
    public void setImageGaussBlurUserLoginId(String loginId, int loadingImageRes) {
        // Uses one resource for both the loading and failure images.
        setImageGaussBlurUserLoginId(loginId, loadingImageRes, loadingImageRes);
    }

    /***
     * 图片加载完成后透明度0-1渐变设置
     * 
     * @param loginId
     * @param loadingImageRes
     *            和 failImageRes相等
     */
    public void setImageUserLoginId(String loginId, int loadingImageRes) {
        setImageUserLoginId(loginId, loadingImageRes, loadingImageRes);
    }

    /**
     * Unlike setImageUserLoginId, this reloads even when loginId equals the current id. It leaves
     * isGaussBurl and queued resource messages as they are.
     */
    public void setImageUserLoginIdReLoad(String loginId, int loadingImageRes) {
        performLoadImage(loginId, loadingImageRes, loadingImageRes);
    }

    /***
     * 不加载任何图片，只是把属性设定一下
     * @param loginId
     * @param loadingImageRes
     */
    private void setImageUserLoginIdUnLoad(String loginId, int loadingImageRes) {
        // Only records the id and resource; loadSetLoginId later starts the real load from these
        // fields.
        mLoadLoginId = loginId;
        this.loadingImageRes = loadingImageRes;
    }
    
    /**
     * Starts the load deferred by setImageUserLoginIdIfExist, going through the cache check again.
     */
    public void loadSetLoginId(){
        if(TextUtils.isEmpty(mLoadLoginId) || loadingImageRes == -1){
            return;
        }
        performLoadImage(mLoadLoginId, loadingImageRes, loadingImageRes);
    }
    
    public void loadSetLoginIdReload(int loadingImageRes) {
        // The parameter hides the field, so the -1 check and both resource arguments use the
        // argument, while the id comes from mLoadLoginId.
        if(TextUtils.isEmpty(mLoadLoginId) || loadingImageRes == -1){
            return;
        }
        performLoadImage(mLoadLoginId, loadingImageRes, loadingImageRes);
    }
    
    
    /**
     * Shows a cached round image or the resource without any network request. For the id already
     * shown, it only re-stores the fields and leaves the image alone.
     */
    public void setImageUserLoginIdIfExist(String loginId, int loadingImageRes){
        if(TextUtils.isEmpty(loginId)){
            showResImage(loadingImageRes);
            LogPrinter.e("loginId is null :<" + loginId + ">");
        }else if(loginId.equals(mLoadLoginId)){
            setImageUserLoginIdUnLoad(loginId, loadingImageRes);
        }else{
            setImageUserLoginIdUnLoad(loginId, loadingImageRes);
            // 如果有缓存，显示缓存，否则显示默认
            Bitmap roundBmp = BitmapManager.getInstance().getBitmap("" + loginId.hashCode());
            if (roundBmp != null && !roundBmp.isRecycled()) {
                setImageBitmap(roundBmp);
            } else {
                showResImage(loadingImageRes);
            }
        }
    }
    
    public void setImageGroup(int id, int loadingImageRes){
        // Looks only in the cache under the hash of the stored group id; nothing is downloaded
        // here.
        String groupId = GroupProfile.getStoreId(id);
        if(TextUtils.isEmpty(groupId)){
            showResImage(loadingImageRes);
        }else{
            Bitmap roundBmp = BitmapManager.getInstance().getBitmap("" + groupId.hashCode());
            if (roundBmp != null && !roundBmp.isRecycled()) {
                setImageBitmap(roundBmp);
            } else {
                showResImage(loadingImageRes);
            }
        }
    }

    public String getLoginId() {
        return mLoadLoginId;
    }

    /***
     * 图片加载完成后透明度0-1渐变设置
     * 
     * @param loginId
     * @param loadingImageRes
     * @param failImageRes
     */

    public void setImageUserLoginId(String loginId, int loadingImageRes, int failImageRes) {
        isGaussBurl = false;
        // An empty id, or the id already shown or pending, returns with the image unchanged, so
        // repeated binds of the same id cost nothing.
        if (TextUtils.isEmpty(loginId) || loginId.equals(mLoadLoginId)) {
            return;
        }
        // Drops resource images still queued from this view's earlier load, so a late failure
        // image cannot replace the new one.
        mLoadHandler.removeMessages(0);
        performLoadImage(loginId, loadingImageRes, failImageRes);
    }

    /**
     * A cache hit sets the round bitmap at once. A miss shows the loading resource and joins the
     * views list for the id. Only the call that creates the list calls loadImage; later callers
     * wait for that download's what=1 delivery.
     */
    private void performLoadImage(String loginId, int loadingImageRes, int failImageRes) {
        if (TextUtils.isEmpty(loginId)) {
            showResImage(failImageRes);
        } else {
            mLoadLoginId = loginId;

            Bitmap roundBmp = null;
            // 如果有缓存，显示缓存
            roundBmp = BitmapManager.getInstance().getBitmap("" + mLoadLoginId.hashCode());
            if (roundBmp != null && !roundBmp.isRecycled()) {
                setImageBitmap(roundBmp);
            } else {
                // Called on the UI thread, so the resource is set directly rather than through
                // showResImage.
                setImageResource(loadingImageRes);
                Vector<SmartImageView> smartViews = views.get(loginId);
                if (smartViews == null) {
                    smartViews = new Vector<SmartImageView>();
                    smartViews.add(this);
                    views.put(loginId, smartViews);
                    loadImage(loginId,  failImageRes);
                } else {
                    smartViews.add(this);
                }
            }

        }
    }

    /**
     * Maps an id to the views waiting for its download. Static so all instances share one list per
     * id. A key is present from the first cache miss until the what=1 handler removes it.
     */
    private static HashMap<String, Vector<SmartImageView>> views = new HashMap<String, Vector<SmartImageView>>();

    /** Set when this view was taken out of a pending list on detach. */
    private boolean mWaitingOnDetach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view that was waiting when it detached has anything to restore.
        if (!mWaitingOnDetach) {
            return;
        }
        mWaitingOnDetach = false;
        synchronized (views) {
            // If the download is still pending, the view rejoins the list, and the contains check
            // avoids a duplicate entry. Otherwise the result came while it was detached and is
            // read from the cache.
            Vector<SmartImageView> vs = views.get(mLoadLoginId);
            if (vs != null) {
                if (!vs.contains(this)) {
                    vs.add(this);
                }
                return;
            }
        }
        // For id "abc", whose hashCode is 96354, the key is "96354_rect" in blur mode and "96354"
        // otherwise.
        String key = isGaussBurl ? mLoadLoginId.hashCode() + "_rect" : "" + mLoadLoginId.hashCode();
        Bitmap bmp = BitmapManager.getInstance().getBitmap(key);
        // If nothing was cached, as after a failed download, the image stays as it was.
        if (bmp != null && !bmp.isRecycled()) {
            setImageBitmap(bmp);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes only this view from the list for its id. Other views and the pending download
        // stay registered, and onAttachedToWindow registers this view again.
        synchronized (views) {
            Vector<SmartImageView> vs = mLoadLoginId == null ? null : views.get(mLoadLoginId);
            // removeAll with a singleton removes every entry of this view. It returns true only if
            // there was one, so the flag is set only for a view that was waiting.
            if (vs != null && vs.removeAll(Collections.singleton(this))) {
                mWaitingOnDetach = true;
            }
        }
    }

    /**
     * Used on failure and for mismatched ids. Waiting views are still released and the list is
     * removed even when no new bitmap was cached.
     */
    private void sendLoadResult(String loginId) {
        LoginIdResult result = new LoginIdResult();
        result.loginId = loginId;
        result.putKey = "" + loginId.hashCode();
        mHandler.obtainMessage(1, result).sendToTarget();
    }

    /**
     * Makes one network request for one id. The result is cached under the requested id's keys,
     * and the waiting views are then notified through mHandler.
     */
    private void loadImage(final String loginId, final int failImageRes) {
        List<String> loginIds = new ArrayList<String>();
        loginIds.add(loginId);
        if (!isLoadGroupId) {
            InterfaceFactory.getPhoto(getContext(), loginIds, new OnRequestListener<List<UserPhotoHolder>>() {
                @Override
                public void onResult(int state, String msg, final List<UserPhotoHolder> t) {
                    // A failed request or empty list shows the failure resource on this view and
                    // releases every waiter for the id.
                    if (state != 0 || t == null || t.size() <= 0) {
                        showResImage(failImageRes);
                        sendLoadResult(loginId);
                        return;
                    }
                    // Decoding and rounding run on a new thread; results reach the views only
                    // through the handlers.
                    new Thread() {
                        @Override
                        public void run() {
                            for (UserPhotoHolder holder : t) {
                                // If this view still shows the id, it gets failure images on bad
                                // data. Otherwise the image is only cached and other waiters are
                                // released. The photo is always read from t.get(0). A continue
                                // goes on to the next holder, and the break ends the loop after
                                // the first holder that reaches it.
                                if (holder.getLoginId().equals(mLoadLoginId)) {
                                    if (TextUtils.isEmpty(t.get(0).getPhoto())) {
                                        showResImage(failImageRes);
                                        sendLoadResult(loginId);
                                        continue;
                                    }
                                    Bitmap bitmap = null;
                                    try {
                                        bitmap = BitmapUtils.createBitmap(t.get(0).getPhoto());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (bitmap == null) {
                                        showResImage(failImageRes);
                                        sendLoadResult(loginId);
                                        continue;
                                    }
                                    Bitmap roundBmp = BitmapUtils.toRoundBitmap(bitmap);
                                    // Stores both the original and the rounded copy, so later blur
                                    // or round requests for this id hit the cache.
                                    BitmapManager.getInstance().putBitmap(loginId.hashCode() + "_rect", bitmap);
                                    BitmapManager.getInstance().putBitmap("" + loginId.hashCode(), roundBmp);
                                    LoginIdResult result = new LoginIdResult();
                                    result.loginId = loginId;
                                    result.putKey = "" + loginId.hashCode();
                                    mHandler.obtainMessage(1, result)
                                            .sendToTarget();
                                } else {
                                    if (TextUtils.isEmpty(t.get(0).getPhoto())) {
                                        sendLoadResult(loginId);
                                        continue;
                                    }
                                    // This view now shows another id, so no failure image is
                                    // posted here; a null bitmap is only logged.
                                    Bitmap bitmap = BitmapUtils.createBitmap(t.get(0).getPhoto());
                                    if (bitmap != null) {
                                        Bitmap roundBmp = BitmapUtils.toRoundBitmap(bitmap);
                                        BitmapManager.getInstance().putBitmap(loginId.hashCode() + "_rect", bitmap);
                                        BitmapManager.getInstance().putBitmap("" + holder.getLoginId().hashCode(),
                                                roundBmp);
                                    } else {
                                        LogPrinter.e("photo null :" + t.get(0).getPhoto());
                                    }
                                    sendLoadResult(loginId);
                                }
                                break;
                            }
                        }
                    }.start();
                }
            });
        } else {
            // Group images come as a decoded bitmap in PicProfile, keyed by its file id.
            InterfaceFactory.downPic(getContext(), "group", GroupProfile.getDownloadId(loginId), new OnRequestListener<PicProfile>() {
                @Override
                public void onResult(int state, String msg, final PicProfile t) {
                    if (state == 0 && t != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                if (t.getFileId().equals(mLoadLoginId)) {
                                    Bitmap bitmap = t.getBitmap();
                                    if (bitmap != null) {
                                        Bitmap roundBmp = BitmapUtils.toRoundBitmap(bitmap);
                                        BitmapManager.getInstance().putBitmap(""  + (t.getFileId().toString() + "_rect").hashCode(), bitmap);
                                        BitmapManager.getInstance().putBitmap("" + t.getFileId().hashCode(), roundBmp);
                                        LoginIdResult result = new LoginIdResult();
                                        // The handler looks up views under the file id, which must
                                        // match the key they registered under.
                                        result.loginId = t.getFileId();
                                        result.putKey = "" + t.getFileId().hashCode();
                                        mHandler.obtainMessage(1, result)
                                                .sendToTarget();
                                    } else {
                                        showResImage(failImageRes);
                                        sendLoadResult(loginId);
                                    }
                                } else {
                                    Bitmap bitmap = t.getBitmap();
                                    if (bitmap != null) {
                                        Bitmap roundBmp = BitmapUtils.toRoundBitmap(bitmap);
                                        BitmapManager.getInstance().putBitmap(t.getFileId().hashCode() + "_rect", bitmap);
                                        BitmapManager.getInstance().putBitmap("" + t.getFileId().hashCode(), roundBmp);
                                    }
                                    sendLoadResult(loginId);
                                }
                            }
                        }.start();
                    } else {
                        // A failed group request shows the failure resource and still releases the
                        // waiters.
                        showResImage(failImageRes);
                        sendLoadResult(loginId);
                    }
                }
            });
        }
    }

    /**
     * Queues the resource on mLoadHandler, so it is safe to call from worker threads and
     * setImageUserLoginId can cancel it.
     */
    private void showResImage(int res) {
        Message msg = mLoadHandler.obtainMessage(0, res, 0);
        mLoadHandler.sendMessage(msg);
    }

    /**
     * The blur variant of setImageUserLoginId. It caches and looks up only the "_rect" original,
     * and the registration runs under the views lock. A view joining an existing list returns
     * without sending a request.
     */
    public void setImageGaussBlurUserLoginId(String loginId, int loadingImageRes, int failImageRes) {

        isGaussBurl = true;

        if (TextUtils.isEmpty(loginId) || loginId.equals(mLoadLoginId)) {
            return;
        }

        // The loading resource is blurred right away. The radius in setImageGuass divides by the
        // measured width, so the view should be measured first.
        setImageGuassRes(loadingImageRes);
        if (TextUtils.isEmpty(loginId)) {
            setImageGuassRes(failImageRes);
        } else {
            mLoadLoginId = loginId;
            // 如果有缓存，显示缓存
            Bitmap rectBmp = BitmapManager.getInstance().getBitmap(mLoadLoginId.hashCode() + "_rect");
            if (rectBmp != null && !rectBmp.isRecycled()) {
                setImageGuass(rectBmp);
            } else {
                synchronized (views) {
                    Vector<SmartImageView> smartViews = views.get(loginId);
                    if (smartViews == null) {
                        smartViews = new Vector<SmartImageView>();
                        smartViews.add(this);
                        views.put(loginId, smartViews);
                    } else {
                        smartViews.add(this);
                        return;
                    }
                }
                List<String> loginIds = new ArrayList<String>();
                loginIds.add(loginId);
                InterfaceFactory.getPhoto(getContext(), loginIds, new OnRequestListener<List<UserPhotoHolder>>() {
                    @Override
                    public void onResult(int state, String msg, final List<UserPhotoHolder> t) {
                        if (state != 0 || t == null || t.size() <= 0) {
                            setImageGuassRes(failImageRes);
                            sendLoadResult(loginId);
                            return;
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                for (UserPhotoHolder holder : t) {
                                    if (holder.getLoginId().equals(mLoadLoginId)) {
                                        if (TextUtils.isEmpty(t.get(0).getPhoto())) {
                                            // Posted as what=2 because this thread cannot touch
                                            // the view.
                                            mHandler.obtainMessage(2, failImageRes, 0).sendToTarget();
                                            sendLoadResult(loginId);
                                            continue;
                                        }
                                        Bitmap bitmap = BitmapUtils.createBitmap(t.get(0).getPhoto());
                                        if (bitmap != null) {
                                            BitmapManager.getInstance().putBitmap(loginId.hashCode() + "_rect", bitmap);
                                            LoginIdResult result = new LoginIdResult();
                                            result.loginId = loginId;
                                            // The handler passes this original to setImageBitmap,
                                            // which in blur mode blurs it for each waiting view.
                                            result.putKey = loginId.hashCode() + "_rect";
                                            mHandler.obtainMessage(1, result).sendToTarget();
                                        } else {
                                            mHandler.obtainMessage(2, failImageRes, 0).sendToTarget();
                                            sendLoadResult(loginId);
                                        }
                                    } else {
                                        // The view moved on to another id, so only the cache is
                                        // filled and the waiters are released.
                                        if (TextUtils.isEmpty(t.get(0).getPhoto())) {
                                            sendLoadResult(loginId);
                                            continue;
                                        }
                                        Bitmap bitmap = BitmapUtils.createBitmap(t.get(0).getPhoto());
                                        BitmapManager.getInstance().putBitmap(holder.getLoginId().hashCode() + "_rect", bitmap);
                                        sendLoadResult(loginId);
                                    }
                                    break;
                                }
                            };

                        }.start();
                    }
                });
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // In blur mode the argument is ignored whenever a loginId is set. The cached "_rect"
        // original for that id is blurred instead. The argument is blurred only when that original
        // is not cached.
        if (isGaussBurl) {
            if (!TextUtils.isEmpty(mLoadLoginId)) {
                Bitmap rectBmp = BitmapManager.getInstance().getBitmap(mLoadLoginId.hashCode() + "_rect");
                setImageGuass(rectBmp != null ? rectBmp : bm);
            } else {
                setImageGuass(bm);
            }
        } else {
            super.setImageBitmap(bm);
        }
    }

    /**
     * Ending the previous animator applies its final alpha before a new 700 ms fade from 0 to 1
     * begins.
     */
    private void startAnim() {
        if(anim != null){
            anim.end();
        }
        anim = ObjectAnimator.ofFloat(this, "alpha", 0, 1.0f).setDuration(700);
        anim.start();
    }

    /**
     * 设置模糊图片
     * 
     * @param bmp
     *            设置原始图片
     */
    public void setImageGuass(Bitmap bmp) {
        // The blur radius scales with the ratio of bitmap width to view width: a 120 px wide crop
        // in a 240 px view gives radius 10. The scaled copy is recycled after blurring.
        Bitmap bitmap = scaleBitmap(bmp);
        float radius = (bitmap.getWidth() * 20f) / getMeasuredWidth();
        super.setImageBitmap(BitmapUtils.blurBitmapRadius(getContext(), bitmap, radius));
        bitmap.recycle();
    }

    /**
     * Scale factors are at least 1, so only sides under 240 are enlarged. The top-left min×min
     * square is taken, then a 120×120 crop. Example: for 300×400 both scales are 1, the square is
     * 300×300, and the crop starts at x=60, y=75.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int targetSize = 240;
        float scaleX = Math.max(1.0f, (targetSize * 1.0f / width));
        float scaleY = Math.max(1.0f, (targetSize * 1.0f / height));
        Bitmap resizeBmp = null;
        int min = Math.min(width, height);
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            // The filter flag asks for bilinear filtering while scaling.
            resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, min, min, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Half of targetSize, so the crop is 120 px; its x offset is half of that.
        int cropSize = targetSize / 2;
        return Bitmap.createBitmap(resizeBmp, cropSize / 2, resizeBmp.getHeight() / 4, cropSize, cropSize);
    }

    public void setImageGuassRes(int res) {
        // Decodes the drawable resource to a bitmap so it can go through the same blur path as a
        // downloaded image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
        setImageGuass(bitmap);
    }

    public void setRoundImage(final String loadUrl, final int loadingImageRes) {
        setRoundImage(loadUrl, loadingImageRes, loadingImageRes);
    }
    
    /**
     * Loads a round image from a URL through BitmapManager and shows it as the background instead
     * of the foreground bitmap.
     */
    public void setRoundImage(final String loadUrl, final int loadingImageRes, final int failImageRes) {
        setImageResource(loadingImageRes);
        if (TextUtils.isEmpty(loadUrl)) {
            setImageResource(failImageRes);
        } else {
            // Remembers the latest URL, so callbacks for earlier URLs are ignored. The == test
            // matches only when the callback passes back the same String object stored here.
            mLoadUrl = loadUrl;
            BitmapManager.getInstance().getBitmap(getContext(), loadUrl, new IBitmapLoadCallBack() {

                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    if (mLoadUrl == url) {
                        bgRoundBmp = BitmapUtils.toRoundBitmap(bitmap);
                        // Clears the foreground so the round background is not covered.
                        SmartImageView.this.setImageBitmap(null);
                        SmartImageView.this.setBackground(new BitmapDrawable(bgRoundBmp));
                    }

                }
                
                @Override
                public void onLoadFail(String url, String errorMsg) {
                    if (mLoadUrl == url) {
                        setImageResource(failImageRes);
                    }
                }
            });
        }
    }
    
    /**
     * The last round background set by setRoundImage, or null until a URL load succeeds.
     */
    public Bitmap getBgBitmap() {
        return bgRoundBmp;
    }

}
