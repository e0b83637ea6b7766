/*
 * Describes an analytics screen or event and sends it to Firebase Analytics. Each instance carries
 * a title, a screen name, optional data and an event name, and track() turns these into a Bundle
 * and logs it. A fixed set of static instances covers the screens of the registration,
 * authentication and other flows, while fromSavedAuthRequest builds a one-off event from an
 * account stored encrypted in shared preferences. The static firebaseAnalytics field must be
 * assigned before any track() call, and an optional callback runs after the event has been logged.
 */
package app.settings;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.cyvatro.auth.AuthApplication;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

import app.core.StringUtils;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.prefs.SharedPrefs;

import keystore.RsaKeyStore;

public final class TrackingEvent {

   @NotNull
   public static final TrackingEvent empty = null;
   /**
    * Shared by every instance; if it is left unset, track() throws an uninitialized-property
    * exception.
    */
   public static FirebaseAnalytics firebaseAnalytics;

   @NotNull
   public String title;
   @NotNull
   public String screenName;
   @Nullable
   public String data;
   @NotNull
   public String eventName;
   @Nullable
   public Function0<Unit> callback;

   /**
    * The flag value 28 sets bits 4, 8 and 16, so the null data stays null and the null event name
    * becomes CustomViewEvent; each constant below passes the same flags.
    */
   @NotNull
   public static final TrackingEvent loadingScreen = new TrackingEvent(
           "スプラッシュ",
           "smapp:fido:others:n:loading", null, null, null, 28);
   @NotNull
   public static final TrackingEvent exitConfirm = new TrackingEvent(
           "途中終了ダイアログ",
           "smapp:fido:others:n:chk_exit", null, null, null, 28);
   @NotNull
   public static final TrackingEvent aboutFido = new TrackingEvent(
           "",
           "smapp:fido:others:n:toweb_aboutfido", null, null, null, 28);
   @NotNull
   public static final TrackingEvent changeDevice = new TrackingEvent(
           "",
           "smapp:fido:others:n:toweb_changedevice", null, null, null, 28);
   @NotNull
   public static final TrackingEvent noCode = new TrackingEvent(
           "",
           "smapp:fido:others:n:toweb_nocode", null, null, null, 28);
   @NotNull
   public static final TrackingEvent menu = new TrackingEvent(
           "認証アプリホーム",
           "smapp:fido:others:n:menu", null, null, null, 28);
   @NotNull
   public static final TrackingEvent registStart = new TrackingEvent(
           "",
           "smapp:fido:regist:n:start", null, null, null, 28);
   @NotNull
   public static final TrackingEvent selectRoot = new TrackingEvent(
           "",
           "smapp:fido:regist:n:select_root", null, null, null, 28);
   @NotNull
   public static final TrackingEvent biometricsCheck = new TrackingEvent(
           "",
           "smapp:fido:regist:n:biometrics_check", null, null, null, 28);
   @NotNull
   public static final TrackingEvent inputPassword = new TrackingEvent(
           "パスコード入力1",
           "smapp:fido:regist:n:input_pw", null, null, null, 28);
   @NotNull
   public static final TrackingEvent registAccept = new TrackingEvent(
           "FIDO認証登録完了",
           "smapp:fido:regist:n:accept", null, null, null, 28);
   @NotNull
   public static final TrackingEvent registEnd = new TrackingEvent(
           "",
           "smapp:fido:regist:n:end", null, null, null, 28);
   @NotNull
   public static final TrackingEvent authLogin = new TrackingEvent(
           "承認ユーザー設定",
           "smapp:fido:auth:n:login", null, null, null, 28);
   @NotNull
   public static final TrackingEvent jlisStart = new TrackingEvent(
           "公的個人認証（D-Confia）",
           "smapp:fido:jlis:n:start", null, null, null, 28);
   @NotNull
   public static final TrackingEvent selectEmail = new TrackingEvent(
           "本人確認メールアドレス選択",
           "smapp:fido:auth:n:select_email", null, null, null, 28);
   @NotNull
   public static final TrackingEvent registEmail = new TrackingEvent(
           "メールアドレスの登録",
           "smapp:fido:auth:n:regist_email", null, null, null, 28);
   @NotNull
   public static final TrackingEvent authMailSent = new TrackingEvent(
           "本人確認認証コード入力",
           "smapp:fido:auth:n:authmail_sent", null, null, null, 28);
   @NotNull
   public static final TrackingEvent authLoginHistory = new TrackingEvent(
           "ログイン認証履歴一覧",
           "smapp:fido:auth:n:auth_login_history", null, null, null, 28);
   @NotNull
   public static final TrackingEvent settingOption = new TrackingEvent(
           "ログイン認証設定",
           "smapp:fido:auth:n:setting_option", null, null, null, 28);
   @NotNull
   public static final TrackingEvent inputAuthCode = new TrackingEvent(
           "認証コード入力",
           "smapp:fido:auth:n:input_authcode", null, null, null, 28);
   @NotNull
   public static final TrackingEvent scanQr = new TrackingEvent(
           "QRコード読取り",
           "smapp:fido:auth:n:scan_qr", null, null, null, 28);
   @NotNull
   public static final TrackingEvent chkRequest = new TrackingEvent(
           "ログイン承認",
           "smapp:fido:auth:n:chk_request", null, null, null, 28);
   @NotNull
   public static final TrackingEvent fidoSdkFailure = new TrackingEvent(
           "FIDOSDK初期化失敗アラート",
           "smapp:fido:others:n:fidosdk_failure", null, null, null, 28);
   @NotNull
   public static final TrackingEvent help = new TrackingEvent(
           "ご利用に際して",
           "smapp:fido:auth:n:help", null, null, null, 28);
   @NotNull
   public static final TrackingEvent systemInfoDevice = new TrackingEvent(
           "",
           "smapp:fido:auth:n:systeminfo_device", null, null, null, 28);
   @NotNull
   public static final TrackingEvent ossList = new TrackingEvent(
           "オープンソースライセンス一覧",
           "smapp:fido:auth:n:oss", null, null, null, 28);
   @NotNull
   public static final TrackingEvent ossDetail = new TrackingEvent(
           "オープンソースライセンス詳細",
           "smapp:fido:auth:n:oss_detail", null, null, null, 28);

   // Bit 4 of defaults clears data, bit 8 falls back to "CustomViewEvent" as event name.
   public TrackingEvent(String title, String screenName, String data, String eventName, Function0<Unit> callback, int defaults) {
      super();
      // Example: with defaults 16, neither bit 4 nor bit 8 is set, so the data and event name
      // passed in are both kept.
      if ((defaults & 4) != 0) {
         data = null;
      }

      if ((defaults & 8) != 0) {
         eventName = "CustomViewEvent";
      }

      // The null check runs after the defaults are applied, so a null eventName is accepted only
      // when bit 8 is set; otherwise the check throws.
      Intrinsics.checkNotNullParameter(eventName, "eventName");
      this.title = title;
      this.screenName = screenName;
      this.data = data;
      this.eventName = eventName;
      this.callback = null;
   }

   /**
    * Returns null only when nothing is stored under the branch-account key. Otherwise the stored
    * value is decrypted with the matching keystore alias, and the event carries its SHA-256 hex
    * digest as data instead of the account itself.
    */
   @Nullable
   public static final TrackingEvent fromSavedAuthRequest() {
      SharedPrefs prefs = SharedPrefs.instance;
      String stored = SharedPrefs.getString$default(prefs, "SHARED_PREF_KEY_BRANCH_ACCOUNT", null, 2);
      String account;
      if (stored == null) {
         account = null;
      } else {
         account = RsaKeyStore.INSTANCE.decrypt(stored, "KEYSTORE_KEY_ALIAS_BRANCH_ACCOUNT");
         // An empty decrypted account removes the stored preference, but the event below is still
         // built from it.
         if (account.length() == 0) {
            prefs.remove("SHARED_PREF_KEY_BRANCH_ACCOUNT");
         }
      }

      // Flag 16 leaves the data and the auth_request event name in place, so track() takes its
      // data branch.
      return account != null
              ? new TrackingEvent("ログイン承認:成功", "",
              StringUtils.sha256Hex(account),
              "auth_request",
              null, 16)
              : null;
   }

   public final void track() {
      Intrinsics.checkNotNullParameter("[Tracking] id=" + this.screenName + ", title=" + this.title, "msg");
      Bundle bundle = new Bundle();
      // Events with data send only the screen name and the data; all others send the app's package
      // name, the screen name and the title.
      if (this.data != null) {
         bundle.putString("", this.screenName);
         bundle.putString("data", this.data);
      } else {
         bundle.putString("appId", AuthApplication.Companion.getINSTANCE().getPackageName());
         bundle.putString("screenName", this.screenName);
         bundle.putString("title", Intrinsics.stringPlus("", this.title));
      }

      String name = this.eventName;
      String resolvedName = name;
      // A blank event name, for instance one written to the public field after construction, is
      // logged as CustomViewEvent.
      if (StringsKt.isBlank(name)) {
         resolvedName = "CustomViewEvent";
      }

      FirebaseAnalytics analytics = firebaseAnalytics;
      if (analytics != null) {
         analytics.logEvent(resolvedName, bundle);
      } else {
         // Without an assigned firebaseAnalytics this throws, so nothing is logged and the
         // callback below does not run.
         Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         throw null;
      }

      // The callback runs only after logEvent returns, once per track() call.
      Function0<Unit> onTracked = this.callback;
      if (onTracked != null) {
         onTracked.invoke();
      }
   }
}
