/*
 * Turns result codes into Japanese user-facing error messages, each ending with the codes in
 * full-width brackets. buildErrorMessage looks a code up in a fixed table and appends
 * "［category/code］", or "［code］" when the category is absent. getErrorMessage matches a string
 * against ApiResultCode raw values, returns a fixed message for a few constants, and otherwise
 * returns a generic retry message with the string appended. The table and the INSTANCE singleton
 * are static state that neither method changes, so the calls need no order.
 */
package app.auth;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import auth.ApiResultCode;

public final class ErrorMessages {

    @NotNull
    public static final ErrorMessages INSTANCE = new ErrorMessages();

    /**
     * Keys are result codes as decimal strings and lookup is an exact string match, so "0101"
     * would not find the "101" entry. Several codes share the same text.
     */
    @NotNull
    public static final Map<String, String> errorMessages = MapsKt.mapOf(
            new Pair<>("901", "エラーが発生しました。しばらく時間を空けてから再度お試しください。"),
            new Pair<>("999", "エラーが発生しました。アプリを終了し、しばらく時間を空けてから再度お試しください。"),
            new Pair<>("100003", "キャンセルされました。"),
            new Pair<>("100005", "生体認証機能が対応していないようです。確認後、最初からやり直して下さい。"),
            new Pair<>("100008", "エラーが発生しました。お手数ですが最初からやり直してください。"),
            new Pair<>("101001", "端末に生体認証(指紋等)が登録されてないようです。生体認証を設定後に最初からやり直すか、パスコードのみを使用してください。"),
            new Pair<>("101002", "エラーが発生しました。お手数ですが、ログインからやり直してください。"),
            new Pair<>("101003", "エラーが発生しました。お手数ですが、ログインからやり直してください。"),
            new Pair<>("101004", "認証失敗の上限回数を超えたためロックされています。しばらく時間を空けてから再度お試しください。"),
            new Pair<>("101005", "エラーが発生しました。お手数ですがFIDO(スマホ認証)を登録しなおしてください。解決できない場合は、アプリを削除してから再インストールしてください。"),
            new Pair<>("101006", "エラーが発生しました。お手数ですがFIDO(スマホ認証)を再度登録しなおしてください。解決できない場合は、アプリを削除してから再インストールしてください。"),
            new Pair<>("200110", "エラーが発生しました。しばらく時間を空けてから再度お試しください。"),
            new Pair<>("200121", "認証失敗の上限回数を超えたためロックされました。しばらく時間を空けてから再度お試しください。"),
            new Pair<>("101", "エラーが発生しました。お手数ですがFIDO(スマホ認証)を再度登録しなおしてください。解決できない場合は、アプリを削除してから再インストールしてください。"),
            new Pair<>("108", "エラーが発生しました。お手数ですがFIDO(スマホ認証)を再度登録しなおしてください。解決できない場合は、アプリを削除してから再インストールしてください。"),
            new Pair<>("121", "認証失敗の上限回数を超えたためロックされました。しばらく時間を空けてから再度お試しください。"),
            new Pair<>("200148", "エラーが発生しました。お手数ですが、ログインからやり直してください。"),
            new Pair<>("201703", "エラーが発生しました。お手数ですが、ログインからやり直してください。"),
            new Pair<>("201718", "エラーが発生しました。お手数ですが、ログインからやり直してください。")
    );

    @NotNull
    public final String buildErrorMessage(@Nullable String str, @Nullable String str2) {
        // This pair is checked before any null or table handling, so code "101005" with category
        // "104" gets this two-line text instead of the table entry for "101005", ending in
        // "［104/101005］".
        if (Intrinsics.areEqual(str, "101005") && Intrinsics.areEqual(str2, "104")) {
            return "端末の生体認証が変更されたためログインできません。パスコードでログインしてください。\n" +
                    "また、ログイン後にFIDO(スマホ認証)を登録しなおしてください。［" + str2 + '/' + str + "］";
        }

        // A null or blank code always gives "［null/null］", even when a category is present.
        if (str == null || StringsKt.isBlank(str)) {
            String errorMessage = "エラーが発生しました。しばらく時間を空けてから再度お試しください。［null/null］";
            return errorMessage;
        }

        String str3 = errorMessages.get(str);
        // For an unknown code, ("555", null) gives the generic text plus "［555］" and ("555", "3")
        // gives "［3/555］". The category always comes before the code.
        if (str3 == null || StringsKt.isBlank(str3)) {
            return str2 == null || StringsKt.isBlank(str2) ?
                    "エラーが発生しました。しばらく時間を空けてから再度お試しください。［" + str + "］" :
                    "エラーが発生しました。しばらく時間を空けてから再度お試しください。［" + str2 + '/' + str + "］";
        }

        // For a known code, ("901", "2") gives the table text for "901" followed by "［2/901］".
        return str2 == null || StringsKt.isBlank(str2) ?
                str3 + "［" + str + "］" :
                str3 + "［" + str2 + '/' + str + "］";
    }

    @NotNull
    public final String getErrorMessage(@Nullable String str) {
        // Linear scan for the first constant whose raw value equals str. The loop stops at the
        // first match.
        ApiResultCode[] values = ApiResultCode.values();
        ApiResultCode apiResultCode = null;
        int i = 0;
        int length = values.length;

        while (true) {
            if (i >= length) {
                break;
            }

            ApiResultCode e = values[i];
            if (Intrinsics.areEqual(e.getRawValue(), str)) {
                apiResultCode = e;
                break;
            }

            i++;
        }

        // The str != null test keeps null input on the generic path, even if some constant's raw
        // value were null. Constants without a case here also fall through to the generic message.
        if (apiResultCode != null && str != null) {
            switch (apiResultCode) {
                case E_400:
                case E_401:
                    return "ユーザーネーム又はパスワードが正しくありません。ご確認のうえ再度ご入力いただくか、ご自身でのパスワード再設定、もしくは弊社テクニカルサポートデスクへパスワード再発行の依頼を行ってください。";
                case E_422:
                    return "指定したメールアドレスが見つかりません。メールアドレスをご確認ください。";
                case E_TIMEOUT:
                    return "通信に失敗しました。電波状態の良いところで再度ご確認ください。";
                case E_CONVERTOR:
                    return "予期せぬエラーが発生しました。";
                case E_GATEWAY:
                    return "エラーが発生しました。しばらく時間を空けてから再度お試しください。";
            }
        }
        // Null or blank input gives the generic text plus "［null］", and any other input gets "［" +
        // str + "］" appended.
        return str == null || StringsKt.isBlank(str) ?
                Intrinsics.stringPlus("エラーが発生しました。しばらく時間を空けてから再度お試しください。", "［null］") :
                "エラーが発生しました。しばらく時間を空けてから再度お試しください。［" + str + "］";
    }
}
