/*
 * Captures this process's logcat output into rotating files under the app's external data folder
 * and mails those files. getInstance builds one shared instance, init then sets the static folder
 * path and mail helper, and start launches a LogDumper thread. That thread keeps only lines naming
 * the pid or package. Every five minutes, or once the file passes 2 MB, it closes the file, mails
 * the folder's larger logs and opens a new file. Files are deleted only after a send reports
 * success.
 */
package com.zalvelio.sportwatch.com;

import android.content.Context;
import android.os.Environment;

import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.util.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogUploader {

	/**
	 * Set only by init. sendMail, clearDir and the dumper all read it, so init must run before
	 * them.
	 */
	private static String PATH_LOGCAT;
	private static LogUploader INSTANCE = null;
	private LogDumper mLogDumper = null;
	private int mPId;
	private Context mContext;
	private EmailHelper helper;
	/**
	 * Read from the login entity in the constructor. It is used in the mail subject and at the
	 * start of every log file name.
	 */
	private String userName="unkown";

	private LogUploader(Context context) {  
		mContext = context;  
		mPId = android.os.Process.myPid(); 
		userName = AppStudio.getInstance().getLoginEntity().getUser().getLoginId();
	}  
	
	public LogUploader init(Context context){
		StringBuffer LogPath = new StringBuffer();  
		LogPath.append(Environment.getExternalStorageDirectory()); 
		LogPath.append("/Android/data/");  
		LogPath.append(context.getPackageName()).append("/");  
		LogPath.append("logs").append("/");  
		// For example: external storage root + "/Android/data/" + package name + "/logs/".
		PATH_LOGCAT = LogPath.toString();  
		// The helper must exist before clearDir below, because clearDir ends by calling sendMail.
		helper=new EmailHelper("smtp.163.com", 994, "log-sender@mail.example", "PASSWORD_PLACEHOLDER");
		File file = new File(PATH_LOGCAT);
		if(!file.exists()){
			file.mkdirs();
		}else{//目录文件已存在
			// Only a folder that already exists is cleaned and mailed. A newly created folder is
			// not.
			clearDir();
		}
		return this;
	}
	
	public void sendMail(){
		File file = new File(PATH_LOGCAT);
		final List<String> files = new ArrayList<String>();
		if(file.exists()){
			File[] logFiles = file.listFiles(new FileFilter() {  
				@Override  
				public boolean accept(File pathname) {  
					// Only .log files over 2000 bytes are attached. Smaller ones stay in the
					// folder.
					return pathname.getAbsolutePath().endsWith(".log") && pathname.length()>2000;
				}  
			});
			if(logFiles!=null){
				for(File f : logFiles){
					files.add(f.getAbsolutePath());
				}
			}
		}
		List<String> toEmail= new ArrayList<>();
		toEmail.add("log-receiver@mail.example");
		List<String> ccEmail= new ArrayList<>();
		helper.setParams(toEmail, ccEmail, "Android发送"+userName+"日志", "正文", files);
		helper.setJieEmailInfterface(new EmailHelper.JieEmailInfterface() {
			@Override
			public void startSend() {
			}
			@Override
			public void SendStatus(EmailHelper.SendStatus sendStatus) {
				switch (sendStatus) {
				// Only a successful send deletes the attached files. Any other status keeps them
				// for a later mail.
				case SENDOK:
					//发送完删除文件
					if(files!=null){
						for(int i=0;i<files.size();i++){
							File file=new File(files.get(i));
							file.delete();
						}
					}
					break;
				default:
					break;
				}
			}
		});
		helper.sendEmail();
	}
	
	//清空日志文件夹 只保留24小时以内的日志
	private void clearDir(){
		File file = new File(PATH_LOGCAT);
		if(file.exists()){//目录文件已存在
			File[] delFiles = file.listFiles(new FileFilter() {  
				@Override  
				public boolean accept(File pathname) {  
					boolean isDeleteFile = false;
					try {
						// Takes the second underscore-separated piece of the absolute path as the
						// timestamp. If that piece is missing or fails to parse, isDeleteFile
						// stays false and the .log file is kept.
						String strtime = pathname.getAbsolutePath().split("_")[1];
						long time = DateUtils.getFormatter("yyyy-MM-dd HH:mm:ss").parse(strtime).getTime();
						long currDate = new Date().getTime();
						// 1000*60*60*24 = 86,400,000 ms, which is one day.
						if(currDate - time > 1000*60*60*24)
							isDeleteFile = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Every .txt file is deleted whatever its age. A .log file is deleted only
					// when it is over a day old.
					return pathname.getAbsolutePath().endsWith(".txt") || (pathname.getAbsolutePath().endsWith(".log") && isDeleteFile);  
				}  
			});
			if(delFiles!=null){//删除过期日志文件
				for(File f : delFiles){
					f.delete();
				}
			}
			sendMail();
		}
	}

	/**
	 * Lazy creation without locking. Only the first call's context is kept.
	 */
	public static LogUploader getInstance(Context context) {  
		if (INSTANCE == null) {  
			INSTANCE = new LogUploader(context);  
		}  
		return INSTANCE;  
	}  

	public void start() {  
		// A repeated start does nothing while a dumper exists. stop clears the field, so a later
		// start makes a new thread.
		if (mLogDumper == null){  
			mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
			mLogDumper.start();
		}
	}  

	public void stop() {  
		if (mLogDumper != null) {  
			mLogDumper.stopLogs();  
			mLogDumper = null;  
		}  
	}  

	/**
	 * Thread that reads the logcat process line by line and writes matching lines to the current
	 * log file.
	 */
	private class LogDumper extends Thread {  


		private Process logcatProc;  
		private BufferedReader mReader = null;  
		private boolean mRunning = false;   
		private String cmds = null;  

		private final String mPID;  
		String logDir;//日志文件所在目录  
		private FileOutputStream out = null;  

		private List<String> logsMessage = new ArrayList<String>();

		/**
		 * While true, matching lines are buffered in logsMessage. The next unlocked line flushes
		 * the buffer first, in arrival order.
		 */
		private boolean mLogFileLock = false;

		private String packageName;

		public LogDumper(String pid, String file) {   
			mPID = String.valueOf(pid);  
			logDir = file;  
			packageName = mContext.getPackageName();
			newFile();

			cmds = "logcat " + packageName;
		}  

		public void setLogFileLock(boolean lock) {  
			this.mLogFileLock = lock;  
		}  

		public boolean isLogFileLock() {  
			return mLogFileLock;  
		}  
		
		private long time = 0l;
		/**
		 * Resets the rotation clock and opens the file in append mode with a header. The name
		 * userName_time_log.log puts the time in the piece clearDir parses for age.
		 */
		private void newFile(){
			time = System.currentTimeMillis();
			File logFile = new File(logDir, userName+"_"+DateUtils.getCurrFormatterTime()+"_log.log");
			if(!logFile.exists()){
				try {  
					logFile.createNewFile();  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			}
			try {
				logFileName = logFile.toString();
				out = new FileOutputStream(logFile, true);
				writeHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void writeHeader(){
			try {
				out.write(("=============START User : "+userName+" ==============\n").getBytes());
				out.write(("============= Time : "+DateUtils.getCurrFormatterTime()+"==========\n").getBytes());
				out.write(("============= Pid : "+mPId+" ==============\n").getBytes()); 
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
		private void writeFooter(){
			try {
				out.write(("=============END Time : "+DateUtils.getCurrFormatterTime()+"==========\n").getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
		
		private String logFileName;
		public String getLogFileName(){
			return logFileName;
		}
		
		public void stopLogs() {  
			// Only clears a flag. The loop notices it after the next logcat line arrives.
			mRunning = false;  
		}
		
		private boolean checkFileMaxSize(String file){
			File sizefile=new File(file); 
			// 2*1024*1024 = 2,097,152 bytes.
			return sizefile.exists() && sizefile.length()>2*1024*1024;
		}
		
		private void checkNeedCreateNewFile(){
			//每隔5分钟或文件超过2M时 创建新文件
			long now = System.currentTimeMillis();
			// 1000*60*5 = 300,000 ms. Rotation is checked only when a line arrives, so a quiet
			// logcat can keep a file open longer.
			if(now - time > 1000 * 60 * 5 || checkFileMaxSize(logFileName)){
				if(out != null){
					writeFooter();
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The mail goes out after the old file is closed and before newFile, so the
				// finished file can be attached while the next one does not exist yet.
				sendMail();
				newFile();				
			}
		}
		
		@Override  
		public void run() {  
			System.out.println("LogCatHelper'");
			mRunning = true;  
			try {  
				logcatProc = Runtime.getRuntime().exec(cmds);  
				mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
				String line;
				while ((line = mReader.readLine()) != null) {
					if (!mRunning)
						break;

					if (line.length() == 0) {  
						continue;  
					}  
					synchronized (this) {
						if (out != null){
							checkNeedCreateNewFile();
							if (isLogFileLock()) {
								// Keeps only lines containing the pid or the package name.
								if (line.contains(mPID) || line.contains(packageName)) {
									logsMessage.add(line + "\n");
								}
							} else {
								if (logsMessage.size() > 0) {
									for (String _log : logsMessage) {
										out.write(_log.getBytes());
									}
									logsMessage.clear();
								}
								if (line.contains(mPID) || line.contains(packageName)) {
									out.write(line.getBytes());
									out.write("\n".getBytes());
								}
							}
						}
					}
				}  
			} catch (IOException e) {  
				e.printStackTrace();  
			} finally {  
				// Whatever ends the loop, including an IOException, the logcat process is
				// destroyed and the reader and file are closed.
				if (logcatProc != null) {  
					logcatProc.destroy();  
					logcatProc = null;  
				}  
				if (mReader != null) {  
					try {  
						mReader.close();  
						mReader = null;  
					} catch (IOException e) {  
						e.printStackTrace();  
					}  
				}
				if (out != null) {  
					try {  
						out.close();  
					} catch (IOException e) {  
						e.printStackTrace();  
					}  
					out = null;  
				}  
			}  
		}  
	}  
}
