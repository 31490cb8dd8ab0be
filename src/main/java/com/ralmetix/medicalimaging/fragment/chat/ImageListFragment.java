/*
 * Shows a full-screen, swipeable pager of chat images that opens at a chosen position, with a menu
 * to forward, save or list every image. newInstance packs the URL list and start index into the
 * arguments, onCreate copies them into imageUrls and index, and initView builds the pager, whose
 * adapter reads that same list. Each menu action works on the URL at the pager's current item, so
 * list positions and pager positions must stay aligned.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.inter.GetObjectCallback;
import com.ralmetix.medicalimaging.utils.FileUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.ImageMenuPopupWindow;

import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

public class ImageListFragment extends DialogFragment implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Final and shared by the adapter and the menu actions; a position in this list is a pager
     * position.
     */
    private final ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Start position from the arguments. A negative value skips the initial jump, and in getItem
     * only the page equal to it is flagged.
     */
    private int index;

    public static ImageListFragment newInstance(ArrayList<String> imageUrl, int index) {
        ImageListFragment imageListFragment = new ImageListFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imageUrl", imageUrl);
        bundle.putInt("index", index);
        imageListFragment.setArguments(bundle);
        return imageListFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Normal style with a black no-title theme makes the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        Bundle bundle = getArguments();
        // Clearing first keeps a repeated onCreate from appending the URLs twice. The arguments
        // must hold an "imageUrl" list, as newInstance sets it; without one, addAll throws.
        imageUrls.clear();
        imageUrls.addAll(bundle.getStringArrayList("imageUrl"));
        index = bundle.getInt("index", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.big_image_activity, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        // Keeps up to five pages on each side of the current one alive, so nearby images are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new BigImageAdapter(getChildFragmentManager()));
        // The jump is posted so it runs after the pager has been laid out with its adapter; with
        // index 3 the pager scrolls with animation from page 0 to page 3.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (index >= 0) {
                    viewPager.setCurrentItem(index, true);
                }
            }
        });
        view.findViewById(R.id.iv_menu).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                showImagePopWindow();
                break;
        }
    }

    public void showImagePopWindow() {
        // Built with the application context and anchored to the pager view.
        ImageMenuPopupWindow popupWindow = new ImageMenuPopupWindow(App.getContext(), viewPager);
        popupWindow.setmMenuClickListener(new ImageMenuPopupWindow.MenuClickListener() {
            @Override
            public void onMenuClick(ImageMenuPopupWindow.ActionType actionType) {
                switch (actionType) {
                    case FORWARDS:
                        // The image is sent through RongYunUtil, which hands back an ImageMessage
                        // in the callback. The current user's id, nickname and avatar are attached
                        // to it before it goes to the chat activity as the "message" extra.
                        RongYunUtil.sendImageMessage(imageUrls.get(viewPager.getCurrentItem()), new GetObjectCallback() {
                            @Override
                            public void onResult(Object object) {
                                ImageMessage message = (ImageMessage) object;
                                message.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                                Intent intent = new Intent(getActivity(), PrivateAndGroupChatActivity.class);
                                intent.putExtra("message", message);
                                getActivity().startActivity(intent);
                            }
                        });
                        break;
                    case SAVE:
                        // Saves the image on the page now on screen, not the one the dialog opened
                        // on.
                        FileUtil.saveBitmapToLocal(imageUrls.get(viewPager.getCurrentItem()));
                        break;
                    case ALL_IMAGE:
                        Intent intent = JumpUtil.getIntentSubTitleWithPopAni(getActivity(), ChatPreviewImageFragment.class, App.getContext().getResources().getString(R.string.title_chat_image));
                        // Passes the whole list, so the preview screen shows every image and not
                        // only the current one.
                        intent.putExtra("imageUrlList", imageUrls);
                        getActivity().startActivity(intent);
                        break;
                }
            }
        });

        popupWindow.show();
    }

    private class BigImageAdapter extends FragmentStatePagerAdapter {

        public BigImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The third argument is true only for the page the dialog opened on; with index 2,
            // only getItem(2) passes true.
            return PhotoViewFragment.newInstance(imageUrls.get(position), imageUrls, position == index);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }

}
