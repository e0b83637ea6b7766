/*
 * Builds a randomized numeric keypad on top of SecureKeypadView. Each buildKeys call shuffles the
 * digits 0-9 with SecureRandom. It then places nine digit keys in a 3-by-3 grid on rows 1-3, and a
 * bottom row 4 of action key, digit, action key. addDigitButton and addActionButton share the
 * keyCursor and keyCount counters with the base class and digitCount here, so they must run in
 * this order for labels, characters and buttons to line up. The first digit key fixes the button
 * size from the screen width, and buildKeys then sizes the root view to four key rows plus the
 * optional cancel row. initKeypad forces keypad type 4 before handing off to the base class.
 */
package keypad;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;

import java.security.SecureRandom;
import app.strings.StringRes;

public class NumericKeypad extends SecureKeypadView {
    /**
     * Position in keyTextBuffer of the next character to transform; buildKeys resets it to 0 so
     * each build starts from the buffer's first character.
     */
    public int digitIndex2;
    /**
     * Index into the shuffled digit array for the next digit key; the ten addDigitButton calls per
     * build consume slots 0-9.
     */
    public int digitCount;
    /**
     * Computed once from the screen width by the first addDigitButton call and reused for every
     * later key; after the constructor, nothing in this class sets it back to 0.
     */
    public float buttonWidth;
    public float buttonHeight;
    public float randomWidth;
    public float randomHeight;

    public NumericKeypad(Context context, KeypadOptions config, boolean virtualKeypadEnable, StringBuffer sbRandKey) {
        super(context, config, virtualKeypadEnable, sbRandKey);
        this.digitIndex2 = 0;
        this.digitCount = 0;
        this.buttonWidth = 0.0f;
        this.buttonHeight = 0.0f;
        StringDecoder.decode("");
    }

    @Override
    public void loadResourceIds() {
        this.rootLayoutId = this.resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), this.packageName);
        this.hintId = this.resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), this.packageName);
        this.resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), this.packageName);
        this.idPackageRes = this.resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), this.packageName);
        this.resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), this.packageName);
    }

    @Override
    public void refreshKeys() {
        StringRes.decode("");
        buildKeys(SecureKeypadView.labelsC);
    }

    @Override
    public void buildKeys(String[] labels) {
        int[][] actionKeys;
        StringRes.decode("");
        // -1 marks an unfilled slot, which can never equal a draw from nextInt(10).
        int[] numpadRandomIndices = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        // Each build reads the digits and their slots from the start again
        this.digitIndex2 = 0;
        this.digitCount = 0;
        // In accessibility mode the action keys come from this map, and only its rows 0 and 2 are
        // used below: row 0 pairs key code 5 with -5, row 2 pairs 0 with -8.
        if (this.accessibilityMode) {
            LinkedHashMap<Integer, Integer> numericCodeMap = new LinkedHashMap<>();
            numericCodeMap.put(5, -5);
            numericCodeMap.put(9, -10);
            numericCodeMap.put(0, -8);
            actionKeys = ListPrefs.toIntMatrix(numericCodeMap);
        } else {
            actionKeys = SecureKeypadView.mode4Layout;
        }
        // Fill the slots with a random permutation of the digits 0-9
        SecureRandom csprng = new SecureRandom();
        // A draw already present in any slot makes i-- so the same slot is drawn again; a value is
        // stored only after all ten slots are scanned without a match. With slots [3,7,-1,...], a
        // draw of 7 matches slot 1 and slot 2 is retried.
        for (int i = 0; i < 10; i++) {
            int candidate = csprng.nextInt(10);
            for (int index = 0; index < 10; index++) {
                if (numpadRandomIndices[index] == candidate) {
                    i--;
                    break;
                } else if (index == 9) {
                    numpadRandomIndices[i] = candidate;
                }
            }
        }
        if (!settings.secretCount) {
            this.randomWidth = 0.0f;
            this.randomHeight = 0.0f;
        }
        loadResourceIds();
        int rowIndex = 0;
        int numpadHeight = 0;
        // Looks up the five row layouts by name; later steps call methods on rows 0-4, so each
        // name must resolve to a view.
        while (rowIndex < 5) {
            this.rows[rowIndex] = (LinearLayout) findViewById(this.resources.getIdentifier(SecureKeypadView.rowResourceNames[rowIndex], StringDecoder.decode(""), this.packageName));
            rowIndex++;
        }
        // With the cancel option on, row 0's measured height counts toward the keypad height even
        // when visibleFlag skips adding the button; with it off, numpadHeight stays 0.
        if (this.config.numpadUseCancelBtn) {
            ImageView cancelButton = new RepeatButton(this.context, -10);
            if (this.visibleFlag) {
                this.rows[0].setBackgroundResource(this.resources.getIdentifier(StringRes.decode(""), StringDecoder.decode(""), this.packageName));
                this.rows[0].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                this.rows[0].setOnClickListener(this);
                Drawable releasedDrawable = this.resources.getDrawable(this.resources.getIdentifier(StringRes.decode(""), StringDecoder.decode(""), this.packageName));
                Drawable pressedDrawable = this.resources.getDrawable(this.resources.getIdentifier(StringRes.decode(""), StringDecoder.decode(""), this.packageName));
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, releasedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                float density = getContext().getResources().getDisplayMetrics().density;
                // 26dp converted to pixels and rounded: at density 2.75, 26 x 2.75 + 0.5 = 72 px;
                // the 14dp right margin becomes 39 px the same way.
                int pixelSize = (int) ((26.0f * density) + 0.5f);
                LinearLayout.LayoutParams layoutParamsCB = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsCB.width = pixelSize;
                layoutParamsCB.height = pixelSize;
                layoutParamsCB.setMargins(0, 0, (int) ((14.0f * density) + 0.5f), 0);
                cancelButton.setLayoutParams(layoutParamsCB);
                cancelButton.setBackground(stateListDrawable);
                cancelButton.setOnClickListener(this);
                cancelButton.setContentDescription(StringRes.decode(""));
                if (this.silentClicks) {
                    cancelButton.setSoundEffectsEnabled(false);
                }
                this.rowCounter = pixelSize;
                this.rows[0].addView(cancelButton);
            }
            View row0 = this.rows[0];
            // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the row's natural
            // height without any parent constraint.
            row0.measure(0, 0);
            numpadHeight = row0.getMeasuredHeight() + 0;
        }
        this.rows[1].setPadding(0, 1, 0, 0);
        // Nine digit keys fill rows 1-3 left to right; together with the one at row 4, column 1
        // that makes ten, using every shuffled slot.
        for (int rowIdx = 1; rowIdx < 4; rowIdx++) {
            for (int colIdx = 0; colIdx < 3; colIdx++) {
                addDigitButton(rowIdx, colIdx, labels, numpadRandomIndices);
            }
        }
        // Bottom row order is action key 0, the tenth digit, action key 2; each call appends to
        // rows[4], so swapping the calls changes the on-screen order.
        addActionButton(labels, actionKeys, 0);
        addDigitButton(4, 1, labels, numpadRandomIndices);
        addActionButton(labels, actionKeys, 2);
        // Four key rows plus the cancel row: a buttonHeight of 270 and a row 0 height of 80 give
        // 270 x 4 + 80 = 1160 px.
        int totalHeight = (int)((this.buttonHeight * 4.0f) + numpadHeight);
        RelativeLayout.LayoutParams defaultKeypadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        defaultKeypadParams.height = totalHeight;
        this.keypadRootView.setLayoutParams(defaultKeypadParams);
    }

    private void addDigitButton(int rowIdx, int colIdx, String[] labels, int[] numpadRandomIndices) {
        // Passes the next keyTextBuffer character through TransKeyCipher.permute16 and advances
        // digitIndex2.
        char keyText = (char) TransKeyCipher.permute16(this.keyTextBuffer.charAt(this.digitIndex2++));
        // The label is the numeric prefix from labels followed by the shuffled slot value; the
        // same label feeds the drawable lookup and keyLabels.
        String functionLabel = new StringBuilder().insert(0, labels[SecureKeypadView.numericIndex]).append(numpadRandomIndices[this.digitCount]).toString();
        // A button is created only for an empty slot; on later builds the existing button is
        // reused, and only its listener, description and drawable are set again.
        if (this.keys[this.keyCursor] == null) {
            this.keys[this.keyCursor] = new RepeatButton(this.context, numpadRandomIndices[this.digitCount]);
        }
        this.keys[this.keyCursor].setClickable(true);
        this.keys[this.keyCursor].setOnClickListener(this);
        if (this.silentClicks) {
            this.keys[this.keyCursor].setSoundEffectsEnabled(false);
        }
        if (this.showDescriptions) {
            // Slot values 0-8 are spoken as digits 1-9 and slot value 9 as 0, so a value of 3 is
            // announced as 4.
            int digit = numpadRandomIndices[this.digitCount] + 1;
            if (digit == 10) {
                digit = 0;
            }
            this.keys[this.keyCursor].setContentDescription(describeKey(String.valueOf(digit)));
        } else {
            this.keys[this.keyCursor].setContentDescription(StringRes.decode(""));
        }
        StringBuilder imageBuilder = new StringBuilder().append(functionLabel);
        imageBuilder.append(StringDecoder.decode(""));
        Rect textBounds = setKeyDrawable(this.keys[this.keyCursor], functionLabel, imageBuilder.toString());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(StringRes.decode(""));
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        defaultDisplay.getSize(screenSize);
        // Sizing happens once. Width is a third of the screen width, with integer division, so
        // 1080 gives 360. Height keeps the drawable bounds' aspect ratio, so bounds of 120x90 give
        // 360 / 120 x 90 = 270.
        if (this.buttonWidth == 0.0f) {
            this.buttonWidth = (float) (screenSize.x / 3);
            this.buttonHeight = 0.0f;
            float boundsWidth = textBounds.width();
            float boundsHeight = textBounds.height();
            this.buttonHeight = (int) (this.buttonWidth / boundsWidth * boundsHeight);
        }
        LinearLayout.LayoutParams keyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        keyLayoutParams.width = (int) this.buttonWidth;
        keyLayoutParams.height = (int) this.buttonHeight;
        this.keys[this.keyCursor].setLayoutParams(keyLayoutParams);
        this.rows[rowIdx].addView(this.keys[this.keyCursor]);
        this.keyChars[this.keyCount] = keyText;
        this.keyLabels[this.keyCount] = functionLabel;
        // rowIdx - 1 converts layout rows 1-4 into grid rows 0-3 for layoutKey.
        layoutKey(this.keys[this.keyCursor], keyText, functionLabel, rowIdx - 1, colIdx, (int) this.buttonWidth, (int) this.buttonHeight);
        this.keyCursor++;
        // keyCursor indexes keys, while keyCount indexes keyChars and keyLabels; action keys
        // advance only keyCursor, so the two counters can differ.
        this.keyCount++;
        this.digitCount++;
    }

    private void addActionButton(String[] labels, int[][] actionKeys, int index) {
        String keyLabel;
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionParams.width = (int) this.buttonWidth;
        actionParams.height = (int) this.buttonHeight;
        new StringBuilder().insert(0, StringDecoder.decode("")).append(actionKeys[index][0]);
        // Every key code except 5 takes the full setup path; code 5 takes it only when
        // numpadCompleteButton is set, and otherwise falls to the shorter branch below.
        if (actionKeys[index][0] != 5 || this.numpadCompleteButton) {
            keyLabel = new StringBuilder().insert(0, labels[SecureKeypadView.functionIndex]).append(actionKeys[index][0]).toString();
            if (this.keys[this.keyCursor] == null) {
                // actionKeys[index][1] is the code given to the RepeatButton, while [index][0]
                // only feeds the label.
                this.keys[this.keyCursor] = new RepeatButton(this.context, actionKeys[index][1]);
            }
            String readableLabel = formatLabel(keyLabel);
            StringBuilder drawableBuilder = new StringBuilder().append(readableLabel);
            drawableBuilder.append(StringRes.decode(""));
            String resourceName = drawableBuilder.toString();
            setKeyDrawable(this.keys[this.keyCursor], readableLabel, resourceName);
            this.keys[this.keyCursor].setOnClickListener(this);
            this.keys[this.keyCursor].setLayoutParams(actionParams);
            this.keys[this.keyCursor].setFocusable(false);
            RepeatButton currentButton = this.keys[this.keyCursor];
            applyKeyDescription(currentButton);
            this.keys[this.keyCursor] = currentButton;
            // Only the key whose code is -8 accepts long clicks.
            if (actionKeys[index][1] == -8) {
                this.keys[this.keyCursor].setLongClickable(true);
            }
            this.keys[this.keyCursor].setSoundEffectsEnabled(false);
            if (index == 2) {
                RepeatButton lastButton = this.keys[this.keyCursor];
            }
            this.rows[4].addView(this.keys[this.keyCursor++]);
            new StringBuilder().insert(0, StringDecoder.decode("")).append(this.keyCursor);
            return;
        }
        // In this branch the label takes a fixed suffix instead of the key code, and no click
        // listener or description is set.
        keyLabel = new StringBuilder().insert(0, labels[SecureKeypadView.functionIndex]).append(StringRes.decode("")).toString();
        if (this.keys[this.keyCursor] == null) {
            this.keys[this.keyCursor] = new RepeatButton(this.context, actionKeys[index][1]);
        }
        new StringBuilder().insert(0, StringDecoder.decode("")).append(this.keys[this.keyCursor]).append(StringRes.decode("")).append(keyLabel).append(StringDecoder.decode("")).append(keyLabel).append(StringRes.decode(""));
        StringBuilder backspaceDrawable = new StringBuilder().append(keyLabel);
        backspaceDrawable.append(StringDecoder.decode(""));
        setKeyDrawable(this.keys[this.keyCursor], keyLabel, backspaceDrawable.toString());
        this.keys[this.keyCursor].setLayoutParams(actionParams);
        this.keys[this.keyCursor].setFocusable(false);
        this.rows[4].addView(this.keys[this.keyCursor++]);
    }

    @Override
    public void initKeypad(int keypadType, StringBuffer sbRandKey, int virtualKeypadSalt, boolean flag, boolean flagNew, int minKeysRequiredForProtection) {
        // Clears the shared static background name and forces randomNumpad and type 4 before
        // delegating, so the keypadType argument has no effect.
        SecureKeypadView.keyBackgroundName = "";
        this.config.randomNumpad = true;
        this.config.keypadType = 4;
        super.initKeypad(4, sbRandKey, virtualKeypadSalt, flag, flagNew, minKeysRequiredForProtection);
    }
}
