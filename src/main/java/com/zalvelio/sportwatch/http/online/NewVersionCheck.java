/*
 * Checks a remote version XML against the installed app version and drives an update dialog
 * through download, optional patching and install. getNewVersion runs on a worker thread. It first
 * re-reads any cached version.xml to tell listeners the last known result and queues creation of a
 * fresh dialog. It then either reshows the dialog of a running download or fetches the XML again.
 * A successful fetch is parsed on the handler's thread, where matchVersion picks an entry, shows
 * an offer or install dialog, and posts the new-version flag to listeners; dialog updates from
 * background callbacks are posted to mHandler.
 */
package com.zalvelio.sportwatch.http.online;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.OnCheckingNewVersionListener;
import com.zalvelio.sportwatch.http.OnNewVersionNotifyListener;
import com.zalvelio.sportwatch.http.online.action.ActionRequest;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.action.UpdateApkDownloader;
import com.zalvelio.sportwatch.util.AppUtils;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.view.NumberProgressBar;
import com.elbevik.android4g2.dialog.BaseDialog;
import com.elbevik.android4g2.util.DebugUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.ToastUtil;
import com.loopj.android.http.FileHttpResponseHandler;
import com.yxy.lib.smartupdate.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 版本检测更新服务, 可以主动检测服务器版本信息与本地版本信息比较, 更新参数 如果 本地版本小于 服务器版本, 则提示下载新版本,否则提示已经是最新版本.
 */
public class NewVersionCheck {
    /**
     * Lazily created shared instance; getInstance is synchronized, so concurrent first calls build
     * only one.
     */
    private static NewVersionCheck mInstance;
    /**
     * Listeners told of the new-version flag; addOnNewVersionNotifyListener keeps nulls and
     * duplicates out.
     */
    private List<OnNewVersionNotifyListener> mNotifyListeners = new ArrayList<OnNewVersionNotifyListener>(2);

    /**
     * Context for HTTP requests, resources, toasts and the dialog; it must be set through
     * setAcitivity before getNewVersion, since both the check and dialog creation read it.
     */
    private Activity acitivity;
    /**
     * Current APK or patch download, null when none was started or after a cancel. Its
     * isDownloading and isFileDownloaded results decide whether a check reshows, offers or
     * installs.
     */
    private UpdateApkDownloader downloader;
    private OnCheckingNewVersionListener mCheckVersionListener;
    /**
     * Last flag delivered to listeners, replayed to each newly added listener.
     */
    private boolean hasNewVersion = false;

    /**
     * Local copy of the fetched version XML; it is deleted before each fetch and after a version
     * comparison throws.
     */
    private String filePath = ConstantValue.DIR + File.separator + "version.xml";

    private NewVersionCheck() {
    }

    public static synchronized NewVersionCheck getInstance() {
        if (mInstance == null) {
            mInstance = new NewVersionCheck();
        }
        return mInstance;
    }

    public void setAcitivity(Activity context) {
        this.acitivity = context;
    }

    /**
     * Ensures the download directory exists and reports the cached result of a previous check if
     * the file is there. It then queues message 0 so the handler builds a new UpdateDialog.
     * Because this runs before checkNewVersion on the same worker thread, that message is queued
     * ahead of anything the fetch later posts to mHandler.
     */
    private void parseLastFile() {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (file.exists()) {
            checkHasNewVersion();
        }

        mHandler.sendEmptyMessage(0);
    }

    /**
     * Uses equalsHasStableVersion, which honours isTips, then routes the flag through the handler.
     */
    private void checkHasNewVersion(){
        boolean hasNewVersion = equalsHasStableVersion(parse());
        callHasNewVersion(hasNewVersion);
    }

    /**
     * Message 4 carries the flag as a boxed Boolean, so listeners are called on the handler's
     * thread rather than the caller's.
     */
    private void callHasNewVersion(boolean hasNewVersion){
        mHandler.obtainMessage(4, hasNewVersion).sendToTarget();
    }

    /**
     * Runs on the handler thread through message 4; the flag is stored first so listeners added
     * later get the same value.
     */
    private void notifyListener(boolean hasNewVersion){
        this.hasNewVersion = hasNewVersion;
        for(OnNewVersionNotifyListener l : mNotifyListeners){
            l.onNewVersion(hasNewVersion);
        }
    }

    /**
     * isTips is written by the worker thread before anything else in the check reads it. True
     * means a user-requested check that shows toasts and considers unstable builds; false means a
     * silent check limited to the first stable entry.
     */
    public void getNewVersion(boolean isTips) {
        new Thread() {
            @Override
            public void run() {
                NewVersionCheck.this.isTips = isTips;
                parseLastFile();
                // A running download reshows the existing progress dialog through message 1
                // instead of starting another check; a null or idle downloader leads to a fresh
                // fetch.
                if (downloader == null) {
                    checkNewVersion();
                } else if (downloader.isDownloading()) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    checkNewVersion();
                }

            }
        }.start();
    }

    private void clearFile() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Prevents overlapping fetches; set before the request and cleared on download failure or in
     * parseFile once the file is found.
     */
    private boolean isChecking = false;

    private void checkNewVersion() {
        if (isChecking)
            return;
        LogPrinter.e("check new version");
        isChecking = true;
        callbackCheckStart();

        // The old XML is removed so parseFile only reads the file this request writes.
        clearFile();
        // The debug update flag chooses between the test and the production URL string resources.
        ActionRequest.getInstance().getAsyncHttpClient()
                .get(acitivity,
                        ServiceConstant.local(ResourceUtil
                                .getString(
                                        acitivity,
                                        DebugUtils.isOpenUpdateDebug() ? R.string.config_version_xml_test_url
                                                : R.string.config_version_xml_url)),
                        new FileHttpResponseHandler(filePath) {

                            @Override
                            public void onDownloadStart() {
                                super.onDownloadStart();
                                LogPrinter.e("check new version onDownloadStart");
                            }

                            @Override
                            public void onDownloadFail(Throwable error, String content) {
                                super.onDownloadFail(error, content);
                                LogPrinter.e("check new version onDownloadFail");
                                // The guard is reset so the next getNewVersion can try again; the
                                // failure toast appears only for user-requested checks.
                                isChecking = false;
                                callbackCheckEnd(false);
                                // 需要提示时才显示Toast
                                if (isTips) {
                                    ToastUtil.showToastRes(acitivity, R.string.check_version_fail);
                                }
                            }

                            @Override
                            public void onDownloadPercent(int percent, long receiveLength,
                                                          long fileSize) {
                                super.onDownloadPercent(percent, receiveLength, fileSize);
                            }

                            @Override
                            public void onDownloadSuccess() {
                                super.onDownloadSuccess();
                                LogPrinter.e("check new version onDownloadSuccess");
                                // Parsing and the dialog work that follows run on mHandler's
                                // thread rather than in this callback.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        parseFile();
                                    }
                                });
                            }
                        });
    }

    /**
     * Parses the fetched XML, applies it through matchVersion, then ends the check as successful;
     * all of this happens only when the file exists.
     */
    private void parseFile() {
        File file = new File(filePath);
        if (file.exists()) {
            List<VersionInfo> versionInfos = parse();
            matchVersion(versionInfos);
            isChecking = false;
            callbackCheckEnd(true);
        }
    }


    /**
     * Reads version.xml with a pull parser. An info element is added to the list as soon as it
     * opens, while an unstable-info element is flagged and added only at its end tag. Text events
     * are matched to the most recent start tag, and tag is cleared at every end tag, so text after
     * a closing tag is ignored. Any exception ends parsing, and the entries collected so far are
     * returned.
     */
    private List<VersionInfo> parse() {
        List<VersionInfo> versionInfos = new ArrayList<VersionInfo>(2);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            InputStream in = new FileInputStream(filePath);
            parser.setInput(in, "UTF-8");

            int type = parser.getEventType();
            String tag = null;
            VersionInfo versionInfo = null;
            Patch patch = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if ("info".equals(tag)) {
                            versionInfo = new VersionInfo();
                            versionInfos.add(versionInfo);
                        } else if ("unstable-info".equals(tag)) {
                            versionInfo = new VersionInfo();
                            versionInfo.isUnstable = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // version, description, title and url text is copied by reflection into
                        // the same-named VersionInfo field of the current entry.
                        if ("version".equals(tag) || "description".equals(tag)
                                || "title".equals(tag) || "url".equals(tag)) {
                            // 字段名与标签名一致, 通过反射赋值
                            Field field = VersionInfo.class.getDeclaredField(tag);
                            field.setAccessible(true);
                            field.set(versionInfo, parser.getText());
                        } else if ("patchInfos".equals(tag)) {
                        } else if ("patch".equals(tag)) {
                            patch = new Patch();
                            versionInfo.patchInfos.add(patch);
                        } else if ("name".equals(tag)) {
                            patch.name = parser.getText();
                        } else if ("patchUrl".equals(tag)) {
                            patch.patchUrl = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Unstable entries join the list only when closed, after their child
                        // fields are filled.
                        if ("unstable-info".equals(parser.getName())) {
                            versionInfos.add(versionInfo);
                        }
                        tag = null;
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogPrinter.e("versionInfos size :" + versionInfos.size());
        for (VersionInfo vi : versionInfos) {
            LogPrinter.e(vi.toString());
        }

        return versionInfos;
    }

    /**
     * True for a user-requested check; written by getNewVersion's worker thread and read when the
     * result is parsed and reported.
     */
    private boolean isTips = true;

    /**
     * @return true = 存在比当前更新的版本
     */
    private boolean equalsHasStableVersion(List<VersionInfo> versionInfos){
        // With isTips false, the first stable entry in list order decides; with isTips true, the
        // highest version of all entries, unstable ones included, is compared. For example, with
        // the app at 1.4 and entries stable 1.4 and unstable 1.5, a silent check returns false and
        // a user check returns true. An unknown app version or an empty list gives false.
        String currAppVersion = AppUtils.getVersion(acitivity);
        if (TextUtils.isEmpty(currAppVersion) || versionInfos.size() == 0)
            return false;
        String findNewVersion = null;
        try{
            for (VersionInfo vi : versionInfos) {
                if (!isTips) {
                    if (vi.isUnstable)
                        continue;
                    return compareVersion(vi.version, currAppVersion) > 0;
                } else {
                    // The first entry seeds the maximum; later ones replace it only when strictly
                    // greater.
                    if (findNewVersion == null) {
                        findNewVersion = vi.version;
                        continue;
                    }
                    if (compareVersion(vi.version, findNewVersion) > 0) {
                        findNewVersion = vi.version;
                    }
                }
            }
            if (!TextUtils.isEmpty(findNewVersion)) {
                return compareVersion(findNewVersion, currAppVersion) > 0;
            }
        }catch (Exception e){
            // If a comparison throws, for example on a missing version or a number segment too
            // large for a long, the cached XML is deleted so parseLastFile will not re-read it,
            // and false is returned.
            File f = new File(filePath);
            if(f.exists()){
                f.delete();
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Chooses the entry to offer with the same isTips rule as equalsHasStableVersion, shows the
     * matching dialog, then reports the flag. An empty list returns before any dialog, listener
     * call or toast.
     */
    private void matchVersion(List<VersionInfo> versionInfos) {
        if (versionInfos.size() == 0)
            return;
        VersionInfo findVersion = null;
        if (!isTips) {
            for (VersionInfo vi : versionInfos) {
                if (vi.isUnstable)
                    continue;
                findVersion = vi;
                break;
            }
        } else {
            for (VersionInfo vi : versionInfos) {
                if (findVersion == null || compareVersion(vi.version, findVersion.version) > 0) {
                    findVersion = vi;
                }
            }
        }
        compareVersionAndDisplayUpdate(findVersion);
        checkHasUnstableNotify(versionInfos);
    }

    /**
     * Unlike the dialog choice, this always uses the highest version among all entries, unstable
     * included, to set the listener flag. When the app version is unknown, nothing is reported.
     * Otherwise, a user-requested check that finds nothing newer shows the up-to-date toast.
     */
    private void checkHasUnstableNotify(List<VersionInfo> versionInfos){
        VersionInfo findVersion = null;
        for (VersionInfo vi : versionInfos) {
            if (findVersion == null || compareVersion(vi.version, findVersion.version) > 0) {
                findVersion = vi;
            }
        }
        String currAppVersion = AppUtils.getVersion(acitivity);
        if (!TextUtils.isEmpty(currAppVersion)) {
            if (findVersion != null) {
                boolean hasNewVersion = compareVersion(findVersion.version, currAppVersion) > 0;
                callHasNewVersion(hasNewVersion);
                if (isTips && !hasNewVersion) {
                    ToastUtil.showToastRes(acitivity, R.string.is_new_version);
                }
            }else{
                callHasNewVersion(false);
                if (isTips) {
                    ToastUtil.showToastRes(acitivity, R.string.is_new_version);
                }
            }
        }
    }

    /**
     * Does nothing unless the entry is newer than the installed app. Without a finished download,
     * it looks for a patch named for this exact upgrade and offers it; from 1.3 to 1.5, that is a
     * name containing patch_1.3_1.5. Otherwise it offers the full APK url. A download that has
     * already finished goes to the install dialog through message 2.
     */
    private void compareVersionAndDisplayUpdate(VersionInfo versionInfo) {
        String currAppVersion = AppUtils.getVersion(acitivity);
        if (TextUtils.isEmpty(currAppVersion) || versionInfo == null)
            return;
        final String newVersion = versionInfo.version;
        if (compareVersion(newVersion, currAppVersion) > 0) {
            if (downloader == null || !downloader.isFileDownloaded()) {
                final String updateInfo = versionInfo.description;
                for (int i = 0; i < versionInfo.patchInfos.size(); i++) {
                    final Patch patch = versionInfo.patchInfos.get(i);
                    if (patch.name
                            .contains("patch_" + currAppVersion + "_" + newVersion)) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                dialog.displayNewVersion(currAppVersion, newVersion, updateInfo,
                                        patch.patchUrl);
                            }
                        });
                        // Returning here stops at the first matching patch, so the full APK offer
                        // is not also shown.
                        return;
                    }
                }
                final String url = versionInfo.url;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        dialog.displayNewVersion(newVersion, updateInfo, url);
                    }
                });
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Compares dot-separated versions segment by segment, padding the shorter one with "0", and
     * returns a negative, zero or positive value like compareTo. Two all-digit segments compare as
     * numbers, and anything else compares as strings. "1.10" beats "1.9" since 10 > 9, "2" equals
     * "2.0", and "1.2a" beats "1.2" because "2a" sorts after "2". A digit segment beyond long's
     * range throws NumberFormatException, and a null version throws NullPointerException.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c = (x.matches("\\d+") && y.matches("\\d+"))
                    ? Long.valueOf(x).compareTo(Long.valueOf(y)) : x.compareTo(y);
            if (c != 0)
                return c;
        }
        return 0;
    }

    /**
     * Dismisses any dialog through the handler, then cancels and drops the current download.
     */
    public void exit() {
        mHandler.sendEmptyMessage(3);
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    /**
     * Replaced by message 0 on every getNewVersion call and read by the other message cases and
     * the posted runnables.
     */
    private UpdateDialog dialog;
    /**
     * Bound to the looper of the thread that creates this singleton. Message 0 builds a new
     * dialog, 1 reshows it, 2 shows the install prompt, 3 dismisses it if present, and 4 delivers
     * the Boolean flag to listeners.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog = new UpdateDialog(acitivity);
                    break;
                case 1:
                    dialog.reshowDialog();
                    break;
                case 2:
                    dialog.displayInstallDialog();
                    break;
                case 3:
                    if (dialog != null)
                        dialog.dismissWindowDialog();
                    break;
                case 4:
                    notifyListener((boolean)msg.obj);
                    break;
            }
        }
    };

    /**
     * One patch element from the XML: name is matched against the upgrade pair, and patchUrl is
     * what gets downloaded.
     */
    private class Patch {
        String name;
        String patchUrl;

        @Override
        public String toString() {
            return "Patch{" +
                    "name='" + name + '\'' +
                    ", patchUrl='" + patchUrl + '\'' +
                    '}';
        }
    }

    /**
     * One info or unstable-info element. version, url, title and description are filled by
     * reflection in parse, so renaming them breaks parsing.
     */
    private class VersionInfo {
        String version;
        String url;
        String title;
        String description;
        List<Patch> patchInfos = new ArrayList<Patch>(1);
        boolean isUnstable;

        @Override
        public String toString() {
            return "VersionInfo{" +
                    "version='" + version + '\'' +
                    ", url='" + url + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", patchInfos=" + patchInfos +
                    '}';
        }
    }

    /**
     * Only one start/end listener is kept; a new call replaces the previous one.
     */
    public void setOnCheckingNewVersionListener(OnCheckingNewVersionListener l) {
        mCheckVersionListener = l;
    }

    private void callbackCheckEnd(boolean isSuccess) {
        if (mCheckVersionListener != null)
            mCheckVersionListener.onCheckEnd(isSuccess);
    }

    private void callbackCheckStart() {
        if (mCheckVersionListener != null)
            mCheckVersionListener.onCheckStart();
    }

    /**
     * A newly added listener is called at once, on the caller's thread, with the last known flag.
     */
    public void addOnNewVersionNotifyListener(OnNewVersionNotifyListener l) {
        if(l != null && !mNotifyListeners.contains(l)){
            mNotifyListeners.add(l);
            l.onNewVersion(hasNewVersion);
        }
    }

    public void removeOnNewVersionNotifyListener(OnNewVersionNotifyListener l){
        if(l != null && mNotifyListeners.contains(l)){
            mNotifyListeners.remove(l);
        }
    }

    /**
     * Update prompt whose single view is reused for the offer, progress, failure and install
     * states. Each display method rewrites the title, texts and button handlers and then shows the
     * dialog. Back and outside touches do not close it, so only its buttons or exit do.
     */
    private class UpdateDialog extends BaseDialog {
        private TextView tv_title;
        private TextView tv_detail;
        private View updateView;
        private NumberProgressBar progressBar;
        private Button btn_ensure;
        private Button btn_cancel;

        public UpdateDialog(Context context) {
            super(context);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            // Views are inflated here and returned later from onInflateView.
            initDialog(LayoutInflater.from(context));
        }

        @Override
        protected View onInflateView(LayoutInflater inflater) {
            return updateView;
        }

        private void initDialog(LayoutInflater inflater) {
            updateView = inflater.inflate(R.layout.dialog_update, null);
            tv_title = (TextView) updateView.findViewById(R.id.tv_title);
            tv_detail = (TextView) updateView.findViewById(R.id.tv_detail);
            progressBar = (NumberProgressBar) updateView.findViewById(R.id.progressBar);
            btn_ensure = (Button) updateView.findViewById(R.id.btn_ensure);
            btn_cancel = (Button) updateView.findViewById(R.id.btn_cancel);
        }

        /**
         * Full-APK offer; "/换行" markers in the description become line breaks.
         */
        private void displayNewVersion(final String versionName, String detail, final String url) {
            StringBuffer sb = new StringBuffer();
            sb.append(String.format(ResourceUtil.getString(context, R.string.newversion_format),
                    versionName));
            sb.append("\n");
            sb.append(detail.replace("/换行", "\n"));

            tv_title.setText(R.string.title_newversion);
            tv_detail.setText(sb.toString());
            tv_detail.setVisibility(View.VISIBLE);

            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);

            btn_ensure.setText(R.string.make_sure);
            btn_cancel.setText(R.string.dialog_cancel);
            btn_ensure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The local file name is the URL text between its last "/" and last ".", with
                    // the version and ".apk" appended. For a URL ending in "/dl/app.apk" and
                    // version 1.5, it is "/app1.5.apk", slash included.
                    downloader = new UpdateApkDownloader(context, url.substring(
                            url.lastIndexOf("/"), url.lastIndexOf(".")) + versionName + ".apk", url);
                    displayDownload(versionName);
                    downloader.download();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissWindowDialog();
                }
            });

            reshowDialog();
        }

        /**
         * Patch offer with the same layout as the full offer. The download is named
         * patch_<current>_<new>, and onDownloadSuccess relies on that prefix to route the file to
         * patchApk.
         */
        private void displayNewVersion(final String currVersionName, final String versionName, String detail, final String url) {
            StringBuffer sb = new StringBuffer();
            sb.append(String.format(ResourceUtil.getString(context, R.string.newversion_format),
                    versionName));
            sb.append("\n");
            sb.append(detail.replace("/换行", "\n"));

            tv_title.setText(R.string.title_newversion);
            tv_detail.setText(sb.toString());
            tv_detail.setVisibility(View.VISIBLE);

            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);

            btn_ensure.setText(R.string.make_sure);
            btn_cancel.setText(R.string.dialog_cancel);
            btn_ensure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    downloader = new UpdateApkDownloader(context, "patch_" + currVersionName + "_"
                            + versionName, url);
                    displayDownload(versionName);
                    downloader.download();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissWindowDialog();
                }
            });

            reshowDialog();
        }

        /**
         * Switches to the progress state. The ensure button becomes a background-download button
         * that only closes the dialog while the download continues, and cancel stops and drops the
         * downloader. Downloader callbacks change dialog views only through mHandler.
         */
        private void displayDownload(final String newVersionName) {
            tv_title.setText(R.string.title_newversion);
            tv_detail.setVisibility(View.GONE);
            progressBar.setMax(100);
            progressBar.setProgress(downloader.getProgress());
            progressBar.setVisibility(View.VISIBLE);

            setBackDownloadTips();

            btn_cancel.setText(R.string.btn_cancel_download);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nulling the field means the next check fetches again instead of reshowing
                    // this dialog.
                    downloader.cancel();
                    downloader = null;
                    dismissWindowDialog();
                }
            });
            downloader.setOnProgressChangedListener(new UpdateApkDownloader.OnProgressChangedListener() {

                @Override
                public void onProgressChanged(final int progress) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                }

                @Override
                public void onDownloadSuccess(final String fileName) {
                    // A file whose name starts with "patch" is rebuilt into a full APK by
                    // patchApk; any other file is installed directly.
                    if (fileName.startsWith("patch")) {
                        Toast.makeText(acitivity, fileName + "下载完成", Toast.LENGTH_LONG)
                                .show();
                        patchApk(newVersionName);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWindowDialog();
                                downloader.startInstall();
                            }
                        });
                    }
                }

                @Override
                public void onDownloadFail(boolean isCancel, String fail) {
                    // A user cancel only shows a toast; any other failure switches the dialog to
                    // the retry state.
                    if (isCancel) {
                        ToastUtil.showToastRes(context, R.string.download_canceled);
                    } else {
                        ToastUtil.showToastRes(context, R.string.download_fail);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                displayDownloadFail();
                            }
                        });
                    }
                }
            });
            reshowDialog();
        }

        /**
         * On its own thread, applies the downloaded patch to the installed APK found at the
         * package's sourceDir and writes a versioned APK into the apk folder under the app
         * directory. Then, on the handler thread, it shows the result code from Utils.patchApk,
         * closes the dialog and installs that file.
         */
        private void patchApk(final String newVersion) {
            new Thread() {

                @Override
                public void run() {
                    PackageManager pm = context.getPackageManager();
                    try {
                        PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                                PackageManager.GET_ACTIVITIES);
                        String oldFilePath = info.applicationInfo.sourceDir;
                        String patchPath = downloader.getFilePatch();
                        final String newFilePath = ConstantValue.DIR +
                                File.separator + "apk" + File.separator + "EzonRun" + newVersion + ".apk";
                        final int result = Utils.patchApk(oldFilePath, newFilePath, patchPath);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.showToast(acitivity, "result :" + result);
                                dismissWindowDialog();
                                downloader.startInstall(newFilePath);
                            }
                        });
                    } catch (Exception e) {
                        ToastUtil.showToast(acitivity, "fail :");
                        e.printStackTrace();
                    }
                }

            }.start();
        }

        /**
         * Closing the dialog leaves the downloader running, and a later getNewVersion reshows it
         * through message 1.
         */
        private void setBackDownloadTips() {
            btn_ensure.setText(R.string.btn_background_download);
            btn_ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToastRes(context, R.string.tips_background_download);
                    dismissWindowDialog();
                }
            });
        }

        /**
         * Retry restarts the same downloader with the background-download button restored; cancel
         * stops and drops it.
         */
        private void displayDownloadFail() {
            tv_title.setText(R.string.title_download_fail);
            btn_ensure.setText(R.string.download_retry);
            progressBar.setVisibility(View.VISIBLE);

            btn_ensure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setBackDownloadTips();
                    downloader.download();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    downloader.cancel();
                    downloader = null;
                    dismissWindowDialog();
                }
            });

            reshowDialog();
        }

        /**
         * Reached through message 2 when the downloader already holds a finished file; install
         * uses that file.
         */
        private void displayInstallDialog() {
            tv_title.setText(R.string.title_download_success);
            btn_ensure.setText(R.string.btn_install);
            btn_cancel.setText(R.string.dialog_cancel);
            btn_ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloader.startInstall();
                    dismissWindowDialog();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWindowDialog();
                }
            });
            progressBar.setProgress(100);
            progressBar.setVisibility(View.VISIBLE);

            reshowDialog();
        }

        private void reshowDialog() {
            show();
        }

        private void dismissWindowDialog() {
            dismiss();
        }
    }
}
