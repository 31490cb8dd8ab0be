/*
 * Shows a centred toast naming up to three subscribed columns and rate-limits it with two stored
 * preferences. When the stored next-check time has passed, the newest three subscriptions are
 * shown. Otherwise, if the change flag is set, only the newest three rows still marked unread
 * (isRead 1) are shown. After showing, the flag is cleared, the next check moves 14 days ahead,
 * and the shown rows are set to isRead 0 in a single transaction, so the change path will not list
 * them again.
 */
package com.ralmetix.medicalimaging.utils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.db.model.SubScribeModel;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

/********************************************
 * @des: 订阅提示框
 */
public class SubscribeTipsUtil {
    /**
     * 获取订阅提示
     */
    public static void  showSubscribeTips(){
        boolean isChange = (Boolean) DefalutDataUtil.get("subscribe_change",false);
        long curTime = (long) DefalutDataUtil.get("subscribe_change_time",System.currentTimeMillis());
        // With no stored time the default is the current time read a moment earlier, so the
        // comparison can take either branch on first run.
        if(curTime<System.currentTimeMillis()){//2周查询一次
            List<SubScribeModel> subScribeModels = new Select().from(SubScribeModel.class).orderBy("id DESC").limit(3).execute();
            showSubTips(subScribeModels);
        }else if(isChange){//订阅改变后的再次进行查询
            List<SubScribeModel> subScribeModels = new Select().from(SubScribeModel.class).where("isRead = ?",1).orderBy("id DESC").limit(3).execute();
            showSubTips(subScribeModels);
        }
    }
    private static void showSubTips(List<SubScribeModel> subScribeModels){
        if(subScribeModels ==null || subScribeModels.size()==0)return;
        //展示提示语
        StringBuilder res = new StringBuilder("您已订阅 ");
        // Up to three names: a third row adds only a trailing "and more" marker, not its name.
        if(subScribeModels.size()==1){
            res.append(subScribeModels.get(0).threadName);
        }else if(subScribeModels.size()==2){
            res.append(subScribeModels.get(0).threadName).append("、");
            res.append(subScribeModels.get(1).threadName);
        }else if(subScribeModels.size()==3){
            res.append(subScribeModels.get(0).threadName).append("、");
            res.append(subScribeModels.get(1).threadName);
            res.append("等");
        }
        res.append("专栏");
        new ToastView(res.toString()).showCenter();
        //默认数据保存提示标识符
        DefalutDataUtil.put("subscribe_change", false);
        // 1000*60*60*24*14 = 1,209,600,000 ms, fourteen days, which still fits in an int before
        // being added to the long time.
        DefalutDataUtil.put("subscribe_change_time", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 14);
        //更新数据库数据是否已被提示
        ActiveAndroid.beginTransaction();
        try {
            for (SubScribeModel updateModel : subScribeModels) {
                updateModel.isRead=0;
                updateModel.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
