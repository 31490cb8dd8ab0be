/*
 * Autosaves a post that is being composed as a CaseDraft row through ActiveAndroid. Each run
 * builds a DraftBeanCallback and passes it to the DraftBeginCallback, whose begin decides whether
 * and when to call save with a PostsBean. save first deletes the stored drafts of the same post
 * type and then writes a fresh row. When saves do not overlap, each type keeps only its newest
 * draft. Image paths come from the shared App.mSelectedImgs list, not from the bean.
 */
package com.ralmetix.medicalimaging.utils.posting;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.db.draft.CaseDraft;
import com.ralmetix.medicalimaging.inter.DraftBeanCallback;
import com.ralmetix.medicalimaging.inter.DraftBeginCallback;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DraftRunnable implements Runnable {
	DraftBeginCallback beginCallback;
	public DraftRunnable(DraftBeginCallback dbc) {
		beginCallback = dbc;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		
		DraftBeanCallback dbc = null;
		L.e("开始保存数据1.....");
		dbc = new DraftBeanCallback() {
			
			@Override
			public void save(PostsBean postsBean) {
				L.e("开始保存数据3....."+postsBean.getPostType());
				// Deleting before saving replaces the earlier draft of this post type instead of
				// adding another row.
				deleteDraft(selectDraft(postsBean));
				saveDraft(postsBean);
			}
		};
		// begin may call save right away or later; the delete-then-save runs on whichever thread
		// calls save.
		beginCallback.begin(dbc);
		L.e("开始保存数据5.....");
	}

	/**
	 * 保存草稿数据
	 * @param postsBean
	 */
	private void saveDraft(PostsBean postsBean) {
		CaseDraft caseDraft = new CaseDraft();
		caseDraft.setAssay(postsBean.getAnalysis_check());
		caseDraft.setCaseHisory(postsBean.getTell_history());
		caseDraft.setCheckPhysical(postsBean.getCheck_body());
		caseDraft.setPreliminary(postsBean.getTentative_diagnosis());
		// Images are taken from App.mSelectedImgs, the app-wide current selection.
		caseDraft.setImages(spliteImages());
		caseDraft.setCategory(spliteJsonArray(postsBean.getCategory()));
		caseDraft.setCategoryText(postsBean.getCategoryText());
		// Arrays are stored with Arrays.toString, so {3, 7} becomes "[3, 7]"; a null or empty
		// array becomes "". Readers of the column must handle both forms.
		if (postsBean.getGroupIds() != null && postsBean.getGroupIds().length >0) {
			caseDraft.setGroupSync(Arrays.toString(postsBean.getGroupIds()));
		}else {
			caseDraft.setGroupSync("");
		}
		caseDraft.setGroupSyncText(postsBean.getGroupText());
		if (postsBean.getTag_ids() != null &&postsBean.getTag_ids().length > 0) {
			caseDraft.setLabel(Arrays.toString(postsBean.getTag_ids()));
		}else {
			caseDraft.setLabel("");
		}
		caseDraft.setLabelText(postsBean.getTagsText());
		if (postsBean.getFriends() != null && postsBean.getFriends().length >0) {
			caseDraft.setMetions(Arrays.toString(postsBean.getFriends()));
		}else {
			caseDraft.setMetions("");
		}
		caseDraft.setMetionsText(postsBean.getMetionText());
		caseDraft.setType(postsBean.getPostType());
		caseDraft.setMessage(postsBean.getMessage());
		caseDraft.setSubject(postsBean.getSubject());
		caseDraft.setOptions(postsBean.getOptions());
		// Gender and age go into the generic extra1 and extra2 columns.
		caseDraft.setExtra1(postsBean.getGender());
		caseDraft.setExtra2(postsBean.getAge());
		caseDraft.save();
	}

	private void deleteDraft(List<CaseDraft> caseDrafts) {
		if (caseDrafts != null && caseDrafts.size() >0) {
			for (CaseDraft caseDraft : caseDrafts) {
				// Deletes by type rather than by row; every selected row shares postsBean's type,
				// so the first pass already clears them all.
				new Delete().from(CaseDraft.class).where("type = ?",caseDraft.getType()).execute();
			}
		}
	}

	private List<CaseDraft> selectDraft(PostsBean postsBean){
		return new Select().from(CaseDraft.class).where("type = ?", postsBean.getPostType()).execute();
	}
	
	/**
	 * Joins each element's JSON text followed by ";", so two objects give "{...};{...};"; null or
	 * empty input gives "".
	 */
	private String spliteJsonArray(JSONArray array) {
		if (array == null || array.length() == 0) {
			return "";
		}
		StringBuilder cation = new StringBuilder();
		for(int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			cation.append(object.toString());
			cation.append(";");
		}
		return cation.toString();
	}
	/**
	 * Uses the same format for images, "a.jpg;b.jpg;" with a trailing separator, or "" when
	 * nothing is selected.
	 */
	private String spliteImages(){
		if(App.mSelectedImgs.size() == 0){
			return "";
		}else{
			StringBuilder s = new StringBuilder();
			for (PhotoInfo imgpath : App.mSelectedImgs) {
				s.append(imgpath.getPathAbsolute());
				s.append(";");
			}
			return s.toString();
		}
	
	}
}
