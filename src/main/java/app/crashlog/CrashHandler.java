/*
 * Installs itself as the process-wide default handler for uncaught exceptions when constructed,
 * keeping the handler it replaces. On a crash it writes a header line and the full stack trace to
 * a log file, then passes the exception on to the earlier handler.
 */
package app.crashlog;

import com.tortemex.fread.framework.utils.DeviceInfoUtils;
import com.tortemex.fread.framework.utils.StorageUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误日志.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Limit in bytes (100 × 1024 = 102400); once the log reaches it, the file is deleted before
     * the next write, so the log starts again from empty.
     */
    private final int maxLogSize = 100 * 1024;
    private final String logPath = "/colossuslog";

    /**
     * Creating an instance changes global state; the previous handler has to be read before the
     * replacement, or it could not be forwarded to later.
     */
    public CrashHandler() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void writeLog(String content) {
        try {
            File file = new File(DeviceInfoUtils.getStoragePath() + logPath);
            if (file.exists() && file.length() >= maxLogSize) {
                file.delete();
            }
            // The header joins time, device model and OS version with "&", followed by a newline
            // and the trace text.
            StorageUtils.writeFile((DeviceInfoUtils.getCurrentTime() + "&" + DeviceInfoUtils.getDeviceModel() + "&" + DeviceInfoUtils.getOsVersion() + "\n" + content).getBytes(), "", logPath, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        // The trace is written and forwarded only when an earlier handler was present at
        // construction time.
        if (null != defaultHandler) {
            StringWriter sWriter = new StringWriter();
            // Printing into a StringWriter turns the whole trace, causes included, into a single
            // string.
            t.printStackTrace(new PrintWriter(sWriter));
            writeLog(sWriter.toString());
            // Forwarding happens after the log write, so the earlier handler runs only once the
            // trace is on disk.
            defaultHandler.uncaughtException(thread, t);
        }
    }
}
