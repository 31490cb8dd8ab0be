/*
 * Sends a forum case post in two stages: it uploads the image files with multipart POSTs, and when
 * an upload succeeds it finishes a hand-built JSON body and passes it to UserCenter_Forum_Result.
 * The json buffer is shared by every step. A getRequest…JsonString method opens it, doSend…
 * appends the request fields, the upload's onSuccess closes it, and getRequestData reads it and
 * clears it. setContext must be called before any send, because the base fragment reads user and
 * device data from context. update posts to usercenterRequestUrl, so the add-image path depends on
 * setAddRequestUrl having been called first.
 */
package com.ralmetix.medicalimaging.internet.control;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.result.UserCenter_Forum_Result;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DataUtils;
import com.ralmetix.medicalimaging.utils.DeviceUuidFactory;
import com.ralmetix.medicalimaging.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class MLControlObject_WithUpdate extends MLControlObject {
	
	/**
	 * Target URL used by update; setAddRequestUrl replaces it with the add-content URL.
	 */
	private String usercenterRequestUrl = ConstantsNew.getUrl("forum/post/insert_post");//病例发帖
	private String usercenterAddRequestUrl = ConstantsNew.getUrl("forum/post/add_post_content");  //向病例中添加图例
	/**
	 * Body under construction. It holds an unclosed JSON object until onSuccess appends the
	 * closing braces, and it is null again after getRequestData.
	 */
	private StringBuffer json = null;
	/**
	 * One client shared by every instance. With a single-thread executor, uploads made through it
	 * run one after another.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();//实例化对象
    static{
       	client.setThreadPool(Executors.newSingleThreadExecutor()); 
    };
    
    /**
     * Must be set through setContext before a body is built, because getBaseJsonObject reads the
     * user, device and version data from it.
     */
    private Context context;
    /**
	 * 获取json格式头字符串
	 * 
	 * @return String
	 */
	private String getBaseJsonObject() {
		// Builds the three members user, device and soft, each followed by a comma, so the result
		// is a fragment for an object that is already open and not valid JSON on its own.
		StringBuffer requestString = new StringBuffer();
		JSONObject userObject = new JSONObject();
		userObject.put("uid", UserData.getUid(context));
		userObject.put("nickname", UserData.getNickname(context));
		requestString.append("\"user\":");
		requestString.append(userObject.toString());
		requestString.append(",");
		JSONObject jsonObject = new JSONObject();
		// The imei key is added only when the context is an Activity; any other context leaves it
		// out of device.
		if (context instanceof Activity){
		    TelephonyManager tm = (TelephonyManager) ((Activity)context).getSystemService(Context.TELEPHONY_SERVICE);
			jsonObject.put("imei", tm.getDeviceId());
		}
		jsonObject.put("idfa", new DeviceUuidFactory(context).getDeviceUuid()
				.toString());
		jsonObject.put("macAddress",
				ConstantsNew.getLocalMacAddressFromWifiInfo(context));
		jsonObject.put("platform", "android");
		requestString.append("\"device\":");
		requestString.append(jsonObject.toString());
		requestString.append(",");

		JSONObject jsonSoftObject = new JSONObject();
		jsonSoftObject.put("productId", "3001");
		jsonSoftObject.put("coopId", AppUtils.getCoopId(context));
		jsonSoftObject.put("version", AppUtils.getVersionName(context));
		requestString.append("\"soft\":");
		requestString.append(jsonSoftObject.toString());
		requestString.append(",");
		return requestString.toString();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 转为带引号的json字符串值
	 */
	private static String jsonString(String value) {
		// String.valueOf turns a null into the text null, so a null argument becomes the quoted
		// string "null"; quotes and backslashes inside value are escaped.
		return org.json.JSONObject.quote(String.valueOf(value));
	}

	/**
	 * 病例发帖
	 */
	private void getRequestJsonString(){
		json = new StringBuffer();
        // Opens the outer object with the command and the base fragment, leaving it open for the
        // request member that the caller appends next.
        json.append("{\"command\":"+"\"forum/post/insert_post\"," + getBaseJsonObject().toString());
  	}
	/**
	 * 病例发帖中添加图片
	 */
	private void getRequestAddJsonString(){
		json = new StringBuffer();
        // Same as getRequestJsonString, but with the add-content command.
        json.append("{\"command\":"+"\"forum/post/add_post_content\"," + getBaseJsonObject().toString());
  	}

	/* (non-Javadoc)
	 * @see com.ralmetix.medicalimaging.internet.control.MLControlObject#getRequestData()
	 */
	@Override
	protected byte[] getRequestData() {
		System.err.println("request-json:" + json);// 打印json
		byte[] responseByte = null;
		String inputData=json.toString();//输入的数据
		// Clearing the buffer means each body is sent once, and a new body must be built before
		// the next call.
		json=null;
		try{
			// If compression throws, null is returned; if the second step throws, the compressed
			// bytes are returned without it.
			responseByte = DataUtils.compressData(inputData.getBytes("UTF-8"));
			responseByte = DataUtils.ecrypt(responseByte);
		}catch(Exception e){
			
		}
        return responseByte;
	}
	
	
	
	////病例发帖
	public void test(Context context , String[] imagePath , String disease_id, String author_id,String aspect_ratio){
		
		org.json.JSONObject requestJson = new org.json.JSONObject();
		try {
			requestJson.put("message",disease_id);
			requestJson.put("author_id",author_id);
			requestJson.put("aspect_ratio", aspect_ratio);
		    JSONArray images_json = new JSONArray();
			// Only the first path is encoded; an empty array throws
			// ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
			for (int i = 0; i < 1; i++) {
				images_json.put(i, BitmapUtil.imgToBase64(imagePath[i]));
		    }  
			requestJson.put("images", images_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This path bypasses the json buffer and the shared client, and sends through
		// MedicalRequest and HttpUtil, only logging the reply.
		String params = HttpParams.getRequestJsonString("forum/post/insert_post", requestJson);
		MedicalRequest request = new MedicalRequest(usercenterRequestUrl,
				params, new BaseParser(), new ICallBack() {

					@Override
					public void onRespose(BaseParser bp) {
						L.e(bp.getString());
					}
				});
		HttpUtil.addRequest(request);
	}
	
	/**
	 * 病例发帖（上传图片）
	 */
	public void doSendLesionThreadResult(final Context context ,final String[] imagePath , String disease_id, String author_id, String aspect_ratio){
		StringBuffer json_request = new StringBuffer();
		// The request object is left open with a trailing comma; the images member and its closing
		// brace are added after the upload succeeds.
		json_request.append("\"request\":{");
		json_request.append("\"message\":");
		json_request.append(jsonString(disease_id) + ",");
		json_request.append("\"author_id\":");
		json_request.append(jsonString(author_id) + ",");
		json_request.append("\"aspect_ratio\":");
		json_request.append(jsonString(aspect_ratio) + ",");
		getRequestJsonString();
		json.append(json_request.toString());
		RequestParams params = new RequestParams();
        for(int i=0;i<imagePath.length;i++){
        	try{
				// Files are added in reverse, so for paths [a, b, c] the parts are image0=c,
				// image1=b, image2=a; a missing file is skipped after its stack trace is printed.
				params.put("image"+i, new File(imagePath[imagePath.length-i-1]));
        	}catch(FileNotFoundException e){
        		e.printStackTrace();	
        	}
        }
        client.post(ConstantsNew.getUrl("uploadimage/upload"), params ,new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {// content
				try{
			    	String imgs = new String(content, "UTF-8").toString();
			    	L.e("upload imgs "+imgs);
			        // An empty response body ends the flow here, with no update and no error
			        // callback.
			        if(!imgs.isEmpty()){
			        	json.append("\"images\":");
						// The images value is the Base64 of the first local image, not the upload
						// response; the first brace closes request and the next closes the outer
						// object.
						json.append(jsonString(BitmapUtil.imgToBase64(imagePath[0])) + "}");
						json.append("}");
			        	update(context);
			        }
				}catch(Exception e){
					// Any exception, including an empty imagePath, is reported with code 123.
					if(getResonpseHandler()!=null){
						getResonpseHandler().onError(123, "上传参数有误!");
					}
				}
			}
			public void onFailure(int statusCode, Header[] headers, byte[] content,Throwable error) {
				if (getResonpseHandler() != null) {
					getResonpseHandler().onError(statusCode, "网络异常，请您稍后再试!");
				}
			}
		});
	}
	/**
	 * 病例发帖中添加图片（上传图片）
	 */
	public void doSendAddLesionThreadResult(final Context context ,final String[] imagePath , String disease_id, String author_id, String aspect_ratio,String post_id){
		StringBuffer json_request = new StringBuffer();
		json_request.append("\"request\":{");
		json_request.append("\"message\":");
		json_request.append(jsonString(disease_id) + ",");
		json_request.append("\"author_id\":");
		json_request.append(jsonString(author_id) + ",");
		json_request.append("\"aspect_ratio\":");
		json_request.append(jsonString(aspect_ratio) + ",");
		json_request.append("\"post_id\":");
		json_request.append(jsonString(post_id) + ",");
		getRequestAddJsonString();
		json.append(json_request.toString());
		// This local client shadows the static one, so add uploads do not use its single-thread
		// executor.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
        for(int i=0;i<imagePath.length;i++){
        	try{
				// Unlike the insert path, parts keep the given order: image0 is imagePath[0].
				params.put("image"+i, new File(imagePath[i]));
        	}catch(FileNotFoundException e){
        		e.printStackTrace();	
        	}
        }
        client.post(ConstantsNew.getUrl("uploadimage/upload"), params ,new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {// content
				try{
			    	String imgs = new String(content, "UTF-8").toString();
			        if(!imgs.isEmpty()){
			        	json.append("\"post_imgs\":");
						// Here the upload response text itself, quoted, becomes post_imgs.
						json.append(jsonString(imgs) + "}");
						json.append("}");
			        	update(context);
			        }
				}catch(Exception e){
					if(getResonpseHandler()!=null){
						getResonpseHandler().onError(123, "上传参数有误!");
					}
				}
			}
			public void onFailure(int statusCode, Header[] headers, byte[] content,Throwable error) {
				if (getResonpseHandler() != null) {
					getResonpseHandler().onError(statusCode, "网络异常，请您稍后再试!");
				}
			}
		});
	}
	public void update(Context context) {
		// Registering this object as the communication state routes the result's HTTP callbacks
		// back here; getRequestData then consumes the finished buffer.
		UserCenter_Forum_Result mThreadResultImpl = UserCenter_Forum_Result.getInstance(context);//用户中心帖子服务类
		mThreadResultImpl.setCommunicationState(this);
		mThreadResultImpl.doRequest(getRequestData(), usercenterRequestUrl);
	}
	/**
	 * 病例发帖添加图片地址
	 */
	public void setAddRequestUrl() {
		// Must be called before an add-image upload completes, otherwise update sends the body to
		// the insert URL.
		this.usercenterRequestUrl= usercenterAddRequestUrl;	
	}

}
