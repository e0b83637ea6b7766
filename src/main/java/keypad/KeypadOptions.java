/*
 * Holds the secure keypad's settings as public fields. The no-argument constructor fills them with
 * fixed defaults, and the Bundle constructor reads them from mTK_-prefixed keys with fallback
 * values. The Bundle path then normalises the results: lengths, input type, setting, text-size
 * rate and pattern values are forced into fixed ranges, and a null label or hint is replaced. A
 * newTypeKeyboard of 2 changes keypadType's fallback and forces the random numpad on.
 */
package keypad;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import app.grid.Cell;
import app.text.XorStrings;

public class KeypadOptions implements Serializable, Parcelable {
    /**
     * From a Bundle this defaults to 5, or to 4 when newTypeKeyboard is 2; a value present in the
     * Bundle wins in both cases.
     */
    public int keypadType;
    /**
     * The Bundle constructor keeps only 0 through 4; any other value, such as 7, becomes 0.
     */
    public int inputType;
    /**
     * The Bundle path replaces zero or negative values with 16, so a missing key or an explicit 0
     * both end as 16; the no-argument constructor leaves it at 0.
     */
    public int maxLength;
    public int minLength;
    public String label;
    public boolean disableSymbol;
    public String disableSymbolMessage;
    public boolean disableSpace;
    public boolean sequentialKey;
    public boolean showCursor;
    public boolean secretFlag;
    /**
     * Read from the Bundle and then collapsed to two states: 1 stays 1 and every other value
     * becomes 0.
     */
    public int setting;
    public String hint;
    public int hintTextSize;
    public String maxLengthMessage;
    public String minLengthMessage;
    public int keypadMargin;
    public int keypadTopMargin;
    public int keypadBottomMargin;
    public int keypadHighestTopMargin;
    /**
     * The Bundle path accepts only 30 through 100 and resets anything outside that range to 30
     * rather than to the nearer bound, so 20 and 150 both become 30, while the default 40 is kept.
     */
    public int editCharReduceRate;
    public boolean playButtonSound;
    public int buttonListenerType;
    public int leftRightMargin;
    public boolean useTalkBack;
    public boolean supportSpeakPassword;
    public boolean useShiftOption;
    public boolean disableButtonEffect;
    public int language;
    public boolean useClearButton;
    public boolean useNaviBar;
    public boolean sameKeyEncrypt;
    public String customNaviImagePrefix;
    public int hideTimerDelay;
    /**
     * The no-argument constructor sets 1, but a Bundle without mTK_qwerty_height yields 0;
     * numberHeight behaves the same way.
     */
    public float qwertyHeight;
    public float numberHeight;
    public boolean useCustomDummy;
    public boolean disableDragEffect;
    // 커스텀 더미 문자열
    public String dummyString;

    public String rsaPublicKey;
    public String eccPublicKey;
    //자동 포커스 이동 옵션
    public boolean useAutoFocusing;
    public boolean numpadUseCancelBtn;
    public boolean qwertyUseCancelBtn;
    public String alertDialogTitle;

    public boolean useAutoFocusing2;
    public float qwertyButtonMargin;
    public float numberButtonMargin;
    public String titleLabel;

    //customCursor
    public boolean useCustomCursor;

    public String infoMessage;

    public String noticeMessage;

    public boolean toastMaxAlert;

    public boolean toastMinAlert;

    public boolean useCustomMaxAlert;

    public boolean useCustomMinAlert;

    //랜덤 숫자키패드
    public boolean randomNumpad;

    public String licenseFileName;

    public boolean bankSpecificMode;
    //신형 키패드 레이아웃 설정
    public int newTypeKeyboard;

    public boolean disableCompleteClose;
    public boolean preventCapture;
    public boolean emptyOption;
    public boolean useKeypadAnimation;

    public boolean useLandscapeScale;
    public boolean useFullscreenTheme;
    public int keypadBgColor;
    public boolean qwertySwapSymbol;
    public boolean numberSwapBackspace;
    public boolean randomNumpadCompleteButton;
    //패턴
    //패턴 : 최소 자리 조건
    public int patternMinLength;
    //패턴 : 틀릴시 초기화 되는 시간 설정
    public int patternClearDelayMillis;
    //패턴 : 이미터 도트 사이즈 조절하는 기능
    public float patternDotSizeRatio;
    //패턴 : 이미터 라인 사이즈 조절하는 기능
    public float patternLineSizeRatio;
    /**
     * Taken from the Bundle by getSerializable and cast, so it is null when the key is absent and
     * the cast throws if another Serializable type is stored under that key.
     */
    public IntentResultCallback patternCallback;
    /**
     * Neither constructor assigns this or the secret, shift, cursor-image and alternate-layout
     * fields below, so they keep Java defaults of null, 0 or false until set elsewhere.
     */
    public byte[] patternBytes;
    /**
     * Holds two slots that start as null references; no StringBuffer objects are created here.
     */
    public StringBuffer[] patternBuffers = new StringBuffer[2];
    public String secretPrefix = "";
    public int secretLength;
    public int secretIndex;
    public int secretCount;
    public boolean shiftEnabled;
    public boolean useCursorImage;
    public boolean altNumpadLayout;

    /**
     * Sets defaults without any of the range checks the Bundle constructor applies. Some values
     * differ from the Bundle path: maxLength is 0 here but becomes 16 there, and useClearButton,
     * sameKeyEncrypt and randomNumpadCompleteButton are false here but default to true there.
     */
    public KeypadOptions() {
        maxLengthMessage = "";
        minLengthMessage = "";
        minLength = 0;
        maxLength = 0;
        keypadHighestTopMargin = 0;
        editCharReduceRate = 40;
        showCursor = false;
        secretFlag = false;
        disableSymbolMessage = "";
        hintTextSize = 0;
        playButtonSound = false;
        buttonListenerType = 0;
        leftRightMargin = 0;
        useTalkBack = false;
        supportSpeakPassword = false;
        useShiftOption = false;
        disableButtonEffect = false;
        language = 0;
        useClearButton = false;
        useNaviBar = false;
        sameKeyEncrypt = false;
        customNaviImagePrefix = "";
        hideTimerDelay = 2;
        qwertyHeight = 1;
        numberHeight = 1;
        useCustomDummy = false;
        disableDragEffect = false;
        dummyString = "";
        rsaPublicKey = "";
        eccPublicKey = "";
        useAutoFocusing = false;
        numpadUseCancelBtn = false;
        qwertyUseCancelBtn = true;
        alertDialogTitle = "";
        useAutoFocusing2 = false;
        qwertyButtonMargin = 1;
        numberButtonMargin = 1;
        titleLabel = "";
        useCustomCursor = false;
        infoMessage = "";
        noticeMessage = "";
        toastMaxAlert = true;
        toastMinAlert = false;
        useCustomMaxAlert = false;
        useCustomMinAlert = false;
        randomNumpad = false;
        bankSpecificMode = false;
        newTypeKeyboard = 0;
        disableCompleteClose = false;
        preventCapture = false;
        emptyOption = false;
        useKeypadAnimation = false;
        useLandscapeScale = false;
        useFullscreenTheme = false;
        keypadBgColor = 0;
        qwertySwapSymbol = false;
        numberSwapBackspace = false;
        randomNumpadCompleteButton = false;

        //pattern default
        patternMinLength = 4;
        patternDotSizeRatio = 1.0f;
        patternLineSizeRatio = 1.0f;
    }

    /**
     * Reads each option with Bundle getters that take a fallback, or with plain getters that
     * return 0, false or null when a key is absent. Fields are filled first and checked
     * afterwards, so every range rule below sees the raw Bundle value.
     */
    public KeypadOptions(Bundle args) {
        this.keypadType = args.getInt("mTK_keypadType", 5);
        this.inputType = args.getInt("mTK_inputType", 0);
        this.maxLength = args.getInt("mTK_maxLength", 16);
        this.minLength = args.getInt("mTK_minLength", 0);
        this.label = args.getString("mTK_label");
        this.disableSymbol = args.getBoolean("mTK_disableSymbol", false);
        // This string has no null replacement, so it stays null when the key is missing, unlike
        // label and hint.
        this.disableSymbolMessage = args.getString("mTK_disableSymbolMessage");
        this.disableSpace = args.getBoolean("mTK_disableSpace", false);
        this.sequentialKey = args.getBoolean("mTK_sequencialkey", false);
        this.showCursor = args.getBoolean("mTK_showCursor", false);
        this.setting = args.getInt("", 0);
        this.hint = args.getString("mTK_setHint");
        this.hintTextSize = args.getInt("mTK_setHintTextSize", 0);
        this.maxLengthMessage = args.getString("mTK_maxLengthMessage");
        this.minLengthMessage = args.getString("mTK_minLengthMessage");
        // These margins use getInt without a fallback, so a missing key gives 0; leftRightMargin
        // instead falls back to -1.
        this.keypadMargin = args.getInt("mTK_SetKeypadMargin");
        this.keypadTopMargin = args.getInt("mTK_SetKeypadTopMargin");
        this.keypadHighestTopMargin = args.getInt("mTK_SetKeypadHighestTopMargin");
        this.editCharReduceRate = args.getInt("mTK_SetEditCharReduceRate", 40);
        this.playButtonSound = args.getBoolean("mTK_PlayResButtonSound", false);
        this.buttonListenerType = args.getInt("mTK_ButtonEventListenerType", 0);
        this.leftRightMargin = args.getInt("mTK_LeftRightMargin", -1);
        this.useTalkBack = args.getBoolean("mTK_UseTalkBack", false);
        this.supportSpeakPassword = args.getBoolean("mTK_SupportSpeakPassword", false);
        this.useShiftOption = args.getBoolean("mTK_UseShiftOption", false);
        this.disableButtonEffect = args.getBoolean("mTK_DisableButtonEffect", false);
        this.language = args.getInt("mTK_Language");
        this.useClearButton = args.getBoolean("mTK_Use_ClearButton", true);
        this.useNaviBar = args.getBoolean("mTK_Use_Navibar", false);
        this.sameKeyEncrypt = args.getBoolean("mTK_SameKeyEncrypt", true);
        this.customNaviImagePrefix = args.getString("mTK_Custom_NaviImage_Prefix");
        this.hideTimerDelay = args.getInt("mTK_Hide_Timer_Delay", 2);
        this.qwertyHeight = args.getFloat("mTK_qwerty_height", 0);
        this.numberHeight = args.getFloat("mTK_number_height", 0);
        this.useCustomDummy = args.getBoolean("mTK_use_custom_dummy", false);
        this.disableDragEffect = args.getBoolean("mTK_disable_drag_effect", false);
        // Unlike most strings here, the fallback makes this empty rather than null when the key is
        // missing.
        this.dummyString = args.getString("mTK_use_dummy_string", "");
        this.rsaPublicKey = args.getString("mTK_rsa_public_key");
        this.eccPublicKey = args.getString("mTK_ecc_public_key");
        this.useAutoFocusing = args.getBoolean("mTK_use_auto_focusing", false);
        this.numpadUseCancelBtn = args.getBoolean("mTK_NumpadUseCancelBtn", false);
        this.qwertyUseCancelBtn = args.getBoolean("mTK_QwertyUseCancelBtn", true);
        this.alertDialogTitle = args.getString("mTK_alertdialog_title", Cell.unmask(""));
        this.useAutoFocusing = args.getBoolean("mTK_use_auto_focusing", false);
        this.qwertyButtonMargin = args.getFloat("mTK_qwerty_button_margin", 1);
        this.numberButtonMargin = args.getFloat("mTK_number_button_margin", 1);
        this.titleLabel = args.getString("mTK_title_label");
        this.useCustomCursor = args.getBoolean("mTK_use_custom_cursor");
        this.infoMessage = args.getString("mTK_InfoMessage");
        this.noticeMessage = args.getString("mTK_Notice_Message");
        this.toastMaxAlert = args.getBoolean("mTK_toastMaxAlert", true);
        this.toastMinAlert = args.getBoolean("mTK_toastMinAlert", false);
        this.useCustomMaxAlert = args.getBoolean("mTK_use_custom_max_alert");
        this.useCustomMinAlert = args.getBoolean("mTK_use_custom_min_alert");
        this.randomNumpad = args.getBoolean("mTK_random_numpad");
        this.licenseFileName = args.getString("mTK_license_file_name", XorStrings.xorTransform(""));
        this.bankSpecificMode = args.getBoolean("mTK_set_busan_bank", false);
        this.newTypeKeyboard = args.getInt("mTK_new_type_keyboard", 0);
        this.disableCompleteClose = args.getBoolean("mTK_disable_complete_close", false);
        this.preventCapture = args.getBoolean("mTK_Prevent_Capture", false);
        this.emptyOption = args.getBoolean("", false);
        this.useKeypadAnimation = args.getBoolean("mTK_Use_Keypad_Animation", false);
        this.useLandscapeScale = args.getBoolean("mTK_use_landscape_scale", false);
        this.useFullscreenTheme = args.getBoolean("mTK_use_fullscreen_theme", false);
        this.keypadBgColor = args.getInt("mTK_keypad_bg_color", 0);
        this.qwertySwapSymbol = args.getBoolean("mTK_querty_swap_symbol_rearrage", false);
        this.numberSwapBackspace = args.getBoolean("mTK_number_swap_backspace_complete", false);
        this.randomNumpadCompleteButton = args.getBoolean("mTK_use_random_numpad_complete_button", true);

        // Reading mTK_keypadType again with fallback 4 only matters when the key is absent.
        // randomNumpad is then forced true whatever the Bundle held.
        if (newTypeKeyboard == 2) {
            keypadType = args.getInt("mTK_keypadType", 4);
            randomNumpad = true;
        }

        //pattern
        this.patternMinLength = args.getInt("mTK_pattern_min_length", 4);
        args.getString("mTK_pattern_default_label", Cell.unmask(""));
        args.getString("mTK_pattern_wrong_label", XorStrings.xorTransform(""));
        args.getInt("mTK_pattern_default_color", Color.parseColor(Cell.unmask("")));
        args.getInt("mTK_pattern_wrong_color", Color.parseColor(XorStrings.xorTransform("")));
        this.patternClearDelayMillis = args.getInt("mTK_pattern_clear_delay_millis", 700);
        args.getInt("mTK_pattern_title_default_color", Color.parseColor(Cell.unmask("")));
        args.getInt("mTK_pattern_title_wrong_color", Color.parseColor(XorStrings.xorTransform("")));
        args.getBoolean("mTK_pattern_use_logo_animation", true);
        args.getInt("mTK_pattern_line_color", Color.parseColor(Cell.unmask("")));
        args.getBoolean("mTK_pattern_use_stealth_mode", false);
        this.patternDotSizeRatio = args.getFloat("mTK_pattern_dot_size_ratio", 1.0f);
        this.patternLineSizeRatio = args.getFloat("mTK_pattern_line_size_ratio", 1.0f);
        // A null Bundle entry is cast without error and stores null.
        this.patternCallback = (IntentResultCallback) args.getSerializable("mTK_pattern_callback_listener");


        //예외처리
        if (patternMinLength < 1) {
            patternMinLength = 1;
        } else if (patternMinLength > 8) {
            patternMinLength = 9;
        }

        //예외처리
        if (editCharReduceRate < 30 || editCharReduceRate > 100) {
            editCharReduceRate = 30;
        }


        // Clamps the delay to 0 through 2000 ms, so 5000 becomes 2000 and -100 becomes 0, while
        // the default 700 passes unchanged.
        if (patternClearDelayMillis > 2000) {
            patternClearDelayMillis = 2000;
        } else if (patternClearDelayMillis < 0) {
            patternClearDelayMillis = 0;
        }

        if (this.maxLength <= 0) {
            this.maxLength = 16;
        }

        // Only negative values are raised to 0; minLength is not compared with maxLength here.
        if (this.minLength < 0) {
            this.minLength = 0;
        }

        if (this.inputType != 0 && this.inputType != 1 && this.inputType != 2 && this.inputType != 3 && this.inputType != 4) {
            this.inputType = 0;
        }

        // Replacing null with an empty label means later readers of label get a String even when
        // the key was missing.
        if (label == null) {
            this.label = "";
        }

        if (setting != 1) {
            this.setting = 0;
        }

        // A missing hint gets fixed Korean text meaning that this is a secure input field.
        if (hint == null) {
            this.hint = "보안입력필드입니다.";
        }

        if (editCharReduceRate < 30 || editCharReduceRate > 100) {
            editCharReduceRate = 30;
        }

        // Both size ratios are clamped to 0.3 through 2.5, so 3.0 becomes 2.5, 0.1 becomes 0.3 and
        // the default 1.0 is kept.
        if (this.patternDotSizeRatio > 2.5f) {
            this.patternDotSizeRatio = 2.5f;
        }
        if (this.patternDotSizeRatio < 0.3f) {
            this.patternDotSizeRatio = 0.3f;
        }
        if (this.patternLineSizeRatio > 2.5f) {
            this.patternLineSizeRatio = 2.5f;
        }
        if (this.patternLineSizeRatio < 0.3f) {
            this.patternLineSizeRatio = 0.3f;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
