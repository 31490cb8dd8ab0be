// Stand-in for the PDF viewer com.github.barteksc.pdfviewer.PDFView (a View that renders PDF pages). The PDF
// renderer is not available here, so nothing is drawn: fromFile(...) ... .load() reads the file and, on the
// main thread, tells the load listener the number of pages of a well-formed PDF (its header, its end
// marker, its page objects), or the error listener why the file can't be read (missing, or not a PDF).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The options of one load, ending in load(). */
    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private OnErrorListener onErrorListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            enableSwipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            enableDoubletap = enable;
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public void load() {
            final OnErrorListener error = onErrorListener;
            final OnLoadCompleteListener loaded = onLoadCompleteListener;
            int pages = 0;
            Throwable t = null;
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                Matcher page = Pattern.compile("/Type\\s*/Page(?![s\\w])").matcher(text);
                while (page.find()) {
                    pages++;
                }
                if (!text.startsWith("%PDF-") || !text.trim().endsWith("%%EOF") || pages == 0) {
                    t = new IOException("not a PDF: " + file.getName());
                }
            } catch (IOException e) {
                t = file.exists() ? e : new FileNotFoundException(file.getPath());
            }
            final Throwable failure = t;
            final int count = pages;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (failure != null && error != null) {
                        error.onError(failure);
                    } else if (failure == null && loaded != null) {
                        loaded.loadComplete(count);
                    }
                }
            });
        }
    }
}
