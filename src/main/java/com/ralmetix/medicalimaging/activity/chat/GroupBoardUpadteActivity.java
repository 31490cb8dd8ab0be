/*
 * Lets a user edit a group's announcement text and publish it. The group ID and current text
 * arrive as intent extras, and the current text is preloaded into the editor. The publish label
 * sends the new text through GroupChatUtil only when it is non-empty and differs from the
 * original. A success response returns the text to the caller under the "board" extra with
 * RESULT_OK and closes the screen. The back label asks for confirmation before closing with no
 * data.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;

public class GroupBoardUpadteActivity extends BaseActivity{
	
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_right;
    EditText et_board;
    /**
     * Original text from the caller, kept so publish can reject unchanged input; it is null when
     * the extra is absent.
     */
    String mOldBoard;
    String mGroupID;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_board_update);
        initView();
        initData();    
    }
    
    private void initData() {
    	Intent intent =  getIntent();
    	mGroupID = intent.getStringExtra("gid");
    	mOldBoard = intent.getStringExtra("gboard");
    	// A null or empty original leaves the editor blank; otherwise the cursor goes to the end
    	// of the preloaded text, so a 12-character board puts it at index 12.
    	if("".equals(mOldBoard) || TextUtils.isEmpty(mOldBoard)){
    		
    	}else{
    		et_board.setText(mOldBoard);
        	et_board.setSelection(mOldBoard.length()); 
    	}
	}
    
	@Override
    protected void onStart() {
        super.onStart();
        // Listeners are set on each start; setOnClickListener replaces the previous listener, so
        // repeated starts do not stack handlers.
        initViewEvent();
    }

    private void initViewEvent() {
        tv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    private void initView() {
        dismissPd();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title.setText("群聊公告");
        tv_right.setText("发布");
        tv_right.setTextColor(getResources().getColor(R.color.Red));
        et_board = (EditText) findViewById(R.id.et_board_update);
     }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:    	
            		createGroupBoardBackDialog();			  		
                break;
            
            case R.id.tv_right:
           	 updateBoard();	
                 break;
                
        }

    }
    
    private String getBoardStr() {
    	String boardStr = et_board.getText().toString();
		return boardStr;
	}
    
    private void updateBoard() {
    	   
    	// Disabled first so repeated taps cannot send several requests; every branch below enables
    	// it again.
    	tv_right.setEnabled(false);
    	if("".equals(getBoardStr()) || TextUtils.isEmpty(getBoardStr())){
    		new ToastView(GroupBoardUpadteActivity.this, "内容不能为空！").showCenter();
    		tv_right.setEnabled(true);
    	}else{
    		// TextUtils.equals treats null versus text as different, so a group with no previous
    		// board accepts any non-empty text.
    		if(TextUtils.equals(mOldBoard, getBoardStr())){
    			new ToastView(GroupBoardUpadteActivity.this, "内容没有改变~").showCenter();
    			tv_right.setEnabled(true);
    		}else{
    			GroupChatUtil.updateGoupBoard(getBoardStr(), mGroupID, new ICallBack() {
    		        @Override
    		        public void onRespose(BaseParser parser) {
    		        	// A code of "0" counts as success; the returned extra is read from the
    		        	// editor again at this point.
    		        	if(TextUtils.equals(parser.getCode(), "0")){
    		        		tv_right.setEnabled(true);
	    		        	Intent intent = new Intent();
	    		    		intent.putExtra("board",et_board.getText().toString());
	    		    		setResult(RESULT_OK,intent);
	    		        	finish();   		     		
    		        	}else{
    		        		// On failure the server tips are shown and the user stays on the
    		        		// screen to retry.
    		        		new ToastView(parser.getTips()).showCenter();
                       tv_right.setEnabled(true); 		        		
    		        	}
    		        }
    		   });		
    		}       	
    	}
    		
	}
	
    public void createGroupBoardBackDialog() {  
        final MyDialog dialog = new MyDialog(this,"", "确定放弃编辑内容？");  
        dialog.setNoTitle();  
        dialog.show();  
        dialog.negative.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View view) {  
                dialog.dismiss();  
            }  
        });  
        dialog.positive.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View view) {  
                dialog.dismiss(); 
			  // No intent is attached, so the caller receives RESULT_OK with null data.
			  setResult(RESULT_OK);				
			  finish(); 
            }  
        });   
    }  
}
