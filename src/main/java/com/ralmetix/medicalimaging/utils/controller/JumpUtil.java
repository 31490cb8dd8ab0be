/*
 * Builds Android Intents that open the app's screens, and many of the helpers also start those
 * screens. Fragment screens go through getIntentSub and its titled variants. These target a
 * generic host activity and store the fragment's class name under key_fragment_type and its title
 * under key_title. Each helper then adds screen-specific extras and calls startActivity or
 * startActivityForResult. Other helpers address a dedicated activity directly, and several only
 * return the Intent so the caller chooses how to launch it. Helpers that start for a result use
 * fixed request codes, which the calling screen's onActivityResult must compare against.
 */
package com.ralmetix.medicalimaging.utils.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AddFriendsActivity;
import com.ralmetix.medicalimaging.activity.B0_LesionClassifyPartDetailActivity;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.CommunityCategoryActivity;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.activity.EAllYaoQingListActivity;
import com.ralmetix.medicalimaging.activity.ForumWebViewActivity;
import com.ralmetix.medicalimaging.activity.UserAllMessageSavedActivity;
import com.ralmetix.medicalimaging.activity.UserAllSavedActivity;
import com.ralmetix.medicalimaging.activity.UserSearchActivity;
import com.ralmetix.medicalimaging.activity.WholeSearchActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitleAdjustResize;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitlePopupAnimation;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;
import com.ralmetix.medicalimaging.activity.book.BookDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.AddLabelActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.CaseReviewActivity;
import com.ralmetix.medicalimaging.activity.forum.CaseReviewSimpleActivity;
import com.ralmetix.medicalimaging.activity.forum.ELianTiSimpleActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.InvitedListActivity;
import com.ralmetix.medicalimaging.activity.forum.SendThreadActivity;
import com.ralmetix.medicalimaging.activity.live.LiveActivity;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.activity.redpocket.ActivityWithRedTitle;
import com.ralmetix.medicalimaging.activity.redpocket.RedPocketDetailFragment;
import com.ralmetix.medicalimaging.activity.usercenter.UserInfoVerifyActivity;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.bookmarket.SelectedBook;
import com.ralmetix.medicalimaging.bean.bookmarket.SettleOrders;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.fragment.center.FragmentRemoteAdvisory;
import com.ralmetix.medicalimaging.fragment.center.FragmentResearch;
import com.ralmetix.medicalimaging.fragment.center.FragmentUserAnswers;
import com.ralmetix.medicalimaging.fragment.center.FragmentUserAnswersVoteFavorite;
import com.ralmetix.medicalimaging.fragment.center.FragmentUserQACommits;
import com.ralmetix.medicalimaging.fragment.center.UserContentFragment;
import com.ralmetix.medicalimaging.fragment.center.UserDynamicFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.ExpertInfoFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.OtherUserCenteDynamicFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.OtherUserCenterContentTabFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.OtherUserCenterFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserCenterContributeTabFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserLevelFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.VerifyInfoFragment;
import com.ralmetix.medicalimaging.fragment.chat.AddNewFriendListFragment;
import com.ralmetix.medicalimaging.fragment.chat.FragmentProfessonal;
import com.ralmetix.medicalimaging.fragment.chat.GroupAddGMFragment;
import com.ralmetix.medicalimaging.fragment.chat.SearchChatGroupFragment;
import com.ralmetix.medicalimaging.fragment.chat.SearchFriendGroupFragment;
import com.ralmetix.medicalimaging.fragment.chat.SendPocketFragment;
import com.ralmetix.medicalimaging.fragment.chat.ShareGroupChatFragment;
import com.ralmetix.medicalimaging.fragment.community.FragmentAnswerVoteMore;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityCaseBestTabTag;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityPostList;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityPostTabTag;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityThreadTab;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityVideoList;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityVideoPublicTabTag;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityVideoTabTag;
import com.ralmetix.medicalimaging.fragment.community.FragmentELianTiCategoryList;
import com.ralmetix.medicalimaging.fragment.community.FragmentELianTiTagList;
import com.ralmetix.medicalimaging.fragment.community.FragmentTabCommunityBrandAndEssence;
import com.ralmetix.medicalimaging.fragment.community.FragmentTabRewardPostAnswer;
import com.ralmetix.medicalimaging.fragment.community.ISearchRewardPostFragment;
import com.ralmetix.medicalimaging.fragment.community.RetweetFragment;
import com.ralmetix.medicalimaging.fragment.community.RewardPostFragment;
import com.ralmetix.medicalimaging.fragment.community.TextAnswerVoteFragment;
import com.ralmetix.medicalimaging.fragment.disease.DiseaseSearchFragment;
import com.ralmetix.medicalimaging.fragment.disease.LesionFragment;
import com.ralmetix.medicalimaging.fragment.disease.SpecialDiseasesSwitchThreadFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchAllReadListFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchOnlyWebViewFragment;
import com.ralmetix.medicalimaging.fragment.other.CreateDiscussionFragment;
import com.ralmetix.medicalimaging.fragment.other.EditPicFragment;
import com.ralmetix.medicalimaging.fragment.other.RecommandRegistFragment;
import com.ralmetix.medicalimaging.fragment.other.RegistFragment;
import com.ralmetix.medicalimaging.fragment.other.SpeciatyDomainFragment;
import com.ralmetix.medicalimaging.fragment.other.TextFragment;
import com.ralmetix.medicalimaging.fragment.payment.ForumIntegralRewardFragment;
import com.ralmetix.medicalimaging.fragment.payment.PaymentMethodFragment;
import com.ralmetix.medicalimaging.fragment.payment.PaymentTipFragment;
import com.ralmetix.medicalimaging.fragment.payment.SetPayPasswordFragment;
import com.ralmetix.medicalimaging.fragment.payment.UserWalletAllDeatilsFragment;
import com.ralmetix.medicalimaging.fragment.payment.UserWalletFragment;
import com.ralmetix.medicalimaging.fragment.payment.UserWalletManageFragment;
import com.ralmetix.medicalimaging.fragment.payment.WithDrawMoneyFragment;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentTabAnswersVote;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentTabSubscribeCaseDiscussion;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentUserThreadSubscription;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.AddShippingAddressFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.AddressManagerFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BookMarketCartFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BookMarketTabFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BookOrderFormTabFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BooksCategoryFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BooksOrderFormCompleteFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.SettleMentFragment;
import com.ralmetix.medicalimaging.fragment.userlist.UserSelectFavoriteFormFragment;
import com.ralmetix.medicalimaging.fragment.userlist.UserSelectFormFragment;
import com.ralmetix.medicalimaging.fragment.userlist.UserSelectSendAVFragment;
import com.ralmetix.medicalimaging.fragment.video.VideoStudyFragment;
import com.ralmetix.medicalimaging.newversion.activity.ForumRewardActivity;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.chat.RedPocketProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JumpUtil {
	/**
	 * Public request code with the value 1000, offered to callers. jumpTagActivity does not read
	 * it; it uses its own from argument as the request code.
	 */
	public static final int REQUEST_UPDATE_LABEL_CODE = 1000;

	/**
	 * Opens the label screen for a result and returns the Intent it already started. The from
	 * value is used twice: as the request code and, when category is present, as the from extra.
	 * With a null category the screen still opens, but with no extras at all. The list is cast to
	 * Serializable, so a List implementation that is not Serializable, such as some unmodifiable
	 * views, throws ClassCastException here.
	 */
	public static Intent jumpTagActivity(Activity activity, int from, List<SubscribeCatetory> category) {
		Intent intent = new Intent(activity, AddLabelActivity.class);
		if (category != null) {
			intent.putExtra("category", (Serializable) category);
			intent.putExtra("from", from);
		}
		activity.startActivityForResult(intent, from);
		// overridePendingTransition has to come right after the start call to replace the default
		// transition. The slide-in open animation is paired with a stay animation for the screen
		// left behind, and later search and expert helpers repeat this pair.
		activity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
		return intent;
	}

	public static void jumpPostingSpecifications(Activity activity) {
		// Opens a fixed help page in CommonWebViewActivity with an empty title. The sharing flag
		// goes under the key type here, while the other web helpers in this class use
		// share_integration_type.
		activity.startActivity(new Intent(activity, CommonWebViewActivity.class)
				.putExtra("url", "http://www.app-site.example/help/help_show/76").putExtra("type", "no_share")
				.putExtra("title", ""));
	}

	/**
	 * Only builds the Intent for MainActivity and does not start it. The tab number is passed
	 * through unchecked under key_tab for the main screen to read.
	 */
	public static Intent getIntentMain(Context context, int tab) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.putExtra("key_tab", tab);
		return intent;
	}

	/**
	 * Base of the fragment-hosting convention: BaseSubActivity receives the fragment class as its
	 * fully qualified name string, not as a Class object. A null cz throws NullPointerException at
	 * getName.
	 */
	public static Intent getIntentSub(Context context, Class<?> cz) {
		Intent intent = new Intent(context, BaseSubActivity.class);
		intent.putExtra("key_fragment_type", cz.getName());
		return intent;
	}

	/**
	 * Same as getIntentSub but targets ActivityWithTitle and adds key_title. Most helpers below
	 * start from this one and then add their own extras.
	 */
	public static Intent getIntentSubTitle(Context context, Class<?> cz, String title) {
		Intent intent = new Intent(context, ActivityWithTitle.class);
		intent.putExtra("key_title", title);
		intent.putExtra("key_fragment_type", cz.getName());
		return intent;
	}

	/**
	 * Titled variant for ActivityWithRedTitle, which intentPocketDetailFragment uses for the red
	 * pocket detail screen.
	 */
	public static Intent getIntentSubRedTitle(Context context, Class<?> cz, String title) {
		Intent intent = new Intent(context, ActivityWithRedTitle.class);
		intent.putExtra("key_title", title);
		intent.putExtra("key_fragment_type", cz.getName());
		return intent;
	}

	/**
	 * Titled variant for ActivityWithTitlePopupAnimation. The subject choice helpers pair it with
	 * the open and stay transition.
	 */
	public static Intent getIntentSubTitleWithPopAni(Context context, Class<?> cz, String title) {
		Intent intent = new Intent(context, ActivityWithTitlePopupAnimation.class);
		intent.putExtra("key_title", title);
		intent.putExtra("key_fragment_type", cz.getName());
		return intent;
	}

	/**
	 * Titled variant for ActivityWithTitleAdjustResize. intentVerifyInfoFragment uses it with an
	 * empty title.
	 */
	public static Intent getIntentSubTitleAdjust(Context context, Class<?> cz, String title) {
		Intent intent = new Intent(context, ActivityWithTitleAdjustResize.class);
		intent.putExtra("key_title", title);
		intent.putExtra("key_fragment_type", cz.getName());
		return intent;
	}

	/**
	 * The caller's title becomes key_title, and id and type go under key_id and key_type for
	 * FragmentUserAnswers to read.
	 */
	public static void intentToUserAnswerOrVoteAct(Context context, String id, int type, String title) {
		Intent intent = getIntentSubTitle(context, FragmentUserAnswers.class, title);
		intent.putExtra("key_id", id);
		intent.putExtra("key_type", type);
		context.startActivity(intent);
	}

	/**
	 * Like the answer helper above, but with no type extra, so the screen only receives key_id.
	 */
	public static void intentToUserQACommits(Context context, String id, String title) {
		Intent intent = getIntentSubTitle(context, FragmentUserQACommits.class, title);
		intent.putExtra("key_id", id);
		context.startActivity(intent);
	}

	public static void intentUserSubscribe(Context context) {
		// Uses a fixed title and passes no extras.
		Intent intent = getIntentSubTitle(context, FragmentUserThreadSubscription.class, "分类浏览");
		context.startActivity(intent);
	}

	public static void intentCommunityCatgory(Context context, SubscribeCatetory category){
		Intent intent = new Intent(context, CommunityCategoryActivity.class);
		// SubscribeCatetory goes in whole as an extra under category, so the class must be
		// Serializable or Parcelable for putExtra to accept it.
		intent.putExtra("category", category);
		context.startActivity(intent);
	}

	public static void intentUserAnswerVOteFavorite(Context context, String id) {
		// The id argument is passed as the title; no key_id extra is written.
		Intent intent = getIntentSubTitle(context, FragmentUserAnswersVoteFavorite.class, id);
		context.startActivity(intent);
	}

	public static void gotoCaseReview(Activity activity, int type) {
		Intent intent = new Intent(activity, CaseReviewActivity.class);
		// Stores type as an int under posttype. The simple-post helpers below store the same key
		// as a byte, so each receiving screen has to read it with the matching getter.
		intent.putExtra("posttype", type);
		activity.startActivity(intent);
	}

	/**
	 * 去发帖页面
	 */
	public static void gotoFastHelp(Activity activity) {
		// Starts SendThreadActivity with no extras.
		Intent intent = new Intent(activity, SendThreadActivity.class);
		activity.startActivity(intent);
	}

	/**
	 *去简单发帖页面
	 * @param type 类型参考 发帖中的宏
	 */
	public static void gotoSimplePost(final Activity activity, byte type) {
		// Because type is declared as a byte, posttype is stored as a byte extra. Reading it with
		// getIntExtra would return the default value instead of the byte. shangchuanBingLi calls
		// this helper with type 3.
		Intent intent = new Intent(activity, CaseReviewSimpleActivity.class);
		intent.putExtra("posttype", type);
		activity.startActivity(intent);
	}

	/**
	 *去简单发帖页面
	 * @param type 类型参考 发帖中的宏
	 */
	public static void gotoELianTiSimpleActivity(final Activity activity, final byte type) {
		// Same byte-typed posttype convention as gotoSimplePost, but the target is
		// ELianTiSimpleActivity.
		Intent intent = new Intent(activity, ELianTiSimpleActivity.class);
		intent.putExtra("posttype", type);
		activity.startActivity(intent);
	}

	public static void intentToTextActivity(Context context, String title, String content) {
		// The content string travels under key_content to TextFragment, with the title as
		// key_title.
		Intent intent = getIntentSubTitle(context, TextFragment.class, title);
		intent.putExtra("key_content", content);
		context.startActivity(intent);
	}

	public static void gotoSearchUser(Activity activity) {
		// Uses the same open and stay transition pair as jumpTagActivity, applied after the start
		// call.
		Intent intent = new Intent(activity, UserSearchActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	public static void gotoSearch(Activity activity) {
		// Same pattern as gotoSearchUser, but the target is WholeSearchActivity.
		Intent intent = new Intent(activity, WholeSearchActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	public static void gotoUserSubscribe(Activity activity, int type) {
	}

	public static void startCommonWebViewNoIntegral(Context context, String title, String url) {
		// Passes an empty id, an empty description and the type string -1 to the six-argument
		// startCommonActivity.
		startCommonActivity(context, "", title, "-1", url, "");
	}

	public static void startillustration(Context context, String title, String url, String des) {
		// Same as startCommonWebViewNoIntegral, except that it passes type string 6 and the
		// caller's description.
		startCommonActivity(context, "", title, "6", url, des);
	}

	public static void startResearch(Context context, String title, String url, String des) {
		// Same as startillustration, but passes type string 7.
		startCommonActivity(context, "", title, "7", url, des);
	}

	/**
	 * Only writes the five web view extras into the given Intent and does not start anything.
	 * Starting it is the caller's job, as the six-argument startCommonActivity does. id and type
	 * go under the share_integration keys.
	 */
	public static void gotoWebViewIntent(Intent intent, String id, String title, String type, String url, String desc) {
		intent.putExtra("share_integration_id", id);
		intent.putExtra("share_integration_type", type);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("desc", desc);
	}

	/**
	 * Builds the CommonWebViewActivity Intent, fills it through gotoWebViewIntent and then starts
	 * it. This way every web-view entry point uses the same extra keys.
	 */
	public static void startCommonActivity(Context context, String id, String title, String type, String url, String desc) {
		Intent i = new Intent(context, CommonWebViewActivity.class);
		gotoWebViewIntent(i, id, title, type, url, desc);
		context.startActivity(i);
	}

	/**
	 * Shorter overload: it writes only url and title, fixes share_integration_type to no_share,
	 * and leaves out the id and desc extras.
	 */
	public static void startCommonActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("share_integration_type", "no_share");
		context.startActivity(intent);
	}

	/**
	 * Targets ForumWebViewActivity and writes the same extras as the three-argument
	 * startCommonActivity. context must be an Activity, because it is cast both to start the
	 * screen and to set the transition, and any other Context throws ClassCastException.
	 */
	public static void startForumWebViewActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, ForumWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("share_integration_type", "no_share");
		((Activity) context).startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	public static void intentToSubjectChoiceActivity(Context context, String title, String thread_id, String type) {
		// Starts the subject choice screen for a result with request code 100, so the caller's
		// onActivityResult must check 100. The cast means context must be an Activity.
		Intent intent = getIntentSubTitleWithPopAni(context, SpecialDiseasesSwitchThreadFragment.class, title);
		intent.putExtra("thread_id", thread_id);
		intent.putExtra("type", type);
		((Activity) context).startActivityForResult(intent, 100);
		((Activity) context).overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	public static void intentToSubjectChoiceActivity(Fragment mFragment, Context context, String title, String thread_id,
			String type) {
		// Fragment overload: the result with code 100 goes to mFragment's onActivityResult instead
		// of the activity's. The transition is still set through context, which must therefore be
		// the hosting Activity.
		Intent intent = getIntentSubTitleWithPopAni(context, SpecialDiseasesSwitchThreadFragment.class, title);
		intent.putExtra("thread_id", thread_id);
		intent.putExtra("type", type);
		mFragment.startActivityForResult(intent, 100);
		((Activity) context).overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	public static void startInvitedListActivity(Context context, String mPostId) {
		// The post id travels under post_id to InvitedListActivity.
		Intent intent = new Intent(context, InvitedListActivity.class);
		intent.putExtra("post_id", mPostId);
		context.startActivity(intent);
	}

	public static void allEYaoQing(Context context, String mPostId) {
		// Same post_id extra as startInvitedListActivity, but the target is
		// EAllYaoQingListActivity.
		Intent intent = new Intent(context, EAllYaoQingListActivity.class);
		intent.putExtra("post_id", mPostId);
		context.startActivity(intent);
	}

	public static void jumpToBrandEsstenceFeed(Context context, String title) {
		// The caller's title is the only data passed; there are no further extras.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentTabCommunityBrandAndEssence.class, title);
		context.startActivity(intent);
	}

	public static void intentForumDetailsRewardFragment(Context context, IntentReward mThreadListResponse, int requestCode) {
		// The reward data is wrapped in a CommonExtraData together with a title built from a fixed
		// prefix and the author name. That wrapper is then put into a Bundle as a Serializable
		// under CommonExtraData. A null mThreadListResponse throws NullPointerException at
		// getAuthor_name. The request code comes from the caller, and context must be an Activity.
		CommonExtraData mCommonExtraData = new CommonExtraData();
		mCommonExtraData.setIntentReward(mThreadListResponse);
		mCommonExtraData.setTitle("打赏" + mThreadListResponse.getAuthor_name());
		Intent intent = new Intent(context, ForumRewardActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("CommonExtraData", mCommonExtraData);
		intent.putExtras(mBundle);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void intentPaymentMethodFragment(Context context, int requestCode, float payPrice, float balance) {
		Intent intent = JumpUtil.getIntentSubTitle(context, PaymentMethodFragment.class, "选择支付方式");
		// pay_money is stored as a float, while balance is turned into a string by concatenation.
		// For example, payPrice 12.5f stays a float 12.5, and balance 10f arrives as the string
		// "10.0". The receiver must read them with getFloatExtra and getStringExtra respectively.
		intent.putExtra("pay_money", payPrice);
		intent.putExtra("balance", balance + "");
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void intentPaymentTipFragment(Context context, String tip_type, String account, String price, String smg) {
		// The message argument smg is stored under desc, and tip_type is stored under pay_type.
		Intent intent = JumpUtil.getIntentSubTitle(context, PaymentTipFragment.class, "提示");
		intent.putExtra("pay_type", tip_type);
		intent.putExtra("account", account);
		intent.putExtra("price", price);
		intent.putExtra("desc", smg);
		context.startActivity(intent);
	}

	public static void intentUserWalletFragment(Context context) {
		// Opens the wallet under a fixed title. intentWalletManageFragment uses the same title for
		// a different fragment.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserWalletFragment.class, "轻盈钱包");
		context.startActivity(intent);
	}

	public static void intentReadList(Context context) {
		// Plain start with no result. intent2ReadList opens the same fragment for a result.
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchAllReadListFragment.class, "阅读列表");
		context.startActivity(intent);
	}

	public static void intent2ReadList(Activity context) {
		// Differs from intentReadList in two ways: it sets from to message and starts for a result
		// with request code 200. The read list screen can then return a choice to the caller.
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchAllReadListFragment.class, "阅读列表");
		intent.putExtra("from", "message");
		context.startActivityForResult(intent, 200);
	}

	public static void intentUserContentFragment(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserContentFragment.class, "我的内容");
		context.startActivity(intent);
	}

	public static void intentUserCollectFragment(Context context) {
		// Opens UserAllSavedActivity directly, not through a fragment host.
		Intent intent = new Intent(context, UserAllSavedActivity.class);
		context.startActivity(intent);
	}

	public static void intentUserDynamicFragment(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserDynamicFragment.class, "我的动态");
		context.startActivity(intent);
	}

	public static void intentIntegralRewardFragment(Activity context, IntentReward commitReward) {
		// The title is a fixed prefix plus the author name, so a null commitReward throws
		// NullPointerException. rewardtype is fixed at 1, and the result comes back with request
		// code 8.
		Intent intent = JumpUtil.getIntentSubTitle(context, ForumIntegralRewardFragment.class, "打赏" + commitReward.getAuthor_name());
		intent.putExtra("content", commitReward);
		intent.putExtra("rewardtype", 1);
		context.startActivityForResult(intent, 8);
	}

	public static void intentIntegralRewardFragment(Activity context, IntentReward commitReward, int type) {
		// Same as the overload above, except that the caller chooses rewardtype. The request code
		// is 16, not 8, so the caller's onActivityResult can tell the two apart.
		Intent intent = JumpUtil.getIntentSubTitle(context, ForumIntegralRewardFragment.class, "打赏" + commitReward.getAuthor_name());
		intent.putExtra("content", commitReward);
		intent.putExtra("rewardtype", type);
		context.startActivityForResult(intent, 16);
	}

	public static void intentWithDrawMoneyFragment(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, WithDrawMoneyFragment.class, "申请提现");
		context.startActivity(intent);
	}

	public static void intentBaiKeSouSuo(Context context, String title, String url, String is_wenda) {
		// url and the is_wenda flag are stored under key names taken from constants on
		// ISearchOnlyWebViewFragment, so this helper and the fragment always use the same keys.
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchOnlyWebViewFragment.class, title);
		intent.putExtra(ISearchOnlyWebViewFragment.SEARCH_URL, url);
		intent.putExtra(ISearchOnlyWebViewFragment.is_wenda, is_wenda);
		context.startActivity(intent);
	}
	
	public static void intentBaiKeSouSuo(Context context, String title, String url, String is_wenda, String js, String urlPrefix) {
		// Adds two extras to the overload above: js, under the plain key js, and the URL prefix,
		// under url_prefix.
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchOnlyWebViewFragment.class, title);
		intent.putExtra(ISearchOnlyWebViewFragment.SEARCH_URL, url);
		intent.putExtra(ISearchOnlyWebViewFragment.is_wenda, is_wenda);
		intent.putExtra("js", js);
		intent.putExtra("url_prefix", urlPrefix);
		context.startActivity(intent);
	}

	public static void intentWalletManageFragment(Context context) {
		// Uses the same title as intentUserWalletFragment but opens the wallet management
		// fragment.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserWalletManageFragment.class, "轻盈钱包");
		context.startActivity(intent);
	}

	public static void intentUserWalletPayDeatilsFragment(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserWalletAllDeatilsFragment.class, "记录");
		context.startActivity(intent);
	}

	public static void intentSetPayPasswordFragment(Context context, IntentPayPassword set_pay_password) {

		// A null argument ends the method silently, because the title is read from this object
		// before any Intent is built.
		if (set_pay_password == null)
			return;
		Intent intent = JumpUtil.getIntentSubTitle(context, SetPayPasswordFragment.class, set_pay_password.getTitle());
		// The key is spelled set_pay_passowrd_step, and the receiving fragment must read exactly
		// this spelling.
		intent.putExtra("set_pay_passowrd_step", set_pay_password);
		context.startActivity(intent);
	}

	public static void intentSendPocketFragment(RedPocketProvider redPocketProvider, int type, String target_id, String target_name) {
		// The Intent is built from the provider's Context, and the result comes back through the
		// provider's own startActivityForResult with request code 4. The target id and name use
		// the key spellings taget_id and taget_name.
		Intent intent = JumpUtil.getIntentSubTitle(redPocketProvider.getContext(), SendPocketFragment.class, "发送红包");
		intent.putExtra("pocket_type", type);
		intent.putExtra("taget_id", target_id);
		intent.putExtra("taget_name", target_name);
		redPocketProvider.startActivityForResult(intent, 4);
	}

	public static void intentPocketDetailFragment(Context context, String red_wallet_id, Conversation.ConversationType red_pocket_contype, String red_pocket_targetid) {
		// Uses the red-title host. The ConversationType enum is stored as a Serializable extra and
		// must be read back with getSerializableExtra.
		Intent intent = JumpUtil.getIntentSubRedTitle(context, RedPocketDetailFragment.class, "轻盈红包");
		intent.putExtra("red_wallet_id", red_wallet_id);
		intent.putExtra("red_pocket_contype", red_pocket_contype);
		intent.putExtra("red_pocket_targetid", red_pocket_targetid);
		context.startActivity(intent);
	}

	public static void intentAddGMListFragment(Context context, String groupID) {
		// The title comes from a string resource. context must be an Activity, because of the cast
		// on the next line, and the result returns with request code 8.
		Intent intent = JumpUtil.getIntentSubTitle(context, GroupAddGMFragment.class, context.getString(R.string.add_group_manager));
		intent.putExtra("groupID", groupID);
		((Activity)context).startActivityForResult(intent, 8);
	}

	public static void intentEditPicFragment(Activity activity, String path) {
		// Starts the image editor for a result with code 2001 and passes the image path under
		// imagefloder_file_path_keywords. It then applies the open and stay transition.
		Intent intent = JumpUtil.getIntentSubTitle(activity, EditPicFragment.class, "点此重置");
		intent.putExtra("imagefloder_file_path_keywords", path);
		activity.startActivityForResult(intent, 2001);
		activity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	public static void intentRemoteAdvisoryFragment(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentRemoteAdvisory.class, "轻盈远程咨询");
		context.startActivity(intent);
	}

	public static void intentResearchFragment(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentResearch.class, "轻盈科研");
		context.startActivity(intent);
	}

	public static void intentAddFriendActivity(Context context, String operation, String data) {
		// The operation string is stored under from and the data under key_content for
		// AddFriendsActivity.
		Intent intents = new Intent(context, AddFriendsActivity.class);
		intents.putExtra("from", operation);
		intents.putExtra("key_content", data);
		context.startActivity(intents);
	}

	public static void intentVideoStudyFragmnet(Context context, String id) {
		// LiveActivity is not one of the getIntentSub hosts, but the fragment is named under the
		// same key_fragment_type key. LiveActivity can therefore use the hosting convention while
		// keeping its own activity class.
		Intent intents = new Intent(context, LiveActivity.class);
		intents.putExtra("key_fragment_type", VideoStudyFragment.class.getName());
		intents.putExtra("vid", id);
		context.startActivity(intents);
	}
	public static void intentVideoStudyFragmnet(Context context, String id, boolean isYinYongTwoTo) {
		Intent intents = new Intent(context, LiveActivity.class);
		intents.putExtra("key_fragment_type", VideoStudyFragment.class.getName());
		intents.putExtra("vid", id);
		// Adds a boolean under the key held in ISearchUtil.ISSHOWYINYONG; the one-id overload
		// omits it.
		intents.putExtra(ISearchUtil.ISSHOWYINYONG, isYinYongTwoTo);
		context.startActivity(intents);
	}
	public static void intentAllVideoLists(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentCommunityVideoPublicTabTag.class, "视频公开课");
		context.startActivity(intent);
	}

	public static void intentCreateDiscussion(Context context) {
		// The title comes from a string resource; there are no other extras.
		Intent intent = JumpUtil.getIntentSubTitle(context, CreateDiscussionFragment.class, context.getString(R.string.create_discussion));
		context.startActivity(intent);
	}

	public static void intentBookMarketTabFragment(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, BookMarketTabFragment.class, "轻盈书城");
		context.startActivity(intent);
	}

	public static void intentBooksCategoryFragment(Context context, String title, String url, String id) {
		// The caller supplies the title, url and category id.
		Intent intent = JumpUtil.getIntentSubTitle(context, BooksCategoryFragment.class, title);
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void intentBookOrderFormFragment(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, BookOrderFormTabFragment.class, "我的订单");
		context.startActivity(intent);
	}

	public static void intentBooksOrderFormCompleteFragment(Context context, String id) {
		// The order or item id travels under key_id.
		Intent intent = JumpUtil.getIntentSubTitle(context, BooksOrderFormCompleteFragment.class, "已购商品");
		intent.putExtra("key_id", id);
		context.startActivity(intent);
	}


	public static void intentAddressManagerFragment(Fragment fragment,int requestCode,SettleOrders.AddrInfoBean addr_info){
		// fragment.getActivity() serves as the Context, so the fragment must be attached when this
		// is called. The result is delivered to the fragment's onActivityResult under the caller's
		// requestCode.
		Intent mIntent = JumpUtil.getIntentSubTitle(fragment.getActivity(),AddressManagerFragment.class, "收货地址管理");
        mIntent.putExtra("key_content" , addr_info);
		fragment.startActivityForResult(mIntent, requestCode);
	}

	public static void intentAddressManagerFragment(Activity fragment,int requestCode,SettleOrders.AddrInfoBean addr_info){
		// Activity overload: it writes the same extras, and the result goes to the activity
		// itself.
		Intent mIntent = JumpUtil.getIntentSubTitle(fragment,AddressManagerFragment.class, "收货地址管理");
		mIntent.putExtra("key_content" , addr_info);
		fragment.startActivityForResult(mIntent, requestCode);
	}

	public static void intentSettleMentFragment(Context context, String bookID) {
		// A single book id is stored under key_content. The list overload below uses books
		// instead, so the settlement screen has to check both keys.
		Intent intent = JumpUtil.getIntentSubTitle(context, SettleMentFragment.class, "结算");
		intent.putExtra("key_content", bookID);
		context.startActivity(intent);
	}
	public static void intentSettleMentFragment(Context context, ArrayList<SelectedBook> books) {
		Intent intent = JumpUtil.getIntentSubTitle(context, SettleMentFragment.class, "结算");
		// No putExtra overload takes an ArrayList directly, so the list is stored through the
		// Serializable overload. Every element must then be serializable when the Intent is
		// parceled.
		intent.putExtra("books", books);
		context.startActivity(intent);
	}
	
	public static Intent intentAddShippingAddressFragment(Context context,AddressBean b) {
		// Only builds and returns the Intent. The caller decides whether to start it plainly or
		// for a result.
		Intent mIntent = JumpUtil.getIntentSubTitle(context, AddShippingAddressFragment.class, "收货地址");
		mIntent.putExtra("key_content" , b);
		return mIntent;
	}

	public static void startBookDetailActivity(Context context, String id ,String itemType) {
		// The id is stored under bid and the item type under itemType for BookDetailActivity.
		Intent intent = new Intent(context, BookDetailActivity.class);
		intent.putExtra("bid", id);
		intent.putExtra("itemType" ,itemType);
		context.startActivity(intent);
	}

	public static void intentBookMarketCartFragment(Context mContext) {
		Intent intent = JumpUtil.getIntentSubTitle(mContext, BookMarketCartFragment.class, "购物车");
		// key_type is fixed to alone for every caller of this helper.
		intent.putExtra("key_type", "alone");
		mContext.startActivity(intent);
	}

	public static void intentDiseaseSearchFragment(Context mContext) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(mContext, DiseaseSearchFragment.class, "疾病检索");
		mContext.startActivity(intent);
	}

	public static void intentSpecialtActivity(Activity mContext) {
		Intent mIntent = new Intent(mContext, D0_SpecialtyActivity.class);
		// The request code comes from ConfigUtil, so the caller and ConfigUtil must agree on it.
		mContext.startActivityForResult(mIntent, ConfigUtil.REQUEST_CODE_SPECIALTY);
	}

	public static void intentRegistFragment(Activity mContext) {
		Intent mIntent = JumpUtil.getIntentSubTitle(mContext, RegistFragment.class, "注册");
		// The registration result returns under ConfigUtil.REQUEST_CODE_REGIST.
		mContext.startActivityForResult(mIntent, ConfigUtil.REQUEST_CODE_REGIST);
	}

	public static void intentRecommandRegistFragment(Activity mContext,String thread_id) {
		Intent mIntent = JumpUtil.getIntentSubTitle(mContext, RecommandRegistFragment.class, "推荐关注");
		// The thread id goes under key_content, and the result returns under
		// ConfigUtil.REQUEST_CODE_REGIST_RECOMMAND.
		mIntent.putExtra("key_content" , thread_id);
		mContext.startActivityForResult(mIntent, ConfigUtil.REQUEST_CODE_REGIST_RECOMMAND);
	}

	public static void intentSpeciatyDomainFragment(Activity mContext,String thread_id,String post_type) {
		Intent mIntent = JumpUtil.getIntentSubTitle(mContext, SpeciatyDomainFragment.class, "推荐领域");
		mIntent.putExtra("key_content" , thread_id);
		mIntent.putExtra("key_type" , post_type);
		mContext.startActivityForResult(mIntent, ConfigUtil.REQUEST_CODE_REGIST_DOMAIN);
		// This screen alone uses the push-bottom animations, so it slides in from the bottom
		// instead of using the open and stay pair.
		mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	public static void intentVerifyInfoFragment(Context mContext) {
		// The adjust-resize host is given an empty title.
		Intent mIntent = JumpUtil.getIntentSubTitleAdjust(mContext, VerifyInfoFragment.class, "");
		mContext.startActivity(mIntent);
	}

	public static void intentFragmentTabSubscribeCaseDiscussion(Context mContext, SubscribeCatetory category, String title) {
		Intent mIntent = JumpUtil.getIntentSubTitle(mContext, FragmentTabSubscribeCaseDiscussion.class, title);
		// The category object goes under category and the caller's text becomes the title.
		mIntent.putExtra("category", category);
		mContext.startActivity(mIntent);
	}

	public static void intentFragmentELianTiTagList(Context mContext, SubscribeCatetory category, String title) {
		// Same extras as intentFragmentTabSubscribeCaseDiscussion, but the target is the ELianTi
		// tag list fragment.
		Intent intent = getIntentSubTitle(mContext, FragmentELianTiTagList.class, title);
		intent.putExtra("category", category);
		mContext.startActivity(intent);
	}

	public static void intentUserInfoVerifyActivity(Activity mContext) {
		Intent mIntent = new Intent(mContext, UserInfoVerifyActivity.class);
		// Starts the verification screen for a result with request code 3.
		mContext.startActivityForResult(mIntent, 3);
	}

	public static void intentForumDetailsActivity(Activity context, String post_id, String post_type_extend, int position) {
		// An empty or null post_id opens nothing and fails silently.
		if (!TextUtils.isEmpty(post_id)) {
			Intent intent = new Intent();
			// A post_type_extend of "4" or "5" selects the answers-and-vote detail screen, and any
			// other value, including null, selects the forum detail screen. For example, ("123",
			// "5", 2) opens AnswersVoteDetailActivity with post_id 123 and position 2.
			// TextUtils.equals also accepts null without throwing.
			if (!TextUtils.isEmpty(post_type_extend) && (TextUtils.equals(post_type_extend, "4") || TextUtils.equals(post_type_extend, "5"))) {
				intent.setClass(context, AnswersVoteDetailActivity.class);
			} else {
				intent.setClass(context, ForumDetailActivity.class);
			}
			// Both target screens receive the same two extras, so the caller does not need to know
			// which screen was chosen.
			intent.putExtra("position", position);
			intent.putExtra("post_id", post_id);
			context.startActivity(intent);
		}
	}

	public static void startLesionClassifyPartDetailActivity(Context c, String disease_id, String disease_name) {
		Intent intent = new Intent(c, B0_LesionClassifyPartDetailActivity.class);
		intent.putExtra("disease_id", disease_id);
		intent.putExtra("ch_disease_name", disease_name);
		// c must be an Activity, because it is cast right after the start to apply the push-right
		// animations.
		c.startActivity(intent);
		((Activity) c).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public static void startOtherUserCenterActivity(Context context, String uid) {

		// An empty title is passed, and uid goes under uid.
		Intent intent = JumpUtil.getIntentSubTitle(context, OtherUserCenterFragment.class, "");
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	public static void startOtherUserCenterActivity(Context context, String uid, String type) {

		// Same as the one-uid overload, with fromType set to push in addition.
		Intent intent = JumpUtil.getIntentSubTitle(context, OtherUserCenterFragment.class, "");
		intent.putExtra("uid", uid);
		intent.putExtra("fromType", "push");
		context.startActivity(intent);
	}

	public static void intentFragmentCommunityVideoList(Context absListView, String url, String content, String title) {
		// Despite its name, absListView is only a Context here. The url is stored under key_url
		// and content under key_content.
		Intent intent = JumpUtil.getIntentSubTitle(absListView, FragmentCommunityVideoList.class, title);
		intent.putExtra("key_url", url);
		intent.putExtra("key_content", content);
		absListView.startActivity(intent);
	}

	public static void intentTextAnswerVoteFragment(Context context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, TextAnswerVoteFragment.class, "问答投票");
		context.startActivity(intent);
	}

	public static void intentAllSubscribeTabFragment(Context context, int position) {
		// Nothing is built here. A CommonExtraData marked with From_MainActivity is handed to
		// JumpUtilNew.startGuanZhuKeShiActivity, which chooses the target screen.
		CommonExtraData d=new CommonExtraData();
		d.setFromClass("From_MainActivity");
		JumpUtilNew.startGuanZhuKeShiActivity(context,d);
	}

	public static void intentTabAnswersVoteFragment(Context context, SubscribeCatetory category, String title) {
		// The category object goes under category, and the caller gives the title.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentTabAnswersVote.class, title);
		intent.putExtra("category", category);
		context.startActivity(intent);
	}

	public static void intentLesionFragment(Context context) {
		// Uses the untitled BaseSubActivity host with no extras.
		Intent intent = JumpUtil.getIntentSub(context, LesionFragment.class);
		context.startActivity(intent);
	}


	public static void intentRetweetFragment(Context context, String url, String content, String id) {
		// url, desc and id are passed with an empty title.
		Intent intent = JumpUtil.getIntentSubTitle(context, RetweetFragment.class, "");
		intent.putExtra("url", url);
		intent.putExtra("desc", content);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	public static void intentRewardPostFragment(Activity context, IntentReward mThreadListResponse) {
		// Starts the reward-post screen for a result with request code 32.
		// intentISearchRewardPostFragment uses the same code, so a caller that starts both cannot
		// tell the results apart by code alone.
		Intent intent = JumpUtil.getIntentSubTitle(context, RewardPostFragment.class, "悬赏该帖");
		intent.putExtra("key_content", mThreadListResponse);
		context.startActivityForResult(intent, 32);
	}

	public static void intentISearchRewardPostFragment(Activity context, ISearchCommonResponseData mThreadListResponse) {
		// The search data object goes under key_content, and the result returns with code 32.
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchRewardPostFragment.class, "文献求助");
		intent.putExtra("key_content", mThreadListResponse);
		context.startActivityForResult(intent, 32);
	}
	
	public static void intentFragmentTabRewardPostAnswer(Activity context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentTabRewardPostAnswer.class, "挑战悬赏");
		context.startActivity(intent);
	}
	
	public static void intentFragmentAnswerVoteMore(Activity context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentAnswerVoteMore.class, "更多");
		context.startActivity(intent);
	}

	public static void intentFragmentCommunityVideoSubtagList(Activity context, List<CommunityTag> subTagList, String topic_pk) {
		// topic_pk is used as the title. The tag list is cast to Serializable, so its List
		// implementation must be serializable or this line throws ClassCastException.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentCommunityVideoTabTag.class, topic_pk);
		intent.putExtra("key_content", (Serializable) subTagList);
		context.startActivity(intent);
	}

	public static void intentFragmentCommunityPostList(Context context, String type, String mPostType, String toString) {
		// The parameter named type goes under key_url, mPostType under key_content, and the
		// parameter toString becomes the title.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentCommunityPostList.class, toString);
		intent.putExtra("key_url", type);
		intent.putExtra("key_content", mPostType);
		context.startActivity(intent);
	}
	public static void intentFragmentELianTiCategoryList(Context context, String type, String mPostType, String toString) {
		// Same key mapping as intentFragmentCommunityPostList, but the target is the ELianTi
		// category list fragment.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentELianTiCategoryList.class, toString);
		intent.putExtra("key_url", type);
		intent.putExtra("key_content", mPostType);
		context.startActivity(intent);
	}

	public static void intentFragmentCommunityPostTabTag(Activity context, String type, String toString) {
		// The screen opens only when UserUtil.checkLogin(context) returns true. Otherwise this
		// helper starts nothing.
		if(UserUtil.checkLogin(context)){
			Intent intent = JumpUtil.getIntentSubTitle(context, FragmentCommunityPostTabTag.class, toString);
			intent.putExtra("key_content", type);
			context.startActivity(intent);
		}
	}

	public static void intentFragmentCommunityThreadTab(Activity mContext) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(mContext, FragmentCommunityThreadTab.class, "科室浏览");
		mContext.startActivity(intent);
	}

	public static void intentOtherUserCenteDynamicFragment(Activity context) {
		// No extras; the fixed title is the only input.
		Intent intent = JumpUtil.getIntentSubTitle(context, OtherUserCenteDynamicFragment.class, "历史");
		context.startActivity(intent);
	}

	public static void intentAddNewFriendListFragment(Activity context) {
		// key_type is fixed to new_friend.
		Intent intent = JumpUtil.getIntentSubTitle(context, AddNewFriendListFragment.class, "新医友");
		intent.putExtra("key_type", "new_friend");
		context.startActivity(intent);

	}

	public static void intentChatFollowStatusActivity(Activity context, String id, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
				.appendQueryParameter("targetId", id).appendQueryParameter("title", title).build();

		// The custom action plus this URI is resolved by whichever activity declares a matching
		// intent filter. If none does, startActivity throws ActivityNotFoundException.
		context.startActivity(new Intent("com.medicallighter.followChat", uri));
	}

	public static void intentProfressFragment(Activity context, String id, String title) {
		// The id goes under key_url, not under an id key.
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentProfessonal.class, title);
		intent.putExtra("key_url", id);
		context.startActivity(intent);
	}

	public static void starExpertInfoFragment(Context context, UserInfoDetail data) {
		// The UserInfoDetail object goes under key_content, and context must be an Activity for
		// the transition cast that follows.
		Intent intent = JumpUtil.getIntentSubTitle(context, ExpertInfoFragment.class, "专家简介");
		intent.putExtra("key_content", data);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	public static void intentOtherUserCenterContentTabFragment(Activity context, String id) {
		// The title depends on whether id is the logged-in user's own uid. TextUtils.equals counts
		// two nulls as equal, so a null id with a null current uid also chooses the first title.
		String title = TextUtils.equals(UserData.getUid(), id) ? "内容" : "TA的内容";
		Intent intent = JumpUtil.getIntentSubTitle(context, OtherUserCenterContentTabFragment.class, title);
		intent.putExtra("key_id", id);
		context.startActivity(intent);
	}

	public static Intent intentUserSelectFormFragment(Activity context, String id, String type, String title, String msg) {
		// Returns without starting, so the caller can start this selection screen for a result. id
		// goes under uid and type under type.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserSelectFormFragment.class, title);
		intent.putExtra("uid", id);
		intent.putExtra("type", type);
		intent.putExtra("msg", msg);
		return intent;
	}

	public static Intent intentElianTiFragment(Activity context, String type, String title, String msg) {
		// Uses list_type instead of uid and type. It also sets openForm, which is the only
		// difference from intentElianTiFragmentSetResult.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserSelectFormFragment.class, title);
		intent.putExtra("list_type", type);
		intent.putExtra("msg", msg);
		intent.putExtra("openForm", "openForm");
		return intent;
	}

	public static Intent intentElianTiFragmentSetResult(Activity context, String type, String title, String msg) {
		// Same extras as intentElianTiFragment but without the openForm flag, so the selection
		// fragment can tell the two uses apart.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserSelectFormFragment.class, title);
		intent.putExtra("list_type", type);
		intent.putExtra("msg", msg);
		return intent;
	}

	public static Intent intentUserSelectSendAVFragment(Activity context, String id, String type, String title, String msg) {
		// Same extras as intentUserSelectFormFragment, but the target is the send-audio-video
		// selection fragment.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserSelectSendAVFragment.class, title);
		intent.putExtra("uid", id);
		intent.putExtra("type", type);
		intent.putExtra("msg", msg);
		return intent;
	}

	/**
	 * 新收藏列表
     */
	public static Intent intentUserSelectFavoriteFormFragment(Activity context, String id, String title) {
		// Opens UserAllMessageSavedActivity directly instead of a fragment host, and stores only
		// uid. The four-argument overload below still uses the fragment host.
		Intent intent = new Intent(context, UserAllMessageSavedActivity.class);
		intent.putExtra("uid", id);
		return intent;
	}

	public static Intent intentUserSelectFavoriteFormFragment(Activity context, String id, String title, String msg) {
		// Fragment-host version: it also carries msg and uses the caller's title.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserSelectFavoriteFormFragment.class, title);
		intent.putExtra("uid", id);
		intent.putExtra("msg", msg);
		return intent;
	}

	public static Intent intentShareGroupChatFragment(Activity context, MessageContent msg) {
		Intent intent = JumpUtil.getIntentSubTitle(context, ShareGroupChatFragment.class, "选择群聊");

		// The message content object is stored as an extra. The Intent is returned so the caller
		// can start the group chooser, usually for a result.
		intent.putExtra("message", msg);

		return intent;
	}

	public static void jumpToFragmentCommunityCaseBestTabTag(Context absListView, String title) {
		// The title is the only input; there are no extras.
		Intent intent = JumpUtil.getIntentSubTitle(absListView, FragmentCommunityCaseBestTabTag.class, title);
		absListView.startActivity(intent);
	}

	public static void jumpUserCenterContributeTabFragment(Context context, String uid, String title) {
		// uid is stored under key_content, not under uid.
		Intent intent = JumpUtil.getIntentSubTitle(context, UserCenterContributeTabFragment.class, title);
		intent.putExtra("key_content", uid);
		context.startActivity(intent);
	}

	public static void intentSearchFriendGroupFragment(Context context) {
		// Uses the untitled host. The cast on the following lines requires context to be an
		// Activity for the open and stay transition.
		Intent intent = JumpUtil.getIntentSub(context, SearchFriendGroupFragment.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}
	
	public static void intentSearchChatGroupFragment(Context context) {
		// Same as intentSearchFriendGroupFragment, but for the chat group search fragment.
		Intent intent = JumpUtil.getIntentSub(context, SearchChatGroupFragment.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	public static void jumpToUserLevelFragment(Context absListView, String title) {
		// The title is the only input; there are no extras.
		Intent intent = JumpUtil.getIntentSubTitle(absListView, UserLevelFragment.class, title);
		absListView.startActivity(intent);
	}
	public static void shangchuanBingLi(Activity context) {
		// Opens the simple post screen with type 3 only when both checks pass: the user is logged
		// in, and isRenZheng(context) returns true. If either check fails, nothing is started
		// here.
		if(UserUtil.checkLogin()) {
			if(UserUtil.isRenZheng(context)) {
				gotoSimplePost(context, (byte) 3);
			}
		}
	}
}
