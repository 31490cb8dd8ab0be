/*
 * Turns a JSON reply into a status code, tips and, on success, a typed result. parse keeps the raw
 * text and parsed root, reads command and message from the root and code and tips from its
 * "result" object, and calls dealWithData only when code equals SUCCESS. Subclasses override
 * dealWithData and reach the "response" node through getResponseObject or getResponseArray. Status
 * lives in fields, so the getters reflect the most recent parse.
 */
package com.ralmetix.medicalimaging.request;

import android.content.Intent;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.newversion.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类解析器，所有的解析器需要继承此类
 * @param <T>
 */
public class BaseParser<T> {
	public static final String SUCCESS ="0";//返回成功
	public static final String ERROR ="-1";//异常
	public static final String FAILED ="-2";//失败
	public static final String EMPTY ="-3";//返回为空
	private T targetObject;//目标对象
	private String mCommand;//所处模块
	private String mMessage;//消息
	private String mCode;//状态
	private String mTips;//提示
	private String mString;//json格式的原生数据
	private JSONObject jsonObject;
	private JSONObject mResObj;
	public BaseParser(){
		super();
	}
	public BaseParser(String string){
		super();
		// Runs parse, and so a subclass's dealWithData, before the subclass's own field
		// initializers have executed.
		parse(string);
	}
	
    /**
     * 解析方法，返回成功时调用子类重写的dealWithData方法
     * @param string
     */
    public void parse(String string){
    	mString=string;
		try{
			// Null or empty input is reported as ERROR without touching jsonObject, which keeps
			// its earlier value or stays null.
			if(TextUtils.isEmpty(string)){
				setCode(ERROR);//"数据加载失败"
				setTips("数据加载失败");
			}else{
				jsonObject = new JSONObject(string);
				mResObj = jsonObject.optJSONObject("result");
				// A root without a "result" object gives EMPTY and leaves command, message and
				// tips as they were.
				if(mResObj == null)
					setCode(EMPTY);
				else{
					setCommand(jsonObject.optString("command"));
					setMessage(jsonObject.optString("message"));
					setCode(mResObj.optString("code"));
					setTips(mResObj.optString("tips"));
					//返回成功，把数据交给子类处理
					if(TextUtils.equals(SUCCESS, mCode)){
						// dealWithData gets the whole reply, not just "result":
						// {"result":{"code":"0"},"response":{...}} reaches it intact, while code
						// "-2" skips it and leaves targetObject unchanged.
						targetObject = dealWithData(string);
					}
				}
			}
		}catch (JSONException e) {
			// Malformed JSON is only logged; code keeps its previous value, null on a fresh
			// parser.
			e.printStackTrace();
		}
    }

	/**
	 * 通过Key值获取jsonString中response的Value字段
	 * @param jsonString
	 * @param key
	 * @return
	 */
    public String getSpecifiedValueByKey(String jsonString,String key){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Reads only the given string, not the parser's state; returns null for invalid JSON
			// or no "response" object, and an empty string when the key is absent.
			JSONObject jsonReponse = jsonObject.optJSONObject("response");
			String value = null;
			if(jsonReponse!=null){
				value = jsonReponse.optString(key);
			}
			return value;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
    }

	/**
	 * Needs a successful JSON parse first, since getJsonObject is null until then.
	 */
	public JSONObject getResponseObject(){
		return getJsonObject().optJSONObject("response");
	}

	public JSONArray getResponseArray(){
		return getJsonObject().optJSONArray("response");
	}
	
	/**
	 * 处理结果
	 * @param string
	 * @return 返回目标对象
	 */
	public T dealWithData(String string){
		return null;
	}
	
	/**
	 * 获取目标对象
	 * @return
	 */
	public T getTargetObject() {
		return targetObject;
	}
	public String getCommand() {
		return mCommand;
	}
	public void setCommand(String mCommand) {
		this.mCommand = mCommand;
	}
	public String getCode() {
		return mCode;
	}
	public void setCode(String mCode) {
		this.mCode = mCode;
	}
	public String getTips() {
		// Tips containing 登录 or 参数为空 but not 成功 open LoginActivity from the application context,
		// which requires FLAG_ACTIVITY_NEW_TASK, and return an empty string; for example "请先登录"
		// starts the activity on every call, while "登录成功" is returned as is.
		if(!TextUtils.isEmpty(mTips)&&!mTips.contains("成功")&&(mTips.contains("登录")||mTips.contains("参数为空"))){
			try{
                Intent loginIntent = new Intent(App.getContext(), LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(loginIntent);
			}catch(Exception e){
				e.printStackTrace();
			}
			return "";
		}
		return mTips;
	}
	public void setTips(String mTips) {
		this.mTips = mTips;
	}
	public String getMessage() {
		return mMessage;
	}
	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
	public String getString() {
		return mString;
	}
	public void setString(String mString) {
		this.mString = mString;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	private boolean isCache;

	public boolean isCache() {
		return isCache;
	}

	/**
	 * 标记数据是否来自缓存
	 * @param isCache
	 */
	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public boolean isSuccess(){
		return TextUtils.equals(getCode(), BaseParser.SUCCESS);
	}
}
