/*
 * Checks that CommentVoiceDB keeps a voice comment's played flag separately for each user and
 * comment. A flag saved by one user is not seen by another, and a flag saved under an empty user
 * id does not read back.
 */
package com.ralmetix.medicalimaging.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentVoiceDBTest {

    @Test
    public void voicePlayedStatusIsRememberedPerUserAndComment() {
        CommentVoiceDB db = CommentVoiceDB.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(db.getStatus("u1", "c1"));
        db.saveStatus("u1", "c1", true);
        assertTrue(db.getStatus("u1", "c1"));
        assertFalse(db.getStatus("u2", "c1"));
        db.saveStatus("", "c2", true);
        assertFalse(db.getStatus("", "c2"));
    }
}
