// Stand-in for the Luban image compression library (not served): compresses each loaded image that passes the
// filter and is larger than the ignoreBy size into a smaller JPEG (longer side at most 1280 px) in the cache
// directory's luban_disk_cache, off the main thread; the listener hears onStart, then onSuccess with the new file
// (or the original one when it was skipped or would not get smaller) or onError, on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final File targetDir;
    private final List<String> paths;
    private final int ignoreKb;
    private final CompressionPredicate filter;
    private final OnCompressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Builder builder) {
        targetDir = new File(builder.context.getCacheDir(), "luban_disk_cache");
        paths = builder.paths;
        ignoreKb = builder.ignoreKb;
        filter = builder.filter;
        listener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        for (String path : paths) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onStart();
                }
            });
            // Each path gets its own thread here, so several images are compressed at once and
            // their onSuccess or onError calls can arrive in any order, unlike Luban, which runs
            // them one after another on a serial executor.
            new Thread(() -> {
                try {
                    File result = compress(path);
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    });
                } catch (Exception | OutOfMemoryError e) {
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    });
                }
            }, "luban").start();
        }
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        if ((filter != null && !filter.apply(path)) || source.length() <= ignoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        // Luban turns a JPEG by its EXIF orientation before saving. This stub writes the pixels as
        // they are stored, and the new JPEG carries no orientation tag, so a photo that relied on
        // one comes out turned.
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        if (!targetDir.mkdirs() && !targetDir.isDirectory()) { // another compression may make it at the same time
            throw new IOException("can't make " + targetDir);
        }
        File out = File.createTempFile("luban_", ".jpg", targetDir);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        // Luban keeps its compressed file even when it is not smaller than the source.
        if (out.length() == 0 || out.length() >= source.length()) {
            out.delete();
            return source;
        }
        return out;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream stream = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Images of at most this many KB are left as they are. */
        public Builder ignoreBy(int sizeKb) {
            ignoreKb = sizeKb;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            filter = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener compressListener) {
            listener = compressListener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
