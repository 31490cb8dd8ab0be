/*
 * Builds one DiseaseDetail tree from a disease detail JSON object. The tree holds a disease name,
 * a list of attr entries (name, content, key) and a list of cases. Each case has its name, author
 * id, author and a list of images with descriptions. Every read uses getString or getJSONArray, so
 * the method either returns a fully filled tree or throws; a missing key anywhere aborts the whole
 * parse.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.CaseImg;
import com.ralmetix.medicalimaging.bean.DiseaseDetail;
import com.ralmetix.medicalimaging.bean.DiseaseDetailCase;
import com.ralmetix.medicalimaging.bean.DiseaseDetailContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseLesionClassifyPartDetail {
	
	public static DiseaseDetail parseLesionClassifyPartDetail(String json) throws Exception{
		DiseaseDetail diseaseDetail = new DiseaseDetail();
		JSONObject object = new JSONObject(json);
		String disease_name = object.getString("disease_name");
		diseaseDetail.setDisease_name(disease_name);
		// attr is required and must be an array; an empty array gives an empty attribute list.
		JSONArray content_array = object.getJSONArray("attr");
		List<DiseaseDetailContent> diseaseDetailContents = new ArrayList<DiseaseDetailContent>();
		for(int i=0; i<content_array.length(); i++){
			JSONObject content_object = content_array.optJSONObject(i);
			DiseaseDetailContent diseasDetailContent = new DiseaseDetailContent();
			String name = content_object.getString("name");
			String content = content_object.getString("content");
			String key = content_object.getString("key");
			diseasDetailContent.setName(name);
			diseasDetailContent.setContent(content);
			diseasDetailContent.setKey(key);
			diseaseDetailContents.add(diseasDetailContent);
		}
		diseaseDetail.setAttr(diseaseDetailContents);
		// disease_case_content must also be present as an array, even when it has no cases.
		JSONArray case_array = object.getJSONArray("disease_case_content");
		List<DiseaseDetailCase> diseaseDetailCases = new ArrayList<DiseaseDetailCase>();
		for(int i=0; i<case_array.length(); i++){
			JSONObject case_object = case_array.optJSONObject(i);
			DiseaseDetailCase diseaseDetailCase = new DiseaseDetailCase();
			String case_name = case_object.getString("case_name");
			String case_author_id = case_object.getString("case_author_id");
			String case_author = case_object.getString("case_author");
			diseaseDetailCase.setCase_name(case_name);
			diseaseDetailCase.setCase_author_id(case_author_id);
			diseaseDetailCase.setCase_author(case_author);
			// Within a case, case_imgs is an array of image objects; inside each image object the
			// same key names a string, which the inner loop reads.
			JSONArray img_array = case_object.getJSONArray("case_imgs");
			List<CaseImg> caseImgs = new ArrayList<CaseImg>();
			for(int j=0; j<img_array.length(); j++){
				JSONObject img_object = img_array.optJSONObject(j);
				CaseImg caseImg = new CaseImg();
				String case_imgs = img_object.getString("case_imgs");
				String case_imgs_des = img_object.getString("case_imgs_des");
				caseImg.setCase_imgs(case_imgs);
				caseImg.setCase_imgs_des(case_imgs_des);
				caseImgs.add(caseImg);
			}
			// Each case gets its own new image list, so images never carry over between cases.
			diseaseDetailCase.setCaseImgs(caseImgs);
			diseaseDetailCases.add(diseaseDetailCase);
		}
		diseaseDetail.setDisease_case_content(diseaseDetailCases);
		return diseaseDetail;
	}

}
