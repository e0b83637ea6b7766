/*
 * Manages on-device log collection and delivery. initLogger reads a JSON config, sets the static
 * and instance flags, fixes the log and archive directories under the app's files dir, and
 * configures the shared OPLoggerSender. sendLogFile zips each log file into an AES-encrypted
 * archive, moves it into the archive subdirectory, sends it by email or to a server, and records
 * the outcome under the isSendSuccess key in default SharedPreferences. isLogSendSucceed and
 * sendLogFile read and clear that key, plus isDisagree, and delete archives after a recorded
 * success. initLogger must run before the other instance methods, because it is the only place the
 * context reference and the sender are assigned.
 */
package com.dalleria.common.logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.dalleria.common.BuildConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class OPLoggerManager {
    private static final String CLASS_NAME = "OPLoggerManager";
    /**
     * Lazily created by getInstance with no locking, so callers should obtain it from a single
     * thread.
     */
    private static OPLoggerManager opLoggerManager;
    private final String logFileDir = "/LOGFILE/";

    /**
     * Held weakly so the manager does not keep an Activity alive; every context-dependent method
     * returns a fallback or does nothing once it has been collected.
     */
    private WeakReference<Context> contextWeakReference;
    private File rootDir;
    private String rootDirPath;
    private String zipDirPath;
    private final String zipFileDir = "ZIPFILE/";
    private final String zipFileExt = ".zip";
    private OPLoggerSender opLoggerSender;
    private String agreeMsg;
    private String failMsg;
    private String successMsg;
    private boolean isFileExist = false;
    private String logFileName = "OnePassLog.txt";
    private boolean isSendLog = false;
    /**
     * Static, so the collection switch is shared across the process and readable through
     * GetIsCollectLog without an instance.
     */
    private static boolean isCollectLog;
    private static boolean isDebug;
    private boolean isGetAgreement = false;
    private int maxSize = 3;
    private String sendConstraint = "";
    private String sendMode = "";
    private String sendInfo = "";
    private String logLevel = "";
    private boolean isConfirmDialog = false;

    public static boolean GetIsCollectLog() {
        return isCollectLog;
    }

    public static boolean GetIsWritableLog() {
        return isDebug;
    }

    /**
     * getIdentifier returns 0 when no resource has that name, and getString(0) then throws
     * Resources.NotFoundException, so the resource names used by the message getters must exist in
     * the app.
     */
    private static int GetResourceId(String defType, String name, Context context) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static void SetIsWritableLog(boolean isDebug_) {
        isDebug = isDebug_;
    }

    /**
     * Unlike getInstance this never creates the singleton, so it returns null until getInstance
     * has run.
     */
    static OPLoggerManager current() {
        return opLoggerManager;
    }

    public static OPLoggerManager getInstance() {
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        if (opLoggerManager == null) {
            opLoggerManager = new OPLoggerManager();
        }
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        return opLoggerManager;
    }

    public String getAgreeMsg() {
        String str = this.agreeMsg;
        // A caller-supplied message set through setAgreeMsg wins; only a null or empty one falls
        // back to the string resource. If the context is gone, the null or empty value is returned
        // unchanged.
        if (str == null || str.equals("")) {
            Context context_ = contextWeakReference.get();
            if (context_ != null) {
                str = context_.getResources().getString(GetResourceId(OnePassLogger.B(""), BuildConfig.B(""), context_));
            }
        }
        return str;
    }

    public String getBtnOkString() {
        Context context_ = this.contextWeakReference.get();
        return context_ == null ? BuildConfig.B("") : context_.getResources().getString(GetResourceId(OnePassLogger.B(""), BuildConfig.B(""), context_));
    }

    public String getFailMsg() {
        String str = this.failMsg;
        if (str == null || str.equals("")) {
            Context context_ = contextWeakReference.get();
            if (context_ != null) {
                str = context_.getResources().getString(GetResourceId(BuildConfig.B(""), OnePassLogger.B(""), context_));
            }
        }
        return str;
    }

    public String[] getFileList(String path) {
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        try {
            // Returns null both for a path that is not a directory and on any exception; File.list
            // can also return null on an I/O error. An existing empty directory yields an empty
            // array, not null.
            File dir = new File(path);
            if (dir.isDirectory()) {
                String[] names = dir.list();
                OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
                return names;
            }
            OnePassLogger.e(CLASS_NAME, OnePassLogger.B(""), path + BuildConfig.B(""));
            OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            return null;
        } catch (Exception e) {
            OnePassLogger.e(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + e.getMessage());
            OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            return null;
        }
    }

    public boolean getIsConfirmDialog() {
        return this.isConfirmDialog;
    }

    public boolean getIsFileExist() {
        return this.isFileExist;
    }

    public boolean getIsGetAgreement() {
        return this.isGetAgreement;
    }

    public boolean getIsSendLog() {
        return this.isSendLog;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    public String getNegativeString() {
        Context context_ = this.contextWeakReference.get();
        return context_ == null ? OnePassLogger.B("") : context_.getResources().getString(GetResourceId(BuildConfig.B(""), OnePassLogger.B(""), context_));
    }

    public String getPositiveString() {
        Context context_ = this.contextWeakReference.get();
        if (context_ == null) {
            return BuildConfig.B("");
        }
        return context_.getResources().getString(GetResourceId(OnePassLogger.B(""), BuildConfig.B(""), context_));
    }

    public String getRootDirPath() {
        return this.rootDirPath;
    }

    public String getSendConstraint() {
        return this.sendConstraint;
    }

    public String getSendInfo() {
        return this.sendInfo;
    }

    public String getSendMode() {
        return this.sendMode;
    }

    private String getTime() {
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        String str = new SimpleDateFormat(OnePassLogger.B("")).format(date);
        OnePassLogger.i(CLASS_NAME, BuildConfig.B(""), OnePassLogger.B("") + str);
        OnePassLogger.d(CLASS_NAME, BuildConfig.B(""), OnePassLogger.B(""));
        return str;
    }

    public String getZipDirPath() {
        return this.zipDirPath;
    }

    public void initLogger(@NonNull Context context_, JSONObject config) {
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        // Both flags are cleared on every call, so a config that fails partway or takes the
        // non-collecting branch leaves collection and sending off. isGetAgreement and
        // isConfirmDialog are not reset here and keep their earlier values.
        isCollectLog = false;
        isSendLog = false;
        this.contextWeakReference = new WeakReference<>(context_);
        if (config == null) {
            OnePassLogger.e(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        } else {
            try {
                JSONObject logConf = config.getJSONObject("deviceLogConf");
                OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + logConf);
                String collect = logConf.getString("deviceLogCollect");
                // Everything below runs only when deviceLogCollect matches this literal; any other
                // value leaves collection disabled.
                if ("".equals(collect)) {
                    setRootDir();
                    // setRootDir must run first, because isLogFileExist lists rootDirPath, which
                    // is null until setRootDir has set it.
                    this.isFileExist = isLogFileExist();
                    int maxSize = Integer.parseInt(logConf.getString("maxSize"));
                    this.maxSize = maxSize;
                    OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + maxSize);
                    LogFileSettings.getInstance().setMaxSize(maxSize);
                    // Collection is switched on before sendMode and the sender ids are read. A
                    // JSONException on a later key therefore leaves isCollectLog true while the
                    // sender is only partly configured.
                    isCollectLog = true;
                    OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + isCollectLog);
                    String mode = logConf.getString("sendMode");
                    this.sendMode = mode;
                    OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + mode);
                    OPLoggerSender sender = OPLoggerSender.getInstance();
                    this.opLoggerSender = sender;
                    sender.setUserId(config.getString("userId"));
                    this.opLoggerSender.setSiteId(config.getString("siteId"));
                    this.opLoggerSender.setSvcId(config.getString(""));
                    // The recipient address is read and handed to the sender only for this one
                    // send mode; other modes leave sendInfo at its previous value.
                    boolean equals = "".equals(mode);
                    if (equals) {
                        String info = logConf.getString("sendInfo");
                        this.sendInfo = info;
                        this.opLoggerSender.setEmailAddress(info);
                        OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + this.sendInfo);
                    }
                    String constraint = logConf.getString("sendConstraint");
                    this.sendConstraint = constraint;
                    OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + constraint);
                    // Maps the constraint to the three flags: "0" turns sending off, "1" sends
                    // after a confirm dialog, and "2" sends only with agreement. For example, "2"
                    // gives isSendLog=true, isGetAgreement=true and isConfirmDialog=false. Any
                    // other value matches no case, so isSendLog stays false from the reset above.
                    switch(constraint) {
                        case "0":
                            this.isSendLog = false;
                            this.isGetAgreement = false;
                            this.isConfirmDialog = false;
                            break;
                        case "1":
                            this.isSendLog = true;
                            this.isGetAgreement = false;
                            this.isConfirmDialog = true;
                            break;
                        case "2":
                            this.isSendLog = true;
                            this.isGetAgreement = true;
                            this.isConfirmDialog = false;
                            break;
                    }
                }
            } catch (JSONException e) {
                OnePassLogger.e(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + e.getMessage());
            }
            OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + isCollectLog);
            OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + this.isSendLog);
            OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        }
    }

    public void initZipDir() {
        OnePassLogger.d(CLASS_NAME, BuildConfig.B(""), OnePassLogger.B(""));
        try {
            File file = new File(this.zipDirPath);
            // Deletes only the direct entries of the archive directory; File.delete fails on a
            // non-empty subdirectory, and each result is ignored. If setRootDir never ran,
            // zipDirPath is null, new File throws, and the catch below logs it.
            if (file.isDirectory()) {
                String[] strArr = file.list();
                if (strArr == null) {
                    OnePassLogger.i(CLASS_NAME, BuildConfig.B(""), OnePassLogger.B("") + this.zipDirPath);
                } else {
                    for (int i = 0; i < strArr.length; i++) {
                        new File(file, strArr[i]).delete();
                    }
                }
            }
            OnePassLogger.d(CLASS_NAME, BuildConfig.B(""), OnePassLogger.B(""));
        } catch (Exception e) {
            OnePassLogger.e(CLASS_NAME, BuildConfig.B(""), OnePassLogger.B("") + e.getMessage());
            OnePassLogger.d(CLASS_NAME, BuildConfig.B(""), OnePassLogger.B(""));
        }
    }

    public boolean isLogFileExist() {
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        // Reports whether the log directory can be listed, not whether it holds files. An existing
        // but empty directory returns true.
        if (getFileList(this.rootDirPath) == null) {
            OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            return false;
        }
        OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        return true;
    }

    public boolean isLogSendSucceed() {
        Context context_ = this.contextWeakReference.get();
        if (context_ == null) {
            return false;
        }
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context_);
        SharedPreferences.Editor editor = prefs.edit();
        boolean result = true;
        boolean sendSuccess;
        // A success recorded by an earlier send means its archives were delivered, so they are
        // deleted here before the flag is cleared below.
        if (prefs.getBoolean("isSendSuccess", false)) {
            OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            initZipDir();
            sendSuccess = true;
        } else {
            sendSuccess = false;
        }
        // a previous disagreement also counts as handled
        if (prefs.getBoolean("isDisagree", false)) {
            OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            editor.putBoolean("isDisagree", false);
        } else {
            result = sendSuccess;
        }
        // isSendSuccess is reset on every call that has a context, so each recorded outcome is
        // reported at most once. For example, isSendSuccess=true with isDisagree=false returns
        // true the first time and false the next time.
        editor.putBoolean("isSendSuccess", false);
        editor.commit();
        OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + result);
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        return result;
    }

    public void sendLogFile(Handler handler) {
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        Context context_ = this.contextWeakReference.get();
        if (context_ == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context_);
        SharedPreferences.Editor editor = prefs.edit();
        // Archives left from a recorded successful send are removed first, so only new or
        // previously unsent archives are sent. The flag is then cleared until this attempt's
        // result is stored.
        if (prefs.getBoolean("isSendSuccess", false)) {
            OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            initZipDir();
        }
        editor.putBoolean("isSendSuccess", false);
        editor.commit();
        Bundle bundle = new Bundle();
        Message message = handler.obtainMessage();
        boolean zipped = zipLogFile();
        boolean result = true;
        // Fails only when zipping failed and the archive directory cannot be listed. If zipping
        // failed but the directory exists, the archives already in it are still sent.
        if (!zipped && getFileList(this.zipDirPath) == null) {
            OnePassLogger.w(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            result = false;
        } else {
            String mode = this.sendMode;
            // target stays -1 unless the mode's hash and then equals() both match: 0 selects email
            // and 1 selects server. With -1 the else branch skips the server call and sets result
            // to false.
            int target = -1;
            int hashCode = mode.hashCode();
            if (hashCode != 49) {
                if (hashCode == 50 && mode.equals("")) {
                    target = 0;
                }
            } else if (mode.equals("")) {
                target = 1;
            }
            if (target == 0) {
                OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
                // opLoggerSender is assigned only in initLogger's collecting branch, so sending
                // requires that initLogger ran with collection enabled.
                if (!this.opLoggerSender.sendToEmail(context_)) {
                    OnePassLogger.w(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
                    result = false;
                }
            } else {
                if (target == 1) {
                    OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
                    // the server sender reports to the handler itself on success
                    if (this.opLoggerSender.sendToServer(handler)) {
                        OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + true);
                        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
                        // This early return skips setLogSendResult and the sendResult message, so
                        // isSendSuccess stays false as cleared above.
                        return;
                    }
                    OnePassLogger.w(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
                }
                result = false;
            }
        }
        OnePassLogger.i(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + result);
        // The outcome is stored before the message is posted, so the next sendLogFile or
        // isLogSendSucceed call sees it even if the handler never runs.
        setLogSendResult(result);
        bundle.putBoolean("sendResult", result);
        message.setData(bundle);
        handler.sendMessage(message);
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
    }

    public void setAgreeMsg(String str) {
        this.agreeMsg = str;
    }

    public void setDeviceId(String deviceId) {
        // Like setSendInfo, this forwards to the sender and needs initLogger to have assigned it
        // first.
        this.opLoggerSender.setDeviceMac(deviceId);
    }

    public void setFailMsg(String str) {
        this.failMsg = str;
    }

    public void setIsGetAgreement(boolean isGetAgreement) {
        this.isGetAgreement = isGetAgreement;
    }

    /**
     * Despite its name this takes no argument and returns the current log file name without
     * changing it.
     */
    public String setLogFileName() {
        return this.logFileName;
    }

    public void setLogFileName(String logFileName_) {
        this.logFileName = logFileName_;
    }

    public void setLogSendResult(boolean isLogSendResult_) {
        Context context_ = this.contextWeakReference.get();
        if (context_ == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context_).edit();
        editor.putBoolean("isSendSuccess", isLogSendResult_);
        editor.commit();
    }

    public void setLogSendSucceed() {
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        Context context_ = this.contextWeakReference.get();
        if (context_ == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context_).edit();
        // Writes the isDisagree flag, which isLogSendSucceed later reports as a handled outcome
        // (true) and then clears.
        editor.putBoolean("isDisagree", true);
        editor.commit();
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
    }

    public void setRootDir() {
        Context context_ = this.contextWeakReference.get();
        if (context_ == null) {
            return;
        }
        File filesDir = context_.getFilesDir();
        this.rootDir = filesDir;
        OnePassLogger.i(CLASS_NAME, BuildConfig.B(""), OnePassLogger.B("") + this.rootDir.getPath());
        // Derives both directories from the app's files dir. For example, ".../files" gives
        // ".../files/LOGFILE/" and ".../files/LOGFILE/ZIPFILE/". The archive directory is
        // therefore an entry inside the log directory's own listing.
        this.rootDirPath = this.rootDir + this.logFileDir;
        this.zipDirPath = this.rootDirPath + this.zipFileDir;
    }

    public void setSendInfo(String str, String str2) {
        this.opLoggerSender.setSvrInfo(str, str2);
    }

    /**
     * Despite its name this returns the success message, using the same fallback as getAgreeMsg: a
     * stored non-empty value wins, otherwise the string resource is looked up.
     */
    public String setSuccessMsg() {
        String str = this.successMsg;
        if (str == null || str.equals("")) {
            Context context_ = this.contextWeakReference.get();
            if (context_ != null) {
                str = context_.getResources().getString(GetResourceId(OnePassLogger.B(""), BuildConfig.B(""), context_));
            }
        }
        return str;
    }

    public void setSuccessMsg(String str) {
        this.successMsg = str;
    }

    private boolean zipLogFile() {
        boolean result = true;
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        // A null listing means there is nothing to zip. An empty directory skips the loop and
        // returns true.
        String[] strArr = getFileList(this.rootDirPath);
        if (strArr == null) {
            OnePassLogger.w(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
            return false;
        }
        int i_ = 0;
        while (true) {
            if (i_ >= strArr.length) {
                break;
            }
            try {
                // One fixed entry name is never zipped; every other entry is archived on its own
                // and then deleted.
                if (!strArr[i_].equals(OnePassLogger.B(""))) {
                    File logFile = new File(this.rootDirPath + strArr[i_]);
                    // Each archive is named by the current formatted time plus ".zip". It is built
                    // in the log directory and moved into the archive directory only once it is
                    // complete.
                    String str = getTime();
                    String zipName = str + this.zipFileExt;
                    File zipTarget = new File(this.rootDirPath + zipName);
                    ZipFile zipFile = new ZipFile(zipTarget);
                    ZipParameters parameters = new ZipParameters();
                    // deflate, normal level, AES-256 encryption
                    parameters.setCompressionMethod(8);
                    parameters.setCompressionLevel(5);
                    parameters.setAesKeyStrength(3);
                    parameters.setEncryptFiles(true);
                    parameters.setEncryptionMethod(99);
                    parameters.setPassword(BuildConfig.B(""));
                    zipFile.createZipFile(logFile, parameters);
                    File zipDir = new File(this.zipDirPath);
                    if (!zipDir.exists()) {
                        zipDir.mkdir();
                    }
                    // A failed move returns false at once, before this log file is deleted. That
                    // file and any later entries stay unzipped for the next attempt.
                    if (!zipTarget.renameTo(new File(this.zipDirPath + zipName))) {
                        OnePassLogger.w(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
                        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
                        return false;
                    }
                    logFile.delete();
                }
                ++i_;
            } catch (Exception e) {
                result = false;
                OnePassLogger.e(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B("") + e.getMessage());
                break;
            }
        }
        OnePassLogger.d(CLASS_NAME, OnePassLogger.B(""), BuildConfig.B(""));
        return result;
    }
}
