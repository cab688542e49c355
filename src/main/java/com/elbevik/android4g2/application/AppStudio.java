/*
 * Application subclass that, at process start, sets up logging, crash reporting, the SQLCipher
 * native libraries, the message managers and the HTTP and BLE layers. Only in the main process
 * does it then test the network and listen for debug-file and connectivity broadcasts. It also
 * holds the process-wide login state and a main-thread Handler, which other code reaches through
 * the static instance. The static instance is usable only after onCreate has stored it.
 */
package com.elbevik.android4g2.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import androidx.multidex.MultiDex;
import android.text.TextUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.interceptor.BlacklistTagsFilterInterceptor;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import cn.zalvelio.www.ezonrunning.app.EzonRunningApplication;
import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.elbevik.android4g2.Log.LogUtil;
import com.elbevik.android4g2.Log.upload.email.EmailReporter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.CircularAnim;
import com.elbevik.android4g2.util.DebugUtils;
import com.elbevik.android4g2.util.NetworkUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;

public class AppStudio extends EzonRunningApplication {
    private static final String ACTION_DEBUG_RECEIVER = "com.zalvelio.debugfile.UPDATE";
    /**
     * Set in onCreate only after logging, crash reporting and the managers are initialised, so
     * getInstance returns null for code that runs before that point.
     */
    private static AppStudio instance;

    private LoginEntity mLoginEntity;
    /**
     * Becomes true on the first setLoginEntity call, even when the entity passed is null; the
     * lazily created ghost entity in getLoginEntity does not set it.
     */
    private boolean isInit = false;
    private boolean isShowedBindPhoneActivity = false;

    private Object syncObj = new Object();

    public boolean isInit() {
        return isInit;
    }

    /**
     * Holds both the instance monitor and syncObj while storing, so the flag and the entity change
     * together.
     */
    public synchronized void setLoginEntity(LoginEntity loginEntity) {
        synchronized (syncObj) {
            isInit = true;
            this.mLoginEntity = loginEntity;
        }
    }

    /**
     * Fills a missing entity with a ghost login from InterfaceFactory; after setLoginEntity(null),
     * the next call creates a fresh ghost.
     */
    public synchronized LoginEntity getLoginEntity() {
        if (mLoginEntity == null) {
            mLoginEntity = InterfaceFactory.getNewGhostLoginEntity();
        }
        return mLoginEntity;
    }

    public boolean isShowedBindPhoneActivity() {
        return isShowedBindPhoneActivity;
    }

    public void setShowedBindPhoneActivity(boolean isShowedBindPhoneActivity) {
        this.isShowedBindPhoneActivity = isShowedBindPhoneActivity;
    }

    public static AppStudio getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Logging and crash reporting come first so the later steps run with them in place, and
        // SQLCipher's native libraries are loaded before anything can open an encrypted database.
        super.onCreate();
        initLogReport();
        initCrashReport();
        SQLiteDatabase.loadLibs(this);
        // Created here on the main thread, so work posted through getHandler runs on the main
        // looper.
        mHandler = new Handler();
        MsgManager.init(this);
        GroupMsgManager.init(this);
        instance = this;
        HttpEnvironment.initApplication(this);
        BLEManager.initApplication(this);
        // Every process of the app runs onCreate, so the network test, the two receivers and the
        // animation defaults are set up only in the main process.
        if (isUIProcess()) {
            ServiceConstant.testNetwork();
            registerReceiver(receiver, new IntentFilter(ACTION_DEBUG_RECEIVER));
            IntentFilter filter = new IntentFilter();
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            AppStudio.this.registerReceiver(netReceiver, filter);
            CircularAnim.init(700, 500, R.color.colorPrimary);
        }
    }

    /**
     * Any broadcast with the debug action makes DebugUtils re-read its debug settings; the
     * intent's extras are not read.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugUtils.reinitDebugParse();
        }
    };

    /**
     * On each connectivity change, the network test runs again only when NetworkUtils reports a
     * usable connection; losing the network does nothing.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = NetworkUtils.ifNetworkEnable(context);
            if (isConnected) {
                ServiceConstant.testNetwork();
            }
        }
    };

    /**
     * Builds one XLog configuration that logs every level under a fixed tag, with thread info and
     * one stack frame, and drops the three blacklisted tags. Output goes to logcat and to a file.
     */
    private void initLogReport() {
        // 初始化XLog
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)                                 // 指定日志级别，低于该级别的日志将不会被打印
                .tag("ZYH_TAG")                                         // 指定 TAG
                .t()                                                   // 允许打印线程信息
                .st("com.zalvelio.sportwatch.com.LogPrinter", 1)           // 允许打印深度为1的调用栈信息
                .addInterceptor(new BlacklistTagsFilterInterceptor(
                        "blacklist1", "blacklist2", "blacklist3"))      // 添加黑名单 TAG 过滤器
                .build();
        Printer androidPrinter = new AndroidPrinter();             // 通过 android.util.Log 打印日志的打印器
        Printer consolePrinter = new ConsolePrinter();             // 通过 System.out 打印日志到控制台的打印器
        // The app's display label names the log folder, so files land in <external
        // storage>/<label>/Log/.
        final String logPackage = getString(getApplicationInfo().labelRes);
        // File names come from the date, and a file is backed up once it reaches 1024*1024*100 =
        // 104,857,600 bytes (100 MB).
        Printer filePrinter = new FilePrinter                      // 打印日志到文件的打印器
                .Builder(Environment.getExternalStorageDirectory().getPath() + "/" + logPackage + "/Log/")                       // 指定保存日志文件的路径
                .fileNameGenerator(new DateFileNameGenerator())        // 指定日志文件名生成器
                .backupStrategy(new FileSizeBackupStrategy(1024 * 1024 * 100))
                .logFlattener(new ClassicFlattener())
                .build();

        XLog.init(config, androidPrinter, filePrinter);
        // LogUtil may upload over any network, not only Wi-Fi; its upload target is set right
        // after, in initEmailReporter.
        LogUtil.getInstance()
                .setWifiOnly(false).init(getApplicationContext());
        initEmailReporter();
    }

    /**
     * Configures log upload by mail over SMTP on port 465 and registers it as LogUtil's upload
     * type. It relies on LogUtil having been initialised just before.
     */
    private void initEmailReporter() {
        EmailReporter reporter = new EmailReporter(getApplicationContext());
        reporter.setReceiver("log-receiver@mail.example");
        reporter.setSender("log-sender@mail.example");
        reporter.setSendPassword("YOUR_SMTP_PASSWORD");
        reporter.setSMTPHost("smtp.qq.com");
        reporter.setPort("465");
        LogUtil.getInstance().setUploadType(reporter);
    }

    private Handler mHandler;

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to install the secondary dex files here, before onCreate runs and before
        // any class they hold is loaded.
        MultiDex.install(this);
    }

    /**
     * Sets up crash reporting so that uploads come from the main process. A process whose name
     * matches the package, or whose name could not be read, is the upload process.
     */
    private void initCrashReport() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // For example, in a process named "pkg:push" the name differs from "pkg", so upload is
        // turned off for that process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * @return 是否是主进程
     */
    private boolean isUIProcess() {

        String packageName = getPackageName();

        // A null name, returned when /proc could not be read, counts as the main process, the same
        // rule initCrashReport uses.
        String processName = getProcessName(android.os.Process.myPid());
        if (processName == null || processName.equals(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * 返回进程名
     */
    private static String getProcessName(int pid) {
        // Reads the name from /proc/<pid>/cmdline, whose arguments are NUL-separated with no
        // newline. readLine takes the whole content, and trim strips the trailing NULs because
        // they sort below space, so "pkg\0" becomes "pkg". On any error it prints the stack trace
        // and returns null. The reader is closed in every case.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
