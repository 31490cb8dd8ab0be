/*
 * Binds SysMsg entries to rows that show the subject, coloured by read flag, with head, middle or
 * tail divider lines chosen by position. A tap anywhere on a row posts a Handler message with what
 * 1 and the row position, and the Handler's owner looks up the SysMsg. setList appends to and
 * clear empties the caller's own list, so the caller must notify the list view afterwards.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class D0_SysMsgAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	private ArrayList<SysMsg> sysMsgs;
	
	public D0_SysMsgAdapter(Context context, ArrayList<SysMsg> sysMsgs, Handler handler) {
		super();
		this.context = context;
		this.sysMsgs = sysMsgs;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<SysMsg> listObjects) {
		if (listObjects!=null && sysMsgs!=null) {
			sysMsgs.addAll(listObjects);
		}
	}

	public void clear() {
		if (sysMsgs != null) {
			sysMsgs.clear();
		}
	}
	
	@Override
	public int getCount() {
		return sysMsgs.size();
	}
	
	@Override
	public Object getItem(int position) {
		return sysMsgs.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it, since the ListView attaches rows itself.
			convertView = inflater.inflate(R.layout.d0_sysmsg_item, parent,false);
			holder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			holder.viewHeadLine = convertView.findViewById(R.id.view_head_line);
			holder.viewMiddleLine = convertView.findViewById(R.id.view_middle_line);
			holder.viewTailLine = convertView.findViewById(R.id.view_tail_line);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// With two rows, position 0 shows head and middle and position 1 shows only tail. A single
		// row shows head and tail.
		if (position == 0) {
			holder.viewHeadLine.setVisibility(View.VISIBLE);
			if (getCount() == 1) {
				holder.viewTailLine.setVisibility(View.VISIBLE);
				holder.viewMiddleLine.setVisibility(View.GONE);
			} else if (getCount() > 1) {
				holder.viewTailLine.setVisibility(View.GONE);
				holder.viewMiddleLine.setVisibility(View.VISIBLE);
			}
		}
		
		if (position != getCount() - 1 && position != 0) {
			holder.viewMiddleLine.setVisibility(View.VISIBLE);
			holder.viewHeadLine.setVisibility(View.GONE);
			holder.viewTailLine.setVisibility(View.GONE);
		}
		
		if (position == getCount() - 1 && position != 0) {
			holder.viewHeadLine.setVisibility(View.GONE);
			holder.viewMiddleLine.setVisibility(View.GONE);
			holder.viewTailLine.setVisibility(View.VISIBLE);
		}
		
		SysMsg sysMsg = sysMsgs.get(position);
		int isread = sysMsg.getIsread();
		// A read flag of 1 gives dark gray and 0 gives dark black. Other values leave the colour
		// as it was.
		if (isread == 1) {
			holder.tv_msg_title.setTextColor(context.getResources().getColor(R.color.color_text_dark_gray));
		} else if (isread == 0) {
			holder.tv_msg_title.setTextColor(context.getResources().getColor(R.color.color_text_dark_black));
		}
		holder.tv_msg_title.setText(sysMsg.getSubject());
		// Set on every bind so the listener carries this row's position, boxed to an Integer in
		// obj.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = position;
				handler.sendMessage(message);
			}
			
		});
		return convertView;
	}
	
	class Holder{
		private TextView tv_msg_title;
		private View viewHeadLine;
		private View viewMiddleLine;
		private View viewTailLine;
	}
}
