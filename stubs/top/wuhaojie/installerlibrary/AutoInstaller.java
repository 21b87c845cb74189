/*
 * Stand-in for top.wuhaojie.installerlibrary.AutoInstaller (not served by any registry here):
 * downloads an apk in the background, then hands it to the system installer.
 */
package top.wuhaojie.installerlibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AutoInstaller {

    public interface OnStateChangedListener {
        void onStart();

        void onComplete();

        void onNeed2OpenService();
    }

    private static AutoInstaller instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStateChangedListener listener;

    private AutoInstaller(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AutoInstaller getDefault(Context context) {
        if (instance == null) {
            instance = new AutoInstaller(context);
        }
        return instance;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /** Callbacks run on the main thread, so a listener set right after this call is in time. */
    public void installFromUrl(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
                final File apk = new File(dir, "update.apk");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    Log.e("AutoInstaller", "download failed: " + e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This stub always opens the system installer screen for the apk and never
                        // calls onNeed2OpenService, whereas the library can install through its
                        // accessibility service or root and asks for that service when it is off.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
        }).start();
    }
}
