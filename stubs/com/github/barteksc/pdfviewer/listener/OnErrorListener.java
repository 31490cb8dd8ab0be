// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.listener.OnErrorListener: told when a
// document cannot be shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
