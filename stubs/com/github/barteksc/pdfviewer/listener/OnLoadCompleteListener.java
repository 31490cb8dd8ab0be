// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener: told when a
// document has loaded, with its page count.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
