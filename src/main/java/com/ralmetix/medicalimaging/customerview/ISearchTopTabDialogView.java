/*
 * A full-screen bottom dialog shows a grid of literature sources the user can mark. setData loads
 * the grid and stores the activity. Pressing finish joins the url_id values of entries whose
 * is_collected is "1" into a comma list and posts it to "/Isearch/changeUserLiterature". The
 * dialog closes on any response, and on code "0" it asks the stored ISearchWenXianActivity to
 * reload. For that reason setData must run with that activity before finish is tapped.
 */
package com.ralmetix.medicalimaging.customerview;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.wenxian.ISearchWenXianActivity;
import com.ralmetix.medicalimaging.adapter.isearch.wenxian.ISearchWenxianSelectAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchTopTabDialogView extends Dialog implements View.OnClickListener
{
	private Context     mContext;
	private ISearchWenxianSelectAdapter mISearchWenxianSelectAdapter;
	/**
	 * Set by setData and used by the request callback to reload the screen.
	 */
	private Activity    activity;

	public ISearchTopTabDialogView( @NonNull Context context, @StyleRes int themeResId )
	{
		super( context, themeResId );
		mContext = context;
		initContentView();
	}

	private void initContentView()
	{
		View view = LayoutInflater.from( mContext ).inflate( R.layout
		      .view_isearch_top_tab_dialog_layout, null );
		initView( view );
		setContentView( view );
		getWindow().setGravity( Gravity.BOTTOM );
		getWindow().setLayout( MATCH_PARENT, MATCH_PARENT );
	}

	public void setData( List<ISearchCommonResponseData> dataList,Activity activity)
	{
		this.activity=activity;
		if( dataList != null && dataList.size() > 0 )
		{
			mISearchWenxianSelectAdapter.setData( dataList );
		} else
		{
			mISearchWenxianSelectAdapter.setData( new ArrayList<ISearchCommonResponseData>() );
		}
	}
	
	/**
	 * Reads the adapter's list at call time; e.g. ids "12", "" and "7" with is_collected "1", "1"
	 * and "0" give "12,". The trailing comma is kept, and no marked entries give "".
	 */
	public String getSelectedData(){
		StringBuffer strings = new StringBuffer();
		List<ISearchCommonResponseData> dataList = mISearchWenxianSelectAdapter.getDataList();
		if( dataList != null && dataList.size() > 0 )
		{
			for(ISearchCommonResponseData iSearchCommonResponseData : dataList )
			{
				if(TextUtils.equals( "1",iSearchCommonResponseData.getIs_collected() )) {
					String url_id = iSearchCommonResponseData.getUrl_id();
					if(!TextUtils.isEmpty( url_id )) {
						strings.append( url_id + "," );
					}
				}
			}
		}
		return strings.toString();
	}

	private void initView( View view )
	{
		GridView lv_category_container = (GridView) view.findViewById( R.id.rv_category_container );
		mISearchWenxianSelectAdapter = new ISearchWenxianSelectAdapter( mContext );
		lv_category_container.setAdapter( mISearchWenxianSelectAdapter );
		view.findViewById( R.id.iv_finish ).setOnClickListener( this );
	}

	@Override
	public void onClick( View v )
	{
		switch( v.getId() )
		{
		case R.id.iv_finish:
			changeUserLiterature();
			break;
		default:
			break;
		}
	}
	
	public void changeUserLiterature(){
		JSONObject jsonObject = new JSONObject();
		try
		{
			// A JSONException here is only printed, and the request is still sent.
			jsonObject.put( "url",getSelectedData() );
		} catch( JSONException e )
		{
			e.printStackTrace();
		}
		SimpleRequest request = new SimpleRequest<>( "/Isearch/changeUserLiterature",jsonObject,new BaseParser(),
				new ICallBack<BaseParser>()
				{
					@Override
					public void onRespose( BaseParser parser )
					{
						// Both branches close the dialog, but only the success code "0" triggers
						// the reload.
						if(TextUtils.equals( "0",parser.getCode() )) {
							dismiss();
							( (ISearchWenXianActivity) activity ).requestData();
						}else{
							dismiss();
						}
					}
				} );
		// Queues the request through HttpUtil; the result arrives later through the ICallBack
		// above.
		HttpUtil.addRequest( request );
	}

}
