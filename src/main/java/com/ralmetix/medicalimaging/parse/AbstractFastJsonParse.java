/*
 * Converts lists of imaging beans into JSON array text with org.json, one object per list element,
 * keyed by the snake_case names the getters mirror. It also turns JSON text back into beans
 * through the shared Gson instance from GsonUtils. The create methods are static and independent
 * of each other. Each one walks its list in index order, so the array keeps list order, builds a
 * fresh object per element and returns the array's toString. The two read methods take the class
 * to bind at run time and rely on Gson mapping JSON keys onto that class's fields.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.Addtional;
import com.ralmetix.medicalimaging.bean.CaseImg;
import com.ralmetix.medicalimaging.bean.MapName;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.bean.Sequence;
import com.ralmetix.medicalimaging.bean.StructurePoint;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbstractFastJsonParse {

	/**
	 * 器官映射位置
	 * 
	 * @param position
	 * @return
	 * @throws Exception
	 */
	public static String createPointPosition(List<PointPosition> position)
			throws Exception {
		// An empty list yields "[]", while a null list throws NullPointerException at size()
		// before anything is built.
		JSONArray array = new JSONArray();
		for (int i = 0; i < position.size(); i++) {
			JSONObject object = new JSONObject();
			PointPosition pointPositon = position.get(i);
			// org.json's put leaves a key out when its value is null, so a bean with an unset
			// object field gives an element without that key rather than a JSON null.
			object.put("point_position_id", pointPositon.getPoint_position_id());
			object.put("ch_name", pointPositon.getCh_name());
			object.put("en_name", pointPositon.getEn_name());
			object.put("map_id", pointPositon.getMap_id());

			object.put("ch_type", pointPositon.getCh_type());
			object.put("en_type", pointPositon.getEn_type());
			object.put("coord_x", pointPositon.getCoord_x());
			object.put("coord_y", pointPositon.getCoord_y());

			array.put(object);
		}
	
		// JSONArray.toString produces compact text with no whitespace between elements.
		return array.toString();
	}

	/**
	 * 器官映射数据
	 * 
	 * @param points
	 * @return
	 * @throws Exception
	 */
	public static String createStructurePoint(List<StructurePoint> points)
			throws Exception {
		// Each element carries the same eight keys that createPoint writes for a single point;
		// only desc is not included here.
		JSONArray array = new JSONArray();
		for (int i = 0; i < points.size(); i++) {
			StructurePoint point = points.get(i);
			JSONObject object = new JSONObject();
			object.put("point_id", point.getPoint_id());
			object.put("ch_name", point.getCh_name());
			object.put("en_name", point.getEn_name());
			object.put("ch_type", point.getCh_type());
			object.put("en_type", point.getEn_type());
			object.put("type_sort", point.getType_sort());
			object.put("point_des", point.getPoint_des());
			object.put("point_disease", point.getPoint_disease());

			array.put(object);
		}
	
		return array.toString();
	}

	/**
	 * 增加序列
	 * 
	 * @param addtionals
	 * @return
	 * @throws Exception
	 */
	public static String createAddtional(List<Addtional> addtionals)
			throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < addtionals.size(); i++) {
			Addtional addtional = addtionals.get(i);
			JSONObject object = new JSONObject();
			// The keys keep the addtional spelling of the getters, so any code reading this JSON
			// must use exactly these names.
			object.put("addtional_id", addtional.getAddtional_id());
			object.put("addtional_img", addtional.getAddtional_img());
			object.put("sequence_id", addtional.getSequence_id());
			object.put("addtional_ch_name", addtional.getAddtional_ch_name());
			object.put("ch_addtional_ref_img",addtional.getCh_addtional_ref_img());

			array.put(object);
		}
	
		return array.toString();
	}

	/**
	 * 抠图名称映射
	 * 
	 * @param mapNames
	 * @return
	 * @throws Exception
	 */
	public static String createMapName(List<MapName> mapNames) throws Exception {
		// Same pattern as the other create methods: four keys per element, in list order.
		JSONArray array = new JSONArray();
		for (int i = 0; i < mapNames.size(); i++) {
			MapName mapName = mapNames.get(i);
			JSONObject object = new JSONObject();
			object.put("map_id", mapName.getMap_id());
			object.put("map_img", mapName.getMap_img());
			object.put("map_cut_img", mapName.getMap_cut_img());
			object.put("sequence_id", mapName.getSequence_id());
			array.put(object);
		}
	
		return array.toString();
	}

	/**
	 * 序列映射
	 * 
	 * @param sequences
	 * @return
	 * @throws Exception
	 */
	public static String createSequence(List<Sequence> sequences)
			throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < sequences.size(); i++) {
			Sequence sequence = sequences.get(i);
			JSONObject object = new JSONObject();
			// Every element carries sequence_id, the key that createAddtional and createMapName
			// also write for their own elements.
			object.put("sequence_id", sequence.getSequence_id());
			object.put("cut_name", sequence.getCut_name());
			object.put("short_name", sequence.getShort_name());
			object.put("full_name", sequence.getFull_name());
			object.put("model_img", sequence.getModel_img());
			object.put("is_basic", sequence.getIs_basic());
			array.put(object);
		}
	
		return array.toString();
	}

	/**
	 * Builds one JSON object rather than an array, with the eight keys of createStructurePoint
	 * plus desc. A null point throws NullPointerException at the first getter.
	 */
	public static String createPoint(StructurePoint point)
			throws Exception {
	
		JSONObject object = new JSONObject();
		object.put("point_id", point.getPoint_id());
		object.put("ch_name", point.getCh_name());
		object.put("en_name", point.getEn_name());
		object.put("ch_type", point.getCh_type());
		object.put("en_type", point.getEn_type());
		object.put("type_sort", point.getType_sort());
		object.put("point_des", point.getPoint_des());
		object.put("point_disease", point.getPoint_disease());
		object.put("desc", point.getDesc());
	
		return object.toString();
	}

	/**
	 * 病例影像
	 * 
	 * @param caseImg
	 * @return
	 * @throws Exception
	 */
	public static String createCaseImgJson(List<CaseImg> caseImg)
			throws Exception {
	
		JSONArray array = new JSONArray();
		for (int i = 0; i < caseImg.size(); i++) {
			// Each element carries only the two case image fields; a null value drops its key as
			// above.
			JSONObject json_temp = new JSONObject();
			CaseImg task = caseImg.get(i);
			json_temp.put("case_imgs", task.getCase_imgs());
			json_temp.put("case_imgs_des", task.getCase_imgs_des());
			array.put(json_temp);
		}

		return array.toString();
	}

	/**
	 * A JSON array string to a list of clazz objects, one per element (field names are the keys).
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getObjectList(String json, Class<?> clazz) {
		// Parses the whole text once, then binds each element separately, so list order matches
		// array order. A root that is not an array makes getAsJsonArray throw
		// IllegalStateException. The cast to T is unchecked because the signature does not tie T
		// to clazz, so a mismatch only shows up as ClassCastException when the caller reads an
		// element.
		List<T> list = new ArrayList<T>();
		Gson gson = GsonUtils.getInstance();
		for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
			list.add((T) gson.fromJson(element, clazz));
		}
		return list;
	}

	/**
	 * A JSON object string to one clazz object (field names are the keys).
	 */
	public static Object getObject(String json, Class<?> clazz) {
		// Returns a plain Object, which callers must cast to clazz themselves.
		return GsonUtils.getInstance().fromJson(json, clazz);
	}
}
