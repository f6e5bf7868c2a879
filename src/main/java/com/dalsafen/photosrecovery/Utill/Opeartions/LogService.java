/*
 * A started service that, only while ConstantHandler.IsDebug is true, runs a background thread
 * reading logcat output and appending lines that contain this process id to a log file whose name
 * carries the date. Lines that also mention System.out, System.err or Amazon are copied to a
 * second "_self" file. onCreate records the pid, then onStartCommand picks a folder and calls
 * start, which checks the folder, stores it in PATH_LOGCAT and keeps at most one live LogDumper.
 * onDestroy stops the dumper. The dumper thread rewrites the outer fields originalPath and
 * orginalSelfPath as it runs.
 */
package com.dalsafen.photosrecovery.Utill.Opeartions;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.IBinder;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LogService extends Service
{
    /**
     * Set only by setFolderPath and always ends with "/".
     */
    private static String PATH_LOGCAT;
    /**
     * Filled in onCreate; start passes it to the dumper as text.
     */
    private int MPID;
    private LogDumper mLogDumper = null;
    /**
     * The day-only pattern yields one log file name per calendar day, while the full pattern
     * stamps each written line.
     */
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH: mm: ss");
    private File orginalSelfPath,originalPath;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        if(ConstantHandler.IsDebug)
            ConstantHandler.System_out_println("LogService", "onCreate()", "On create of log service==========");
        MPID = android.os.Process.myPid();
        if(ConstantHandler.IsDebug)
            ConstantHandler.System_out_println("LogService", "onCreate()", "Mpid in oncreate is=======" + MPID);
    }

    /**
     * Used by onStartCommand; the dumper thread resolves its folder through the Context overload
     * below instead.
     */
    private String returnFolderPath()
    {
        String folderPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ConstantHandler.sDefaultLogFilePath;
        else
            folderPath = getFilesDir().getAbsolutePath() + File.separator + "Logs";
        return folderPath;
    }

    /**
     * The folder path must be a directory once mkdirs has run, or the IllegalArgumentException
     * below is thrown. A trailing slash is added if absent, so "/x/Logs" becomes "/x/Logs/".
     */
    private void setFolderPath(String folderPath)
    {
        File file = new File(folderPath);
        if(!file.exists())
            file.mkdirs();

        if (!file.isDirectory())
        {
            throw new IllegalArgumentException("The folder path is Not a logcat Directory:" + folderPath);
        }

        PATH_LOGCAT = folderPath.endsWith("/") ? folderPath : folderPath + "/";

        if(ConstantHandler.IsDebug)
            ConstantHandler.System_out_println("LogService", "setFolderPath()", "path logcat is=====" + PATH_LOGCAT);
    }

    public class LogDumper extends Thread
    {
        /**
         * Volatile because stopLogs runs on another thread, usually the main thread from
         * onDestroy, while run reads these fields.
         */
        private volatile Process logcatProc;
        private BufferedReader MReader = null;
        private volatile boolean mRunning = true;
        String command = null;
        private FileOutputStream out = null,out_self = null;
        private String MPID,dir;

        public LogDumper(String pid, String dir)
        {
            // When IsDebug is false, every field stays at its default, command included.
            if(!ConstantHandler.IsDebug)
                return;

            MPID = pid;
            this.dir = dir;

            try
            {
                // Records today's log file name in a shared field so other code can find the
                // current file.
                ConstantHandler.LastLogdate = "logcat-"+simpleDateFormat1.format(new Date()) +".log";
                System.out.println("Log Path:" + dir);
                originalPath = new File(dir,"logcat-"+simpleDateFormat1.format(new Date()) +".log");
                orginalSelfPath = new File(dir,"logcat-"+simpleDateFormat1.format(new Date())+"_self.log");
                System.out.println("originalPath: "+originalPath.getAbsolutePath());
                System.out.println("orginalSelfPath: "+orginalSelfPath.getAbsolutePath());
                if(!new File(dir).exists()){
                    new File(dir).mkdirs();
                }
                try {
                    if(!originalPath.exists()){
                        System.out.println("originalPath: "+originalPath.getAbsolutePath());
                        originalPath.createNewFile();
                    }
                }catch (Exception e){}
                try {
                    if(!orginalSelfPath.exists()){
                        System.out.println("coming in path create at self service========");
                        System.out.println("orginalSelfPath: "+orginalSelfPath.getAbsolutePath());
                        orginalSelfPath.createNewFile();
                    }
                }catch (Exception e){}
                // Append mode, so starting again on the same day continues the existing files.
                out = new FileOutputStream(originalPath, true);
                out_self = new FileOutputStream(orginalSelfPath, true);
            }
            catch (FileNotFoundException e)
            {
            }

            // Builds the logcat command with the pid text, which is also matched against each line
            // before writing.
            command = "logcat *:e *:i | grep \"(" + MPID + ")\"";

        }

        public void stopLogs()
        {
            // Clears the flag before destroying the process, so the loop sees it as soon as
            // readLine returns.
            mRunning = false;
            Process proc = logcatProc;
            if (proc != null)
                proc.destroy();
        }

        @Override
        public void run()
        {
            try
            {
                System.out.println("run method executed of log dumpper=========");
                logcatProc = Runtime.getRuntime().exec(command);
                MReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;

                // readLine() blocks; stopLogs() ends the logcat process, so the stream ends and the
                // loop stops.
                while (mRunning && (line = MReader.readLine()) != null)
                {
                    // Checked again because stopLogs may have run while readLine was blocked.
                    if (!mRunning)
                        break;

                    if (line.length() == 0)
                        continue;

                    try {
                        if(!new File(dir).exists()){
                            new File(dir).mkdirs();
                        }
                        // The folder and both file names are computed again for every line, so the
                        // names follow the current date.
                        String newFolderPath = returnFolderPath(LogService.this);
                        originalPath = new File(newFolderPath,"logcat-"+simpleDateFormat1.format(new Date()) +".log");
                        orginalSelfPath = new File(newFolderPath,"logcat-"+simpleDateFormat1.format(new Date())+"_self.log");
                    }catch (Exception e){
                        continue;
                    }
                    try{
                        // A stream is reopened only when its target file does not exist, which
                        // happens after the date changes or when the file was deleted; otherwise
                        // the open stream is kept.
                        if(!originalPath.exists())
                        {
                            originalPath.getParentFile().mkdirs();
                            originalPath.createNewFile();
                            if(out!=null){
                                out.close();
                                out.flush();
                                out = null;
                            }
                            out = new FileOutputStream(originalPath,true);
                        }
                    } catch (Exception e) {}
                    try{
                        if(!orginalSelfPath.exists()){
                            orginalSelfPath.getParentFile().mkdirs();
                            orginalSelfPath.createNewFile();
                            if(out_self!=null){
                                out_self.close();
                                out_self.flush();
                                out_self = null;
                            }
                            out_self = new FileOutputStream(orginalSelfPath, true);
                        }
                    } catch (Exception e) {}
                    try {
                        // Nothing is written unless the line contains the pid text. Each written
                        // line is timestamp plus line plus version text, passed through
                        // encript_log_msg_print before conversion to bytes.
                        if (out != null && line.contains(MPID)){
                            out.write((ConstantHandler.encript_log_msg_print(simpleDateFormat2.format(new Date())+ line+"  "+getResources().getString(R.string.version)+ ConstantHandler.getAppVersion(getApplicationContext())+"\n")).getBytes());
                            if(line.contains("System.out")||line.contains("System.err")||line.contains("Amazon")){
                                out_self.write((ConstantHandler.encript_log_msg_print(simpleDateFormat2.format(new Date())+ line+"  "+getResources().getString(R.string.version)+ ConstantHandler.getAppVersion(getApplicationContext())+"\n")).getBytes());
                            }
                        }

                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            catch (IOException e)
            {
                // An IOException from exec or readLine ends the loop and leads straight to
                // cleanup.
                if(ConstantHandler.IsDebug)
                    ConstantHandler.System_out_println("LogService", "run()", "here your log is finish catch ");
            }
            catch (Resources.NotFoundException e)
            {
            }
            finally
            {
                // Cleanup runs on every exit path, so the logcat process is destroyed even when
                // its output ends normally.
                if (logcatProc != null)
                {
                    if(ConstantHandler.IsDebug)
                        ConstantHandler.System_out_println("LogService", "finally()", "here your log is finish finally");
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (MReader != null)
                {
                    try
                    {
                        MReader.close();
                        MReader = null;
                    }
                    catch (IOException e)
                    {
                    }
                }
                // Both streams are closed together under the check on the main stream.
                if (out != null)
                {
                    try
                    {
                        out.close();
                        out_self.close();
                    }
                    catch (IOException e)
                    {
                    }
                    out = null;
                    out_self = null;
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Stops logging before the service goes away; the thread ends once its blocked read
        // returns.
        if (mLogDumper != null)
            mLogDumper.stopLogs();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(ConstantHandler.IsDebug)
        {
            ConstantHandler.System_out_println("LogService", "onStartCommand()", "On Start commonad of log service is=======");
            String path = returnFolderPath();
            ConstantHandler.System_out_println("LogService", "onStartCommand()", "Path of logcat in service========" + path);
            start(path);
        }
        // START_STICKY lets the system recreate the service after killing it; the new
        // onStartCommand calls start again.
        return START_STICKY;
    }

    /**
     * Tries the external path, then the internal path, then <filesDir>/Logs. Both helpers fall
     * back to the external storage directory, so the last choice is reached only if both return
     * null.
     */
    public String returnFolderPath(Context context) {
        String folderPath = getExternalStorage();
        if(folderPath == null) {
            folderPath = getInternalStorage();
        }
        if(folderPath == null)
            folderPath = context.getFilesDir().getAbsolutePath() +  File.separator + "Logs";
        return folderPath;
    }

    /*
     * Returns external sdcard path
     */
    public String getExternalStorage() {
        String sdcardpath = null;
        try {
            // The environment variables are tried in a fixed order, and the first non-null value
            // wins; only SECONDARY_STORAGE is also skipped when empty.
            sdcardpath = System.getenv("SECONDARY_STORAGE");
            if (sdcardpath == null || sdcardpath.length() == 0)
                sdcardpath = System.getenv("EXTERNAL_SDCARD_STORAGE");
            if (sdcardpath == null)
                sdcardpath = Environment.getExternalStorageDirectory().toString();
            if (sdcardpath == null)
                sdcardpath = System.getenv("PHONE_STORAGE");
            if (sdcardpath == null)
                sdcardpath = System.getenv("EXTERNAL_STORAGE2");
            if (sdcardpath != null){
                // Keeps the first entry of a colon-separated list, so "/a:/b" becomes "/a".
                if(sdcardpath.contains(":"))
                    sdcardpath = sdcardpath.substring(0, sdcardpath.indexOf(":"));
                // Maps sdcard1 to sdcard0; getInternalStorage applies the reverse mapping.
                if(sdcardpath.contains("sdcard1"))
                    sdcardpath = sdcardpath.replace("sdcard1","sdcard0");
            }
        } catch (Exception e) {

        }
        // Appends the log subfolder; a null path is returned unchanged.
        return sdcardpath!=null? sdcardpath + File.separator + ConstantHandler.sDefaultLogFilePath : sdcardpath;
    }

    public String getInternalStorage(){
        String sdcardpath = null;
        try{
            sdcardpath = System.getenv("PRIMARY_STORAGE");
            if(sdcardpath == null)
                sdcardpath = Environment.getExternalStorageDirectory().toString();
            if (sdcardpath != null){
                if(sdcardpath.contains(":"))
                    sdcardpath = sdcardpath.substring(0, sdcardpath.indexOf(":"));
                // Maps sdcard0 to sdcard1, the reverse of getExternalStorage.
                if(sdcardpath.contains("sdcard0"))
                    sdcardpath = sdcardpath.replace("sdcard0","sdcard1");
            }
            if(sdcardpath == null)
                sdcardpath = Environment.getExternalStorageDirectory().toString();
        }catch (Exception e){}
        return sdcardpath!=null? sdcardpath + File.separator + ConstantHandler.sDefaultLogFilePath : sdcardpath;
    }

    /**
     * Returns true only when a dumper exists and its thread is still running.
     */
    public boolean getThreadIsStart()
    {
        if(mLogDumper != null)
            return mLogDumper.isAlive();
        else
            return false;
    }

    /**
     * Starts a dumper only if none is alive, so repeated start commands do not create a second
     * reader thread.
     */
    public void start(String dir)
    {
        if(ConstantHandler.IsDebug)
            ConstantHandler.System_out_println("LogService", "start()", "in start method of log service=========");
        if(ConstantHandler.IsDebug)
            ConstantHandler.System_out_println("LogService", "start()", "Log directory is=========" + dir);
        try
        {
            // Throws for a path that is not a directory; the empty catch below then ends start
            // without creating a dumper.
            setFolderPath(dir);
            if(mLogDumper == null)
            {
                if(!ConstantHandler.IsDebug)
                    return;
                ConstantHandler.System_out_println("LogService", "start()", "Log dumper is null==========");
                mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
                mLogDumper.start();
            }
            else
            {
                if(!ConstantHandler.IsDebug)
                    return;
                ConstantHandler.System_out_println("LogService", "start()", "Log dumper is not null==========");
                ConstantHandler.System_out_println("LogService", "start()", "Thread is start=====" + getThreadIsStart());
                // A live thread is kept. A dead one is dropped and replaced with a fresh dumper,
                // since a Thread cannot be started twice.
                if(getThreadIsStart())
                    return;

                mLogDumper = null;
                mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
                mLogDumper.start();
            }
        }
        catch (Exception e)
        {
        }
    }

}
