/*
 * A bottom popup walks the user through a four-level address pick, with levels 1 to 4 taken from
 * Address.getType, and loads each level from AddressDao when an entry of the level above is
 * clicked. Four lists hold the entries of each level, and selectedArray maps a level to the list
 * position chosen there, with -1 meaning none; both survive dismiss and later show calls. An item
 * click fills the next list, renames the current tab and adds a placeholder tab through ll_area,
 * while a tab click swaps the adapter back to that level's list. Picking a street, or a county
 * that has no streets, reports the joined names and ids through AddressSelected and closes the
 * popup.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.book.ChooseAddressAdapter;
import com.ralmetix.medicalimaging.db.address.Address;
import com.ralmetix.medicalimaging.utils.bookmarket.AddressDao;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressPopupWindow {
	private View mView;
	private View viewShadow;
	private Context mContext;
	private PopupWindow mPopupWindow;
	private HorizonAddressLayout ll_area;
	private RecyclerView rv_address;
	private final List<Address> provinceList = new ArrayList<Address>();
	private final List<Address> cityList = new ArrayList<Address>();
	private final List<Address> countyList = new ArrayList<Address>();
	private final List<Address> streetList = new ArrayList<Address>();
	/**
	 * Keys are levels 1 to 4 and values are list positions; the same instance is handed to the
	 * adapter on every swapData call.
	 */
	private final SparseArrayCompat<Integer> selectedArray = new SparseArrayCompat<Integer>();
	private AddressSelected mAddressSelected;
	/**
	 * Set once the provinces are loaded, so later show calls keep the earlier lists and choices
	 * instead of starting over.
	 */
	private boolean mHasShow = false;
	private ChooseAddressAdapter chooseAddressAdapter;

	public ChooseAddressPopupWindow(Context mContext) {
		this.mContext = mContext;
		mView = LayoutInflater.from(mContext).inflate(R.layout.chooseaddress_popupwindow, null);
		mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.bottom_to_up);
		viewShadow = mView.findViewById(R.id.view_shadow);
		ll_area = (HorizonAddressLayout) mView.findViewById(R.id.ll_area);
		rv_address = (RecyclerView) mView.findViewById(R.id.rv_address);
		rv_address.setLayoutManager(new LinearLayoutManager(mContext));
		initAdapter();
		setOnItemClickListener();
		mView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setListener();
	}

	public void show(View parentView) {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		// The shadow appears 200 ms after the popup is shown, while dismiss hides it at once.
		mView.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewShadow.setVisibility(View.VISIBLE);
			}
		}, 200);
		if (!mHasShow) {
			requestData();
		}
	}

	public void dismiss() {
		viewShadow.setVisibility(View.GONE);
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Runs only on the first show: it loads the province list and opens the first placeholder tab.
	 */
	private void requestData() {
		provinceList.clear();
		provinceList.addAll(AddressDao.getProvinces());
		chooseAddressAdapter.swapData(provinceList,selectedArray);
		ll_area.addAddressView("请选择", 1);
		mHasShow = true;
	}

	private void initAdapter() {
		if(chooseAddressAdapter == null){
			chooseAddressAdapter = new ChooseAddressAdapter(mContext);
		}
		rv_address.setAdapter(chooseAddressAdapter);
	}

	private void setOnItemClickListener() {
		chooseAddressAdapter.setOnItemClickListener(new ChooseAddressAdapter.OnItemClickListener() {
			
			@Override
			public void onClick(Address address, int pos) {
				// The clicked entry's type picks the branch. Levels 1 to 3 load the children of
				// address.getId() into the next list and record pos, while level 4 only records
				// pos. The tab to rename is ll_area's child at type - 1, so the tab order must
				// follow the level order.
				int type = address.getType();
				switch (type) {
				case 1:
					cityList.clear();
					cityList.addAll(AddressDao.getCitiesByProvinceId(address.getId()));
					selectedArray.put(1, pos);
					chooseAddressAdapter.swapData(cityList,selectedArray);
					TextView textView1 = (TextView) ll_area.getChildAt(0);
					textView1.setText(address.getName());
					ll_area.addAddressView("请选择",2);
					break;
				case 2:
					countyList.clear();
					countyList.addAll(AddressDao.getCountryByCityId(address.getId()));
					selectedArray.put(2, pos);
					chooseAddressAdapter.swapData(countyList,selectedArray);
					TextView textView2 = (TextView) ll_area.getChildAt(1);
					textView2.setText(address.getName());
					ll_area.addAddressView("请选择",3);
					break;
				case 3:
					streetList.clear();
					streetList.addAll(AddressDao.getStreetByCountyId(address.getId()));
					selectedArray.put(3, pos);
					TextView textView3 = (TextView) ll_area.getChildAt(2);
					textView3.setText(address.getName());
					// A county with no streets finishes the pick. Level 4 is stored as -1 so
					// hasSelected leaves out the street, and the break leaves only the switch, so
					// the refresh and reset below still run.
					if(streetList.size()==0){
						selectedArray.put(4, -1);
						hasSelected();
						break;
					}
					chooseAddressAdapter.swapData(streetList,selectedArray);
					ll_area.addAddressView("请选择",4);
					break;
				case 4:
					selectedArray.put(4, pos);
					TextView textView4 = (TextView) ll_area.getChildAt(3);
					textView4.setText(address.getName());
					hasSelected();
					break;
				}
				// Runs for every level; resetSelectedPos then sets each level deeper than the
				// clicked one to -1, so picking a province again after reaching a county drops the
				// old city and county positions.
				chooseAddressAdapter.notifyDataSetChanged();
				resetSelectedPos(type);
			}
		});
	}

	/**
	 * Builds the text from the stored positions: positions 1, 4, 0 and -1 give
	 * province[1]-city[4]-county[0] with no street part. Levels 1 to 3 fall back to position 0
	 * when absent. setAddressSelected must be called before a pick completes, since
	 * mAddressSelected is used without a null check.
	 */
	private void hasSelected() {
		SparseArray<Integer> addressIds = new SparseArray<Integer>();
		int streetPos = selectedArray.get(4,-1);
		StringBuilder sb = new StringBuilder();
		sb.append(provinceList.get(selectedArray.get(1,0)).getName()).append("-").append(cityList.get(selectedArray.get(2,0)).getName()).append("-").append(countyList.get(selectedArray.get(3,0)).getName());
		if(streetPos >= 0){
			sb.append("-").append(streetList.get(streetPos).getName());
		}
		selectedAddressIds(addressIds,streetPos);
		mAddressSelected.selected(sb.toString(),addressIds);
		dismiss();
	}

	/**
	 * Fills keys 1 to 3 with the ids of the chosen province, city and county, and fills key 4 only
	 * when a street was picked.
	 */
	private void selectedAddressIds(SparseArray<Integer> addressIds, int streetPos) {
		addressIds.put(1, provinceList.get(selectedArray.get(1,0)).getId());
		addressIds.put(2, cityList.get(selectedArray.get(2,0)).getId());
		addressIds.put(3, countyList.get(selectedArray.get(3,0)).getId());
		if(streetPos >= 0){
			addressIds.put(4, streetList.get(streetPos).getId());
		}
	}

	private void resetSelectedPos(int addressType) {
		switch (addressType) {
		case 1:
			selectedArray.put(2, -1);
			selectedArray.put(3, -1);
			selectedArray.put(4, -1);
			break;
		case 2:
			selectedArray.put(3, -1);
			selectedArray.put(4, -1);
			break;
		case 3:
			selectedArray.put(4, -1);
			break;
		}
	}

	private void setListener() {
		ll_area.setTabClickListener(new HorizonAddressLayout.TabClickListener() {
			@Override
			public void click(int addressType) {
				switch (addressType) {
				case 1:
					chooseAddressAdapter.swapData(provinceList,selectedArray);
					break;
				case 2:
					chooseAddressAdapter.swapData(cityList,selectedArray);
					break;
				case 3:
					chooseAddressAdapter.swapData(countyList,selectedArray);
					break;
				case 4:
					chooseAddressAdapter.swapData(streetList,selectedArray);
					break;
				}
				// A level with no entry in selectedArray yields -1.
				int selectedPos = selectedArray.get(addressType, -1);
				rv_address.scrollToPosition(selectedPos);
			}
		});
	}

	public void setAddressSelected(AddressSelected addressSelected) {
		this.mAddressSelected = addressSelected;
	}
	
	public interface AddressSelected{
		void selected(String address,SparseArray<Integer> addressIds);
	}

}
