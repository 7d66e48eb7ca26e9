/*
 * Drives a red-envelope page that shows envelopes, plays ads before rewards and walks the user
 * through a multi-step cash withdrawal. EnvelopePresenter builds the page's view and sends its
 * results back through the public callbacks here. Those callbacks run the ad and reward chain,
 * then drive the withdrawal. The withdrawal first requires a bound pay account, then optional
 * phone verification and an optional captcha. After that it makes two requestWithdraw calls, steps
 * 1 and 2, tracked in withdrawStep. EventBus events from the binding, captcha and auth screens
 * change the shared withdrawInfo and then re-enter continueWithdraw.
 */
package com.garrilix.walk.plays.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter;
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter;
import com.garrilix.cddn.ui.dialog.BindPayTypeDialog;
import com.garrilix.cddn.ui.dialog.ConfirmWithdrawDialog;
import com.garrilix.cddn.ui.dialog.NewTwoWithdrawSuccessDialog;
import com.garrilix.common.app.AppConstants;
import com.garrilix.common.auth.yidun.YiDunAuthUtil;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.bean.GoldBean;
import com.garrilix.common.bean.RewardVideoParam;
import com.garrilix.common.bean.YiDunVerifyErrorBean;
import com.garrilix.common.bean.cddn.EnvelopeGetAdTypeBean;
import com.garrilix.common.bean.qcjb.DailyTaskResultBean;
import com.garrilix.common.bean.tx.WechatBean;
import com.garrilix.common.bean.walk.BindWXEvent;
import com.garrilix.common.bean.walk.EnvelopeAwardResultBean;
import com.garrilix.common.bean.walk.EnvelopeWithdrawInfoBean;
import com.garrilix.common.bean.walk.EnvelopeWithdrawResultBean;
import com.garrilix.common.bean.walk.GlobBean;
import com.garrilix.common.bean.walk.HongBaoBean;
import com.garrilix.common.bean.walk.UserVerityEvent;
import com.garrilix.common.bean.walk.WithdrawResult;
import com.garrilix.common.dialog.ADTransitionDialog;
import com.garrilix.common.event.BindZfbEvent;
import com.garrilix.common.event.RegisterEvent;
import com.garrilix.common.event.YiDunVerifyEvent;
import com.garrilix.common.event.YiDunPhoneVerifyEvent;
import com.garrilix.common.event.BindPosition;
import com.garrilix.common.event.TaskDoneEvent;
import com.garrilix.common.helper.ToastHelper;
import com.garrilix.common.utils.CommonUtils;
import com.garrilix.common.utils.ClickUtils;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.walk.R;
import com.garrilix.walk.auth.activity.MessageAuthActivity;
import com.garrilix.walk.dialog.ShowGoldDialogFragment;
import com.lxj.xpopup.core.BasePopupView;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.LogUtil;
import unnamed.RewardVideoShowCallback;
import unnamed.SimHelper;
import unnamed.ResultCallback;
import unnamed.ZfbBinder;
import unnamed.RewardVideoRequest;
import unnamed.AdEventHolder;
import unnamed.PageStatistics;
import unnamed.AdCallback;
import unnamed.WxBinder;
import unnamed.GlobModel;
import unnamed.AppConfigManager;
import unnamed.DailyTaskModel;
import unnamed.RedEnvelopeView;
import unnamed.InterAdCallback;
import unnamed.RewardAdListener;
import unnamed.EnvelopePresenter;
import unnamed.WithdrawListener;
import unnamed.SpUtils;

/**
 * Acts as the presenter's view and as the listener for the two account binders. Its lifecycle
 * methods forward visibility and destruction to the presenter.
 */
public class RedEnvelopesFragment extends BaseFragment implements RedEnvelopeView,
        AdCallback,
        WithdrawListener {

    /**
     * The hideBack flag is only stored in the arguments Bundle. It is not read anywhere in this
     * class.
     */
    public static RedEnvelopesFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        RedEnvelopesFragment fragment = new RedEnvelopesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private FragmentActivity activity;
    private EnvelopePresenter presenter;
    /**
     * The envelope last delivered by onHongBaoLoaded. The ad and reward callbacks read its id, and
     * several of them return early while it is null.
     */
    private HongBaoBean hongBao;
    private boolean firstVisible = true;
    /**
     * The task id from the latest TaskDoneEvent. onEnvelopeAwardResult does nothing until it has
     * been set.
     */
    private String taskDoneId;
    /**
     * Bound to the main looper, so the delayed toast in onDailyTaskResult runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 积分弹窗确认框
     */
    private ShowGoldDialogFragment goldDialog;

    /**
     * 支付宝绑定
     */
    private ZfbBinder zfbBinder = null;

    /**
     * 微信绑定
     */
    private WxBinder wxBinder = null;

    /**
     * 易盾验证码监听
     */
    private CaptchaListener captchaListener = null;

    /**
     * 提现信息
     */
    private EnvelopeWithdrawInfoBean withdrawInfo = null;

    private BestInterFullRewardAdPresenter rewardAdPresenter;

    /**
     * Either 1 or 2. It is reset to 1 whenever new withdraw info arrives, and it is sent as text
     * with every requestWithdraw call.
     */
    private int withdrawStep = 1;

    /**
     * The current pay-type binding popup. It is kept so that it can be dismissed before a new one
     * opens, or shown again when the user cancels giving up.
     */
    private BasePopupView popupView;

    /**
     * Registration happens here and unregistration happens in onDestroy, so the subscribers below
     * live as long as the fragment instance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_tool_red_envelopes, container, false);
        initImmersionBar();

        // The fragment is passed twice because it implements both the presenter's view interface
        // and its listener interfaces.
        presenter = new EnvelopePresenter(activity, this, this);
        presenter.init(savedInstanceState);

        zfbBinder = new ZfbBinder(activity, this);
        wxBinder = new WxBinder(activity, this);

        // Starts the one-click auth as soon as the view is built. Its return callback opens the
        // SMS verification screen.
        verifyYiDunAuth();

        // The page content comes entirely from the presenter. If it returns null, only the empty
        // FrameLayout is shown.
        View view = presenter.createView();
        if (view != null) {
            root.addView(view);
        }
        return root;
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with light icons, and content that fits the system
        // windows. onVisible re-applies this because another page may have changed the bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.navigationBarEnable(false);
        immersionBar.statusBarDarkFont(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        initImmersionBar();
        if (presenter != null) {
            presenter.onShow();
        }

        // firstVisible is per instance, so the entry ad is attempted only on the first time this
        // fragment becomes visible.
        if (firstVisible) {
            firstVisible = false;
            showEnterAd();
        }

    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (presenter != null) {
            presenter.onHide();
        }
    }

    @Override
    public void onDestroy() {
        if (null != presenter) {
            presenter.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Reads the ad config value: 1 signals the ad status LiveData on the first destroy in the
        // process only, 2 signals it on every destroy, and 0, a missing list or any other value
        // signals nothing.
        AppConfigBean.AdCddnList adCddnList = AppConfigManager.appConfig.getAd_cddn_list();
        int closeAd = adCddnList != null ? adCddnList.getCddn_ad_ctchbqfhcdy() : 0;
        if (closeAd == 1 && !hasShownDestroyAd) {
            hasShownDestroyAd = true;
            AdEventHolder.INSTANCE.getAdStatusLiveData().setValue(true);
        } else if (closeAd == 2) {
            AdEventHolder.INSTANCE.getAdStatusLiveData().setValue(true);
        }
    }

    /**
     * Static, so after one destroy with config value 1 the signal is blocked for every later
     * instance until the process restarts.
     */
    private static boolean hasShownDestroyAd = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWXEvent(BindWXEvent event) {
        if (isActivityGone() || wxBinder == null || event == null || TextUtils.isEmpty(event.getCode())) {
            return;
        }
        // Only accepts codes tagged with the same position string that onPayTypeBindResult passes
        // to wxBinder.bind.
        if (TextUtils.equals(event.getPosition(), BindPosition.WX + "")) {
            wxBinder.handleCode(event.getCode());
        }
    }

    /**
     * Stores the finished task id for the later onEnvelopeAwardResult, then asks the presenter to
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onTaskDoneEvent(TaskDoneEvent event) {
        if (event == null || TextUtils.isEmpty(event.getTaskId())) {
            return;
        }
        taskDoneId = event.getTaskId();
        presenter.refreshTaskDone();
    }

    /**
     * 微信绑定成功
     *
     * @param bean
     */
    @Override
    public void onWechatBound(WechatBean bean) {
        if (isInvalid()) {
            return;
        }
        if (withdrawInfo == null) {
            return;
        }
        // Marks the account as bound so that continueWithdraw passes its binding check instead of
        // opening the give-up dialog again.
        withdrawInfo.setBind_wx(true);
        continueWithdraw();
        ToastHelper.showToast("绑定微信成功", true, false);
    }

    /**
     * 微信绑定失败
     */
    @Override
    public void onWechatBindFail(String msg) {
        if (isInvalid()) {
            return;
        }
        ToastHelper.showMessage("绑定微信失败！");
        // Re-opens the binding popup so the user can retry or confirm giving up.
        showGiveUpDialog();
    }

    /**
     * 支付宝绑定成功
     */
    @Override
    public void onAlipayBound() {
        if (isInvalid()) {
            return;
        }
        if (withdrawInfo == null) {
            return;
        }
        // Same as the WeChat path, but for pay types other than 1.
        withdrawInfo.setBind_zfb(true);
        continueWithdraw();
        ToastHelper.showToast("绑定支付宝成功", true, false);
    }

    /**
     * 绑定支付宝失败
     */
    @Override
    public void onAlipayBindFail(String msg) {
        if (isInvalid()) {
            return;
        }
        ToastHelper.showToast("绑定支付宝失败！", true, false);
        // Same as the WeChat failure path: the binding popup is offered again.
        showGiveUpDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVerityEvent(UserVerityEvent event) {
        if (isInvalid()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (withdrawInfo == null) {
            return;
        }
        // The position string matches the extra that startMessageAuth puts on the intent. Clearing
        // the phone flag stops continueWithdraw from routing back into verification, and the
        // re-entry is posted 300 ms later on the view's queue.
        if (TextUtils.equals("ToolRedEnvelopesFragment", event.getPosition())) {
            withdrawInfo.getTixian_gui_ze().set_verify_phone(false);
            getView().postDelayed(this::continueWithdraw, 300L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYiDunVerifyEvent(YiDunVerifyEvent event) {
        if (event == null) {
            return;
        }
        if (isInvalid()) {
            return;
        }
        // On success the captcha flag is cleared, so continueWithdraw sends the withdrawal request
        // and does not start the captcha again. On failure the flow stops here with a toast.
        if (event.isSuccess()) {
            if (withdrawInfo == null) {
                return;
            }
            withdrawInfo.getTixian_gui_ze().set_verify_captcha(false);
            continueWithdraw();
        } else {
            ToastHelper.showToast("验证失败，请重新验证!", true, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYiDunPhoneVerifyEvent(YiDunPhoneVerifyEvent event) {
        if (event == null) {
            return;
        }
        if (isInvalid()) {
            return;
        }
        if (event.isSuccess()) {
            if (withdrawInfo == null) {
                return;
            }
            withdrawInfo.getTixian_gui_ze().set_verify_phone(false);
            continueWithdraw();
        } else {
            // On failure the one-click auth is restarted, and its return callback falls back to
            // the SMS verification screen.
            ToastHelper.showToast("一键验证失败！请稍后重试！", true, false);
            YiDunAuthUtil.Companion.getInstance().startAuth(activity, this::onAuthReturnAgain);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page key, so time is only recorded while
        // the page is resumed.
        PageStatistics.getInstance().onPageStart(null, "hongbaoqunpage_view");
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.getInstance().onPageEnd(null, "hongbaoqunpage_view");
    }

    /**
     * Acts only after a TaskDoneEvent has supplied taskDoneId and an envelope is loaded. Hongbao
     * type 0 fetches the gold reward for that task, and type 1 asks the presenter for the envelope
     * award; any other type is ignored.
     */
    public void onEnvelopeAwardResult(@Nullable EnvelopeAwardResultBean result) {
        if (isInvalid()) {
            return;
        }
        if (result == null) {
            return;
        }
        if (hongBao == null) {
            return;
        }
        if (TextUtils.isEmpty(taskDoneId)) {
            return;
        }
        LogUtil.d("withdraw_step", "getEnvelopeAwardResult:" + taskDoneId);
        int type = result.getHongbao_type();
        if (type == 0) {
            requestGlobData(taskDoneId);
        } else if (type == 1) {
            presenter.requestEnvelopeAward(taskDoneId);
        }
    }

    /**
     * 获取广告类型回调
     *
     * @param result
     */
    public void onGetAdType(@Nullable EnvelopeGetAdTypeBean result) {
        if (isInvalid()) {
            return;
        }
        if (result == null || hongBao == null) {
            return;
        }
        /**广告类型 0=跳过广告，1=激励视频，2=插全屏广告*/
        int adType = result.getAd_type() == null ? 0 : result.getAd_type();
        // For example, a null ad_type becomes 0 and goes straight to the gold request. Type 2
        // shows ad 10170, and that ad's close callback then makes the same gold request. Values
        // other than 0, 1 and 2 do nothing.
        switch (adType) {
            case 0:
                requestGlobData(hongBao.getHongbao_id());
                break;
            case 1:
                ADTransitionDialog.show(activity, "", this::onAdTypeTransitionEnd);
                break;
            case 2:
                showInterstitialAd(10170);
                break;
        }
    }

    /**
     * 过渡弹窗结束后显示激励视频
     *
     * @return
     */
    private Unit onHongBaoTransitionEnd() {
        showRewardAd();
        return null;
    }

    /**
     * 过渡弹窗结束后显示激励视频
     */
    private Unit onAdTypeTransitionEnd() {
        showRewardAd();
        return null;
    }

    /**
     * Every loaded envelope goes through the transition dialog and then a reward video tied to its
     * id.
     */
    @Override
    public void onHongBaoLoaded(HongBaoBean hongBao) {
        this.hongBao = hongBao;
        ADTransitionDialog.show(activity, "", this::onHongBaoTransitionEnd);
    }

    /**
     * 显示奖励视频
     */
    private void showRewardAd() {
        // Builds a reward request of type 22000 carrying the current envelope id as the task id.
        if (hongBao == null) {
            return;
        }
        RewardVideoParam param = new RewardVideoParam();
        param.setType(22000);
        param.setTaskId(hongBao.getHongbao_id());
        showRewardVideo(param);
    }

    /**
     * Starts a fresh withdrawal. The envelope detail is reloaded, the rules are stored, the step
     * resets to 1, and the chain of checks in continueWithdraw runs.
     */
    public void onWithdrawInfoLoaded(@Nullable EnvelopeWithdrawInfoBean result) {
        if (isInvalid()) {
            return;
        }
        if (result == null) {
            return;
        }
        presenter.loadHongBaoDetail(hongBao.getHongbao_id());
        withdrawInfo = result;
        withdrawStep = 1;
        continueWithdraw();
    }

    /**
     * Only successful results move the flow on; failures and null results leave withdrawStep
     * unchanged.
     */
    public void onWithdrawResult(Boolean isSuccess, @Nullable EnvelopeWithdrawResultBean result) {
        if (isInvalid()) {
            return;
        }
        if (result == null) {
            return;
        }
        LogUtil.d("withdraw_step", "result111=  ");
        if (isSuccess) {
            switch (withdrawStep) {
                // The step becomes 2 before the next request, so it is sent with step "2". If a
                // captcha is required, the request is instead sent later from continueWithdraw
                // after onYiDunVerifyEvent clears the flag. For example, the first call sends "1",
                // success moves to 2, and the second call sends "2".
                case 1 -> {
                    withdrawStep = 2;
                    if (Boolean.TRUE.equals(withdrawInfo.getTixian_gui_ze().is_verify_captcha())) {
                        LogUtil.d("withdraw_step", "yiDunVerify=" + new Gson().toJson(withdrawInfo) + "  " + withdrawStep);
                        startCaptcha();
                    } else {
                        LogUtil.d("withdraw_step", "result222=" + new Gson().toJson(withdrawInfo) + "  " + withdrawStep);
                        presenter.requestWithdraw(withdrawInfo.getMoney(),
                                withdrawInfo.getTixian_gui_ze().getType(),
                                "0",
                                withdrawStep + "",
                                withdrawInfo.getTixian_gui_ze().getPay_type() + "");
                    }
                }
                // A second success ends the flow with the success dialog.
                case 2 -> {
                    if (isInvalid()) {
                        return;
                    }
                    showWithdrawSuccess(result);
                }
            }
        }
    }

    /**
     * Sets the shared captcha-showing flag before launching.
     */
    private void startCaptcha() {
        AppConstants.Companion.setCaptchaShowing(true);
        // The listener is created once and reused for later captchas in this fragment.
        if (captchaListener == null) {
            captchaListener = new CaptchaListener() {
                @Override
                public void onReady() {
                    LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify onReady");
                }

                @Override
                public void onValidate(@Nullable String result, @Nullable String validate, @Nullable String msg) {
                    LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify result = $result validate = $validate msg = $msg");
                    // A non-empty validate token is submitted together with the rule's captcha id.
                    // An empty token is reported to the presenter as a failed captcha.
                    if (!TextUtils.isEmpty(validate)) {
                        LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify 验证成功 ");
                        if (withdrawInfo != null) {
                            presenter.submitCaptcha(validate, withdrawInfo.getTixian_gui_ze().getCaptcha_id());
                        }
                    } else {
                        LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify 验证失败 ");
                        presenter.onCaptchaFailed();
                    }
                }

                @Override
                public void onError(int code, @Nullable String msg) {
                    LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify code = $code msg = $msg");
                }

                @Override
                public void onClose(Captcha.CloseType type) {
                    LogUtil.d("ToolRedEnvelopesFragment", "Guide 8874 onClose 用户关闭验证码 ");
                    // 验证框关闭回调
                    if (type == Captcha.CloseType.USER_CLOSE) {
                        // 用户主动关闭验证码
                        LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify onClose 用户关闭验证码 ");
                    } else if (type == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        // 校验成功，流程自动关闭
                        LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify onClose 校验通过，流程自动关闭 ");
                    } else if (type == Captcha.CloseType.TIP_CLOSE) {
                        // loading关闭
                        LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify onClose loading关闭");
                    }
                }
            };
        }
        // Nothing is launched when the rules carry no captcha id. The mode is a visible captcha
        // when is_verify_captcha is true, and otherwise the no-sense mode, with a 10 s timeout.
        String captchaId = withdrawInfo.getTixian_gui_ze().getCaptcha_id();
        Boolean isModeCaptcha = withdrawInfo.getTixian_gui_ze().is_verify_captcha();
        if (!TextUtils.isEmpty(captchaId)) {
            LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify captchaId = $captchaId isModeCaptcha = $isModeCaptcha");
            CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                    .captchaId(captchaId)
                    .mode(Boolean.TRUE.equals(isModeCaptcha) ? CaptchaConfiguration.ModeType.MODE_CAPTCHA :
                            CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                    .listener(captchaListener)
                    .timeout(10000L)
                    .debug(AppConstants.Companion.isDebug())
                    .build(activity);

            // 这里进行初始化, 并直接调用验证
            Captcha.getInstance().init(configuration).validate();
        }
    }

    /**
     * When the result says verification attempts are used up, the captcha instance is destroyed.
     * Any error text from the server is shown whether or not attempts are used up.
     */
    public void reportYiDunVerifyError(YiDunVerifyErrorBean bean) {
        LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify reportYiDunVerifyErrorSuccess");
        if (isInvalid()) {
            return;
        }
        if (bean != null) {
            boolean isOut = bean.isCaptchaVerifyOut();
            if (isOut) {
                try {
                    Captcha.getInstance().destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(bean.getCaptchaVerifyOutText())) {
                ToastUtils.showMessage(bean.getCaptchaVerifyOutText());
            }
            LogUtil.d("ToolRedEnvelopesFragment", "YiDunVerify isCaptchaVerifyOut = " + isOut + " tips = " + bean.getCaptchaVerifyOutText());
        }
    }

    /**
     * Picks READ_PHONE_NUMBERS from API 30 (R) onward and READ_PHONE_STATE below it. With the
     * permission already held, it only sets the auth result callback. Otherwise it asks for the
     * permission with request code 1000, and falls back to SMS verification if asking throws.
     */
    private void verifyPhone() {
        List<String> permissionList = new ArrayList<>();
        String phonePermission;
        if (null == activity) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            phonePermission = "android.permission.READ_PHONE_NUMBERS";
        } else {
            phonePermission = "android.permission.READ_PHONE_STATE";
        }
        try {
            if (ContextCompat.checkSelfPermission(activity, phonePermission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(phonePermission);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (permissionList.size() == 0) {
            LogUtil.d("withdraw_step", "yiDunVerifyPhone111:" + permissionList);
            YiDunAuthUtil.Companion.getInstance().setCallback(this::onYiDunVerifyResult);
        } else {
            LogUtil.d("withdraw_step", "yiDunVerifyPhone2222:" + permissionList);
            try {
                requestPermissions(permissionList.toArray(new String[]{}), 1000);
            } catch (Exception e) {
                e.printStackTrace();
                startMessageAuth();
            }
        }
    }

    /**
     * A result and a token that are both non-empty go to the presenter. If either one is empty,
     * the user sees a toast and the one-click auth starts over.
     */
    private Unit onYiDunVerifyResult(String result, String token) {
        if (isInvalid()) {
            return null;
        }
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(token)) {
            presenter.submitYiDunVerify(result, token);
        } else {
            ToastHelper.showToast("验证失败，请稍后重试", true, false);
            verifyYiDunAuth();
        }
        return null;
    }

    /**
     * Same handling as onYiDunVerifyResult; this copy is the one installed after the permission
     * request returns.
     */
    private Unit onPermissionYiDunResult(String result, String token) {
        if (isInvalid()) {
            return null;
        }
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(token)) {
            presenter.submitYiDunVerify(result, token);
        } else {
            ToastHelper.showToast("验证失败，请稍后重试", true, false);
            verifyYiDunAuth();
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is installed for code 1000 whether or not the permission was granted.
        if (requestCode == 1000) {
            YiDunAuthUtil.Companion.getInstance().setCallback(this::onPermissionYiDunResult);
        }
    }

    /**
     * 易盾一键登录鉴权
     */
    private void verifyYiDunAuth() {
        // Each call starts a new auth with onAuthReturn as its callback, which leads to the SMS
        // screen.
        YiDunAuthUtil.Companion.getInstance().startAuth(activity, this::onAuthReturn);
    }

    /**
     * 鉴权回调：转到短信验证
     */
    private Unit onAuthReturn() {
        startMessageAuth();
        return null;
    }

    /**
     * 鉴权回调：转到短信验证
     */
    private Unit onAuthReturnAgain() {
        startMessageAuth();
        return null;
    }

    private void startMessageAuth() {
        Intent intent = new Intent(getContext(), MessageAuthActivity.class);
        // This position string is what onUserVerityEvent checks before it treats a verification as
        // belonging to this page.
        intent.putExtra("position", "ToolRedEnvelopesFragment");
        getContext().startActivity(intent);
    }

    /**
     * Each completed check re-enters this method, so it must stay safe to call repeatedly. The
     * order is: pay account bound, then phone verification, then the withdrawal request.
     */
    private void continueWithdraw() {
        if (withdrawInfo == null) {
            return;
        }
        // The auth starts again on every pass, before any of the checks below.
        verifyYiDunAuth();
        EnvelopeWithdrawInfoBean.Tixian_gui_ze tixian_gui_ze = withdrawInfo.getTixian_gui_ze();
        // Pay type 1 needs bind_wx. Anything else, including missing rules, needs bind_zfb. If the
        // required account is not bound, the binding popup opens and the flow waits for a bind
        // callback.
        if (tixian_gui_ze != null && tixian_gui_ze.getPay_type().intValue() == 1) {
            if (!Boolean.TRUE.equals(withdrawInfo.getBind_wx())) {
                showGiveUpDialog();
                return;
            }
        } else if (!Boolean.TRUE.equals(withdrawInfo.getBind_zfb())) {
            showGiveUpDialog();
            return;
        }
        // Missing rules stand for Alipay with no checks, so the steps below can read them.
        if (tixian_gui_ze == null) {
            tixian_gui_ze = new EnvelopeWithdrawInfoBean.Tixian_gui_ze();
            tixian_gui_ze.setPay_type(2);
            withdrawInfo.setTixian_gui_ze(tixian_gui_ze);
        }

        // A SIM status other than 1 goes straight to SMS verification; otherwise the permission
        // and one-click path is tried. Either way, the flow resumes from a verification event that
        // clears the flag.
        if (Boolean.TRUE.equals(withdrawInfo.getTixian_gui_ze().is_verify_phone())) {
            LogUtil.d("withdraw_step", "yiDunVerifyPhone=");
            int simStatus = SimHelper.INSTANCE.getSimStatus(activity);
            if (simStatus != 1) {
                startMessageAuth();
            } else {
                verifyPhone();
            }
            return;
        }

        LogUtil.d("withdraw_step", "requestEnvelopeWithdrawResult=" + new Gson().toJson(withdrawInfo) + "  " + withdrawStep);
        // Reached only once binding and phone checks pass. The money and rule type are sent with a
        // fixed "0", the current step and the pay type.
        presenter.requestWithdraw(withdrawInfo.getMoney(),
                withdrawInfo.getTixian_gui_ze().getType(),
                "0",
                withdrawStep + "",
                withdrawInfo.getTixian_gui_ze().getPay_type() + "");
    }

    /**
     * Only one binding popup is shown at a time. The pay type defaults to 2 when the rules are
     * missing, matching the default used in continueWithdraw.
     */
    private void showGiveUpDialog() {
        if (popupView != null && popupView.isShow()) {
            popupView.dismiss();
        }
        final int payType = withdrawInfo.getTixian_gui_ze() != null ?
                withdrawInfo.getTixian_gui_ze().getPay_type() : 2;
        popupView = BindPayTypeDialog.show(activity, payType, "放弃提现",
                it -> onPayTypeBindResult(payType, it));
    }

    /**
     * Accepting binds through wxBinder for type 1 or zfbBinder for type 2, and the bind callbacks
     * then resume the withdrawal. Declining asks for confirmation before giving up.
     */
    private Unit onPayTypeBindResult(int payType, Boolean result) {
        if (result) {
            switch (payType) {
                case 1:
                    wxBinder.bind(BindPosition.WX + "");
                    break;
                case 2:
                    zfbBinder.bind(BindZfbEvent.BindZfbScene.RED_ENVELOPE_WITHDRAW);
                    break;
            }
        } else {
            ConfirmWithdrawDialog.show(activity, it ->
                    onConfirmWithdrawResult(it));
        }
        return null;
    }

    /**
     * Confirming give-up closes the binding popup, while cancelling shows it again.
     */
    private Unit onConfirmWithdrawResult(Boolean it) {
        if (it) {
            popupView.dismiss();
        } else {
            popupView.show();
        }
        return null;
    }

    /**
     * Serialising the result to JSON and parsing it again copies the fields whose names match into
     * a WithdrawResult. If that fails, an empty WithdrawResult is used.
     */
    private void showWithdrawSuccess(@NonNull EnvelopeWithdrawResultBean result) {
        WithdrawResult withdrawResult = new WithdrawResult();
        try {
            Gson gson = new Gson();
            withdrawResult = gson.fromJson(gson.toJson(result), WithdrawResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Button type 4 and the rule's pay type are set before the dialog is shown; the dialog's
        // callback does nothing.
        withdrawResult.setBtnType(4);
        withdrawResult.setPayType(withdrawInfo.getTixian_gui_ze().getPay_type());
        NewTwoWithdrawSuccessDialog.show(activity, withdrawResult, it -> null);
    }


    /**
     * Lets other code switch this subscriber on and off. The isRegistered checks stop EventBus
     * from throwing on a second register of the same subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangeEvent(RegisterEvent event) {
        if (event.isRegister()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 进入页面时按配置显示插全屏广告
     */
    private void showEnterAd() {
        // A missing ad list counts as value 1. Value 1 shows ad 10160 and stores today's date, but
        // skips it when switch 58 is on and any date is already stored. Value 2 shows it every
        // time, and other values never.
        AppConfigBean.AdCddnList adCddnList = AppConfigManager.appConfig.getAd_cddn_list();
        int enterAd = adCddnList != null ? adCddnList.getCddn_ad_tchbqym() : 1;
        if (enterAd == 1) {
            // Only tests whether a value has been stored at all; the stored date is not compared
            // with today.
            if (CommonUtils.isSwitchOn(58) && !TextUtils.isEmpty(SpUtils.INSTANCE.getString("KEY_ENTER_TCHBQ", ""))) {
                return;
            }
            showInterstitialAd(10160);
            SpUtils.INSTANCE.putString("KEY_ENTER_TCHBQ", CommonUtils.getCurrentDate());
        } else if (enterAd == 2) {
            showInterstitialAd(10160);
        }
    }

    /**
     * 显示插全屏广告
     *
     * @param adId
     */
    private void showInterstitialAd(int adId) {
        // The close callback only matters for ad 10170 from onGetAdType, which moves on to the
        // gold request after the ad closes.
        if (isInvalid()) {
            return;
        }
        InterFullSinglePresenter.Companion.getInstance(activity).showAd(adId, new InterAdCallback() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onAdClose() {
                if (adId == 10170) {
                    requestGlobData(hongBao.getHongbao_id());
                }
            }
        }, activity);
    }

    /**
     * The reward presenter is fetched once and reused. Null or empty task and did values become ""
     * before they go into the request.
     */
    protected void showRewardVideo(RewardVideoParam param) {
        if (rewardAdPresenter == null) {
            rewardAdPresenter = BestInterFullRewardAdPresenter.Companion.getInstance(activity);
        }
        String task_id = param.getTaskId();
        String did = param.getDid();

        RewardVideoRequest request = new RewardVideoRequest(activity, param.getType());
        request.setParams(param.getPosition(),
                TextUtils.isEmpty(task_id) ? "" : task_id,
                TextUtils.isEmpty(did) ? "" : did);
        request.setListener(new RewardAdListener() {
            @Override
            public void onSuccess(GoldBean bean, String action) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
        // The shared ad type is reset to 0 just before the reward ad is shown.
        AppConstants.Companion.setAdType(0);
        rewardAdPresenter.showAd(activity, request.build(), new RewardVideoShowCallback(request));
    }

    /**
     * On success the gold reward is followed by a daily task check, the gold dialog and a reload
     * of the envelope detail. A null result is dropped, and a failure only shows the message.
     */
    private void requestGlobData(String hongbaoId) {
        new GlobModel(new ResultCallback<GlobBean>() {
            @Override
            public void onSuccess(GlobBean data, int method) {
                if (isActivityGone()) {
                    return;
                }

                if (data == null) {
                    return;
                }

                requestDailyTask();

                showGoldDialog(data);

                if (presenter != null) {
                    presenter.loadHongBaoDetail(hongbaoId);
                }
            }

            @Override
            public void onFail(String msg, int method) {
                if (isActivityGone()) {
                    return;
                }

                ToastUtils.showToast(msg);
            }
        }).load(hongbaoId);
    }

    /**
     * 检测activity是否已结束或fragment是否已不在界面上
     *
     * @return
     */
    private boolean isActivityGone() {
        // Guards callbacks that may arrive after the activity is finishing or destroyed, or after
        // the fragment has left it.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Failures are ignored; only successful results reach onDailyTaskResult.
     */
    private void requestDailyTask() {
        new DailyTaskModel(new ResultCallback<DailyTaskResultBean.Result>() {
            @Override
            public void onSuccess(DailyTaskResultBean.Result data, int method) {
                if (isActivityGone()) {
                    return;
                }
                onDailyTaskResult(data);
            }

            @Override
            public void onFail(String msg, int method) {

            }
        }).load();
    }

    /**
     * The dialog is created once and reused. It is only shown again when it is not already
     * visible, and only when ClickUtils.isFastClick() returns true.
     */
    private void showGoldDialog(GlobBean data) {
        if (isInvalid()) {
            return;
        }
        if (data == null || data.getList() == null) {
            return;
        }
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (goldDialog == null) {
            goldDialog = ShowGoldDialogFragment.create();
            goldDialog.show(getChildFragmentManager(), "ShowGoldDialogFragment",
                    data.getList().getGold() + "", 0,
                    "红包领取界面弹窗", "", data.getList().getDid(), true);
        } else if (!goldDialog.isShowing()) {
            goldDialog.show(getChildFragmentManager(), "ShowGoldDialogFragment",
                    data.getList().getGold() + "", 0,
                    "红包领取页面弹窗", "", data.getList().getDid(), true);
        }
    }

    /**
     * Toasts 500 ms later when the task is complete and not yet withdrawn. For example, 3 of 3
     * done with is_tx false shows the toast, while 0 of 0 or 2 of 3 does not.
     */
    public void onDailyTaskResult(DailyTaskResultBean.Result response) {
        if (response == null) {
            return;
        }
        DailyTaskResultBean.Result.Task todayTask = response.getQhbrwtx();
        if (todayTask != null) {
            int finishNum = todayTask.getFinish_num();
            if (finishNum > 0 && finishNum == todayTask.getNeed_num() && !todayTask.is_tx()) {
                handler.postDelayed(() -> ToastHelper.showToast("恭喜完成提现任务！\n返回每日任务可领取提现奖励", false, true), 500);
            }
        }
    }
}
