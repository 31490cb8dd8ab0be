/*
 * Gates features on the login and verification state in UserData: a failed check opens the login
 * or verification screen and returns false, so callers stop on false.
 */
package com.ralmetix.medicalimaging.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.activity.LoginActivity;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

public class UserUtil {
    
    public static boolean checkLogin(Context context) {
        if (UserData.isLogged(context)) {
            return true;
        }
        Intent intent = new Intent(context,LoginActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
        return false;
    }
    
    public static boolean checkLogin() {
        if (UserData.isLogged(App.getContext())) {
            return true;
        }
        Intent intent = new Intent(App.getContext(),LoginActivity.class);
		// The application context is not an Activity, so NEW_TASK is needed to start the screen
		// from it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
        return false;
    }
    public static boolean isRenZheng(Context context){
    	String verify=UserData.getVerifyStatus();
    	// Only the exact string "3" counts as verified; null or any other status opens the
    	// verification screen.
    	if(TextUtils.equals("3", verify)){
    		return true;
    	}else{
    		JumpUtil.intentVerifyInfoFragment(context);
    		return false;
    	}
    	
    }
}
