/*
 * The two counter reports share one path: each builds a JSON body from its arguments and passes it
 * to sendQuietly, which queues a SimpleRequest with a BaseParser on HttpUtil's main queue and
 * ignores the reply. getJsonFromAssets is separate and reads a whole asset file into a string.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.content.Context;

import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版页面的公共小工具：阅读量上报、读取 assets 中的 json。
 */
public class CommonUtilNew {

    /** 上报一次文章阅读（home/SpecialColumn/addContentRead） */
    public static void addContentRead(String id, String navigationId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null id or
            // navigationId is left out of the body rather than sent as JSON null.
            jsonObject.put("id", id);
            jsonObject.put("navigationId", navigationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendQuietly(ConstantsNew.addContentRead, jsonObject);
    }

    /** 专题专栏阅读量统计（home/SpecialColumn/addReadCount），type 为 "1" 或 "2" */
    public static void addReadCount(String id, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendQuietly(ConstantsNew.addReadCount, jsonObject);
    }

    private static void sendQuietly(String command, JSONObject jsonObject) {
        SimpleRequest request = new SimpleRequest<BaseParser>(command, jsonObject, new BaseParser(), new ICallBack() {
            // The empty callback discards the response, so the caller never learns whether the
            // report succeeded.
            @Override
            public void onRespose(BaseParser parser) {
            }
        });
        HttpUtil.addRequest(request);
    }

    /** assets 中文件 fileName 的全文（UTF-8），读不到时为空串 */
    public static String getJsonFromAssets(String fileName, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are collected keeps intact any multibyte UTF-8
            // character that straddles two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset, yields an empty string, so callers cannot tell
            // it apart from an empty file.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
