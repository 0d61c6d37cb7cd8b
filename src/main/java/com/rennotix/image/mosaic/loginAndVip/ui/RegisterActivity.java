/*
 * Runs the registration screen, which offers two routes: a username/password form and a WeChat
 * sign-in. The form route validates input in validateAndRegister and then calls registerAccount.
 * The WeChat route chains startWechatLogin, requestWechatToken, requestWechatUserInfo and
 * registerWechatUser, and switches to loginWithPassword when the server answers code 1. Each
 * successful route encodes the password with PasswordEncoder, saves the returned User through
 * UserManager, posts MessageEvent.refreshUserEvent on the default EventBus, may open VipActivity,
 * and finishes the activity. Errors appear as tips anchored on the agreeLayout view, and
 * registerBtnClick routes the screen's clicks by view identity.
 */
package com.rennotix.image.mosaic.loginAndVip.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.ViewIds;
import com.rennotix.image.mosaic.activity.PrivacyActivity;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.util.PasswordEncoder;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.util.WechatAuthHelper;
import com.rennotix.image.mosaic.loginAndVip.model.ApiModel;
import com.rennotix.image.mosaic.loginAndVip.model.User;
import com.rennotix.image.mosaic.entity.MessageEvent;
import com.rennotix.image.mosaic.loginAndVip.wechatpay.WechatLoginModel;
import com.rennotix.image.mosaic.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.h_2;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import l.f.i.r;
import l.f.i.t;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * The state shared by all flows is buyFlag and the view cache; the network callbacks reach private
 * members through the static accessors on the outer class.
 */
public final class RegisterActivity extends BaseActivity{

   /**
    * Holds the launcher helper that packs buyFlag into the starting Intent.
    */
   public static final Companion Companion = new Companion();
   /**
    * Read from the "isBuy" intent extra in initViews. When it is true, a successful login or
    * registration of a user whose isVip is 0 opens VipActivity before this screen finishes.
    */
   private boolean buyFlag;
   /**
    * Created lazily by findCachedView, and maps view ids to the views found in this activity.
    */
   private HashMap<Integer, View> viewCache;

   // Static accessors used by the callbacks below.
   public static final void onWechatCode(RegisterActivity activity, String code) {
      activity.requestWechatToken(code);
   }

   public static final void onWechatToken(RegisterActivity activity, String openid, String token) {
      activity.requestWechatUserInfo(openid, token);
   }

   public static final void dismissLoading(RegisterActivity activity) {
      activity.hideLoading();
   }

   public static final boolean getBuyFlag(RegisterActivity activity) {
      return activity.buyFlag;
   }

   /**
    * The WeChat path passes the openid as both uname and pwd, so this login encodes it the same
    * way registerWechatUser did.
    */
   public static final void onWechatAccountExists(RegisterActivity activity, String uname, String pwd) {
      activity.loginWithPassword(uname, pwd);
   }

   public static final void onWechatUserInfo(RegisterActivity activity, WechatUserInfo info) {
      activity.registerWechatUser(info);
   }

   public static final void showLoginError(RegisterActivity activity, View warningView, String tip) {
      activity.showErrorTip(warningView, tip);
   }

   public static final void showWechatLoginError(RegisterActivity activity, View warningView, String tip) {
      activity.showWarningTip(warningView, tip);
   }

   /**
    * Checks the form in a fixed order and stops at the first failure: empty account, account under
    * 6 characters, empty password, password under 6, confirmation mismatch, agreement unchecked.
    * For example, account "alice01" with password "123456" and confirmation "123457" passes every
    * length check and stops at the mismatch tip.
    */
   private final void validateAndRegister() {
      String um = String.valueOf(((EditText)this.findCachedView(ViewIds.et_account)).getText());
      View warningView;
      String tip;
      if (um.length() == 0) {
         warningView = this.findCachedView(ViewIds.agreeLayout);
         tip = "请输入账号";
         this.showWarningTip(warningView, tip);
      } else if (um.length() < 6) {
         warningView = this.findCachedView(ViewIds.agreeLayout);
         tip = "账号的长度不能少于6个字符";
         this.showWarningTip(warningView, tip);
      } else {
         String pwd = String.valueOf(((EditText)this.findCachedView(ViewIds.et_password)).getText());
         if (pwd.length() == 0) {
            warningView = this.findCachedView(ViewIds.agreeLayout);
            tip = "请输入密码";
            this.showWarningTip(warningView, tip);
         } else if (pwd.length() < 6) {
            warningView = this.findCachedView(ViewIds.agreeLayout);
            tip = "密码的长度不能少于6个字符";
            this.showWarningTip(warningView, tip);
         } else if (!pwd.equals(String.valueOf(((EditText)this.findCachedView(ViewIds.et_password1)).getText()))) {
            warningView = this.findCachedView(ViewIds.agreeLayout);
            tip = "密码不一致";
            this.showWarningTip(warningView, tip);
         } else {
            ImageView agree = (ImageView)this.findCachedView(ViewIds.agree);
            // Registration only proceeds when the agreement image is selected, and
            // registerBtnClick toggles that state when agreeLayout is tapped.
            if (agree.isSelected()) {
               this.registerAccount(um, pwd);
            } else {
               warningView = this.findCachedView(ViewIds.agreeLayout);
               tip = "请阅读并勾选用户协议";
               this.showWarningTip(warningView, tip);
            }
         }
      }

   }

   // Exchanges the WeChat authorization code for an access token and openid.
   private final void requestWechatToken(String code) {
      // This loading indicator stays up through the token, user-info and register steps, and each
      // branch that ends the chain calls dismissLoading.
      this.showLoading("正在登录...");
      String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
      // The first consumer receives a WechatLoginModel and hands its openid and access_token to
      // requestWechatUserInfo. The second receives a Throwable, hides loading and shows a retry
      // tip.
      r.k(url).b(WechatLoginModel.class).to(h_2.c(this)).a(new Consumer<WechatLoginModel>() {
         @Override
         public final void accept(WechatLoginModel response) {
            RegisterActivity.onWechatToken(RegisterActivity.this, response.openid, response.access_token);
         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable throwable) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            RegisterActivity.showWechatLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败，请重试");
         }
      });
   }
   private final void requestWechatUserInfo(String openid, String token) {
      // The openid and token come straight from the previous step's response, and lang is fixed to
      // zh_CN.
      String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", token, openid);
      r.k(url).b(WechatUserInfo.class).to(h_2.c(this)).a(new Consumer<WechatUserInfo>() {
         @Override
         public final void accept(WechatUserInfo response) {
            // A non-empty errcode is treated as failure. A null or empty errcode lets the flow
            // continue, so for example errcode "" still proceeds to registerWechatUser.
            if (response.errcode != null) {
               if (!(response.errcode.length() == 0)) {
                  RegisterActivity.dismissLoading(RegisterActivity.this);
                  RegisterActivity.showWechatLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败，请重试");
                  return;
               }
            }

            RegisterActivity.onWechatUserInfo(RegisterActivity.this, response);
         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable throwable) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            RegisterActivity.showWechatLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败，请重试");
         }
      });
   }
   /**
    * Reached through onWechatAccountExists when a WeChat registration reports an existing account.
    * It shows no loading of its own and relies on the indicator already on screen, which both of
    * its consumers dismiss.
    */
   private final void loginWithPassword(String uname, String pwd) {
      // The server receives the encoded form, and the same encoded value is later stored on the
      // User.
      String encrypt = PasswordEncoder.encode(pwd);
      t request = r.p("api/dologin");
      request.s("appid", "YOUR_API_APP_ID");
      request.s("username", uname);
      request.s("pwd", encrypt);
      request.s("packageName", App.getInstance().getPackageName());
      request.b(ApiModel.class).to(h_2.c(this)).a(new Consumer<ApiModel>() {
         @Override
         public final void accept(ApiModel apiModel) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            // Code 200 counts as success. Any other code shows the server's msg, or a generic
            // network tip when msg is empty.
            if (apiModel.getCode() == 200) {
               Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
               User user = apiModel.getObj();
               // Sets the encoded password on the returned User before saving, so the saved record
               // carries the same value that was sent.
               user.setPassword(encrypt);
               UserManager.getInstance().saveUser(user);
               EventBus.getDefault().post(MessageEvent.refreshUserEvent());
               // VipActivity opens only when the screen was launched for a purchase and isVip is
               // 0. In either case the activity then finishes.
               if (RegisterActivity.getBuyFlag(RegisterActivity.this) && user.getIsVip() == 0) {
                  AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
               }

               RegisterActivity.this.finish();
            } else {
               String msg = apiModel.getMsg();
               if (TextUtils.isEmpty(msg)) {
                  RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
               } else {
                  RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
               }
            }

         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable throwable) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败");
         }
      });
   }
   /**
    * Builds the same request shape as the WeChat registration, but with loginType "1" and no
    * nickName.
    */
   private final void registerAccount(String uname, String pwd) {
      this.showLoading("请稍后...");
      String encrypt = PasswordEncoder.encode(pwd);
      t request = r.p("api/doRegister");
      request.s("appid", "YOUR_API_APP_ID");
      request.s("username", uname);
      request.s("pwd", encrypt);
      request.s("loginType", "1");
      request.s("packageName", App.getInstance().getPackageName());
      request.b(ApiModel.class).to(h_2.c(this)).a(new Consumer<ApiModel>() {
         @Override
         public final void accept(ApiModel apiModel) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            String tip;
            // Code 200 saves the user and leaves the screen. Code 1 shows the account-exists tip,
            // and any other code shows msg or the generic network tip.
            if (apiModel.getCode() == 200) {
               Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
               User user = apiModel.getObj();
               user.setPassword(encrypt);
               UserManager.getInstance().saveUser(user);
               EventBus.getDefault().post(MessageEvent.refreshUserEvent());
               if (RegisterActivity.getBuyFlag(RegisterActivity.this) && user.getIsVip() == 0) {
                  AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
               }

               RegisterActivity.this.finish();
            } else if (apiModel.getCode() == 1) {
               RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "账号已存在");
            } else {
               tip = apiModel.getMsg();
               if (!TextUtils.isEmpty(tip)) {
                  RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
               } else {
                  RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
               }
            }

         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable throwable) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
         }
      });
   }
   // Registers the WeChat user with the openid as account; an existing account is logged in instead.
   private final void registerWechatUser(WechatUserInfo userInfo) {
      // The openid serves as both username and raw password, so the same WeChat user can always be
      // logged in again from the openid alone.
      String encrypt = PasswordEncoder.encode(userInfo.openid);
      t request = r.p("api/doRegister");
      request.s("appid", "YOUR_API_APP_ID");
      request.s("username", userInfo.openid);
      request.s("pwd", encrypt);
      request.s("loginType", "2");
      // Only the WeChat registration sends a nickname, taken from the user-info response.
      request.s("nickName", userInfo.nickname);
      request.s("packageName", App.getInstance().getPackageName());
      request.b(ApiModel.class).to(h_2.c(this)).a(new Consumer<ApiModel>() {
         @Override
         public final void accept(ApiModel apiModel) {
            // Unlike the other branches, code 1 does not dismiss loading here, because
            // loginWithPassword dismisses it in both of its consumers.
            if (apiModel.getCode() == 200) {
               RegisterActivity.dismissLoading(RegisterActivity.this);
               Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
               User user = apiModel.getObj();
               user.setPassword(encrypt);
               UserManager.getInstance().saveUser(user);
               EventBus.getDefault().post(MessageEvent.refreshUserEvent());
               if (RegisterActivity.getBuyFlag(RegisterActivity.this) && user.getIsVip() == 0) {
                  AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
               }

               RegisterActivity.this.finish();
            } else if (apiModel.getCode() == 1) {
               // Both arguments are the openid, which matches the username and password used in
               // the request above.
               RegisterActivity.onWechatAccountExists(RegisterActivity.this, userInfo.openid, userInfo.openid);
            } else {
               RegisterActivity.dismissLoading(RegisterActivity.this);
               String msg = apiModel.getMsg();
               if (TextUtils.isEmpty(msg)) {
                  RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
               } else {
                  RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
               }
            }

         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable throwable) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            RegisterActivity.showLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
         }
      });
   }

   /**
    * Forwards to Companion.start, so callers can launch the screen without going through the
    * Companion field.
    */
   public static final void start(Context context, boolean buyFlag) {
      Companion.start(context, buyFlag);
   }
   /**
    * Requires the agreement image to be selected, just as form registration does. WechatAuthHelper
    * is initialised on every attempt before getInstance is used. Failure and cancel only show a
    * tip, since no loading has been shown yet at this point.
    */
   private final void startWechatLogin() {
      ImageView agree = (ImageView)this.findCachedView(ViewIds.agree);
      if (agree.isSelected()) {
         WechatAuthHelper.init(this, "YOUR_WECHAT_APP_ID");
         WechatAuthHelper.getInstance().login(new WechatAuthHelper.WechatAuthCallback() {
            @Override
            public void onFailure() {
               RegisterActivity.showWechatLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败");
            }

            @Override
            public void onCancel() {
               RegisterActivity.showWechatLoginError(RegisterActivity.this, RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "用户取消");
            }

            @Override
            public void onSuccess(String code) {
               // The authorization code starts the token exchange, which is where the loading
               // indicator first appears.
               RegisterActivity.onWechatCode(RegisterActivity.this, code);
            }
         });
      } else {
         this.showWarningTip(this.findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
      }

   }

   @Override
   protected int getLayoutId() {
      return R.layout.login_activity_register;
   }

   @Override
   protected void initViews() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            RegisterActivity.this.finish();
         }
      });
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
      // Closes this screen as well when the password login finishes successfully.
      ActivityResultLauncher<Intent> loginLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
         @Override
         public final void onActivityResult(ActivityResult it) {
            // Any other result code, such as the user backing out of LoginActivity, leaves this
            // screen open.
            if (it.getResultCode() == RESULT_OK) {
               RegisterActivity.this.finish();
            }

         }
      });
      // Opens LoginActivity through loginLauncher, so a successful login there also closes this
      // screen.
      Button btnPasswordLogin = ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
      btnPasswordLogin.setTextColor(Color.parseColor("#AEAEAE"));
      btnPasswordLogin.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
            // Forwards the purchase flag so LoginActivity can make the same VIP decision.
            i.putExtra("isBuy", RegisterActivity.getBuyFlag(RegisterActivity.this));
            loginLauncher.launch(i);
         }
      });
      // Registers the app id with the WeChat SDK before any WeChat login can start from this
      // screen.
      WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
      // It is assigned after the listeners are attached, which works because they only read
      // buyFlag when clicked.
      this.buyFlag = this.getIntent().getBooleanExtra("isBuy", false);
   }

   @Override
   protected boolean isSwipeBackEnabled() {
      return true;
   }

   // Looks up views by id once and caches them.
   public View findCachedView(int id) {
      // The map is created on first use, so lookups work even if they come before anything else
      // has touched the cache.
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = this.viewCache.get(id);
      // A null result from findViewById is stored as well, but get then yields null again, so such
      // ids are looked up afresh on each call.
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Acts as the single click handler for the screen, matching v by identity against cached views.
    * The two eye toggles flip their selected state, swap icon and transformation, and then fall
    * through to move the cursor. Every other branch returns early, which is why editId only needs
    * to be assigned in the toggle branches.
    */
   public final void registerBtnClick(View v) {
      boolean matched = v == this.findCachedView(ViewIds.passwordOp);
      int editId;
      TransformationMethod method;
      if (matched) {
         boolean selected = ((QMUIAlphaImageButton)this.findCachedView(ViewIds.passwordOp)).isSelected();
         ((QMUIAlphaImageButton)this.findCachedView(ViewIds.passwordOp)).setSelected(!selected);
         EditText passwordEdit;
         // Selected means visible: HideReturnsTransformationMethod shows the characters and
         // PasswordTransformationMethod masks them.
         if (((QMUIAlphaImageButton)this.findCachedView(ViewIds.passwordOp)).isSelected()) {
            ((QMUIAlphaImageButton)this.findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
            passwordEdit = (EditText)this.findCachedView(ViewIds.et_password);
            method = HideReturnsTransformationMethod.getInstance();
         } else {
            ((QMUIAlphaImageButton)this.findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
            passwordEdit = (EditText)this.findCachedView(ViewIds.et_password);
            method = PasswordTransformationMethod.getInstance();
         }

         passwordEdit.setTransformationMethod(method);
         // Tells the shared cursor step at the end which field was just toggled.
         editId = ViewIds.et_password;
      } else {
         // Applies the same toggle to the confirmation field, with its own button and selected
         // state.
         matched = v == this.findCachedView(ViewIds.password1Op);
         if (matched) {
            boolean selected = ((QMUIAlphaImageButton)this.findCachedView(ViewIds.password1Op)).isSelected();
            ((QMUIAlphaImageButton)this.findCachedView(ViewIds.password1Op)).setSelected(!selected);
            EditText confirmEdit;
            if (((QMUIAlphaImageButton)this.findCachedView(ViewIds.password1Op)).isSelected()) {
               ((QMUIAlphaImageButton)this.findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
               confirmEdit = (EditText)this.findCachedView(ViewIds.et_password1);
               method = HideReturnsTransformationMethod.getInstance();
            } else {
               ((QMUIAlphaImageButton)this.findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
               confirmEdit = (EditText)this.findCachedView(ViewIds.et_password1);
               method = PasswordTransformationMethod.getInstance();
            }

            confirmEdit.setTransformationMethod(method);
            editId = ViewIds.et_password1;
         } else {
            // Both submit buttons return straight after dispatching, so the cursor step is
            // skipped.
            matched = v == this.findCachedView(ViewIds.registerBtn);
            if (matched) {
               this.validateAndRegister();
               return;
            }

            matched = v == this.findCachedView(ViewIds.wechatLoginBtn);
            if (matched) {
               this.startWechatLogin();
               return;
            }

            // Tapping anywhere in agreeLayout flips the agreement state and swaps the checkbox
            // image. validateAndRegister and startWechatLogin read this selected state.
            matched = v == this.findCachedView(ViewIds.agreeLayout);
            if (matched) {
               ImageView agree = (ImageView)this.findCachedView(ViewIds.agree);
               boolean selected = agree.isSelected();
               ((ImageView)this.findCachedView(ViewIds.agree)).setSelected(!selected);
               agree = (ImageView)this.findCachedView(ViewIds.agree);
               ((ImageView)this.findCachedView(ViewIds.agree)).setImageResource(agree.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
               return;
            }

            matched = v == this.findCachedView(ViewIds.privacyText);
            if (matched) {
               // PrivacyActivity is launched with 0 for the privacy text and with 1 for the user
               // agreement.
               PrivacyActivity.launch(this, 0);
               return;
            }

            matched = v == this.findCachedView(ViewIds.userAgreementText);
            if (matched) {
               PrivacyActivity.launch(this, 1);
            }

            // A view that matches none of the ids does nothing.
            return;
         }
      }

      // Keep the cursor at the end after switching the transformation.
      ((EditText)this.findCachedView(editId)).setSelection(((EditText)this.findCachedView(editId)).length());
   }
   /**
    * Launcher that puts buyFlag into the "isBuy" extra, which initViews reads back.
    */
   public static final class Companion {
      private Companion() {
      }
      public final void start(Context context, boolean buyFlag) {
         // A null context is ignored and nothing is started.
         if (context != null) {
            AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", buyFlag)});
         }

      }
   }
}
