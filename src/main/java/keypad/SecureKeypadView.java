/*
 * Builds and runs an Android on-screen keypad, either a number pad of three or four columns or an
 * eleven-column board, whose key order comes from a character buffer in which each space marks a
 * blank key. Blank positions are drawn with SecureRandom and, unless KeypadFactory.isFlagSet
 * reports true, stored and later replayed through ListPrefs so the same arrangement can come back.
 * The constructor copies KeypadOptions into fields and calls initKeypad, which fills the buffer,
 * sizes everything from DeviceDisplayInfo and then builds the key views through refreshKeys and
 * buildKeys, recording each regular key's rectangle in keyMap. Touches are hit-tested against
 * keyMap in onInterceptTouchEvent and reported, like clicks, to the ResultListener, which must be
 * set before touches arrive when touchMode is not 1. reorderKeys can later re-scatter the blank
 * keys of types 5 to 9.
 */
package keypad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import v8.PrefKeyDecoder;

public class SecureKeypadView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Resource names of the five row containers, looked up as view ids: indexes 0 to 3 hold the
     * key rows built in buildKeys and index 4 the row of special keys, which findSpecialKey also
     * searches.
     */
    public static final String[] rowResourceNames = {StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode("")};
    public static String numberLabelPrefix = "";
    public static String blankLabel = "";
    /**
     * Indexes into a label-prefix array such as labelsA; index 0 is the lowercase-letter prefix,
     * and these pick the prefixes for uppercase, digit, symbol, number-pad digit, bottom-row
     * control and number-pad function keys.
     */
    public static int upperCaseIndex = 1;
    public static int digitIndex = 2;
    public static int symbolIndex = 3;
    public static int numericIndex = 4;
    public static int controlIndex = 5;
    public static int functionIndex = 6;
    /**
     * Label prefixes handed to buildKeys by refreshKeys; resource names are formed by appending an
     * index or a code to one of these entries.
     */
    public static String[] labelsA = {StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode("")};
    public static String[] labelsB = {StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode("")};
    public static String[] labelsC = {StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode("")};
    /**
     * Drawable name used for the root background in initKeypad when backgroundColor is 0.
     */
    public static String keyBackgroundName = "";
    /**
     * Per-type character codes: initKeypad copies the array for the current keypadType into
     * keyTextBuffer one char per element, and buildKeys uses its length as the number of regular
     * keys it may create.
     */
    public static final int[] row4Codes = {};
    public static int[] row5Codes = {};
    public static int[] row6Codes = {};
    public static int[] row7Codes = {};
    public static int[] row8Codes = {};
    public static final int[] row9Codes = {};
    /**
     * Special-key tables: each row is a pair whose element 0 is appended to a label prefix to form
     * a resource name and whose element 1 becomes the RepeatButton key code. buildKeys picks one
     * table by keypadType, tabletMode, useMode4 and altLayout.
     */
    public static final int[][] defaultLayout = {};
    public static final int[][] mode9Layout = {};
    public static final int[][] mode4Layout = {};
    public static final int[][] touchLayout = {};
    public static final int[][] emptyLayout = {};
    public static final int[][] mode9CustomLayout = {};
    public static final int[][] mode4CustomLayout = new int[0][];
    /**
     * Key under the finger at ACTION_DOWN; compared with later hits to detect a slide, and used as
     * the target on release when randomized is set or when onClick comes from rows[0].
     */
    public RepeatButton selectedKey;
    /**
     * Maps a 1-based column number to the x of that column's right edge in pixels; filled by
     * initKeypad and read by snapToColumn to round key widths to whole columns.
     */
    public Map<Integer, Integer> keyPositions;
    public DeviceDisplayInfo settings;
    public int idPackageRes;
    public String packageName;
    /**
     * Receives onSuccess while a finger lands on or moves over keys and onError when a key is
     * released or clicked.
     */
    public ResultListener actionListener;
    public int keypadType;
    public int hintId;
    public Resources resources;
    public View keypadRootView;
    public int rootLayoutId;
    /**
     * Key views indexed by keyCursor in the order buildKeys creates them, special keys included; a
     * slot that is already filled is reused on a later build, so the code given at its first
     * construction stays unless changed later.
     */
    public RepeatButton[] keys = new RepeatButton[100];
    /**
     * Copy of keys taken by reorderKeys so it can rearrange keys in place without overwriting
     * views it still has to read.
     */
    public RepeatButton[] keysSnapshot = new RepeatButton[100];
    /**
     * Row containers found through rowResourceNames; rows 0 to 3 carry character keys and row 4
     * the special keys.
     */
    public LinearLayout[] rows = new LinearLayout[5];
    /**
     * Character and label of each regular key, stored at keyCount in build order; reorderKeys
     * replays them in that order when it recomputes hit rectangles. Both arrays hold 50 entries.
     */
    public char[] keyChars;
    public String[] keyLabels;
    /**
     * Slot indexes used by reorderKeys: shuffledSlots holds the randomly chosen target positions
     * and blankSlots the positions where keys with code -9 currently sit.
     */
    public ArrayList<Integer> shuffledSlots;
    public ArrayList<Integer> blankSlots;
    /**
     * Maps a key's code to its RepeatButton for hit testing; layoutKey fills it and findKeyAt
     * scans it. A second key with the same code replaces the first.
     */
    public Map<Integer, Object> keyMap;
    /**
     * Set when the finger has moved onto a key other than selectedKey, so the release is reported
     * by onInterceptTouchEvent instead of by onClick.
     */
    public boolean hasPendingTouch;
    /**
     * Next free index in keys; reset to 0 by initKeypad and advanced once per created view.
     */
    public int keyCursor;
    public int keyCount;
    /**
     * Scaled width of the first special key of row 3, set by buildKeys; layoutKey uses it to
     * decide how many columns row 3's regular keys shift.
     */
    public int leftOffset;
    public int touchX;
    /**
     * Code of the key last reported through onSuccess, or 0 after a release or when the finger
     * leaves all keys; it stops repeated reports for the same key.
     */
    public int lastKeyIndex;
    /**
     * When true, initKeypad ignores stored blank positions once and draws new ones; it is cleared
     * at the end of initKeypad.
     */
    public boolean skipLayout;
    public boolean numpadCancelButton;
    public boolean qwertyCancelButton;
    /**
     * Set when onInterceptTouchEvent has already reported a release, so the click that follows is
     * ignored by onClick.
     */
    public boolean touchHandled;
    /**
     * Height multipliers for key images: widthScaleFactor for the eleven-column boards and
     * heightScaleFactor for the number pad; 0 means no extra scaling, and both are forced to 1 in
     * landscape.
     */
    public float widthScaleFactor;
    public float heightScaleFactor;
    public float baseScale;
    public float touchScale;
    public boolean useCustomDummy;
    public boolean randomized;
    public int counter;
    public int extraTopPadding;
    public int dividerSpacing;
    public int labelOffset;
    public boolean showDescriptions;
    public boolean resourceCompat;
    public boolean silentClicks;
    public int touchMode;
    /**
     * One char per key slot in row order, 11 slots per row on the wide boards; a space marks a
     * blank key.
     */
    public StringBuffer keyTextBuffer;
    public int keypadWidth;
    public int keyHeightUnit;
    public float densityScale;
    public int keyGap;
    public int sideMargin;
    public int keyWidthGap;
    public int verticalGap;
    public int rowGap;
    public int minColumns;
    public int pinLength;
    public boolean useFullKeypad;
    public boolean tabletMode;
    public int descriptionStyle;
    public boolean hideEmptyLabels;
    public String secretText;
    /**
     * Number of keys hidden because they match a character of secretText, per row 0 to 3;
     * reorderKeys adds them to the blank count and to each row's target slots.
     */
    public int[] columnCounts;
    public boolean smallKeys;
    public boolean randomLayout;
    public boolean useMode4;
    public int rowCounter;
    public int backgroundColor;
    public boolean altLayout;
    public boolean accessibilityMode;
    public boolean useAutoFocusing;
    public boolean visibleFlag;
    /**
     * Factor that maps drawable pixel sizes to on-screen sizes so all columns and gaps fit the
     * chosen width; computed in initKeypad and 0 before that.
     */
    public float keyRatio;
    public KeypadOptions config;
    public Context context;
    public boolean numpadCompleteButton;

    /**
     * Inserts randomly placed spaces into keyTextBuffer and, unless KeypadFactory.isFlagSet is
     * true, stores where they went so initKeypad can replay them. Nothing happens for
     * newTypeKeyboard 2.
     */
    private void shuffleKeyCodes() {
        if (config.newTypeKeyboard == 2) {
            return;
        }
        StringDecoder.decode("");
        int previousLen = keyTextBuffer.length();
        // Only the default branch reads this target: two blanks for type 4 and five for other
        // default types, so a 10-char buffer grows to 12 for type 4.
        int targetLen = (keypadType == 4 ? 2 : 5) + previousLen;
        ArrayList<Integer> filledPositions = new ArrayList<>();
        try {
            // If the algorithm is not available, the catch skips all insertion, filledPositions
            // stays empty and that empty list is still stored below.
            SecureRandom random = SecureRandom.getInstance(StringDecoder.decode(""));
            switch (keypadType) {
                case 5:
                case 6:
                case 7:
                case 8: {
                    // One blank per row, two in the third row
                    int pos1 = 0 + random.nextInt(11);
                    keyTextBuffer.insert(pos1, ' ');
                    filledPositions.add(Integer.valueOf(pos1 - 0));

                    int pos2 = 11 + random.nextInt(11);
                    keyTextBuffer.insert(pos2, ' ');
                    filledPositions.add(Integer.valueOf(pos2 - 11));

                    // Both third-row blanks use base 22; the first is drawn from ten offsets and
                    // the second from eleven, so the second may land before or after the first.
                    int pos3 = 22 + random.nextInt(10);
                    keyTextBuffer.insert(pos3, ' ');
                    filledPositions.add(Integer.valueOf(pos3 - 22));

                    int pos4 = 22 + random.nextInt(11);
                    keyTextBuffer.insert(pos4, ' ');
                    filledPositions.add(Integer.valueOf(pos4 - 22));

                    // Offsets 0 to 7 only, keeping this blank within the first eight slots of the
                    // fourth band.
                    int pos5 = 33 + random.nextInt(8);
                    keyTextBuffer.insert(pos5, ' ');
                    filledPositions.add(Integer.valueOf(pos5 - 33));
                    break;
                }

                case 9: {
                    // Type 9 puts two blanks within the first ten offsets, one in the second band
                    // and two in the third; an insert at or before an earlier blank pushes that
                    // blank one slot right.
                    int pos1 = 0 + random.nextInt(10);
                    keyTextBuffer.insert(pos1, ' ');
                    filledPositions.add(Integer.valueOf(pos1 - 0));

                    int pos2 = 0 + random.nextInt(10);
                    keyTextBuffer.insert(pos2, ' ');
                    filledPositions.add(Integer.valueOf(pos2 - 0));

                    int pos3 = 11 + random.nextInt(10);
                    keyTextBuffer.insert(pos3, ' ');
                    filledPositions.add(Integer.valueOf(pos3 - 11));

                    int pos4 = 22 + random.nextInt(10);
                    keyTextBuffer.insert(pos4, ' ');
                    filledPositions.add(Integer.valueOf(pos4 - 22));

                    int pos5 = 22 + random.nextInt(8);
                    keyTextBuffer.insert(pos5, ' ');
                    filledPositions.add(Integer.valueOf(pos5 - 22));
                    break;
                }

                default:
                    // Draws positions in [0, previousLen) and inserts one space per pass;
                    // previousLen then takes the new length, so the loop runs targetLen minus the
                    // starting length times. nextInt needs a positive bound, so the buffer must
                    // not be empty here. Recorded values are absolute buffer indexes at the moment
                    // of insertion.
                    while (previousLen < targetLen) {
                        new StringBuilder().insert(0, StringDecoder.decode("")).append(previousLen)
                                .append(StringDecoder.decode("")).append(targetLen);
                        int randPos = random.nextInt(previousLen);
                        keyTextBuffer.insert(randPos, ' ');
                        filledPositions.add(Integer.valueOf(randPos));
                        int newLen = keyTextBuffer.length();
                        if (previousLen < newLen) {
                            previousLen = newLen;
                        }
                    }
                    break;
            }
        } catch (NoSuchAlgorithmException e) {
            StringDecoder.decode("");
            e.getStackTrace().toString();
        }
        // Type 9 gets a fixed tail after the blanks; initKeypad appends the same tail when it
        // replays stored positions.
        if (keypadType == 9) {
            keyTextBuffer.append(StringDecoder.decode(""));
        }
        new StringBuilder().insert(0, StringDecoder.decode(""))
                .append(Arrays.toString(filledPositions.toArray()));
        // Types 5 to 8 and the remaining types store through saveIntList, while types 2, 3 and 9
        // use saveListAndIndex with the secretText length, which initKeypad compares before
        // reusing the list.
        if (!KeypadFactory.isFlagSet(this.context)) {
            int type = keypadType;
            if (type != 6 && type != 5 && type != 8 && type != 7) {
                if (type == 2 || type == 3 || type == 9) {
                    ListPrefs.saveListAndIndex(this.context, filledPositions, secretText.length());
                    return;
                }
                Context ctx = this.context;
                ListPrefs.saveIntList(StringDecoder.decode(""), ctx, filledPositions);
            } else {
                Context ctx = this.context;
                ListPrefs.saveIntList(StringDecoder.decode(""), ctx, filledPositions);
            }
        }
    }

    /**
     * Adds targetCount distinct random slot indexes from row rowNumber (rowNumber*11 to
     * rowNumber*11+10) to slotList. Slots 33, 41, 42 and 43 and slots already listed are rejected,
     * so for row 3 only 34 to 40 remain; the loop never ends if targetCount exceeds the free
     * candidates.
     */
    private void addRandomSlots(ArrayList<Integer> slotList, int rowNumber, int targetCount) {
        SecureRandom rand = new SecureRandom();
        int baseIndex = rowNumber * 11;
        for (int added = 0; added < targetCount; added++) {
            int candidate;
            // Skip the reserved slots and slots already taken
            do {
                candidate = rand.nextInt(11) + baseIndex;
            } while (candidate == 33 || candidate == 43 || candidate == 42 || candidate == 41
                    || slotList.contains(candidate));
            slotList.add(Integer.valueOf(candidate));
        }
    }

    /**
     * Sets the top, left and bottom margins of two layout param objects for the key at rowIdx,
     * colIdx; right margins are always 0. Both get keyGap on top, plus dividerSpacing in portrait,
     * and in the first row outerParams also gets labelOffset.
     */
    public void setKeyMargins(int rowIdx, int colIdx, LinearLayout.LayoutParams innerParams, LinearLayout.LayoutParams outerParams) {
        boolean isPortrait = settings.portrait;
        int baseMargin = keyGap;
        if (isPortrait) {
            baseMargin += dividerSpacing;
        }
        outerParams.topMargin = baseMargin;
        innerParams.topMargin = baseMargin;
        outerParams.bottomMargin = 0;
        innerParams.bottomMargin = 0;
        if (rowIdx == 0) {
            outerParams.topMargin += labelOffset;
        }
        // The first column starts at sideMargin, except that outerParams of row 3 on the wide
        // boards starts at keyWidthGap instead.
        if (colIdx == 0) {
            int leftMargin = sideMargin;
            innerParams.leftMargin = leftMargin;
            innerParams.rightMargin = 0;
            if (rowIdx == 3 && keypadType != 4) {
                leftMargin = keyWidthGap;
            }
            outerParams.leftMargin = leftMargin;
            outerParams.rightMargin = 0;
        } else {
            innerParams.leftMargin = rowGap;
            innerParams.rightMargin = 0;

            // Later columns are separated by rowGap for innerParams, and for outerParams by
            // verticalGap on the number pad or keyWidthGap otherwise; initKeypad sets all of these
            // to one value.
            if (keypadType == 4) {
                outerParams.leftMargin = verticalGap;
                outerParams.rightMargin = 0;
                if (tabletMode && rowIdx == 2) {
                    outerParams.bottomMargin = 15;
                }
            } else {
                outerParams.leftMargin = keyWidthGap;
                outerParams.rightMargin = 0;
            }
        }
        // Only in portrait and once the screen size is known, the fourth row takes extraTopPadding
        // as bottom margin on both objects, which pushes the fifth row down.
        if (rowIdx == 3 && isPortrait &&
                keyHeightUnit != 0 &&
                keypadWidth != 0) {
            new StringBuilder().insert(0, StringDecoder.decode("")).append(extraTopPadding);
            innerParams.bottomMargin = outerParams.bottomMargin = extraTopPadding;
        }
    }

    /**
     * Rebuilds the whole keypad for a type: refills keyTextBuffer, restores or draws blank
     * positions, inflates the root layout, derives every size from the display and finally builds
     * the keys. All earlier views are removed first, so it can be called again to switch type.
     */
    public void initKeypad(int type, StringBuffer layoutBuffer, int pinLength, boolean sequentialKey,
                           boolean silentClick, int touchMode) {
        StringDecoder.decode("");
        this.keypadType = type;
        this.pinLength = pinLength;
        this.silentClicks = silentClick;
        this.touchMode = touchMode;
        // Clearing the buffer and keyCursor first makes the refill and the reuse of the keys array
        // start from slot 0.
        StringBuffer buffer = this.keyTextBuffer;
        int oldLen = buffer.length();
        buffer.delete(0, oldLen);
        keyCursor = 0;

        // Initialize layout buffer by type
        switch (type) {
            case 4: {
                for (int idx = 0; idx < row4Codes.length; idx++) {
                    keyTextBuffer.append((char) row4Codes[idx]);
                }
                break;
            }

            case 5: {
                for (int idx = 0; idx < row5Codes.length; idx++) {
                    keyTextBuffer.append((char) row5Codes[idx]);
                }
                break;
            }

            case 6: {
                for (int idx = 0; idx < row6Codes.length; idx++) {
                    keyTextBuffer.append((char) row6Codes[idx]);
                }
                break;
            }

            case 7: {
                for (int idx = 0; idx < row7Codes.length; idx++) {
                    keyTextBuffer.append((char) row7Codes[idx]);
                }
                break;
            }

            case 8: {
                for (int idx = 0; idx < row8Codes.length; idx++) {
                    keyTextBuffer.append((char) row8Codes[idx]);
                }
                break;
            }

            case 9: {
                for (int idx = 0; idx < row9Codes.length; idx++) {
                    keyTextBuffer.append((char) row9Codes[idx]);
                }
                break;
            }

            default:
                break;
        }

        StringDecoder.decode("");
        // Clear all rows
        for (int rowIdx = 0; rowIdx < 5; rowIdx++) {
            if (rows[rowIdx] != null) {
                rows[rowIdx].removeAllViews();
            }
        }
        // Dropping all child views before inflating again keeps a single root layout attached.
        this.removeAllViews();
        // Stored positions are reused only when neither skipLayout nor the KeypadFactory flag is
        // set; otherwise shuffleKeyCodes draws new ones.
        if (!skipLayout && !KeypadFactory.isFlagSet(this.context)) {
            ArrayList<Integer> savedPositions = new ArrayList<>();
            if (type != 6 && type != 5 && type != 8 && type != 7) {
                // Types 2, 3 and 9 compare the current secretText length with an int read from
                // SharedPreferences, defaulting to -1 when absent; only on a match is the stored
                // list loaded, otherwise an empty list forces a fresh shuffle.
                if (type != 2 && type != 3 && type != 9) {
                    Context ctx = this.context;
                    savedPositions = ListPrefs.loadIntList(StringDecoder.decode(""), ctx);
                } else {
                    Context ctx = this.context;
                    int secretLen = secretText.length();
                    String key = PrefKeyDecoder.decode("");
                    if (secretLen == ctx.getSharedPreferences(PrefKeyDecoder.decode(""), 0).getInt(key, -1)) {
                        savedPositions = ListPrefs.loadIntList(StringDecoder.decode(""), ctx);
                    } else {
                        savedPositions = null;
                    }
                    if (savedPositions == null) {
                        savedPositions = new ArrayList<>();
                    }
                }
            } else {
                Context ctx = this.context;
                savedPositions = ListPrefs.loadIntList(PrefKeyDecoder.decode(""), ctx);
            }

            // An empty list means nothing usable was stored, so new positions are drawn instead.
            if (savedPositions.size() != 0) {
                new StringBuilder()
                        .insert(0, StringDecoder.decode(""))
                        .append(Arrays.toString(savedPositions.toArray()));

                // Insert the blanks at the saved positions
                switch (keypadType) {
                    // Absolute positions are reinserted in the saved order, so each insert sees
                    // the same buffer state it saw when it was drawn.
                    case 4:
                        for (Integer saved : savedPositions) {
                            int pos = saved;
                            keyTextBuffer.insert(pos, ' ');
                        }
                        break;

                    case 5:
                    case 6:
                    case 7:
                    case 8: {
                        // Offsets go back on the same row bases shuffleKeyCodes used, in the same
                        // order. Example: saved [3, 4, 9, 2, 5] puts spaces at 3, 15, 31, 24 and
                        // 38.
                        int pos1 = savedPositions.get(0).intValue();
                        keyTextBuffer.insert(pos1 + 0, ' ');
                        savedPositions.add(Integer.valueOf(pos1));
                        new StringBuilder().insert(0, StringDecoder.decode("")).append(pos1);

                        int pos2 = savedPositions.get(1).intValue() % 11;
                        keyTextBuffer.insert(pos2 + 11, ' ');
                        savedPositions.add(Integer.valueOf(pos2));
                        new StringBuilder().insert(0, StringDecoder.decode("")).append(pos2);

                        int pos3 = savedPositions.get(2).intValue() % 22;
                        keyTextBuffer.insert(pos3 + 22, ' ');
                        savedPositions.add(Integer.valueOf(pos3));
                        new StringBuilder().insert(0, StringDecoder.decode("")).append(pos3);

                        int pos4 = savedPositions.get(3).intValue() % 22;
                        keyTextBuffer.insert(pos4 + 22, ' ');
                        savedPositions.add(Integer.valueOf(pos4));
                        new StringBuilder().insert(0, StringDecoder.decode("")).append(pos4);

                        int pos5 = savedPositions.get(4).intValue() % 34;
                        keyTextBuffer.insert(pos5 + 33, ' ');
                        savedPositions.add(Integer.valueOf(pos5));
                        new StringBuilder().insert(0, StringDecoder.decode("")).append(pos5);
                        break;
                    }

                    case 9: {
                        for (Integer saved : savedPositions) {
                            int pos = saved;
                            keyTextBuffer.insert(pos, ' ');
                        }
                        keyTextBuffer.append(StringDecoder.decode(""));
                        break;
                    }

                    default: {
                        StringDecoder.decode("");
                        break;
                    }
                }
                new StringBuilder().insert(0, StringDecoder.decode(""))
                        .append((Object) keyTextBuffer);
            } else {
                shuffleKeyCodes();
            }
        } else {
            shuffleKeyCodes();
        }
        // Cleared here so only the build right after the constructor's empty flag skips stored
        // positions.
        this.skipLayout = false;
        // Each space in layoutBuffer adds another blank at the same index; a space at index 4
        // moves the key at 4 and all after it one slot right.
        if (layoutBuffer != null && layoutBuffer.length() > 0) {
            new StringBuilder().insert(0, StringDecoder.decode("")).append(layoutBuffer.toString());
            StringBuffer targetBuffer = this.keyTextBuffer;
            int len = layoutBuffer.length();
            for (int i = 0; i < len; i++) {
                if (layoutBuffer.charAt(i) == ' ') {
                    targetBuffer.insert(i, ' ');
                }
            }
        }
        this.resources = getResources();
        this.packageName = this.context.getPackageName();
        StringDecoder.decode("");
        int layoutId = this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(StringDecoder.decode(""));
        View rootView = this.keypadRootView = inflater.inflate(layoutId, null);
        // A non-zero backgroundColor wins; otherwise the drawable named keyBackgroundName is used.
        int bgColor = this.backgroundColor;
        if (bgColor == 0) {
            StringDecoder.decode("");
            int bgResId = this.resources.getIdentifier(keyBackgroundName, StringDecoder.decode(""), this.packageName);
            this.keypadRootView.setBackgroundResource(bgResId);
        } else {
            rootView.setBackgroundColor(bgColor);
        }
        this.addView(this.keypadRootView);
        // DeviceDisplayInfo is created once and refreshed on every call, so a rebuild after
        // rotation picks up the new size and orientation.
        if (this.settings == null) {
            this.settings = new DeviceDisplayInfo();
        }

        this.settings.collectDisplayInfo(this.context);
        DeviceDisplayInfo info = this.settings;
        keyHeightUnit = info.screenHeight;
        keypadWidth = info.screenWidth;
        float dens = info.scaledDensity;
        densityScale = dens;
        // A negative minColumns falls back to 4; this value times the density is only a first side
        // margin, replaced once the width ratio is known.
        int marginBase = this.minColumns;
        if (marginBase < 0) {
            marginBase = 4;
        }
        int dominantType = keypadType;
        int cols;
        if (dominantType == 4) {
            cols = 4;
        } else {
            cols = 11;
        }
        // rowCountFactor is chosen from resolution code, density, orientation and pad type, then
        // scaled by touchScale for the number pad or baseScale otherwise and truncated to a whole
        // number, so 3 * 1.4 gives 4.
        int rowCountFactor;
        if (info.resolutionCode >= 9 && dens < 2.0) {
            boolean portrait = info.portrait;
            if (dominantType == 4) {
                rowCountFactor = !portrait ? 3 : 4;
            } else {
                rowCountFactor = !portrait ? 12 : 4;
            }
        } else {
            boolean portrait = info.portrait;
            if (dominantType == 4) {
                rowCountFactor = portrait ? 7 : 4;
            } else {
                rowCountFactor = portrait ? 3 : 4;
            }
        }
        float rowHeightFactor = (int) (rowCountFactor * (dominantType == 4 ? touchScale : baseScale));
        // First gap estimate, used only to compute the width ratio below.
        keyWidthGap = (int) (rowHeightFactor * dens / 1.5F);
        sideMargin = (int) (marginBase * dens);

        StringBuilder resName = new StringBuilder();
        // The intrinsic width of one digit key image, named from the label prefix, is the unit the
        // width ratio is based on.
        int resPath = this.resources.getIdentifier(
                EncodedAppender.appendEncoded("", resName.insert(0, dominantType == 4 ? labelsA[numericIndex] : labelsA[digitIndex])),
                StringDecoder.decode(""), this.packageName);
        int keyWidth = this.resources.getDrawable(resPath).getIntrinsicWidth();
        int finalWidth = keypadWidth;
        DeviceDisplayInfo display = settings;
        int resolutionCode = display.resolutionCode;
        // finalWidth is the width the keys must fit: the screen width, except 320 for resolution
        // codes 2 and 3 in landscape, 800 for code 6 in landscape, and 748 or 1024 for code 11 in
        // portrait or landscape.
        if (resolutionCode != 2 && resolutionCode != 3 || display.portrait) {
            if (resolutionCode == 6 && !display.portrait) {
                finalWidth = 800;
            } else if (resolutionCode == 11) {
                if (display.portrait) {
                    finalWidth = 748;
                } else {
                    finalWidth = 1024;
                }
            }
        } else {
            finalWidth = 320;
        }
        new StringBuilder().insert(0, StringDecoder.decode("")).append(finalWidth);
        // Worked example: width 1080, density 3 and marginBase 4 give sideMargin 12 and 1056 px
        // available; with 11 columns, gap 6 and a 90 px key image the ratio is 1056 / (6*10 +
        // 90*11) = 1056 / 1050, about 1.0057.
        float availableWidth = finalWidth - 0.0F - sideMargin * 2;
        int gaps = cols - 1;
        float widthRatio = availableWidth / (keyWidthGap * gaps + keyWidth * cols);
        keyRatio = widthRatio;
        // The gap is recomputed with the ratio and shared by all four gap fields; continuing the
        // example, (int)(3 * 1.0057 * 3 / 1.5) = 6.
        int scaledGap = (int) (rowHeightFactor * widthRatio * densityScale / 1.5F);
        keyWidthGap = scaledGap;
        keyGap = scaledGap;
        rowGap = scaledGap;
        verticalGap = scaledGap;

        // Centre the keys horizontally
        float keyWidthF = keyWidth;
        // sideMargin is recomputed from the real screen width so the rounded keys are centred:
        // round(1.0057 * 90) = 91, eleven keys take 1001 px, plus 60 px of gaps leaves 19 px, so
        // sideMargin becomes 9.
        int totalKeyWidth = Math.round(widthRatio * keyWidthF) * cols;
        sideMargin = (keypadWidth - (keyWidthGap * gaps + totalKeyWidth)) / 2;

        int scaledKeyWidth = Math.round(keyWidthF * keyRatio);

        // Right edge of each column, used to snap key widths
        if (this.keyPositions == null) {
            this.keyPositions = new HashMap<>();
        }
        // Column right edges for snapToColumn; with gap 6 and key width 91, column 1 ends at 91,
        // column 2 at 188 and column 3 at 285.
        for (int i = 0; i < cols; i++) {
            keyPositions.put(i + 1, Math.round(keyWidthGap * i + scaledKeyWidth * (i + 1)));
        }
        // In landscape both height factors become 1, whatever the options asked for.
        if (!this.settings.portrait) {
            this.widthScaleFactor = 1.0F;
            this.heightScaleFactor = 1.0F;
        }
        // Keys are built only after every size field above is set, since buildKeys, setKeyMargins
        // and layoutKey read them.
        this.refreshKeys();
        this.setOnTouchListener(this);
        this.keypadRootView.setOnTouchListener(this);
    }

    /**
     * Computes the on-screen rectangle of a regular key from its row and column and stores it,
     * with its code and label, on the button and in keyMap for findKeyAt. Passing 0 for width or
     * height makes it read both from the drawable named layoutId.
     */
    public void layoutKey(RepeatButton key, int keycode, String layoutId, int row, int col, int width, int height) {
        if (width == 0 || height == 0) {
            int resId = this.resources.getIdentifier(layoutId, StringDecoder.decode(""), this.getContext().getPackageName());
            Rect bounds;
            try {
                // A name that does not resolve makes getDrawable throw, which gives a zero-sized
                // rectangle for this key.
                Drawable drawable = this.resources.getDrawable(resId);
                if (drawable == null) {
                    bounds = null;
                } else {
                    bounds = new Rect();
                    bounds.left = 0;
                    bounds.right = drawable.getIntrinsicWidth();
                    bounds.top = 0;
                    bounds.bottom = drawable.getIntrinsicHeight();
                }
            } catch (Exception ex) {
                bounds = new Rect(0, 0, 0, 0);
            }

            int keyHeight = bounds.bottom - bounds.top;
            width = bounds.right - bounds.left;
            // newTypeKeyboard 2 keeps raw drawable widths.
            if (config.newTypeKeyboard != 2) {
                width = Math.round(width * keyRatio);
            }
            float scale;
            float scaledHeight;
            // With a zero height factor the height is raw height times keyRatio; otherwise raw
            // height times keyRatio times the factor, so 100 px with ratio 1.0 and factor 1.2
            // gives 120, matching the bitmap scaling in setKeyDrawable.
            if (keypadType != 4) {
                scale = widthScaleFactor;
                if (scale == 0.0F) {
                    scaledHeight = keyHeight;
                    scale = keyRatio;
                } else {
                    scaledHeight = keyHeight * keyRatio;
                }
            } else {
                scale = heightScaleFactor;
                if (scale == 0.0F) {
                    scaledHeight = keyHeight;
                    scale = keyRatio;
                } else {
                    scaledHeight = keyHeight * keyRatio;
                }
            }
            height = Math.round(scaledHeight * scale);
        }
        // The bottom row is shifted past the shift key
        if (row == 3 && config.newTypeKeyboard != 2) {
            // Row 3's regular keys start after the first special key, so the column moves one
            // right, or two when that key is wider than one and a half keys: width 91 and
            // leftOffset 140 give 140 > 136.5, so two.
            float threshold = leftOffset;
            col++;
            if (threshold > width * 1.5F) {
                col++;
            }
        }
        int yOffset;
        // For newTypeKeyboard 2 the sideMargin and verticalGap fields themselves are zeroed, which
        // also affects later setKeyMargins calls, and rows are offset by rowCounter.
        if (this.config.newTypeKeyboard == 2) {
            sideMargin = 0;
            verticalGap = 0;
            yOffset = rowCounter + 0;
        } else {
            yOffset = 0;
        }

        // The left edge is column times width plus column times gap plus sideMargin; column 2 with
        // width 91, gap 6 and sideMargin 9 starts at 182 + 9 + 12 = 203.
        int position;
        if (keypadType == 4) {
            position = width * col + sideMargin + verticalGap * col;
        } else {
            position = width * col + sideMargin + keyWidthGap * col;
        }

        // The top edge stacks row heights and gaps under one leading gap: row 2 with height 120
        // and keyGap 6 starts at 12 + 240 + 6 = 258 before portrait spacing and labelOffset are
        // added.
        int startY = keyGap * row + (height * row + (0 + keyGap)) + yOffset;
        if (settings.portrait) {
            startY += (row + 1) * dividerSpacing;
            if (row > 3) {
                startY += extraTopPadding;
            }
        }
        startY += labelOffset;
        // The button's fields hold the geometry: findKeyAt treats dragOffset to endX as the x
        // range and pressedY to startX as the y range, while startY holds the key code that
        // onInterceptTouchEvent compares with lastKeyIndex.
        key.startY = keycode;
        key.pressedX = width;
        key.dragOffset = position;
        key.pressedY = startY;
        key.endX = position + width;
        key.startX = startY + height;
        key.dragThreshold = col;
        key.label = layoutId;

        keyMap.put(new Integer(keycode), key);
    }

    /**
     * Creates or reuses a RepeatButton for every slot of keyTextBuffer in rows 0 to 3, or rows 0
     * to 2 on the number pad, adds special keys at columns 0 and 8 of row 3 on the wide boards,
     * then fills row 4 from the chosen special-key table. labels supplies the resource-name
     * prefixes; regular keys get a drawable, a description and a hit rectangle, blank keys only a
     * drawable.
     */
    public void buildKeys(String[] labels) {
        StringDecoder.decode("");
        int[] slotMap = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        Rect drawableBounds = new Rect();
        if (randomLayout && keypadType == 4) {
            // Random permutation of the ten digit slots
            SecureRandom rng = new SecureRandom();
            // A draw already present in slotMap undoes the i increment and retries, so slotMap
            // ends as a permutation of 0 to 9; assignment happens only after all ten entries were
            // checked without a match.
            for (int i = 0; i < 10; i++) {
                int candidate = rng.nextInt(10);
                for (int j = 0; j < 10; j++) {
                    if (slotMap[j] == candidate) {
                        i--;
                        break;
                    }
                    if (j == 9) {
                        slotMap[i] = candidate;
                    }
                }
            }
        }

        // Layout Determination
        int[][] keyboardMap;
        if (tabletMode) {
            keyboardMap = emptyLayout;
        } else if (altLayout) {
            // The alternative table is built from a LinkedHashMap, whose iteration follows the
            // order of the put calls, and converted by ListPrefs.toIntMatrix.
            LinkedHashMap<Integer, Integer> altMap = new LinkedHashMap<>();
            altMap.put(1, -6);
            altMap.put(0, -8);
            altMap.put(2, -2);
            altMap.put(3, -1);
            altMap.put(4, -4);
            altMap.put(9, -10);
            altMap.put(5, -5);
            keyboardMap = ListPrefs.toIntMatrix(altMap);
        } else {
            keyboardMap = defaultLayout;
        }
        int columns;
        // The number pad has 4 columns, or 3 for newTypeKeyboard 2, and always uses one of its own
        // tables, replacing the choice above.
        if (keypadType == 4) {
            columns = config.newTypeKeyboard == 2 ? 3 : 4;
            keyboardMap = tabletMode ? mode4CustomLayout : useMode4 ? touchLayout : mode4Layout;
        } else if (keypadType == 9) {
            if (tabletMode) {
                keyboardMap = mode9CustomLayout;
                columns = 11;
            } else {
                if (altLayout) {
                    // Same alternative table as above, except that key code -3 takes the place of
                    // -2.
                    LinkedHashMap<Integer, Integer> altMap = new LinkedHashMap<>();
                    altMap.put(1, -6);
                    altMap.put(0, -8);
                    altMap.put(2, -3);
                    altMap.put(3, -1);
                    altMap.put(4, -4);
                    altMap.put(9, -10);
                    altMap.put(5, -5);
                    keyboardMap = ListPrefs.toIntMatrix(altMap);
                } else {
                    keyboardMap = mode9Layout;
                }
                columns = 11;
            }
        } else {
            columns = 11;
        }

        // Get Code Count for Specific Type
        int codeLength;
        // codeLength caps how many regular keys are created; blank slots do not count against it.
        switch (keypadType) {
            case 4:
                codeLength = row4Codes.length;
                break;
            case 5:
                codeLength = row5Codes.length;
                break;
            case 6:
                codeLength = row6Codes.length;
                break;
            case 7:
                codeLength = row7Codes.length;
                break;
            case 8:
                codeLength = row8Codes.length;
                break;
            case 9:
                codeLength = row9Codes.length;
                break;
            default:
                codeLength = 0;
                break;
        }

        loadResourceIds();
        // counter numbers the blank-key resource names when useCustomDummy is set; specialIdx
        // counts special keys already placed, so the row 4 loop starts after that many table
        // entries.
        counter = 0;
        int specialIdx = 0;
        int layoutIndex = 0;
        int keyIndex = 0;
        String statusMsg = null;
        // The number pad stops before row 3.
        for (int rowIndex = 0; rowIndex < 4 && (keypadType != 4 || rowIndex != 3); rowIndex++) {
            int rowResId = resources.getIdentifier(rowResourceNames[rowIndex], StringDecoder.decode(""), packageName);
            rows[rowIndex] = (LinearLayout) findViewById(rowResId);
            rows[rowIndex].setBackground(null);
            int colEnd = 0;
            while (colEnd < columns) {
                LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                setKeyMargins(rowIndex, colEnd, outerParams, innerParams);

                // Special keys at both ends of the bottom row
                if (rowIndex == 3 && (colEnd == 0 || colEnd == 8)) {
                    // Column 0 of row 3 places its special key and then still goes on to place a
                    // regular key in the same pass, while column 8 ends the row with break.
                    if (colEnd == 0) {
                        if (keys[keyCursor] == null) {
                            keys[keyCursor] = new RepeatButton(context, defaultLayout[0][1]);
                        }
                        if (keypadType != 6 && keypadType != 8) {
                            statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(StringDecoder.decode("")).toString();
                            keys[keyCursor].setContentDescription(StringDecoder.decode(""));
                        } else {
                            if (smallKeys) {
                                keys[keyCursor].setContentDescription(StringDecoder.decode(""));
                            } else {
                                keys[keyCursor].setContentDescription(StringDecoder.decode(""));
                            }
                            StringDecoder.decode("");
                            if (!useFullKeypad) {
                                statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append("").toString();
                            } else {
                                statusMsg = new StringBuilder().insert(0, labels[controlIndex])
                                        .append(StringDecoder.decode("")).toString();
                            }
                        }
                    } else if (colEnd == 8) {
                        if (keys[keyCursor] == null) {
                            keys[keyCursor] = new RepeatButton(context, defaultLayout[1][1]);
                        }
                        statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(defaultLayout[1][0]).toString();
                    }

                    drawableBounds = setKeyDrawable(keys[keyCursor], statusMsg,
                            new StringBuilder().append(statusMsg).append(StringDecoder.decode("")).toString());
                    if (colEnd == 0) {
                        // the first special key's own width decides how far the bottom row shifts
                        leftOffset = Math.round((drawableBounds.right - drawableBounds.left) * keyRatio);
                    }
                    keys[keyCursor].setOnClickListener(this);
                    // snapToColumn rounds widths to the nearest column edge so keys line up with
                    // the grid; a zero-width drawable snaps to the first column's width.
                    outerParams.width = snapToColumn(Math.round(drawableBounds.right * keyRatio));
                    outerParams.height = Math.round(drawableBounds.bottom * keyRatio);
                    keys[keyCursor].setLayoutParams(outerParams);
                    keys[keyCursor].setFocusable(false);
                    rows[rowIndex].addView(keys[keyCursor]);
                    if (silentClicks) {
                        keys[keyCursor].setSoundEffectsEnabled(false);
                    }
                    if (colEnd == 8) {
                        ImageView view = keys[keyCursor];
                        if (showDescriptions) {
                            view.setContentDescription(StringDecoder.decode(""));
                        } else {
                            view.setContentDescription(StringDecoder.decode(""));
                        }
                        specialIdx++;
                        keyCursor++;
                        break;
                    }
                    specialIdx++;
                    keyCursor++;
                }

                // Standard keys
                if (layoutIndex >= keyTextBuffer.length()) {
                    break;
                }

                char currentChar = keyTextBuffer.charAt(layoutIndex);
                layoutIndex++;
                // Blank keys get code -9 and a touch listener but no click listener and no
                // layoutKey call, so they are absent from keyMap and findKeyAt never returns them.
                if (currentChar == ' ') {
                    // Empty Key
                    if (keys[keyCursor] == null) {
                        keys[keyCursor] = new RepeatButton(context, -9);
                    }
                    if (keypadType == 4) {
                        // With useCustomDummy each blank gets its own resource name, the prefix
                        // followed by a decoded string and the running counter; otherwise all
                        // blanks share one name.
                        if (!useCustomDummy) {
                            statusMsg = numberLabelPrefix;
                        } else {
                            statusMsg = new StringBuilder().insert(0, numberLabelPrefix)
                                    .append(StringDecoder.decode("")).append(counter++).toString();
                        }
                    } else if (!useCustomDummy) {
                        statusMsg = blankLabel;
                    } else {
                        statusMsg = new StringBuilder().insert(0, blankLabel)
                                .append(StringDecoder.decode("")).append(counter++).toString();
                    }

                    drawableBounds = setKeyDrawable(keys[keyCursor], statusMsg, statusMsg);
                    keys[keyCursor].setOnTouchListener(this);
                    innerParams.width = snapToColumn(Math.round(drawableBounds.right * keyRatio));
                    innerParams.height = Math.round(drawableBounds.bottom * keyRatio);
                    keys[keyCursor].setContentDescription("");
                    rows[rowIndex].addView(keys[keyCursor]);
                } else if (codeLength > keyIndex) {
                    // Regular Character Key
                    char processedChar = (char) TransKeyCipher.permute16(currentChar);

                    // Determine Label based on Char Type
                    if (Character.isLowerCase(processedChar)) {
                        // The buffer char passed through TransKeyCipher.permute16 picks the label:
                        // letters use their alphabet offset, so 'c' gives labels[0] + "2" and 'C'
                        // gives the uppercase prefix + "2".
                        int letterOffset = processedChar - 97;
                        statusMsg = new StringBuilder().insert(0, labels[0]).append(letterOffset).toString();
                    } else if (Character.isUpperCase(processedChar)) {
                        int letterOffset = processedChar - 65;
                        statusMsg = new StringBuilder().insert(0, labels[upperCaseIndex]).append(letterOffset).toString();
                    } else if (Character.isDigit(processedChar)) {
                        // Digit labels use the key's position keyIndex, or its slotMap entry on a
                        // randomized number pad, not the digit's value.
                        if (keypadType == 4) {
                            StringBuilder digitLabel = new StringBuilder().insert(0, labels[numericIndex]);
                            if (randomLayout) {
                                digitLabel.append(slotMap[keyIndex]);
                            } else {
                                digitLabel.append(keyIndex);
                            }
                            statusMsg = digitLabel.toString();
                            new StringBuilder().insert(0, StringDecoder.decode("")).append(keyIndex);
                        } else {
                            statusMsg = new StringBuilder().insert(0, labels[digitIndex]).append(keyIndex).toString();
                        }
                    } else if (!Character.isSpace(processedChar)) {
                        // Other non-space characters use the symbol prefix outside keyIndex 10 to
                        // 20, with 11 taken off from 21 up, so keyIndex 25 gives symbol 14; inside
                        // that range they reuse the digit prefix.
                        if (keyIndex < 10 || keyIndex >= 21) {
                            int symbolOffset = keyIndex >= 21 ? keyIndex - 11 : keyIndex;
                            statusMsg = new StringBuilder().insert(0, labels[symbolIndex]).append(symbolOffset).toString();
                        } else {
                            statusMsg = new StringBuilder().insert(0, labels[digitIndex]).append(keyIndex).toString();
                        }
                    }

                    // Key Creation
                    if (keys[keyCursor] == null) {
                        // The code given here stays for the life of the button because filled
                        // slots are reused on later builds.
                        if (randomLayout && keypadType == 4) {
                            keys[keyCursor] = new RepeatButton(context, slotMap[keyIndex]);
                        } else {
                            keys[keyCursor] = new RepeatButton(context, keyIndex);
                        }
                    }

                    // Characters of the secret text become blank keys on keypad type 9
                    String secret = this.secretText;
                    // A null secretText, another type or a character not in secretText keeps the
                    // key active with touch and click listeners.
                    if (secret == null || keypadType != 9 || !secret.contains(Character.toString(processedChar))) {
                        keys[keyCursor].setClickable(true);
                        keys[keyCursor].setOnTouchListener(this);
                        keys[keyCursor].setOnClickListener(this);
                    } else {
                        statusMsg = blankLabel;
                        RepeatButton hidden = keys[keyCursor];
                        // The hidden key's row is counted from its current code: up to 8 row 0, 9
                        // to 18 row 1, 19 to 27 row 2, 28 to 31 row 3; codes above 31 are not
                        // counted.
                        if (hidden.keyCode <= 8) {
                            columnCounts[0]++;
                        } else if (hidden.keyCode <= 18) {
                            columnCounts[1]++;
                        } else if (hidden.keyCode <= 27) {
                            columnCounts[2]++;
                        } else if (hidden.keyCode <= 31) {
                            columnCounts[3]++;
                        }
                        hidden.keyCode = -9;
                    }

                    if (keys[keyCursor].keyCode != -9) {
                        if (showDescriptions) {
                            String descText;
                            if (randomLayout && keypadType == 4) {
                                // The spoken digit is the slot plus one with 10 read as 0: slot 0
                                // reads 1 and slot 9 reads 0.
                                int displayNum = slotMap[keyIndex] + 1;
                                if (displayNum == 10) {
                                    displayNum = 0;
                                }
                                descText = String.valueOf(displayNum);
                            } else {
                                descText = String.valueOf(processedChar);
                            }
                            descText = describeKey(descText);
                            keys[keyCursor].setContentDescription(descText);
                        } else {
                            keys[keyCursor].setContentDescription(StringDecoder.decode(""));
                        }
                    }

                    drawableBounds = setKeyDrawable(keys[keyCursor], statusMsg,
                            new StringBuilder().append(statusMsg).append(StringDecoder.decode("")).toString());
                    rows[rowIndex].addView(keys[keyCursor]);
                    // keyChars and keyLabels keep this key's char and label at keyCount, the order
                    // reorderKeys relies on; layoutKey with zero sizes then records the hit
                    // rectangle from the drawable.
                    keyChars[keyCount] = processedChar;
                    keyLabels[keyCount] = statusMsg;
                    layoutKey(keys[keyCursor], processedChar, statusMsg, rowIndex, colEnd, 0, 0);
                    keyIndex++;
                    keyCount++;
                }

                // Applied to every slot, blank or regular; newTypeKeyboard 2 keeps unscaled
                // drawable sizes.
                innerParams.width = snapToColumn(Math.round(drawableBounds.right * keyRatio));
                innerParams.height = Math.round(drawableBounds.bottom * keyRatio);
                if (config.newTypeKeyboard == 2) {
                    innerParams.width = drawableBounds.width();
                    innerParams.height = drawableBounds.height();
                }
                keys[keyCursor].setLayoutParams(innerParams);
                keys[keyCursor].setFocusable(false);
                if (keys[keyCursor] != null && silentClicks) {
                    keys[keyCursor].setSoundEffectsEnabled(false);
                }
                colEnd++;
                keyCursor++;
            }
        }
        // Row 4 takes the remaining special-key table entries, starting at specialIdx.
        int specialRowId = resources.getIdentifier(rowResourceNames[4], StringDecoder.decode(""), packageName);
        rows[4] = (LinearLayout) findViewById(specialRowId);
        rows[4].setBackground(null);
        int placedCount = 0;
        while (specialIdx < keyboardMap.length) {
            // Skip the cancel key when it is disabled
            if (keyboardMap[specialIdx][1] == -10) {
                // The -10 entry is skipped when the cancel option for this pad kind is off; the
                // next entry is then processed in the same pass.
                if (keypadType == 4 ? !numpadCancelButton : !qwertyCancelButton) {
                    specialIdx++;
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            int type = keypadType;
            int vGap = (type != 4) ? keyGap : verticalGap;
            params.topMargin = vGap;
            params.bottomMargin = vGap;

            // Only the first placed key uses sideMargin; later ones use the column gap.
            if (placedCount == 0) {
                placedCount++;
                params.leftMargin = sideMargin;
            } else {
                params.leftMargin = (type == 4) ? verticalGap : rowGap;
                placedCount++;
            }
            params.rightMargin = 0;
            // With a PIN length set, suffix 11 becomes 12; this writes into the shared table
            // array, so the change stays for later builds.
            if (keyboardMap[specialIdx][0] == 11 && pinLength > 0) {
                keyboardMap[specialIdx][0] = 12;
            }
            // On the wide boards the resource name is the control prefix plus the table suffix,
            // with a decoded suffix added in some cases depending on resolution code 8 and up,
            // tabletMode and qwertyCancelButton.
            if (type != 4) {
                if (keyboardMap[specialIdx][1] == -4 && settings.resolutionCode >= 8) {
                    if (tabletMode) {
                        statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(keyboardMap[specialIdx][0])
                                .append(StringDecoder.decode("")).toString();
                    } else if (!qwertyCancelButton) {
                        statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(keyboardMap[specialIdx][0]).toString();
                    } else {
                        statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(keyboardMap[specialIdx][0])
                                .append(StringDecoder.decode("")).toString();
                    }
                } else if (settings.resolutionCode >= 8) {
                    statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(keyboardMap[specialIdx][0]).toString();
                    if (statusMsg.equals(StringDecoder.decode("")) && tabletMode) {
                        statusMsg = new StringBuilder().append(statusMsg)
                                .append(StringDecoder.decode("")).toString();
                    }
                } else {
                    statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(keyboardMap[specialIdx][0]).toString();
                    if (statusMsg.equals(StringDecoder.decode(""))) {
                        if (!tabletMode) {
                            if (qwertyCancelButton) {
                                statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(keyboardMap[specialIdx][0])
                                        .append(StringDecoder.decode("")).toString();
                            } else {
                                statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(keyboardMap[specialIdx][0]).toString();
                            }
                        } else {
                            statusMsg = new StringBuilder().insert(0, labels[controlIndex]).append(keyboardMap[specialIdx][0])
                                    .append(StringDecoder.decode("")).toString();
                        }
                    }
                }
            } else if (!tabletMode) {
                // Number-pad keys outside tabletMode use the function prefix; for code -8 a suffix
                // is added when numpadCancelButton is set and the resolution code is at least 1,
                // which is what the chained comparisons reduce to.
                statusMsg = new StringBuilder().insert(0, labels[functionIndex]).append(keyboardMap[specialIdx][0]).toString();
                if (keyboardMap[specialIdx][1] == -8) {
                    int resCode = settings.resolutionCode;
                    if ((resCode >= 8 || resCode >= 1 || resCode >= 2 || resCode >= 3 || resCode >= 4 || resCode >= 5
                            || resCode >= 11 || resCode >= 6) && numpadCancelButton) {
                        statusMsg = new StringBuilder().insert(0, labels[functionIndex]).append(keyboardMap[specialIdx][0])
                                .append(StringDecoder.decode("")).toString();
                    }
                }
            }

            if (keys[keyCursor] == null) {
                keys[keyCursor] = new RepeatButton(context, keyboardMap[specialIdx][1]);
            }
            // formatLabel may add a style suffix before the drawable is looked up.
            statusMsg = formatLabel(statusMsg);
            Rect specialBounds = setKeyDrawable(keys[keyCursor], statusMsg,
                    new StringBuilder().append(statusMsg).append(StringDecoder.decode("")).toString());
            // Row 4 keys never go through layoutKey, so they are reached through onClick only, not
            // through the touch hit test.
            keys[keyCursor].setOnClickListener(this);

            params.width = snapToColumn(Math.round(specialBounds.right * keyRatio));
            params.height = Math.round(specialBounds.bottom * keyRatio);

            if (config.newTypeKeyboard == 2) {
                params.width = specialBounds.width();
                params.height = specialBounds.height();
            }

            keys[keyCursor].setLayoutParams(params);
            keys[keyCursor].setFocusable(false);
            // applyKeyDescription reads keys[keyCursor] for some codes, so it must receive this
            // same element.
            keys[keyCursor] = applyKeyDescription(keys[keyCursor]);

            // In tabletMode keys with codes -5, -10 and -8 are created and configured but not
            // added to the row.
            if (tabletMode) {
                RepeatButton special = keys[keyCursor];
                if (special.keyCode != -5 && special.keyCode != -10 && special.keyCode != -8) {
                    rows[4].addView(special);
                }
            } else {
                rows[4].addView(keys[keyCursor]);
            }

            // Only -8 keys accept long clicks.
            if (keyboardMap[specialIdx][1] == -8) {
                keys[keyCursor].setLongClickable(true);
            }
            if (silentClicks) {
                keys[keyCursor].setSoundEffectsEnabled(false);
            }

            specialIdx++;
            keyCursor++;
        }
    }

    /**
     * Reports the key under the finger to actionListener: onSuccess when the finger lands on or
     * moves to a new key, onError on a release after a slide. Example: down on A, move onto B, up
     * on B: down selects A, the move sets hasPendingTouch and reports B, and the release sets
     * touchHandled and reports B, or A when randomized is set.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With randomized set, moves are not tracked, so the key chosen at down stays the release
        // target.
        if (randomized && event.getAction() == MotionEvent.ACTION_MOVE) {
            return super.onInterceptTouchEvent(event);
        }

        touchX = (int) event.getX();
        int inputY = (int) event.getY();

        // Find Key at Touch Point
        RepeatButton hitKey = findKeyAt(touchX, inputY);

        // touchMode 1 leaves all reporting to onClick.
        if (touchMode == 1) {
            return super.onInterceptTouchEvent(event);
        }

        int action = event.getAction();

        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                // Releasing on the same key without a slide returns false and lets the child's
                // click reach onClick, which reports it because touchHandled is still false.
                if (hitKey == selectedKey && !hasPendingTouch) {
                    return false;
                }
                // Otherwise the release is reported here, and touchHandled stops the click that
                // follows from being reported again.
                touchHandled = true;
                touchX = (int) event.getX();
                int upY = (int) event.getY();
                RepeatButton targetButton;
                if (randomized) {
                    targetButton = selectedKey;
                } else {
                    targetButton = findKeyAt(touchX, upY);
                }
                if (targetButton != null) {
                    actionListener.onError(targetButton);
                }
                lastKeyIndex = 0;
                return super.onInterceptTouchEvent(event);
            }
            // Other actions such as cancel change no state.
            if (action != MotionEvent.ACTION_MOVE) {
                return super.onInterceptTouchEvent(event);
            }
        } else {
            // A new gesture clears the release and slide flags.
            touchHandled = false;
            selectedKey = hitKey;
            hasPendingTouch = false;
        }

        // Common logic for down and move
        if (selectedKey != hitKey) {
            hasPendingTouch = true;
        }

        // Blank keys are ignored
        if (hitKey != null && hitKey.keyCode == -9) {
            return false;
        }

        if (hitKey != null) {
            int code = hitKey.startY;
            // Only a change of key code is reported, so moving within one key sends a single
            // onSuccess; with hideEmptyLabels set nothing is reported but lastKeyIndex still
            // advances.
            if (lastKeyIndex != code) {
                lastKeyIndex = code;
                int[] locations = new int[2];
                hitKey.getLocationInWindow(locations);
                if (!hideEmptyLabels) {
                    actionListener.onSuccess(hitKey);
                }
            }
        } else {
            // Every down or move outside all keys reports null and resets lastKeyIndex.
            lastKeyIndex = 0;
            actionListener.onSuccess(null);
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Rebuilds rows 0 to 3 of the 43-slot grid (11 slots per row, 33 to 42 in row 3) with the
     * blank keys moved to new random slots for types 5 to 9, reorders keys to match, recomputes
     * the hit rectangles and, unless the KeypadFactory flag is set, stores the new slots. It
     * expects buildKeys to have filled keys 0 to 42 and columnCounts.
     */
    public void reorderKeys() {
        StringDecoder.decode("");
        int[] counts = columnCounts;
        int seqIdx = 0;
        // blankCount starts with the keys hidden for secretText and grows by each type's fixed
        // blanks; the first placement loop reads blankSlots up to that many entries, so at least
        // that many -9 keys must exist.
        int blankCount = counts[0] + counts[1] + counts[2] + counts[3];
        shuffledSlots.clear();
        blankSlots.clear();
        for (int k = 0; k < 4; k++) {
            rows[k].removeAllViews();
        }
        ArrayList<Integer> blanks = blankSlots;
        // blankSlots is built in ascending order, which the single-pass scans below rely on.
        for (int k = 0; k < 43; k++) {
            if (keys[k].keyCode == -9) {
                blanks.add(Integer.valueOf(k));
            }
        }
        int type = keypadType;
        if (type != 5 && type != 6 && type != 7 && type != 8) {
            if (type == 9) {
                blankCount += 9;
                // Each row gets its hidden-key count plus a fixed extra: 2, 1, 2 and 4 for type 9
                // (9 in all); types 5 to 8 get 1, 1, 2 and 1 (5 in all).
                addRandomSlots(shuffledSlots, 0, columnCounts[0] + 2);
                addRandomSlots(shuffledSlots, 1, columnCounts[1] + 1);
                addRandomSlots(shuffledSlots, 2, columnCounts[2] + 2);
                addRandomSlots(shuffledSlots, 3, columnCounts[3] + 4);
            }
        } else {
            blankCount += 5;
            addRandomSlots(shuffledSlots, 0, 1);
            addRandomSlots(shuffledSlots, 1, 1);
            addRandomSlots(shuffledSlots, 2, 2);
            addRandomSlots(shuffledSlots, 3, 1);
        }
        // Sorting makes the k-th smallest slot receive the k-th blank key and makes inserts within
        // a row go left to right, so earlier inserts do not shift later target columns.
        Collections.sort(shuffledSlots);
        int scanIdx = 0;
        // First pass appends every non-blank key to its row in index order.
        for (int k = 0; k < 43; k++) {
            if (scanIdx < blankCount && k == blankSlots.get(scanIdx).intValue()) {
                scanIdx++;
            } else {
                addKeyToRow(k, keys[k], false);
            }
        }
        int moveIdx = 0;
        // Second pass inserts each blank key at column slot % 11 of the row its slot falls in;
        // slot 25 goes to row 2, column 3.
        while (moveIdx < blankSlots.size()) {
            int slot = shuffledSlots.get(moveIdx).intValue();
            int blankKey = blankSlots.get(moveIdx).intValue();
            moveIdx++;
            addKeyToRow(slot, keys[blankKey], true);
        }
        // The snapshot lets keys be overwritten in place: each slot in shuffledSlots takes the
        // next blank key, any other slot the next non-blank key, with srcRealIdx stepping over
        // blank indexes in ascending order.
        System.arraycopy(keys, 0, keysSnapshot, 0, keys.length);
        int blankIdx = 0;
        int srcRealIdx = 0;
        for (int k = 0; k < 43; k++) {
            for (int e = 0; e < blankSlots.size(); e++) {
                if (srcRealIdx == blankSlots.get(e).intValue()) {
                    srcRealIdx++;
                }
            }
            if (shuffledSlots.contains(k)) {
                keys[k] = keysSnapshot[blankSlots.get(blankIdx).intValue()];
                blankIdx++;
            } else {
                keys[k] = keysSnapshot[srcRealIdx];
                srcRealIdx++;
            }
        }
        // Hit rectangles are rebuilt for non-blank slots in order, using keyChars and keyLabels by
        // seqIdx and the row stored in endY by addKeyToRow; slots 33 and 42 are skipped and do not
        // advance the column.
        keyMap.clear();
        int column = -1;
        for (int k = 0; k < 43; k++) {
            column++;
            if (!shuffledSlots.contains(k)) {
                if (k != 33 && k != 42) {
                    layoutKey(keys[k], keyChars[seqIdx], keyLabels[seqIdx], keys[k].endY, column % 11, 0, 0);
                    seqIdx++;
                } else {
                    column--;
                }
            }
        }
        // Storage follows shuffleKeyCodes: type 9 with the secretText length, types 5 to 8 through
        // saveIntList.
        if (!KeypadFactory.isFlagSet(this.context)) {
            int currentType = keypadType;
            if (currentType != 5 && currentType != 6 && currentType != 7 && currentType != 8) {
                if (currentType == 9) {
                    ListPrefs.saveListAndIndex(this.context, this.shuffledSlots, secretText.length());
                }
            } else {
                ListPrefs.saveIntList(StringDecoder.decode(""), this.context, this.shuffledSlots);
            }
        }
    }

    /**
     * Sets defaults, copies KeypadOptions into fields and builds the keypad at once through
     * initKeypad, so the view is complete when the constructor returns; empty becomes skipLayout,
     * and initialLayout is passed on as extra blank positions.
     */
    public SecureKeypadView(Context ctx, KeypadOptions config, boolean empty, StringBuffer initialLayout) {
        super(ctx);
        keyChars = new char[50];
        keyLabels = new String[50];
        shuffledSlots = new ArrayList<>();
        blankSlots = new ArrayList<>();
        keyMap = new HashMap<>();
        qwertyCancelButton = true;
        widthScaleFactor = 1.0F;
        heightScaleFactor = 1.0F;
        baseScale = 1.0F;
        touchScale = 1.0F;
        densityScale = 1.0F;
        secretText = "";
        columnCounts = new int[4];
        visibleFlag = true;
        keyRatio = 0.0F;
        keyTextBuffer = new StringBuffer(50);
        this.config = config;
        this.context = ctx;
        tabletMode = config.emptyOption;

        // A non-zero keypadMargin minus 5 gives the extra row padding, later clamped to -5..50, so
        // 70 gives 65 and then 50; zero leaves it at 0.
        if (config.keypadMargin != 0) extraTopPadding = config.keypadMargin - 5;
        resourceCompat = config.disableSymbol;
        dividerSpacing = config.keypadTopMargin;
        labelOffset = config.keypadHighestTopMargin;

        // A non-zero leftRightMargin plus 2 becomes the margin base; otherwise it stays 0 and
        // initKeypad uses 0 too, since only negative values fall back to 4.
        if (config.leftRightMargin != 0) minColumns = config.leftRightMargin + 2;

        showDescriptions = config.useTalkBack;
        descriptionStyle = config.language;

        useFullKeypad = config.shiftEnabled;
        skipLayout = empty;

        numpadCancelButton = config.numpadUseCancelBtn;
        qwertyCancelButton = config.qwertyUseCancelBtn;
        hideEmptyLabels = config.disableButtonEffect;
        useCustomDummy = config.useCustomDummy;
        secretText = config.dummyString;

        randomized = config.disableDragEffect;
        widthScaleFactor = config.qwertyHeight;
        heightScaleFactor = config.numberHeight;
        numpadCompleteButton = config.randomNumpadCompleteButton;
        baseScale = config.qwertyButtonMargin;
        touchScale = config.numberButtonMargin;
        smallKeys = config.useShiftOption;
        randomLayout = config.randomNumpad;

        useMode4 = config.altNumpadLayout;
        backgroundColor = config.keypadBgColor;
        altLayout = config.qwertySwapSymbol;
        accessibilityMode = config.numberSwapBackspace;
        useAutoFocusing = config.useAutoFocusing;
        visibleFlag = numpadCancelButton;
        if (extraTopPadding > 50) {
            extraTopPadding = 50;
        } else if (extraTopPadding < -5) {
            extraTopPadding = -5;
        }

        // A non-empty dummyString sets the KeypadFactory flag before initKeypad, which checks that
        // flag before loading or saving blank positions.
        if (!secretText.isEmpty()) {
            KeypadFactory.setFlag(ctx, true);
        }
        initKeypad(config.keypadType, initialLayout, config.secretLength, config.sequentialKey, config.playButtonSound, config.buttonListenerType);
    }

    /**
     * Returns a copy of a bitmap drawable with unchanged width and height times scaleFactor,
     * without filtering; 100x80 with 1.2 becomes 100x96. Any other drawable kind makes the cast
     * throw ClassCastException, which setKeyDrawable catches.
     */
    private Drawable scaleDrawable(Drawable input, float scaleFactor) {

        Bitmap bitmap = ((BitmapDrawable) input).getBitmap();

        int width = bitmap.getWidth();
        int newHeight = Math.round(bitmap.getHeight() * scaleFactor);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, newHeight, false);

        return new BitmapDrawable(this.resources, scaled);
    }

    /**
     * Sets a key's images from the drawable named resName and returns its possibly scaled
     * intrinsic size as a Rect at 0,0; callers multiply that size by keyRatio. Any failure, such
     * as a name resolving to 0 so that getDrawable throws, is caught and yields an empty Rect.
     */
    public Rect setKeyDrawable(RepeatButton button, String resName, String altResName) {
        int layoutResId = this.resources.getIdentifier(resName, StringDecoder.decode(""), this.packageName);
        new StringBuilder().insert(0, StringDecoder.decode("")).append(layoutResId);
        try {
            Drawable keyDrawable = this.resources.getDrawable(layoutResId);
            // Number pads scale by heightScaleFactor; other pads by widthScaleFactor, falling back to heightScaleFactor
            float scale;
            if ((keypadType == 4 || (scale = widthScaleFactor) == 0.0F) && (scale = heightScaleFactor) == 0.0F) {
                new StringBuilder().insert(0, StringDecoder.decode("")).append(keypadType)
                        .append(StringDecoder.decode("")).append(widthScaleFactor)
                        .append(StringDecoder.decode("")).append(heightScaleFactor);
            } else {
                keyDrawable = scaleDrawable(keyDrawable, scale);
            }
            // Keys with a non-negative code that are not blank show the image in the foreground
            // over a background set only for the not-pressed state: idPackageRes on the number
            // pad, rootLayoutId for codes below 10 off type 9, hintId otherwise.
            if (button.keyCode >= 0 && !resName.equals(blankLabel)) {
                StateListDrawable bgState;
                if (keypadType == 4) {
                    Drawable bgDrawable = this.resources.getDrawable(idPackageRes);
                    bgState = new StateListDrawable();
                    bgState.addState(new int[]{-android.R.attr.state_pressed}, bgDrawable);
                } else {
                    int bgResId = keypadType != 9 && button.keyCode < 10 ? rootLayoutId : hintId;
                    Drawable bgDrawable = this.resources.getDrawable(bgResId);
                    bgState = new StateListDrawable();
                    bgState.addState(new int[]{-android.R.attr.state_pressed}, bgDrawable);
                }
                button.setBackground(bgState);

                // Set Key Image
                button.setImageDrawable(keyDrawable);
            } else {
                // Blank and special keys carry their image in the background
                StateListDrawable emptyState = new StateListDrawable();
                if (keyDrawable != null) {
                    emptyState.addState(new int[]{-android.R.attr.state_pressed}, keyDrawable);
                }
                // A pressed image from altResName is added unless hideEmptyLabels is set, the name
                // does not resolve, or resourceCompat is set for code -2.
                if (!hideEmptyLabels) {
                    int emptyResId = this.resources.getIdentifier(altResName, StringDecoder.decode(""), this.packageName);
                    Drawable emptyBg = null;
                    if (emptyResId != 0) {
                        emptyBg = this.resources.getDrawable(emptyResId);
                    }
                    if ((!resourceCompat || button.keyCode != -2) && emptyBg != null) {
                        emptyState.addState(new int[]{android.R.attr.state_pressed}, emptyBg);
                    }
                }
                button.setBackground(emptyState);
            }
            return new Rect(0, 0, keyDrawable.getIntrinsicWidth(), keyDrawable.getIntrinsicHeight());

        } catch (Exception e) {
            new StringBuilder().insert(0, StringDecoder.decode(""))
                    .append(e.toString());
            return new Rect(0, 0, 0, 0);
        }
    }

    public static String getVersion() {
        return new StringBuilder().insert(0, StringDecoder.decode("")).append(0).append(StringDecoder.decode(""))
                .append("").toString();
    }

    /**
     * Places a button in the row covering keyIndex (0-10 row 0, 11-21 row 1, 22-32 row 2, 33-42
     * row 3) and records the row in endY. Normal keys are appended; placeholders are inserted at
     * column keyIndex % 11, which needs at least that many children already in the row. Indexes 43
     * and above are ignored.
     */
    private void addKeyToRow(int keyIndex, RepeatButton button, boolean isPlaceholder) {
        if (!isPlaceholder) {
            if (keyIndex < 11) {
                new StringBuilder().insert(0, StringDecoder.decode("")).append(button.label)
                        .append(StringDecoder.decode("")).append(keyIndex);
                rows[0].addView(button);
                button.endY = 0;
                return;
            }
            if (keyIndex < 22) {
                rows[1].addView(button);
                button.endY = 1;
                return;
            }
            if (keyIndex < 33) {
                rows[2].addView(button);
                button.endY = 2;
                return;
            }
            if (keyIndex < 43) {
                rows[3].addView(button);
                button.endY = 3;
                return;
            }
        } else {
            // Placeholder keys are inserted at their column
            if (keyIndex < 11) {
                new StringBuilder().insert(0, StringDecoder.decode("")).append(button.label)
                        .append(StringDecoder.decode("")).append(keyIndex);
                rows[0].addView(button, keyIndex);
                button.endY = 0;
                return;
            }
            if (keyIndex < 22) {
                rows[1].addView(button, keyIndex % 11);
                button.endY = 1;
                return;
            }
            if (keyIndex < 33) {
                rows[2].addView(button, keyIndex % 11);
                button.endY = 2;
                return;
            }
            if (keyIndex < 43) {
                rows[3].addView(button, keyIndex % 11);
                button.endY = 3;
            }
        }
    }

    /**
     * Returns the first key in keyMap whose rectangle contains x, y with inclusive edges, or null.
     * HashMap order is unspecified, so where rectangles overlap or touch either key may be
     * returned.
     */
    public RepeatButton findKeyAt(int x, int y) {
        for (Map.Entry<Integer, Object> entry : keyMap.entrySet()) {
            RepeatButton btn = (RepeatButton) entry.getValue();

            if (x >= btn.dragOffset && x <= btn.endX && y >= btn.pressedY && y <= btn.startX) {
                return btn;
            }
        }
        return null;
    }

    /**
     * Rounds width to the nearest column right edge: it finds the first edge at or above width
     * among columns 1 to size-1 and picks it or the previous edge, ties going to the previous.
     * With edges 91, 188, 285: 150 gives 188 (38 against 59), 130 gives 91, any width up to 91
     * gives 91, and a width past every examined edge is returned unchanged.
     */
    public int snapToColumn(int width) {
        if (keyPositions == null) {
            return width;
        }
        int y1 = 1;
        while (true) {
            boolean isInRange = y1 < keyPositions.size();
            if (!isInRange) break;
            if (keyPositions.get(y1) != null && keyPositions.get(y1) >= width) {
                if (y1 != 1) {
                    int diff1 = keyPositions.get(y1) - width;
                    int diff2 = width - keyPositions.get(y1 - 1);
                    if (diff1 < diff2) return keyPositions.get(y1);
                    return keyPositions.get(y1 - 1);
                }
                return keyPositions.get(1);
            }
            y1++;
        }
        return width;
    }

    /**
     * Maps a key's text to its spoken description by comparing it with a fixed series of decoded
     * strings, first match winning; text that matches none is returned unchanged. The text must
     * not be empty, since charAt(0) is read before any comparison.
     */
    public String describeKey(String keyName) {
        String prefix;
        // The prefix is set only for uppercase letters, depending on descriptionStyle, and only
        // reaches results built from processed below; earlier matches and unmatched text ignore
        // it.
        if (!Character.isDigit(keyName.charAt(0))) {
            if (Character.isUpperCase(keyName.charAt(0))) {
                prefix = descriptionStyle == 0 ? StringDecoder.decode("") : StringDecoder.decode("");
            } else {
                prefix = "";
            }
        } else {
            prefix = "";
        }
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");
        if (keyName.equals(StringDecoder.decode(""))) return StringDecoder.decode("");

        // From here on, matches are answered from processed, the prefixed text, with or without
        // another decoded suffix.
        String processed = EncodedAppender.appendEncoded("", new StringBuilder().insert(0, prefix).append(keyName));
        if (keyName.equals(StringDecoder.decode(""))) return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode(""))) return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode(""))) return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode(""))) return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode(""))) return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));

        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return EncodedAppender.appendEncoded("", new StringBuilder().append(processed));
        if (keyName.equals(StringDecoder.decode("")) || keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();

        if (keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        if (keyName.equals(StringDecoder.decode("")))
            return new StringBuilder().append(processed).append(StringDecoder.decode("")).toString();
        return keyName.equals(StringDecoder.decode(""))
                ? new StringBuilder().append(processed).append(StringDecoder.decode("")).toString()
                : keyName;
    }

    /**
     * Returns the first child of the special-key row whose code is -4, or null when the row is not
     * found or has none. Every child is cast to RepeatButton, which holds for a row filled by
     * buildKeys.
     */
    public RepeatButton findSpecialKey() {
        int rowViewId = resources.getIdentifier(rowResourceNames[4], StringDecoder.decode(""), packageName);
        new StringBuilder().insert(0, StringDecoder.decode("")).append(rowViewId);
        LinearLayout rowLayout = (LinearLayout) findViewById(rowViewId);
        if (rowLayout == null) {
            return null;
        }
        int count = rowLayout.getChildCount();
        int idx = 0;
        while (idx < count) {
            RepeatButton childButton = (RepeatButton) rowLayout.getChildAt(idx);
            if (childButton.keyCode == -4) return childButton;
            idx++;
        }
        return null;
    }

    /**
     * Sets the accessibility text of a special key by its code and returns the same button.
     */
    public RepeatButton applyKeyDescription(RepeatButton button) {
        int code = button.keyCode;

        if (code == -1) {
            button.setContentDescription(StringDecoder.decode(""));
        } else if (code == -2) {
            button.setContentDescription(StringDecoder.decode(""));
        } else if (code == -3) {
            button.setContentDescription(StringDecoder.decode(""));
        } else if (code == -5) {
            button.setContentDescription(numpadCompleteButton ? StringDecoder.decode("") : StringDecoder.decode(""));
        } else if (code == -10) {
            button.setContentDescription(StringDecoder.decode(""));
        } else if (code == -8) {
            button.setContentDescription(StringDecoder.decode(""));
        } else if (code == -4) {
            button.setContentDescription(StringDecoder.decode(""));
        }

        // With showDescriptions and tabletMode, codes -1, -2 and -3 get other texts; -2 and -3 are
        // checked on keys[keyCursor], which buildKeys passes in as button.
        if (showDescriptions) {
            if (tabletMode) {
                String desc;
                if (button.keyCode == -1) {
                    desc = StringDecoder.decode("");
                } else if (keys[keyCursor].keyCode == -2) {
                    desc = StringDecoder.decode("");
                } else if (keys[keyCursor].keyCode == -3) {
                    desc = StringDecoder.decode("");
                } else {
                    return button;
                }
                button.setContentDescription(desc);
                return button;
            }
        } else {
            // Without showDescriptions every code outside -1, -2, -3, -5, -10 and -8 gets one
            // generic text, including -4, replacing the text set above.
            int testCode = button.keyCode;
            boolean isSpecial = (testCode == -1 || testCode == -2 || testCode == -3 || testCode == -5 || testCode == -10 || testCode == -8);
            if (!isSpecial) {
                button.setContentDescription(StringDecoder.decode(""));
            }
        }

        return button;
    }

    public int getKeypadType() {
        return keypadType;
    }

    /**
     * keyRatio, which stays 0 until initKeypad has measured the display.
     */
    public float getScaleRate() {
        return keyRatio;
    }

    public static int getGalaxyTabSupport() {
        return 2;
    }

    /**
     * initKeypad calls this last, after every size field is set.
     */
    public void refreshKeys() {
        buildKeys(labelsA);
    }

    /**
     * Adjusts a special-key resource name before its drawable is looked up: two names get an
     * encoded addition when numpadCompleteButton is set, then names in a fixed set get a suffix
     * chosen by descriptionStyle (1, 2, 3 to 5, or 6 and 7); any other style or name leaves it
     * unchanged.
     */
    public String formatLabel(String label) {
        if (numpadCompleteButton && (label.equals(StringDecoder.decode("")) || label.equals(StringDecoder.decode("")))) {
            label = EncodedAppender.appendEncoded("", new StringBuilder().append(label));
        }

        if (label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))
                || label.equals(StringDecoder.decode(""))) {
            StringBuilder builder;
            String suffix;
            switch (descriptionStyle) {
                case 1:
                    builder = new StringBuilder().append(label);
                    suffix = StringDecoder.decode("");
                    break;

                case 2:
                    builder = new StringBuilder().append(label);
                    suffix = StringDecoder.decode("");
                    break;

                case 3:
                case 4:
                case 5:
                    builder = new StringBuilder().append(label);
                    suffix = StringDecoder.decode("");
                    break;

                case 6:
                case 7:
                    builder = new StringBuilder().append(label);
                    suffix = StringDecoder.decode("");
                    break;

                default:
                    return label;
            }
            label = builder.append(suffix).toString();
        }
        return label;
    }

    /**
     * Reports a click on a key, or on rows[0] using selectedKey, through actionListener.onError
     * and resets lastKeyIndex. Nothing happens when touchHandled shows onInterceptTouchEvent
     * already reported the release, when no listener is set, or for other views.
     */
    @Override
    public void onClick(View view) {
        if (touchHandled) {
            return;
        }
        ResultListener listener = this.actionListener;
        if (listener != null) {
            boolean isKeyButton = view instanceof RepeatButton;
            if (isKeyButton || view == rows[0]) {
                RepeatButton clickedButton;
                if (isKeyButton) {
                    clickedButton = (RepeatButton) view;
                } else {
                    clickedButton = selectedKey;
                    if (clickedButton == null) {
                        return;
                    }
                }
                listener.onError(clickedButton);
                lastKeyIndex = 0;
            }
        }
    }

    /**
     * Every view this listener is attached to, including blank keys and the root layout, hands the
     * event to this layout's own onTouchEvent and returns its result.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Resolves the background drawable ids that setKeyDrawable uses for regular keys; buildKeys
     * calls it before creating any key. getIdentifier returns 0 for an unknown name, and the two
     * lookups whose result is not stored change no field.
     */
    public void loadResourceIds() {
        rootLayoutId = resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), packageName);
        hintId = resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), packageName);
        resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), packageName);
        idPackageRes = resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), packageName);
        resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), packageName);
    }

    /**
     * Needs to be called before touches reach onInterceptTouchEvent with touchMode other than 1,
     * which calls the listener directly; onClick checks for null itself.
     */
    public void setKeypadActionListener(ResultListener listener) {
        this.actionListener = listener;
    }

}
