/*
 * Turns key presses on a custom keypad into 16-byte blocks and an on-screen row of masks, so the
 * EditText never receives the typed characters. Call setup first: it wires the views, prepares the
 * key in keyState, builds settings from the Intent extras and clears earlier input. showKeypad
 * then calls switchKeypad, which builds or reorders the SecureKeypadView and registers this
 * controller as its listener. The view calls onSuccess on touch, which draws a preview popup in
 * keypadContainer, and onError on click, which acts on the key code and appends to
 * settings.patternBytes, secretLength and secretPrefix, kept in step. finishWithDone and
 * finishWithResult close the frame and pass an Intent built by fillResultIntent to listener.done
 * or listener.cancel.
 */
package keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.softsecurity.transkey.TransKeyActivity;

import app.handlers.StringBuilders;
import codec.Digest;
import app.strings.StringRes;
import crypto2.PayloadEncryptor;
import kdf.KeyDerivation;
import security.LicenseCheck;
import viewutil.ViewCleaner;
import kotlin.random.Random;

import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * Controller for the secure keypad. Sets up the input views from the launching
 * Intent, encrypts each key press with TransKeyCipher, switches between keypad
 * types and builds the result Intent when input ends.
 *
 * Also contains keyPrefixes used to build the names of key image resources.
 */
public class SecureKeypadController implements View.OnClickListener, ResultListener {

	/**
	 * Posts hideRunnable after a delay; every caller removes pending callbacks before posting, so
	 * at most one masking run is queued.
	 */
	public Handler handler = new Handler();
	public UiHandler eventHandler = new UiHandler(this);
	/**
	 * Runs addBulletView through runDelayedAction, replacing the last visible character image with
	 * the mask image once the hide timer ends.
	 */
	public Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			runDelayedAction(SecureKeypadController.this);
		}
	};

	/**
	 * Incremented just before inputListener.input(0) for key presses and input(2) for clears; a
	 * backspace reports input(1) without counting.
	 */
	public int pressCount = 0;
	/**
	 * Top of the visible window frame, subtracted from screen y so preview margins are relative to
	 * keypadContainer; it is only refreshed when useFullscreenTheme is false and stays 0
	 * otherwise.
	 */
	public int topOffset = 0;

	/**
	 * Holds the options from the Intent and also the live input state: patternBytes, secretLength,
	 * secretPrefix and secretIndex.
	 */
	public KeypadOptions settings;
	/**
	 * Set by the -1 key; switchKeypad then reorders the existing view instead of creating a new
	 * one, unless sequentialKey is set, and resets the flag to false.
	 */
	public boolean needsReload = false;

	public Context context;
	public Resources resources;
	public FrameLayout keypadFrame;
	public HorizontalScrollView scrollView;
	public IntentResultCallback listener;
	public SecureKeypadView keypadView;

	public EditText editText;
	public LinearLayout keyContainer;
	public RelativeLayout keypadContainer = null;
	public TransKeyCipher keyState;
	public Window window = null;
	public KeyInputListener inputListener;
	public Toast toast = null;

	public ImageButton clearButton = null;
	public boolean shiftToggled = false;

	/**
	 * Text size of editText in pixels, read in setup before the hint size is applied; it is the
	 * base for the masked text views.
	 */
	public float textSize;
	/**
	 * Zero means no sound was loaded, and onError then plays nothing.
	 */
	public int soundId;
	public SoundPool soundPool;
	/**
	 * Last type passed to showKeypad or switchKeypad; reshow switches back to it.
	 */
	public int keypadMode;

	/**
	 * Preview backgrounds chosen in onSuccess: keyDrawable for keypad type 4, otherwise
	 * defaultKeyDrawable when dragThreshold is 0, wideKeyDrawable when it is 10 and altKeyDrawable
	 * for any other value.
	 */
	public Drawable keyDrawable;
	public Drawable altKeyDrawable;
	public Drawable defaultKeyDrawable;
	public Drawable wideKeyDrawable;

	/**
	 * Copied from keypadView after every switch and used to scale previews, cursors and key
	 * images; it stays 0 until the first switch.
	 */
	public float scaleRate = 0;
	/**
	 * scaledDensity, so values converted with it follow the user's font scale as well as the
	 * screen density.
	 */
	public float density;
	public boolean visibleFlag = true;
	/**
	 * Copied from useCustomMaxAlert; when true, the max-length toast is not shown.
	 */
	public boolean showPreview = false;
	/**
	 * Copied from useCustomMinAlert; when true, a Done or back press below minLength shows no
	 * dialog and does not finish either, so the press has no effect.
	 */
	public boolean allowCancel = false;
	/**
	 * Gates onSuccess and onError; switchKeypad and showKeypad set it, animateSlide clears it when
	 * the keypad closes.
	 */
	public boolean active = false;

	/** Scale rate saved on first use for sizing the input images. */
	public float cachedScale = 0;

	/** Set to true on setup and reshow. */
	public boolean[] visibleFlags = new boolean[5];

	/** Key-type string prefixes. Concatenated with a key index to build
	 * key image resource names. */
	public static String keyPrefixes[] = {
		StringRes.decode(""),
		StringDecoder.decode(""),
		StringRes.decode(""),
		StringDecoder.decode(""),
		StringRes.decode("")
	};

	/**
	 * Cursor layout params: built once for the first cursor when useCursorImage is true (wrap
	 * width, full height), and rebuilt each time as 2 px by full height when it is false.
	 */
	public LinearLayout.LayoutParams separatorParams;
	/**
	 * Height of keyContainer, used as the cursor height when the scaled cursor height works out to
	 * 0.
	 */
	public int layoutHeight = 0;
	/**
	 * Cleared after the first cursor is added, so the wrap-width params for cursor images are
	 * built only once.
	 */
	public boolean firstSeparator = true;

	/**
	 * The context must be an Activity, because its Window is needed later to measure the visible
	 * display frame.
	 */
	public SecureKeypadController(Context context) {
		this.context = context;
		this.resources = context.getResources();
		this.window = ((Activity) this.context).getWindow();
		this.density = context.getResources().getDisplayMetrics().scaledDensity;
	}

	// Switch the visible keypad to the given key-type mode.
	// Verifies license, recreates the keypad view, and loads the preview drawables.
	private void switchKeypad(int keypadType) {

		// The license is checked on every switch, not only the first one; a negative resultCode
		// stops the switch before anything is drawn.
		KeypadOptions options = this.settings;
		LicenseCheck sessionResult = new LicenseCheck(this.context, options.licenseFileName);
		int code = sessionResult.resultCode;
		if(code < 0) {
			// Return error if license verification fails
			Intent intent = new Intent();
			// The error Intent carries the negative code after a decoded prefix; listener is used
			// here without a null check, so setup must wire it before any switch.
			intent.putExtra("", StringDecoder.decode("")+code);
			listener.cancel(intent);
			// finishWithResult then hides the frame, clears active through animateSlide and sends
			// a second filled Intent through listener.cancel, followed by a long toast with the
			// code.
			finishWithResult(StringRes.decode("")+code);

			Toast toast = Toast.makeText(this.context, StringDecoder.decode("")+code, Toast.LENGTH_LONG);
			toast.show();

			return;
		}

		// Activated only after the license passes, so touches on a rejected keypad are ignored.
		setActive(true);

		// settings.keypadType is set before the view is built, so the settings handed to
		// KeypadFactory carry the new type.
		this.keypadMode = keypadType;
		options = this.settings;
		options.keypadType = keypadType;

		String packageName = this.context.getPackageName();

		// The key-preview background resource differs when newTypeKeyboard is 2.
		int keyCode = resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), packageName);
		if(this.settings.newTypeKeyboard == 2) {
			keyCode = resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), packageName);
		}
		this.keyDrawable = resources.getDrawable(keyCode);
		// In portrait with a nonzero numberHeight, only the bitmap height is scaled: a 120 px tall
		// image with numberHeight 0.8 becomes round(96.0) = 96 px, with the width unchanged. The
		// cast requires a bitmap-backed drawable.
		if(resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && this.settings.numberHeight != 0) {
			// Portrait mode: apply number key height ratio
			Bitmap selectBitmap = ((BitmapDrawable)this.keyDrawable).getBitmap();

			Bitmap bitmap = Bitmap.createScaledBitmap(selectBitmap, selectBitmap.getWidth(), Math.round(selectBitmap.getHeight()*this.settings.numberHeight), false);

			this.keyDrawable = new BitmapDrawable(resources, bitmap);
		}

		int selectCode = resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), packageName);
		Drawable selectDrawable = resources.getDrawable(selectCode);
		defaultKeyDrawable = selectDrawable;

		// A result of 0 means the first resource name is absent, so a second name is looked up.
		int selectCode2 = resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), packageName);

		if(selectCode2 == 0)
			selectCode2 = resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), packageName);

		// getDrawable throws Resources.NotFoundException for an id of 0 or an unknown id; the
		// catch loads a third resource into altKeyDrawable instead.
		try {
			Drawable selectDrawable2 = resources.getDrawable(selectCode2);

			this.altKeyDrawable = selectDrawable2;
		} catch (Exception e) {
			int code2 = resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), packageName);
			Drawable altDrawable = resources.getDrawable(code2);

			this.altKeyDrawable = altDrawable;
		}

		int selectCode3 = resources.getIdentifier(StringDecoder.decode(""), StringRes.decode(""), packageName);
		Drawable wideDrawable = resources.getDrawable(selectCode3);

		this.wideKeyDrawable = wideDrawable;

		// The old view is hidden while its replacement is built, so half-built keys are not seen.
		if(this.keypadView != null)	{
			this.keypadView.setVisibility(View.INVISIBLE);
		}

		KeypadFactory.setFlag(this.context, this.visibleFlag);

		// Reuse existing keypad view or create a new one based on mode
		if (this.needsReload == false || this.settings.sequentialKey == true) {
			// The old view's resources are released and a collection is requested before a new
			// view is created; the new view gets the type and this listener, so its touches and
			// clicks reach onSuccess and onError.
			ViewCleaner.release(this.keypadView);
			System.gc();
			this.keypadView = KeypadFactory.createKeypad(this.settings.newTypeKeyboard, this.context, this.settings, this.needsReload, null);
			this.keypadView.keypadType = keypadType;
			this.keypadView.setKeypadActionListener(this);
		} else {
			// Reached only when needsReload is true and sequentialKey is false: the same view gets
			// its keys reordered in place.
			if (this.keypadView != null) {
				this.keypadView.reorderKeys();
			}
		}

		// Read after the view exists, because the scale depends on the view just built or
		// reordered.
		this.scaleRate = this.keypadView.getScaleRate();

		// The frame holds only the current keypad view.
		this.keypadFrame.removeAllViews();
		this.keypadFrame.addView(this.keypadView);
		this.needsReload = false;
		this.keypadView.setVisibility(View.VISIBLE);
		new StringBuilder().insert(0, StringRes.decode("")).append(keypadType).append(StringDecoder.decode("")).append(this.keypadView);
	}

	// Force re-show of the keypad.
	// Re-initializes keyState if key is empty before reopening the keypad view.
	@SuppressLint("NewApi")
	public void reshow() {
		// Every visibility flag is reset to true, the same as in setup.
		for(int i = 0; i < 5; i ++) {
			this.visibleFlags[i] = true;
		}

		// Does nothing unless the keypad is on screen; a hidden keypad is shown through showKeypad
		// instead.
		if(this.keypadView != null && this.keypadView.isShown() == true)	{
			// A missing or empty key is regenerated before the switch, so later blocks are never
			// made without a key.
			byte[] key = this.keyState.keyHolder.key;
			if(key == null || key.length == 0)	{
				this.keyState.generateKey();
			}

			if(this.keypadFrame != null) {
				this.keypadFrame.setVisibility(View.VISIBLE);
			}

			// Rebuilds the same keypad type as before, which runs the license check again.
			switchKeypad(this.keypadMode);

			refreshViewState();
		}
	}

	// onSuccess (a key touched): shows key preview popup above the pressed button.
	@Override
	public void onSuccess(RepeatButton repeatButton) {
		// Touches arriving while inactive, before a switch or after closing, draw no preview.
		if(!this.active)
			return;

		// Under a fullscreen theme the window top is not measured, and topOffset keeps its last
		// value.
		if(this.settings.useFullscreenTheme == false)
		{
			Rect displayRect = new Rect();

			this.window.getDecorView().getWindowVisibleDisplayFrame(displayRect);

			this.topOffset = displayRect.top;

			TypedValue tv = new TypedValue();

			if (this.context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			{
				int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, this.context.getResources().getDisplayMetrics());
			}

		}

		// Previous previews are hidden first, so any early return below leaves no stale popup on
		// screen.
		hideAllChildren();

		if (repeatButton == null ) {
			return;
		}

		KeypadOptions options = this.settings;
		// No preview is drawn once the input is full, matching onError, which accepts no more keys
		// then.
		if(options.maxLength <= options.secretLength) {
			return;
		}

		int keyCode = repeatButton.keyCode;

		// The pressed key's label names the drawable shown inside the popup.
		String key = KeyLabelUtil.keyLabel(this.keypadView.keypadType, keyCode);

		int inputType = resources.getIdentifier(key, StringDecoder.decode(""), this.context.getPackageName());

		// The x position comes from the screen location; the y position comes from the top of the
		// visible rect, which accounts for clipping.
		int[] l = new int[2];
		repeatButton.getLocationOnScreen(l);
		int display_x = l[0];

		Rect r = new Rect();
		repeatButton.getGlobalVisibleRect(r);
		int display_y = r.top;

		// dragThreshold decides which background width class is used: 0, 10 or any other value.
		int input = repeatButton.dragThreshold;
		Drawable selectDrawable;

		// type select drawable
		if(this.keypadView.keypadType == 4) {
			selectDrawable = this.keyDrawable;
		}
		else {
			if(input == 0) {
				selectDrawable = this.defaultKeyDrawable;
			}
			else if(input == 10) {
				selectDrawable = this.wideKeyDrawable;
			}
			else {
				selectDrawable = this.altKeyDrawable;
			}
		}

		Button secretButton = null;

		// Preview buttons are reused: the child tagged 0 is the background, found again and made
		// visible. Every tagged child must hold an Integer tag for the cast to work.
		int childCount = this.keypadContainer.getChildCount();

		if(childCount > 0)
		{
			for(int i = 0 ; i < childCount; i++)
			{
				View v = this.keypadContainer.getChildAt(i);
				Object tag = v.getTag();
				if(tag != null)
				{
					if(((Integer)tag).intValue() == 0)
					{
						secretButton = (Button)v;
						secretButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// On the first touch a new background button is created, tagged 0 so later touches can
		// find it.
		if (secretButton == null) {
			secretButton = new Button(this.context);
			secretButton.setTag(Integer.valueOf(0));
		}

		// Drawable sizes are scaled by the keypad scale: 100x150 at a rate of 1.5 gives 150x225.
		if (selectDrawable != null) {
			secretButton.setBackgroundDrawable(selectDrawable);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int buttonWidth = selectDrawable.getIntrinsicWidth();
			int buttonHeight = selectDrawable.getIntrinsicHeight();
			buttonWidth = (int)((float)buttonWidth * this.keypadView.getScaleRate());

			buttonHeight = (int)((float)buttonHeight * this.keypadView.getScaleRate());

			// For keypad type 4, the preview sits exactly over the pressed key, with the same
			// visible size, left margin dragOffset and top relative to the window frame.
			if(this.keypadView.keypadType == 4) {
				// Preview covers the pressed key itself
				int leftMargin = repeatButton.dragOffset;

				// Converts the key's screen top into a margin inside keypadContainer.
				int topMargin = display_y - this.topOffset;

				int resultWidth = r.width();
				int resultHeight = r.height();

				params.width = resultWidth;
				params.height = resultHeight;

				params.setMargins(leftMargin, topMargin, 0, 0);

				// An empty container means neither preview exists yet, so the button is added;
				// otherwise it is already a child and only its layout changes.
				if(childCount == 0)	{
					this.keypadContainer.addView(secretButton, params);
				}
				else {
					secretButton.setLayoutParams(params);
				}
			}
			else {
				// Lifts the popup by 70% of its height above the key top: with y 800, height 200
				// and topOffset 50, the margin is 800 - (140 + 50) = 610.
				int fakeY = (int)(display_y - (buttonHeight * 0.7 + topOffset));

				// Horizontal centring uses the popup width minus pressedX: with width 150 and
				// pressedX 100 the difference is 50. Wide keys (10) shift left by the full 50,
				// other non-zero classes by 25, and class 0 does not shift.
				int widthDiff = buttonWidth - repeatButton.pressedX;

				int fakeX = display_x;
				if(input != 0) {
					// Center the preview over the pressed key
					fakeX = display_x - (input != 10 ? widthDiff / 2 : widthDiff);
				}

				java.lang.StringBuilder builder = new java.lang.StringBuilder();
				builder.insert(0, StringRes.decode(""));
				builder.append(getLeftInset());

				// Removes the window's left inset so the margin is relative to the container and
				// not to the screen.
				fakeX = fakeX - getLeftInset();

				params.width = buttonWidth;
				params.height = buttonHeight;

				params.setMargins(fakeX, fakeY, 0, 0);

				if(childCount == 0)	{
					this.keypadContainer.addView(secretButton, params);
				}
				else {
					secretButton.setLayoutParams(params);
				}
				// Counted again after the background may have been added, so a count of 1 means
				// only the background exists and the label button still has to be added.
				childCount = this.keypadContainer.getChildCount();

				Button resultButton = null;

				if(childCount > 0)
				{
					for(int i = 0 ; i < childCount; i++)
					{
						View v = this.keypadContainer.getChildAt(i);
						Object tag = v.getTag();
						if(tag != null)	{
							if(((Integer)tag).intValue() == 1) {
								resultButton = (Button)v;
								resultButton.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				// The label button is tagged 1 so later touches can find and reuse it.
				if (resultButton == null) {
					resultButton = new Button(this.context);
					resultButton.setTag(Integer.valueOf(1));
				}

				RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				Drawable previewDrawable = resources.getDrawable(inputType);
				resultButton.setBackgroundDrawable(previewDrawable);

				// Both rates are fixed at 1, so the label size depends only on its intrinsic size
				// times the keypad scale.
				float rateX = 1;
				float rateY = 1;

				int previewWidth = (int)(previewDrawable.getIntrinsicWidth() * rateX);

				int previewHeight = (int)(previewDrawable.getIntrinsicHeight() * rateY);

				int resultWidth = (int)(this.keypadView.getScaleRate() * previewWidth);

				int resultHeight = (int)(this.keypadView.getScaleRate() * previewHeight);

				resultParams.width = resultWidth;
				resultParams.height = resultHeight;

				// The vertical offset factor is 1.1 in landscape and 1.5 in portrait.
				double checkX;
				if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)	{
					checkX = 1.1;
				}
				else {
					checkX = 1.5;
				}

				int resultLeft;
				// Both branches yield buttonWidth minus resultWidth; the second one goes through a
				// double before truncating.
				if(selectDrawable != this.defaultKeyDrawable && selectDrawable != this.wideKeyDrawable) {
					resultLeft = buttonWidth - resultWidth;
				}
				else {
					resultLeft = (int)(buttonWidth * 1.0 - resultWidth);
				}

				// Centres the label inside the background: with width 150 and label width 90, x
				// gets +30 and, in portrait, y gets +(60 / 2) * 1.5 = 45; the vertical offset is
				// derived from the width difference.
				resultParams.setMargins(fakeX + resultLeft / 2, fakeY + (int)((buttonWidth - resultWidth) / 2 * checkX), 0, 0);

				// Added only when the background is the sole child; otherwise the existing label
				// button just gets the new params.
				if(childCount == 1)	{
					this.keypadContainer.addView(resultButton, resultParams);
				}
				else {
					resultButton.setLayoutParams(resultParams);
				}
			}
		}
	}

	// onError (a key clicked): key action based on keyCode value
	// -8=backspace, -6=shift, -5=done, -10=close,
	// -1=reload, -2=symbol, -3=back from symbol, -4=space, >=0=key input
	@Override
	public void onError(RepeatButton repeatButton) {

		// Clicks are ignored while inactive, so nothing changes input after a close or a failed
		// license check.
		if(!this.active)
			return;

		// Key code -9 is ignored entirely, before any sound plays.
		if(repeatButton.keyCode == -9)
			return;

		KeypadOptions options = this.settings;

		// Key sound
		if(options.playButtonSound == true) {
			// The cast assumes the decoded service name returns an AudioManager.
			AudioManager audioManager = (AudioManager)this.context.getSystemService(StringRes.decode(""));
			int ringerMode = audioManager.getRingerMode();

			// Sound plays only in normal ringer mode, so silent and vibrate modes stay quiet.
			if(ringerMode == AudioManager.RINGER_MODE_NORMAL) {
				float fRate = 1.0f;

				String sndFileName = StringDecoder.decode("");
				String type = StringRes.decode("");

				// Full left and right volume, priority 0, no loop, normal rate.
				if(this.soundId != 0)
					this.soundPool.play(this.soundId, fRate, fRate, 0, 0, 1);
			}
		}

		// Backspace
		if (repeatButton.keyCode == -8) {

			// Backspace first trims the visible row and then the stored blocks.
			KeypadOptions options2 = this.settings;

			// Remove the last shown character
			if(options2.inputType == 0 || options2.inputType == 2 || options2.inputType == 3 ) {
				// Any pending mask is cancelled, so the delayed addBulletView cannot act on the
				// row after a child is removed.
				this.handler.removeCallbacks(this.hideRunnable);

				// The cursor is removed first so the last child is the last character; it is
				// re-added after the removal.
				if(this.settings.showCursor)
						removeSeparatorView(this.keyContainer);

				int byteCount;

				if(this.keyContainer != null) {
					byteCount = this.keyContainer.getChildCount();
				} else {
					byteCount = 0;
				}

				// When the row is already empty, the cursor is still restored so the field keeps
				// showing it.
				if(byteCount > 0) {
					keyContainer.removeViewAt(byteCount - 1);
					if(this.settings.showCursor)
						addSeparatorView(this.keyContainer, this.context);

					scrollToEnd();
				}
				else {
					if(byteCount == 0) {
						if(this.settings.showCursor)
							addSeparatorView(this.keyContainer, this.context);
					}
				}
			}
			else {
				// Text input type: the same trimming, but keyContainer is assumed to be non-null
				// here.
				this.handler.removeCallbacks(this.hideRunnable);

				if(this.settings.showCursor)
					removeSeparatorView(this.keyContainer);

				int imageCount = this.keyContainer.getChildCount();

				if(imageCount > 0) {

					this.keyContainer.removeViewAt(imageCount - 1);

					if(this.settings.showCursor)
						addSeparatorView(this.keyContainer, this.context);

					scrollToEnd();

				}
				else {
					if(imageCount == 0) {
						if(this.settings.showCursor)
							addSeparatorView(this.keyContainer, this.context);
					}
				}

				System.gc();
			}
			try
			{
				// Stored input is trimmed only while secretPrefix is non-empty, so a backspace on
				// an empty field changes no state.
				if(this.settings.secretPrefix.length() > 0) {
					// Drop the last encrypted block
					if(this.settings.secretLength > 1)
					{
						// Keeps all blocks but the last: with secretLength 3, the first 32 of 48
						// bytes are copied and the length becomes 2.
						byte[] bytes = new byte[(this.settings.secretLength - 1) * 16];
						System.arraycopy(this.settings.patternBytes, 0, bytes, 0, (this.settings.secretLength - 1) * 16);
						this.settings.patternBytes = bytes;
						this.settings.secretLength--;
					}
					else {
						// Removing the only block resets patternBytes to null and the length to 0,
						// which is the same empty state resetInput sets.
						this.settings.patternBytes = null;
						this.settings.secretLength = 0;
					}

					// secretPrefix loses one placeholder character, so its length keeps matching
					// secretLength.
					this.settings.secretPrefix = this.settings.secretPrefix.substring(0, this.settings.secretPrefix.length()-1);
				}
			} catch(Exception e) {
				// Any failure while trimming ends input through the done path, with the exception
				// message put into the result.
				finishWithDone(e.getMessage());
				StringRes.decode("");
				e.getStackTrace().toString();
			}

			// input(1) is reported even when there was nothing to delete.
			if(this.inputListener != null) {
				this.inputListener.input(1);
			}
		}
		else if(repeatButton.keyCode == -6) {
			// Shift
			switch(this.keypadView.keypadType) {
			// Shift on lowercase type 5 moves to shifted type 6; a following letter key returns to
			// 5 unless the shift is locked.
			case 5:
				switchKeypad(6);
				break;
			// With useShiftOption, shift on type 6 first locks the shift (shiftToggled) and a
			// second press unlocks it and returns to type 5.
			case 6:
				if(this.settings.useShiftOption) {
					if(this.shiftToggled == false) {
						this.shiftToggled = true;
						this.settings.shiftEnabled = true;
						switchKeypad(6);
					}
					else {
						this.shiftToggled = false;
						this.settings.shiftEnabled = false;
						switchKeypad(5);
					}
				}
				else {
					// Without useShiftOption, shift on type 6 always returns to type 5; types 7
					// and 8 follow the same pattern.
					switchKeypad(5);
				}
				break;
			case 7:
				switchKeypad(8);
				break;
			case 8:
				if(this.settings.useShiftOption) {
					if(this.shiftToggled == false)
					{
						this.shiftToggled = true;
						this.settings.shiftEnabled = true;
						switchKeypad(8);
					}
					else {
						this.shiftToggled = false;
						this.settings.shiftEnabled = false;
						switchKeypad(7);
					}
				}
				else {
					switchKeypad(7);
				}
			}
		}
		else if(repeatButton.keyCode == -5 && options.useCustomCursor) // Clear the input
		{
			// With useCustomCursor, key -5 clears instead of finishing; this mirrors the
			// clear-button path in onClick.
			if(toast != null) {
				toast.cancel();
			}

			this.handler.removeCallbacks(this.hideRunnable);
			resetInput();
			refreshPreview();
			refreshViewState();

			if(this.inputListener != null) {
				this.pressCount++;
				this.inputListener.input(2);
			}

			return;
		}
		else if(repeatButton.keyCode == -5) // Done; minimum length is checked first
		{
			// Done below minLength shows the dialog, unless allowCancel is set, in which case the
			// press is ignored.
			if(options.minLength > 0 && options.secretLength < options.minLength)	{
				if(allowCancel != true) {
					showErrorDialog();
					return;
				}
			}
			else {
				// The cursor is removed before finishing so it is not part of the final row.
				if(this.settings.showCursor)
					removeSeparatorView(this.keyContainer);
				finishWithDone(null);
			}

			return;
		}
		else if(repeatButton.keyCode == -10)
		{
			// Close (-10) cancels: finishWithResult sends listener.cancel with the current input
			// filled in.
			if(this.settings.showCursor)
				removeSeparatorView(this.keyContainer);
			finishWithResult(null);
			return;
		}
		else if(repeatButton.keyCode == -1) // type change
		{
			// Reorder the current keys on the next switch
			this.needsReload = true;

			// With sequentialKey, key -1 swaps between the 5/6 and 7/8 keypad pairs and builds a
			// new view; other types do not switch.
			if(this.settings.sequentialKey) {
				int keyNum = this.keypadView.keypadType;
				switch(keyNum) {
					case 7:
					case 8:
						switchKeypad(5);
						break;
					case 5:
					case 6:
						switchKeypad(7);
						break;
				}
			}
			else {
				// Without sequentialKey, the same type is shown again with needsReload true, which
				// reorders the current view's keys.
				switchKeypad(this.keypadView.keypadType);
			}
		}
		else if(repeatButton.keyCode == -2 && this.settings.disableSymbol != true)	{
			// Switch to the symbol keypad, remembering the current one
			if(this.keypadView.keypadType != 9) {
				// The current type is saved in secretIndex so key -3 can return to it; pressing -2
				// again on the symbol keypad (9) does nothing.
				this.settings.secretIndex = this.keypadView.keypadType;
				switchKeypad(9);
			}
		}
		else if(repeatButton.keyCode == -2 && this.settings.disableSymbol == true)	{
			// Show alert when symbol input is disabled
			String displayName = StringRes.decode("");

			// A custom disableSymbolMessage replaces the default alert text.
			if(this.settings.disableSymbolMessage != null && this.settings.disableSymbolMessage.length() > 0) {
				displayName = this.settings.disableSymbolMessage;
			}

			String ok = StringDecoder.decode("");
			// The OK label depends on language: 0 and 2 have their own strings, and other values
			// keep the default.
			switch(this.settings.language) {
				case 0: {
					ok = StringDecoder.decode("");
					break;
				}
				case 2: {
					ok = StringRes.decode("");
					break;
				}
			}

			AlertDialog.Builder builder;
			if(this.settings.alertDialogTitle.length() > 0) {
				builder = new AlertDialog.Builder(this.context).setTitle(this.settings.alertDialogTitle).setMessage(displayName);
				builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
			}
			else {
				builder = new AlertDialog.Builder(this.context).setTitle(displayName);
				builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
			}
		}
		else if(repeatButton.keyCode == -3) {
			// Return to the keypad used before the symbol keypad
			if(this.settings.secretIndex == 0) {
				// If no keypad was saved, key -3 falls back to type 5.
				this.settings.secretIndex = 5;
			}
			switchKeypad(this.settings.secretIndex);
		}
		else if(options.disableSpace && repeatButton.keyCode == -4) {
			// With disableSpace, the space key does nothing at all, not even a refresh of the view
			// state.
			return;
		}
		else {
			// Normal key input

			boolean isNormal = false;

			StringDecoder.decode("");

			// Only codes of 0 or more and the space code -4 produce input; other negative codes
			// just count as a normal press.
			int code = repeatButton.keyCode;

			if(code >= 0 || code == -4) {

				// Show warning (toast) when max length is reached
				if (this.settings.maxLength <= this.settings.secretLength) {
					// At max length the toast appears only when a message is set and showPreview
					// is false; previews are hidden whenever a message exists.
					if (this.settings.maxLengthMessage != null && this.settings.maxLengthMessage.length() != 0) {
						if (this.showPreview == false) {
							if (this.toast != null) {
								this.toast.setText(this.settings.maxLengthMessage);
							}
							else {
								this.toast = Toast.makeText(this.context, this.settings.maxLengthMessage, Toast.LENGTH_LONG);
							}
							// The toast sits a tenth of the screen height above centre: a 1920 px
							// screen gives an offset of -192.
							int yOffset = 0 - ((this.keypadView.settings.screenHeight/10));
							this.toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, yOffset);
							this.toast.show();
						}

						hideAllChildren();
					}
				}
				else {
					// Block layout: byte 0 is keypadType + 1 and byte 1 is keyCode + 1, so type 5
					// with key 3 gives 6, 4; setup reverses this by subtracting 1.
					byte[] inputBlock = new byte[16];
					inputBlock[0] = (byte)(this.keypadView.keypadType +1);
					inputBlock[1] = (byte)(code + 1);

					// With sameKeyEncrypt, the 14 trailing bytes are random, so two presses of the
					// same key give different blocks; otherwise they stay zero.
					if (this.settings.sameKeyEncrypt) {
						// Random padding so equal keys give different blocks
						byte[] bytes = new byte[14];
						Random.Default.nextBytes(bytes);
						System.arraycopy(bytes, 0, inputBlock, 2, 14);
					}

					// Space is stored as the fixed pair 6, 37 whatever the current keypad, and
					// decodes as type 5, index 36.
					if (repeatButton.keyCode == -4) {
						inputBlock[0] = 6;
						inputBlock[1] = 37;
					}

					boolean encryptFailed = false;
					try {
						// cbcCrypt must return 16 bytes, and patternBytes must hold exactly
						// secretLength * 16 bytes, for the copy below to fill the new buffer.
						byte[] result = this.keyState.cbcCrypt(inputBlock, 16);
						int secretLength = this.settings.secretLength;
						if (secretLength > 0) {
							// Grow the buffer by one 16-byte block
							byte[] newPatterns = new byte[(secretLength + 1) * 16];
							// Grows the buffer by one block: with secretLength 2, the 32 old bytes
							// and the new 16 fill a 48-byte array.
							byte[] patterns = this.settings.patternBytes;
							System.arraycopy(patterns, 0, newPatterns, 0, patterns.length);
							System.arraycopy(result, 0, newPatterns, this.settings.patternBytes.length, result.length);
							this.settings.patternBytes = newPatterns;
						}
						else {
							this.settings.patternBytes = result;
						}
						// secretLength goes up only after the block is stored, so a failed
						// cbcCrypt leaves the count unchanged.
						this.settings.secretLength = this.settings.secretLength + 1;
					}
					catch(Exception e) {
						// A failure ends input through the done path with the exception message,
						// and no placeholder or view is added.
						finishWithDone(e.getMessage());
						StringRes.decode("");
						e.getStackTrace().toString();
						encryptFailed = true;
					}

					if(!encryptFailed) {
						// set secretPrefix with a random placeholder character
						char keyInput = (char)(Random.Default.nextInt(93) + 33);
						StringBuilder builder = new StringBuilder();
						// secretPrefix is replaced with the value StringBuilders.appendAndGet
						// returns for the old prefix and the new character.
						this.settings.secretPrefix = StringBuilders.appendAndGet(builder, this.settings.secretPrefix, keyInput);

						int inputType = this.settings.inputType;
						// After setup normalises inputType to 0-4, only type 1 reaches this branch
						// and shows an empty text view; the other types show images.
						if(inputType != 0 && inputType != 2 && inputType != 4 && inputType != 3) {
							// Show a masked text character
							if(this.settings.showCursor)
								removeSeparatorView(this.keyContainer);

							// Each masked character is an InputTextView with no text, sized from
							// the edit box text size.
							TextView textView = new InputTextView(this, this.context);
							textView.setText("");
							textView.setTextColor(Color.BLACK);
							float textSize = this.textSize;
							int reduceRate = this.settings.editCharReduceRate;
							// setup keeps the reduce rate between 30 and 100, so the scaled size
							// is used: 40 px at rate 40 and scale 1.5 gives 40 * 0.6 * 1.5 * 0.75
							// = 27.
							textView.setTextSize(reduceRate > 0 ? (float)(textSize * (100 - reduceRate) / 100.0f * this.scaleRate * 0.75) : textSize);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params.rightMargin = (int)(this.density * 3.0f);
							params.gravity = Gravity.CENTER;
							textView.setLayoutParams(params);
							this.keyContainer.addView(textView);

							int resourceId = this.context.getResources().getIdentifier("", StringDecoder.decode(""), this.context.getPackageName());
							this.context.getResources().getDrawable(resourceId);

							if(this.settings.showCursor)
								addSeparatorView(this.keyContainer, this.context);

							// The preview is hidden once the character appears in the row.
							hideAllChildren();

							// Unless secretFlag is set, a masking run is scheduled for
							// hideTimerDelay seconds later; a delay of 2 gives 2000 ms.
							if(!this.settings.secretFlag) {
								this.handler.removeCallbacks(this.hideRunnable);
								if(this.settings.inputType != 4) {
									this.handler.postDelayed(this.hideRunnable, this.settings.hideTimerDelay * 1000);
								}
							}
						}
						else {
							// Masks the previous last character before the new key image is added,
							// so only the latest key stays readable.
							addBulletView();

							String key = KeyLabelUtil.keyLabel(this.keypadView.keypadType, repeatButton.keyCode);

							int inputType2 = this.context.getResources().getIdentifier(key, StringDecoder.decode(""), this.context.getPackageName());

							Drawable src = this.context.getResources().getDrawable(inputType2);

							// inputType 3 shows one fixed image instead of the pressed key's
							// image.
							if(this.settings.inputType == 3) {
								int keyCode2 = this.context.getResources().getIdentifier("", StringRes.decode(""), this.context.getPackageName());
								src = this.context.getResources().getDrawable(keyCode2);
							}

							if(this.settings.showCursor)
								removeSeparatorView(this.keyContainer);
							// The key image view is created through AppContext, an ImageView type
							// taking this controller and the context.
							ImageView imageView = new AppContext(SecureKeypadController.this, this.context);

							if(this.editText != null && this.settings.editCharReduceRate > 0) {

								// cachedScale is taken from scaleRate only while it is still 0, so
								// images keep the size from the first scale seen.
								if(this.cachedScale == 0) {

									this.cachedScale = this.scaleRate;

								}

								// Intrinsic 60x80 at rate 40 and cachedScale 1.5 gives (60 * 60 /
								// 100) * 1.5 = 54 by (60 * 80 / 100) * 1.5 = 72.
								int srcWidth = (int)((100 - this.settings.editCharReduceRate) * src.getIntrinsicWidth() / 100.0f * this.cachedScale);

								int srcHeight = (int)((100 - this.settings.editCharReduceRate) * src.getIntrinsicHeight() / 100.0f * this.cachedScale);

								// Resize to fit within the edit box height
								float fEdit = (float)this.editText.getHeight();
								// If the image is taller than the edit box it is shrunk to 75% of
								// the box height: for a 60 px box the factor is 45 / 72 = 0.625,
								// giving 33x45.
								float fResult = (float)srcHeight;
								if(fResult > fEdit) {

									float high = (float)(fEdit * 0.75 / srcHeight);

									srcWidth = (int)(srcWidth * high);
									srcHeight = (int)(high * fResult);
								}

								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(srcWidth, srcHeight);
								imageView.setLayoutParams(params);
							}

							imageView.setImageDrawable(src);
							if(this.keyContainer != null)
							{
								this.keyContainer.addView(imageView);
							}
							// With secretFlag, the new image is masked at once; otherwise the mask
							// waits for the timer, except for inputType 4.
							if(this.settings.secretFlag) {
								addBulletView();
							}
							else {
								this.handler.removeCallbacks(this.hideRunnable);
								if(this.settings.inputType != 4) {
									this.handler.postDelayed(this.hideRunnable, 1000 * this.settings.hideTimerDelay);
								}
							}
							if(this.settings.showCursor)
								addSeparatorView(this.keyContainer, this.context);
						}

						// Shift off when key is pressed
						if(this.settings.useShiftOption) {
							// One-shot shift: an unlocked shifted keypad (6 or 8) returns to its
							// lowercase type (5 or 7) after one key.
							if(this.shiftToggled == false) {
								final int keyNum = this.keypadView.keypadType;
								switch(keyNum) {
									case 6:
										switchKeypad(5);
										break;
									case 8:
										switchKeypad(7);
										break;
								}
							}
						}
						isNormal = true;
					}
				}
			}
			else {
				// Codes that are neither key input nor space still report input(0) and are
				// counted.
				isNormal = true;
			}

			// Not reached when the input is full or when the block step failed.
			if(isNormal) {
				if(this.inputListener != null) {
					this.pressCount++;
					this.inputListener.input(0);
				}
			}
		}
		// The view state is refreshed after every key except the early-return cases of Done,
		// clear, close and disabled space.
		refreshViewState();

		// Auto-complete when the custom cursor is used and max length is reached
		if(this.settings.useCustomCursor && this.settings.maxLength == this.settings.secretLength)	{
			// With useCustomCursor, reaching maxLength finishes the input on its own, as if Done
			// were pressed.
			if(this.settings.showCursor)
				removeSeparatorView(this.keyContainer);
			finishWithDone(null);
		}
	}

	/**
	 * Same reset as resetInput, but keyContainer is assumed to be non-null.
	 */
	@Deprecated
	public void clearAll() {
		if(this.keyContainer.getChildCount() > 0) {
			this.keyContainer.removeAllViews();
			ViewCleaner.release(this.keyContainer);
			System.gc();
		}
		this.settings.patternBytes = null;
		this.settings.secretLength = 0;
		this.settings.secretPrefix = "";
		refreshViewState();
	}

	/**
	 * Empties the row and the stored input but leaves the key in keyState unchanged; setup,
	 * showKeypad and both clear paths call it.
	 */
	public void resetInput() {
		// Full input reset
		if(this.keyContainer != null) {
			if(this.keyContainer.getChildCount() > 0) {
				this.keyContainer.removeAllViews();
				ViewCleaner.release(this.keyContainer);
				System.gc();
			}
		}
		this.settings.patternBytes = null;
		this.settings.secretLength = 0;
		this.settings.secretPrefix = "";
		refreshViewState();
	}

	/**
	 * Keeps the hint, clear button and special key in line with secretLength: the hint shows only
	 * when empty, the content description always stays the hint, and the clear button shows only
	 * for non-empty input with useClearButton.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void refreshViewState() {
		if(this.settings.secretLength == 0) {
			if(this.editText != null) {

				this.editText.setHint(this.settings.hint);
				this.editText.setContentDescription((CharSequence)(this.settings.hint));
			}
			if(this.clearButton != null && this.settings.useClearButton || this.clearButton != null && this.settings.useClearButton == false) {
				this.clearButton.setVisibility(View.INVISIBLE);
			}
		}
		else {

			if(this.editText != null) {
				this.editText.setHint("");
				this.editText.setContentDescription((CharSequence)(this.settings.hint));
			}
			if(this.clearButton != null && this.settings.useClearButton) {
				this.clearButton.setVisibility(View.VISIBLE);
			}
			else if (this.clearButton != null && this.settings.useClearButton == false){
				this.clearButton.setVisibility(View.INVISIBLE);
			}

		}
		// At or above maxLength it returns before touching the special key; below it the key is
		// made clickable when keypadView exists.
		if(this.settings.maxLength <= this.settings.secretLength) {
			return ;
		}

		if(this.keypadView == null || this.settings == null) {
			return;
		}

		if(this.keypadView.keypadType != 4 && this.settings.maxLength == this.settings.secretLength) {
			ImageView imageView = this.keypadView.findSpecialKey();
			if(imageView != null) {
				imageView.setClickable(false);
			}
		}
		else {
			ImageView imageView = this.keypadView.findSpecialKey();
			if(imageView != null) {
				imageView.setClickable(true);
			}
		}
	}

	/**
	 * Only clear-button clicks are handled, and only after listener has been set.
	 */
	@Override
	public void onClick(View v) {
		if (this.listener == null )
			return;

		// Clearing cancels the toast and any pending mask before emptying the row, then reports
		// input(2).
		if (this.clearButton != null && (v.getId() == this.clearButton.getId()) ) {

			if(toast != null) {
				toast.cancel();
			}

			this.handler.removeCallbacks(this.hideRunnable);

			resetInput();
			refreshPreview();
			refreshViewState();

			if(this.inputListener != null) {
				this.pressCount++;
				this.inputListener.input(2);
			}
		}
	}

	/**
	 * Re-adds the cursor after the row changes; addSeparatorView itself does nothing if editText
	 * is null.
	 */
	public void refreshPreview() {
		// Draw separator after text input
		if(this.settings.showCursor)
			addSeparatorView(this.keyContainer, this.context);
	}

	/**
	 * Cancel path: the frame always closes here, even with disableCompleteClose, unlike
	 * finishWithDone.
	 */
	private void finishWithResult(String message) {

		if(this.keypadView != null) {
			new StringBuilder().insert(0, StringRes.decode("")).append(this.keypadView.keypadType).append(StringDecoder.decode("")).append(this.keypadView);
		}

		hideAllChildren();
		animateSlide(this.keypadFrame);
		// With emptyOption, the frame stays visible; animateSlide then also skips the animation,
		// but still deactivates the keypad.
		if( this.settings.emptyOption != true ) {
			this.keypadFrame.setVisibility(View.GONE);
		}

		if(this.clearButton != null && this.settings.useClearButton) {
			this.clearButton.setVisibility(View.INVISIBLE);
		}

		if (this.listener != null) {
			Intent res = new Intent();
			// A non-empty message adds a status extra of 0 and the message text to the result.
			if (message != null && message.length() > 0) {
				res.putExtra("", 0);
				res.putExtra("", message);

			}

			// The result carries the current input even on cancel.
			fillResultIntent(res);

			this.listener.cancel(res);
		}
	}

	/**
	 * Done path: with disableCompleteClose, the frame stays open and animateSlide is never called,
	 * so active stays true and keys keep being accepted.
	 */
	private void finishWithDone(String message) {

		if(this.keypadView != null) {
			new StringBuilder().insert(0, StringDecoder.decode("")).append(this.keypadView.keypadType).append(StringRes.decode("")).append(this.keypadView);
		}

		if(this.settings.disableCompleteClose == false) {
			animateSlide(this.keypadFrame);
			if( this.settings.emptyOption != true ) {
				this.keypadFrame.setVisibility(View.GONE);
			}

			if(this.clearButton != null && this.settings.useClearButton) {
				this.clearButton.setVisibility(View.INVISIBLE);
			}
		}

		if (this.listener != null) {
			Intent res = new Intent();

			if (message != null && message.length() > 0) {
				res.putExtra("", 0);
				res.putExtra("", message);

			}

			fillResultIntent(res);

			// done receives the same extras as cancel in finishWithResult.
			this.listener.done(res);
		}
	}

	// Fills the result Intent with the encrypted input, its hash and the session key.
	private void fillResultIntent(Intent intent) {

		// The branch is chosen by secretPrefix length, which tracks secretLength as long as both
		// change together.
		int secretLength1 = this.settings.secretPrefix.length();

		if(secretLength1 > 0) {

			// zValue is patternBytes as hex; the result data is the hex of Digest.hash over the
			// lowercase zValue with the key and 16, followed by zValue.
			String zValue = TransKeyCipher.toHex(this.settings.patternBytes);
			intent.putExtra("", zValue);

			byte[] jsonBytes = this.keyState.keyHolder.key;
			String hexString = TransKeyCipher.toHex(Digest.hash(zValue.toLowerCase(), jsonBytes, 16));
			StringBuilder builder = new StringBuilder();
			String resultData = builder.insert(0, hexString).append(zValue).toString();
			intent.putExtra("", resultData);

			// An extra is added only for a non-empty rsaPublicKey, holding PayloadEncryptor's
			// output for that key, resultData and the key bytes.
			if (this.settings.rsaPublicKey 	!= null && this.settings.rsaPublicKey.equals("") == false) {
				String encryptData = PayloadEncryptor.encryptPayload(this.settings.rsaPublicKey, resultData, jsonBytes);
				intent.putExtra("", encryptData);
			}

			KeypadOptions settings2 = this.settings;

			// Append dummy data when the requested maxLength is larger than the user-entered length
			if ((settings2.secretLength > 0) && (settings2.secretLength < settings2.maxLength))
			{
				// Pads the hex string up to maxLength blocks: 4 entered with a maximum of 16 adds
				// 12 blocks, each 32 hex characters. Only zValue grows; patternBytes and
				// secretLength keep the real count.
				int k = settings2.maxLength - settings2.secretLength;

				for (int i = 0; i < k; ++i)
				{
					// Padding blocks have 0 in both leading bytes, then random or zero tail bytes
					// depending on sameKeyEncrypt, and go through cbcCrypt like real keys.
					byte[] selectCode = new byte[16];
					selectCode[0] = 0;
					selectCode[1] = 0;

					if (this.settings.sameKeyEncrypt)
					{
						byte[] bytes = new byte[14];
						Random.Default.nextBytes(bytes);
						System.arraycopy(bytes, 0, selectCode, 2, 14);
					}
					else
					{
						System.arraycopy(new byte[14], 0, selectCode, 2, 14);
					}

					byte[] result = this.keyState.cbcCrypt(selectCode, 16);
					String hexData = ListPrefs.toHexString(result);

					StringBuilder builder2 = new StringBuilder().append(zValue);
					zValue = builder2.append(hexData).toString();
				}
			}

			// The hash is computed again over the padded zValue, so this resultData covers the
			// padding blocks.
			String hexString2 = TransKeyCipher.toHex(Digest.hash(zValue.toLowerCase(), jsonBytes, 16));
			StringBuilder builder3 = new StringBuilder();
			resultData = builder3.insert(0, hexString2).append(zValue).toString();
			intent.putExtra("", resultData);

			// The placeholder string, the raw key, the real count, and the key hex joined with the
			// unpadded pattern hex are added after it.
			String secretPrefix1 = this.settings.secretPrefix;
			intent.putExtra("", secretPrefix1);

			byte[] key = this.keyState.keyHolder.key;

			intent.putExtra("", key);
			int secretLength3 = this.settings.secretLength;
			String randomkeyStr = TransKeyCipher.toHex(this.keyState.keyHolder.key) + TransKeyCipher.toHex(this.settings.patternBytes);
			intent.putExtra("", secretLength3);
			intent.putExtra("", StringRes.decode("") + randomkeyStr);

			// With setting 1, the device key and its keyed hash prefix are added as well.
			if(this.settings.setting == 1)	{

				byte[] md5bytes = this.keyState.keyHolder.key;

				String deviceKey = KeyLabelUtil.deviceKey(this.context);
				String hashStr = TransKeyCipher.toHex(Digest.hash(deviceKey.toLowerCase(), md5bytes, 16));

				StringBuilder builder4 = new StringBuilder();

				String resultString = builder4.insert(0, hashStr).append(deviceKey).toString();

				intent.putExtra("", deviceKey);
				intent.putExtra("", resultString);
			}

		}
		else {
			// Empty input still sends the key along with empty strings and a count of 0, so
			// receivers always find the same extras.
			String data = "";
			String hashStr = data;
			intent.putExtra("", hashStr);
			byte[] data2 = this.keyState.keyHolder.key;
			intent.putExtra("", data2);
			intent.putExtra("", "");
			intent.putExtra("", 0);
			intent.putExtra("", "");
			intent.putExtra("", hashStr);

			if(this.settings.setting == 1) {
				byte[] md5bytes = this.keyState.keyHolder.key;

				String imei = KeyLabelUtil.deviceKey(this.context);
				String md5hash = TransKeyCipher.toHex(Digest.hash(imei.toLowerCase(), md5bytes, 16));

				StringBuilder builder5 = new StringBuilder();
				String resultString = builder5.insert(0, md5hash).append(imei).toString();

				intent.putExtra("", imei);
				intent.putExtra("", resultString);
			}
		}
	}

	/**
	 * Scrolls the row right so the newest character and the cursor stay visible.
	 */
	private void scrollToEnd() {

		this.scrollView.fullScroll(View.FOCUS_RIGHT);
	}

	/**
	 * Static entry point so the anonymous ImageView in addBulletView can reach the private scroll.
	 */
	public static void scrollToEndStatic(SecureKeypadController controller) {

		controller.scrollToEnd();
	}

	/**
	 * Called by hideRunnable; it masks the current last character.
	 */
	public static void runDelayedAction(SecureKeypadController controller) {
		controller.addBulletView();
	}

	/**
	 * Returns the visible frame's left edge only when the resource lookup below finds an id;
	 * otherwise the inset is 0.
	 */
	private int getLeftInset() {

		Rect r = new Rect();

		this.window.getDecorView().getWindowVisibleDisplayFrame(r);

		int resourceIdResult = 0;

		if(this.context.getResources().getIdentifier(StringDecoder.decode(""), StringRes.decode(""), StringDecoder.decode("")) > 0) {

			resourceIdResult = r.left;
		}

		return resourceIdResult;
	}

	/**
	 * Hides every child of keypadContainer, which holds only the preview buttons; they are kept
	 * and reused by tag, not removed.
	 */
	private void hideAllChildren() {
		int len = this.keypadContainer.getChildCount();

		new StringBuilder().insert(0, StringDecoder.decode("")).append(len);

		for(int i= 0; i < len; i++) {
			this.keypadContainer.getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Deactivates first, so key events during the closing slide are ignored; the animation only
	 * moves the frame down by its own height over 300 ms, and callers set the visibility.
	 */
	@SuppressLint("NewApi")
	private void animateSlide(ViewGroup layout) {

		StringRes.decode("");

		setActive(false);

		if(this.settings.useKeypadAnimation && this.settings.emptyOption != true) {

			// Slide down out of view
			AnimationSet set = new AnimationSet(true);

			Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

			slideUp.setDuration(300);

			set.addAnimation(slideUp);

			layout.startAnimation(set);
		}
	}

	/**
	 * Only inputType 2, 3 and 4 are masked; types 0 and 1 only hide previews here.
	 */
	private void addBulletView() {
		// Replace the last shown character with a mask image

		KeypadOptions options = this.settings;
		int type = options.inputType;
		if(type == 2 || type == 3 || type == 4 )
		{
			// Records whether a cursor was removed, so it is restored only when one had been
			// shown.
			boolean isRemoved = false;
			if(this.settings.showCursor)
			{
				isRemoved = removeSeparatorView(this.keyContainer);
			}
			int byteCount = 0;

			if(this.keyContainer != null) {
				byteCount = this.keyContainer.getChildCount();
			}

			// Both branches remove the last child; for type 4 the mask is then inserted at the
			// index the removed view had.
			if(byteCount > 0) {
				if(this.settings.inputType == 4 && byteCount >= 1)	{
					this.keyContainer.removeViewAt(byteCount - 1);
				}
				else {
					this.keyContainer.removeViewAt(byteCount - 1);
				}

				int resourceId = this.context.getResources().getIdentifier("", StringDecoder.decode(""), this.context.getPackageName());
				Drawable bulletSymbol = this.context.getResources().getDrawable(resourceId);
				// After layout the row scrolls to the end, so the new mask is visible once its
				// size is known.
				ImageView imageView = new ImageView(this.context) {

					@Override
					public void onSizeChanged(int w, int h, int oldw, int oldh)
					{
						super.onSizeChanged(w, h, oldw, oldh);
						SecureKeypadController.scrollToEndStatic(SecureKeypadController.this);
					}
				};

				if(this.cachedScale == 0) {

					this.cachedScale = this.scaleRate;

				}

				// Same sizing as key images: the reduce rate times cachedScale, then capped at 75%
				// of the edit box height.
				if(this.editText != null && this.settings.editCharReduceRate > 0)	{
					int dw = (int)((100 - this.settings.editCharReduceRate) * bulletSymbol.getIntrinsicWidth() / 100.0f * this.cachedScale);

					int dh = (int)((100 - this.settings.editCharReduceRate) * bulletSymbol.getIntrinsicHeight() / 100.0f * this.cachedScale);

					// Resize to fit within the edit box height
					float fEdit = (float)this.editText.getHeight();
					float fResult = (float)dh;
					if(fResult > fEdit)	{

						float high = (float)(fEdit * 0.75 / dh);

						dw = (int)(dw * high);
						dh = (int)(high * fResult);
					}

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dw, dh);
					imageView.setLayoutParams(params);
				}

				imageView.setImageDrawable(bulletSymbol);

				if(this.settings.inputType == 4)	{
					if(byteCount >= 1)	{
						this.keyContainer.addView(imageView, byteCount - 1);
					}
				}
				else {
					this.keyContainer.addView(imageView);
				}

				// Restore cursor when removed
				if(this.settings.showCursor && isRemoved) {
					addSeparatorView(this.keyContainer, this.context);
				}
			}

		}
		// Previews are hidden even when there was nothing to mask.
		hideAllChildren();
	}

	/**
	 * Removes the first CursorView and the child right after it, which is the invisible cursor
	 * companion when useCursorImage is false. Returns true only when a cursor was found.
	 */
	private boolean removeSeparatorView(LinearLayout parent2) {

		if (parent2 == null) {
			return false;
		}

		int count = parent2.getChildCount();

		for (int j = 0; j < count; ++j) {
			View element = parent2.getChildAt(j);
			// getChildAt returns null past the last index, so a cursor at the end has no companion
			// to remove; a following child must be an ImageView for the cast.
			View hidden = parent2.getChildAt(j + 1);
			if (element instanceof CursorView) {
				parent2.removeView(element);
				StringDecoder.decode("");
				StringRes.decode("");
				if(hidden != null) {
					parent2.removeView(hidden);
					((ImageView)hidden).setImageDrawable(null); //releases resources
					StringDecoder.decode("");
					StringRes.decode("");
				}

				return true;
			}
		}
		return false;
	}

	/**
	 * Static wrappers let other classes call the private cursor methods on a given controller.
	 */
	public static boolean removeSeparatorViewStatic(SecureKeypadController controller, LinearLayout parent2) {
		return controller.removeSeparatorView(parent2);
	}

	public static void addSeparatorViewStatic(SecureKeypadController controller, LinearLayout parent2, Context context2) {
		controller.addSeparatorView(parent2, context2);
	}

	/**
	 * Appends a cursor to the end of the row, sized from the edit box height; it needs a laid-out
	 * editText.
	 */
	private void addSeparatorView(LinearLayout parent2, Context context2) {

		if(this.editText == null) {
			return;
		}

		float h = (float)this.editText.getHeight();

		// Before layout the height is 0, so a LayoutWaiter thread is started and no cursor is
		// added now.
		if (h == 0 ) {
			// Retry once the edit box has been laid out
			LayoutWaiter thread = new LayoutWaiter(this);

			thread.start();
			return;
		}

		// A CursorView plus an ImageView companion; the companion is only added when no cursor
		// image is used.
		CursorView separatorView = new CursorView(context2);
		ImageView hiddenCursor = new ImageView(context2);

		// The first cursor with an image gets wrap-width params; later ones reuse that object.
		if(this.firstSeparator && this.settings.useCursorImage) {

			this.separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}

		else if(this.settings.useCursorImage == false)	{
			this.separatorParams = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
		}

		separatorView.setLayoutParams(this.separatorParams);

		if(this.settings.useCursorImage)	{
			separatorView.blackBackground = true;

			int resourceId = context2.getResources().getIdentifier("", StringRes.decode(""), context2.getPackageName());
			Drawable cursorHigh = context2.getResources().getDrawable(resourceId);

			separatorView.setBackgroundDrawable(cursorHigh);

			if(this.settings.editCharReduceRate > 0) {
				// The cursor height scales like the key images; if it exceeds the box height minus
				// 20 it becomes about 65% of the box: scaled 72 in a 60 px box becomes 39.
				int dh = (int)((100 - this.settings.editCharReduceRate) * cursorHigh.getIntrinsicHeight() / 100.0f * this.scaleRate);

				// Shrink to fit within the edit box height
				float fResult = (float)dh;
				if(fResult > h - 20)	{

					double fEdit = h;
					if(fEdit != 0) {

						dh = (int)((float)(fEdit * 0.65 / dh) * fResult);
					}

				}

				this.layoutHeight = parent2.getHeight();
				// If the height rounds to 0, the container's height is used instead.
				LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(2, dh == 0?this.layoutHeight:dh);
				separatorParams.gravity = Gravity.CENTER;

				separatorView.setLayoutParams(separatorParams);

			}
		}
		else {
			// Without a cursor image, the CursorView is a plain 2 px bar, and the companion holds
			// the drawable but stays invisible, so it keeps its space in the row.
			separatorView.blackBackground = false;
			int resourceId = this.context.getResources().getIdentifier("", StringDecoder.decode(""), this.context.getPackageName());
			Drawable cursorHigh = this.context.getResources().getDrawable(resourceId);

			hiddenCursor.setImageDrawable(cursorHigh);

			if(this.settings.editCharReduceRate > 0) {

				int dh = (int)((100 - this.settings.editCharReduceRate) * cursorHigh.getIntrinsicHeight() / 100.0f * this.scaleRate);

				// Shrink to fit within the edit box height
				float fResult = (float)dh;
				if(fResult > h - 20)	{

					double fEdit = h;
					if(fEdit != 0) {

						dh = (int)((float)(fEdit * 0.65 / dh) * fResult);
					}

				}

				LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(2, dh);
				separatorParams.gravity = Gravity.CENTER;

				separatorView.setLayoutParams(separatorParams);

				hiddenCursor.setLayoutParams(separatorParams);

			}

			hiddenCursor.setVisibility(View.INVISIBLE);
		}

		// The cursor goes first and its companion right after, which is the order
		// removeSeparatorView expects.
		parent2.addView(separatorView);

		if(this.settings.useCursorImage != true) {
			parent2.addView(hiddenCursor);
		}

		if(this.firstSeparator)	{
			this.firstSeparator = false;
		}

	}

	/**
	 * Warns that input is shorter than minLength; the default text is minLength followed by a
	 * decoded suffix, and a custom minLengthMessage replaces it.
	 */
	private void showErrorDialog() {
		String minLengthMessage = this.settings.minLength + StringRes.decode("");
		if(this.settings.minLengthMessage != null && this.settings.minLengthMessage.length() > 0) {
			minLengthMessage = this.settings.minLengthMessage;
		}

		String ok = StringDecoder.decode("");
		switch(this.settings.language) {
			case 0: {
				ok = StringDecoder.decode("");
				break;
			}
			case 2: {
				ok = StringRes.decode("");
				break;
			}
		}

		AlertDialog.Builder builder;
		// With a title the message goes in the body; without one the message itself becomes the
		// dialog title.
		if(this.settings.alertDialogTitle != null && this.settings.alertDialogTitle.length() > 0) {
			builder = new AlertDialog.Builder(this.context).setTitle(this.settings.alertDialogTitle).setMessage(minLengthMessage);
			builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			}).show();
		}
		else {
			builder = new AlertDialog.Builder(this.context).setTitle(minLengthMessage);
			builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * Must run before showKeypad: it stores the views, picks the key, normalises settings, clears
	 * input, and prepares sound and window flags.
	 */
	public void setup(Intent intent, FrameLayout keypadFrame, EditText editText,
			HorizontalScrollView scrollView, LinearLayout keyContainer,
			ImageButton clearButton, RelativeLayout container2) {
		this.keypadFrame = keypadFrame;
		this.editText = editText;
		this.keyContainer = keyContainer;

		keyContainer.setContentDescription((CharSequence)(StringRes.decode("")));
		this.scrollView = scrollView;
		scrollView.setContentDescription(StringDecoder.decode(""));
		this.keypadContainer = container2;

		this.clearButton = clearButton;

		// All five visibility flags start as true.
		for(int i = 0; i < 5; i ++) {
			this.visibleFlags[i] = true;
		}

		byte[] encKey = null;

		// The container's background is cleared so only the preview buttons are drawn in it.
		if(this.keypadContainer != null) {
			// Remove initial background image
			this.keypadContainer.setBackground(null);
		}

		new Exception().getStackTrace();

		int customSettings = intent.getIntExtra("", 0);
		// A missing key string becomes empty before keyState is built from it.
		String key = intent.getStringExtra("");
		key = (key == null)?"":key;

		this.keyState = new TransKeyCipher(key);

		byte[] value_md5 = intent.getByteArrayExtra("");
		byte[] value_1DImage = intent.getByteArrayExtra("");
		int value_isNoneKey = intent.getIntExtra("", 0);

		// With a zero customSettings extra a fresh key is generated and all key extras are
		// ignored.
		if(customSettings != 0) {
			if(value_md5 != null) {
				try {
					// Derivation gets value_isNoneKey as its fourth argument when the second array
					// is non-empty, and 1024 with an empty array otherwise; both ask for 16 bytes.
					if(value_1DImage != null && value_1DImage.length != 0) {
						encKey = KeyDerivation.derive("", value_md5, value_1DImage, value_isNoneKey, 16);
					} else {
						encKey = KeyDerivation.derive("", value_md5, new byte[]{}, 1024, 16);
					}
				} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
					StringDecoder.decode("");
					e.getStackTrace().toString();
				} catch (Exception e) {
					StringRes.decode("");
					e.getStackTrace().toString();
				}

				// If derivation fails or returns null, a key taken directly from the extras is
				// used.
				if(encKey != null) {
					this.keyState.setKey(encKey);
				} else {
					byte[] fallbackKey = intent.getByteArrayExtra("");
					this.keyState.setKey(fallbackKey);
				}
			} else {
				// Without the first array, a key from the extras is used, or a fresh one is
				// generated if absent.
				encKey = intent.getByteArrayExtra("");
				if(encKey != null) {
					this.keyState.setKey(encKey);
				} else {
					this.keyState.generateKey();
				}
			}
		} else {
			this.keyState.generateKey();
		}

		// initialize settings

		this.settings = new KeypadOptions(intent.getExtras());
		// The max- and min-length alert flags are copied into fields checked on every key press.
		this.showPreview = this.settings.useCustomMaxAlert;
		this.allowCancel = this.settings.useCustomMinAlert;


		// A maxLength of 0 or less becomes 16, and a negative minLength becomes 0.
		if(this.settings.maxLength <=0) {
			this.settings.maxLength = 16;
		}

		if(this.settings.minLength < 0) {
			this.settings.minLength = 0;
		}

		// Any inputType outside 0-4 falls back to 0.
		if(this.settings.inputType != 0 && this.settings.inputType != 1&& this.settings.inputType != 2 && this.settings.inputType != 3 && this.settings.inputType != 4) {
			this.settings.inputType = 0;
		}


		if(this.settings.label == null) {
			this.settings.label = "";
		}

		// setting is forced to 0 or 1; only 1 adds the device key extras to results.
		this.settings.setting = intent.getIntExtra("", 0);

		if(this.settings.setting != 1) {
			this.settings.setting = 0;
		}


		// The margins are converted from dp to px: 10 at a density of 2.0 becomes 20.
		this.settings.keypadMargin = (int)(this.settings.keypadMargin * this.density);
		this.settings.keypadTopMargin = (int)(this.settings.keypadTopMargin * this.density);
		this.settings.keypadBottomMargin = (int)(this.settings.keypadBottomMargin * this.density);

		// The reduce rate defaults to 40, and values outside 30-100 become 30; images are drawn at
		// (100 - rate)%, so 40 gives 60%.
		this.settings.editCharReduceRate = intent.getIntExtra("", 40);
		// Validate editCharReduceRate value
		if(this.settings.editCharReduceRate < 30 || this.settings.editCharReduceRate > 100) {
			this.settings.editCharReduceRate = 30;
		}

		if(this.clearButton != null) {
			this.clearButton.setOnClickListener(this);
		}

		// Hide the clear button and adjust scrollview margin when talkback support is off
		if(this.settings.useTalkBack != true)	{

			// Without talkback support, the clear button is removed from layout and the scroll
			// view gets 8 dp side margins in its place.
			if(this.clearButton != null) {
				this.clearButton.setVisibility(View.GONE);
			}

			if(this.scrollView != null)	{
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.scrollView.getLayoutParams();
				int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.context.getResources().getDisplayMetrics());
				params.setMargins(pixels, 0, pixels, 0);
			}
		}

		// Input is cleared here, before the edit box and theme are read.
		resetInput();

		if(this.editText != null) {

			// The size is read before the hint size is applied, because setTextSize changes the
			// field's text size as well.
			this.textSize = this.editText.getTextSize();
			if(this.settings.hintTextSize > 0) {
				// Hint text size unit is SP
				this.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.settings.hintTextSize);
			}
			this.editText.setHintTextColor(Color.GRAY);

			// Any text already in the edit box is deleted, so only the keypad row shows input.
			Editable editable = this.editText.getText();
			int len = editable.length();
			if (len > 0)
			{
				editable.delete(0, len);
			}
		}

		int windowStyle;
		// The theme id is read through reflection on a Context method; any failure leaves 0, which
		// matches none of the fullscreen themes.
		try {
			Method method = Context.class.getMethod(StringDecoder.decode(""));
			method.setAccessible(true);
			windowStyle = (Integer) method.invoke(this.context);

		} catch (Exception e) {
			e.printStackTrace();
			windowStyle = 0;
		}

		// Fullscreen themes set useFullscreenTheme, so onSuccess stops measuring the window top.
		if(windowStyle == android.R.style.Theme_Black_NoTitleBar_Fullscreen
		|| windowStyle == android.R.style.Theme_NoTitleBar_Fullscreen
		|| windowStyle == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
		|| windowStyle == android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen
		|| windowStyle == android.R.style.Theme_Light_NoTitleBar_Fullscreen) {

			this.settings.useFullscreenTheme = true;
		}

		// Show the previously entered input according to inputType
		if(this.settings.secretPrefix.length() > 0 ) {
			// Rebuilds the row from stored blocks when secretPrefix is non-empty; the image types
			// are handled first.
			int type = this.settings.inputType ;
			if(type == 0 || type == 2 || type == 4 || type == 3 ) {
				byte[] decryptBuf;

				decryptBuf = new byte[16];
				if(this.settings.secretLength > 0) {
					for(int i = 0; i < this.settings.secretLength; i++) {
						type = this.settings.inputType;

						int notifySelect;

						// Types other than 0 show only the last key, the rest are masked
						if(type != 2 && type != 3 && type != 4 && type != 1 || i == this.settings.secretLength - 1) {
							// Block i is decoded to recover the keypad type and key index stored
							// by onError.
							System.arraycopy(this.settings.patternBytes, i*16, decryptBuf, 0, 16);
							byte[] decrypted = new byte[16];
							this.keyState.cipher.decrypt(TransKeyCipher.EMPTY_BYTES, decryptBuf, 16, decrypted);
							// Reverses the +1 offsets, so a block starting 6, 4 means type 5,
							// index 3.
							int keypadType = decrypted[0] -1;
							int selectIndex = decrypted[1] -1;
							int type2;
							// The type picks the table for that keypad, indexed by the key index;
							// unknown types use 0.
							switch(keypadType) {

								case 4 :
									type2= TransKeyActivity.H[selectIndex];
									break;
								case 5 :
									type2= TransKeyActivity.G[selectIndex];
									break;
								case 6 :
									type2= TransKeyActivity.E[selectIndex];
									break;
								case 7 :
									type2= TransKeyActivity.B[selectIndex];
									break;
								case 8 :
									type2= TransKeyActivity.F[selectIndex];
									break;
								case 9 :
									type2= TransKeyActivity.C[selectIndex];
									break;
								default :
									type2 = 0;
									break;
							}

							StringBuilder builder;
							String path;
							int decryptedChar = (char)TransKeyCipher.permute16(type2);
							String key1;

							if(Character.isLowerCase((char)decryptedChar))
							{

								// Lowercase letters map to keyPrefixes[0] plus their offset from
								// 'a', so 'c' gives index 2.
								decryptedChar = decryptedChar - 'a';
								builder = new StringBuilder();

								path = keyPrefixes[0];

								key1 = builder.insert(0, path).append(decryptedChar).toString();
							}
							else if(Character.isUpperCase((char)decryptedChar))
							{
								// Uppercase letters use keyPrefixes[1] plus their offset from 'A'.
								decryptedChar = decryptedChar - 'A';
								builder = new StringBuilder();
								path = keyPrefixes[1];

								key1 = builder.insert(0, path).append(decryptedChar).toString();
							}
							else if(Character.isDigit((char)decryptedChar))
							{
								// Digits use keyPrefixes[2] with the key index, not the character
								// value.
								builder = new StringBuilder();
								path = keyPrefixes[2];

								key1 = builder.insert(0, path).append(selectIndex).toString();
							}
							else if(Character.isWhitespace((char)decryptedChar))
							{
								key1 = StringRes.decode("");

							}
							else
							{
								// Other characters at index 10-20 also use keyPrefixes[2]; from 21
								// upward the index drops by 11 (25 becomes 14) under
								// keyPrefixes[3].
								if(selectIndex >= 10 && selectIndex < 21)
								{
									builder = new StringBuilder();
									path = keyPrefixes[2];

									key1 = builder.insert(0, path).append(selectIndex).toString();
								}
								else
								{
									if(selectIndex >= 21)
									{
										selectIndex = selectIndex - 11;
									}

									builder = new StringBuilder();
									path = keyPrefixes[3];

									key1 = builder.insert(0, path).append(selectIndex).toString();
								}
							}

							notifySelect = this.context.getResources().getIdentifier(key1, StringDecoder.decode(""), this.context.getPackageName());
						}
						else {
							// Earlier keys of masked types show the fixed mask image.
							notifySelect = this.context.getResources().getIdentifier("", StringDecoder.decode(""), this.context.getPackageName());
						}

						Drawable friendKey = this.context.getResources().getDrawable(notifySelect);

						// Restored images scale with scaleRate directly, not cachedScale.
						ImageView imageView = new AppContext(this, this.context);
						// Shrink if option to shrink is given
						if(this.settings.editCharReduceRate > 0) {
							int dw = (int)((100 - this.settings.editCharReduceRate) * friendKey.getIntrinsicWidth() / 100.0f * this.scaleRate);

							int dh = (int)((100 - this.settings.editCharReduceRate) * friendKey.getIntrinsicHeight() / 100.0f * this.scaleRate);

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dw, dh);

							imageView.setLayoutParams(params);
						}

						imageView.setImageDrawable(friendKey);

						this.keyContainer.addView(imageView);
					}
				}


			}
			else {
				// The text type gets one empty InputTextView per placeholder character, sized like
				// new input in onError.
				if(this.settings.secretPrefix.length() > 0) {
					for(int i = 0; i < this.settings.secretPrefix.length(); i++) {
						TextView textView = new InputTextView(this, this.context);

						textView.setText("");
						textView.setTextColor(Color.BLACK);

						float textSize = this.textSize;
						if(this.settings.editCharReduceRate > 0) {
							textSize = (float)(textSize * (100 - this.settings.editCharReduceRate) / 100.0f * this.scaleRate * 0.75);
						}
						textView.setTextSize(textSize);

						LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						separatorParams.rightMargin = (int)(this.density * 3.0f);
						separatorParams.gravity = Gravity.CENTER;
						textView.setLayoutParams(separatorParams);
						this.keyContainer.addView(textView);
						int notifyKeyCode = this.context.getResources().getIdentifier("", StringRes.decode(""), this.context.getPackageName());

						Drawable friendKey = this.context.getResources().getDrawable(notifyKeyCode);
					}
					if(this.settings.showCursor)
						addSeparatorView(this.keyContainer, this.context);
				}

			}
		}

		// The keypad starts hidden; showKeypad makes it visible.
		if(this.keypadView != null)
			this.keypadView.setVisibility(View.INVISIBLE);

		if(this.keypadFrame != null)
			this.keypadFrame.setVisibility(View.INVISIBLE);

		// Load sound resource
		if(this.settings.playButtonSound) {
			Context context2 = this.context;
			// Up to 5 streams on the music stream; load returns the id that onError plays.
			this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			String sndFileName = StringRes.decode("");

			int rawId = this.context.getResources().getIdentifier(sndFileName, StringDecoder.decode(""), context2.getPackageName());

			if(rawId != 0)
				this.soundId = this.soundPool.load(context2, rawId, 1);

		}

		// Block screen capture
		if(this.settings.preventCapture == true) {
			((Activity)this.context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
			StringRes.decode("");
		}
		else {
			StringDecoder.decode("");
		}
	}

	/**
	 * The Boolean is unboxed on assignment.
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * Each show starts from empty input: previews hidden, keypad activated, key ensured, frame
	 * slid up from one height below, input reset, then the license-checked switch.
	 */
	@SuppressLint("NewApi")
	public void showKeypad(int keypadType) {

		hideAllChildren();
		setActive(true);

		this.keypadMode = keypadType;

		// A missing key is regenerated, as in reshow.
		byte[] key = this.keyState.keyHolder.key;
		if(key == null || key.length == 0)	{
			this.keyState.generateKey();
		}

		FrameLayout v = this.keypadFrame;

		// The slide-up animation is skipped when emptyOption is set, as in animateSlide.
		if(this.settings.useKeypadAnimation == true && this.settings.emptyOption != true) {
			StringRes.decode("");
			setActive(true);
			AnimationSet set = new AnimationSet(true);
			Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slideUp.setDuration(300);
			set.addAnimation(slideUp);
			v.startAnimation(set);

		}

		if(this.keypadFrame != null) {
			this.keypadFrame.setVisibility(View.VISIBLE);
		}

		if(this.keypadView != null) {
			this.keypadView.setVisibility(View.VISIBLE);
		}

		// The input is reset before the switch, so the cursor and hint match an empty field.
		resetInput();
		switchKeypad(keypadType);
		refreshViewState();
		refreshPreview();
	}

	/**
	 * Back acts like Done: below minLength it warns, or does nothing when allowCancel is set;
	 * otherwise it finishes through listener.done, not cancel.
	 */
	public void handleBack() {
		if(this.settings.minLength > 0 && this.settings.secretLength < this.settings.minLength) {
			if(this.allowCancel != true) {
				showErrorDialog();
				return;
			}
		}
		else {
			if(this.settings.showCursor)
				removeSeparatorView(this.keyContainer);
			finishWithDone(null);
		}

	}

}
