/*
 * Checks the bookshelf screen end to end. keep writes small files into the app's files directory
 * and records each as a LocalFile row through MoveFileUtil, and the shelf activity is built only
 * after both exist. A tap on a row must start the PDF viewer with that file's name. The select
 * toggle, a row tap and the delete button together must remove only the selected file: from the
 * list, from disk and from the stored rows.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchShuJiaActivityV2;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The bookshelf of downloaded guideline and literature files (ISearchShuJiaActivityV2). */
public class BookshelfTest extends BackendTestBase {

    /**
     * The file is written before the row is built so its length can fill the size field. The
     * returned File lets the test check later whether deleting removed it from disk.
     */
    private static File keep(String name, String type) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4\n".getBytes("UTF-8"));
        }
        LocalFile row = new LocalFile();
        row.setName(name);
        row.setPath(file.getAbsolutePath());
        row.setFileType(type);
        row.setDownload_url("http://127.0.0.1/files/" + name);
        row.setSize(String.valueOf(file.length()));
        MoveFileUtil.saveFile(row);
        return file;
    }

    @Test
    public void shelfListsTheFilesOpensOneAndDeletesTheSelected() throws Exception {
        File guide = keep("肺结节指南.pdf", "指南");
        File paper = keep("阑尾炎共识.pdf", "文献");
        // Both files are saved before setup, so they already exist when the shelf first lays out
        // its list.
        ISearchShuJiaActivityV2 shelf = Robolectric.buildActivity(ISearchShuJiaActivityV2.class).setup().get();
        ListView list = shelf.findViewById(R.id.lv_content_container);
        String shown = String.join("|", rows(list));
        assertTrue(shown, shown.contains("肺结节指南.pdf") && shown.contains("阑尾炎共识.pdf"));

        // Browsing: a tap opens the file in the PDF viewer.
        tap(laidOutRow(list, 0).findViewById(R.id.ll_root_layout));
        Intent open = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ISearchCommonLoadPDFActivity.class.getName(), open.getComponent().getClassName());
        // Row 0 must be the guide, the first file saved, so this assertion depends on the list
        // keeping that order.
        assertEquals("肺结节指南.pdf", open.getStringExtra("name"));

        // Editing: select the second file and delete it.
        tap(shelf.findViewById(R.id.tv_select));
        // In select mode the same row tap that opened a file above is expected to mark row 1
        // instead of starting the viewer.
        tap(laidOutRow(list, 1).findViewById(R.id.ll_root_layout));
        tap(shelf.findViewById(R.id.ll_shanchu));
        shown = String.join("|", rows(list));
        assertTrue(shown, shown.contains("肺结节指南.pdf"));
        assertFalse(shown.contains("阑尾炎共识.pdf"));
        assertFalse(paper.exists());
        assertTrue(guide.exists());
        // Exactly one stored row may remain, so the delete must remove the record as well as the
        // list entry and the file.
        assertEquals(1, MoveFileUtil.getAllFile().size());
    }
}
