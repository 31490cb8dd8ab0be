/*
 * Single-method callback that hands a PostsBean to its implementer through save.
 */
package com.ralmetix.medicalimaging.inter;

import com.ralmetix.medicalimaging.bean.forum.PostsBean;

public interface DraftBeanCallback {
    public void save(PostsBean bean);
}
