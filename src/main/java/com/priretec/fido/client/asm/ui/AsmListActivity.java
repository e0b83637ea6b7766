/*
 * Shows the authenticators that the UAF processor returns as a grid of toggle buttons and reports
 * the user's choice back to the caller through a ResultReceiver. onCreate reads the request type
 * and the receiver from the intent, then prepareAuthenticatorInfos loads the grouped authenticator
 * arrays. With exactly one group, a registration or authentication request goes out at once for
 * each of its authenticators. Otherwise setupViews builds the layout and
 * populateAuthenticatorButtons fills it. Each button keeps its item group as its plain tag and the
 * chosen authenticator under a keyed tag whose key is contentViewResId. The select button or
 * one-touch mode runs sendSelectedResult, which sends the chosen AAIDs with RESULT_OK; failures go
 * through abortWithCode, which resets shared ASM and UAF state and sends RESULT_CANCELED with an
 * error code.
 */
package com.priretec.fido.client.asm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.priretec.fido.client.asm.process.ASMManager;
import com.priretec.fido.client.asm.process.ASMRequester;
import com.priretec.fido.client.process.UAFProcessor;
import com.priretec.fido.uaf.application.ServerResponse;
import com.priretec.fido.uaf.auth.common.AuthStatus;
import com.priretec.fido.uaf.exception.UAFException;
import com.priretec.fido.uaf.protocol.AuthenticatorInfo;
import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.touchen.onepass.sdk.BuildConfig;
import com.dalleria.touchen.onepass.sdk.OPBaseActivity;
import com.dalleria.touchen.onepass.sdk.common.RaonAlert;
import com.dalleria.touchen.onepass.sdk.common.RaonUtil;
import com.dalleria.touchen.onepass.sdk.common.RaonWakeLock;
import com.dalleria.touchen.onepass.sdk.data.OPDataManager;
import com.dalleria.touchen.onepass.sdk.data.OPPropertyManager;
import com.dalleria.touchen.onepass.sdk.structs.AppendJobList;
import com.dalleria.touchen.onepass.sdk.structs.AuthenticatorListItems;
import com.dalleria.touchen.onepass.sdk.structs.AuthenticatorTypeList;
import com.dalleria.touchen.onepass.sdk.structs.AuthenticatorVendorInfo;

import java.util.ArrayList;

public class AsmListActivity extends OPBaseActivity implements View.OnClickListener
{
    /**
     * Tag passed as the first argument to every log call in this class.
     */
    private static final String CLASS_NAME = "AsmListActivity";

    /**
     * Layout id assigned in setupViews before any button exists. It is also the key of the keyed
     * tag that holds each button's selected authenticator, so it must be set before the click and
     * select paths read that tag.
     */
    private int contentViewResId;
    /**
     * True between onPause and onResume; setupViews does not rebuild the layout while it is set.
     */
    private boolean isPaused = false;
    /**
     * Request type read from the intent extras in onCreate. Only "Reg" and "Auth" are accepted;
     * any other value makes both send paths throw UAFException(20).
     */
    private String uafType;
    /**
     * Number of authenticator groups from the last prepareAuthenticatorInfos call. It is static,
     * so all instances share it, and it is reset to 0 at the start of each call.
     */
    public static int uiheaders;
    public static final String uiUAFType = "";
    public static final String uiUAFAppID = "";
    public static final String DATA = "DATA";
    public static final String RESULT = "RESULT";
    public static final String ERRORCODE = "ERRORCODE";
    public static final String ERRORMSG = "ERRORMSG";

    /**
     * Toggle buttons in the order they were placed. Each populateAuthenticatorButtons call
     * replaces it and onDestroy drops it; the uncheck and select loops walk it.
     */
    public ArrayList<ToggleButton> listTypeButton;

    public static final String HeaderPrefix = "Choice ";
    /**
     * Next free slot in arrSendAAID. addSendAAID advances it and nothing in this class sets it
     * back.
     */
    private int indexSendAAID = 0;

    public static ExpandableListView expListView;

    /**
     * Every authenticator sent or selected, in order. Its length is the total number of
     * authenticators across all groups, fixed by prepareAuthenticatorInfos.
     */
    private AuthenticatorInfo [] arrSendAAID;
    /**
     * Grouped authenticators as returned by UAFProcessor.getAuthenticatorInfos. It stays null
     * until prepareAuthenticatorInfos finds at least one group, and setupViews checks for that.
     */
    private AuthenticatorInfo [][] arrAuthenticatorInfo;

    /**
     * Receiver that gets the result of this activity.
     */
    private ResultReceiver mResultReceiver = null;

    /**
     * Loads every authenticator from all groups into the shared type list, then inflates one
     * toggle button per list item in balanced rows. The column limit is 8 in landscape and 4
     * otherwise. A count below the limit gives a single row; a larger count gives
     * ceil(count/limit) rows, each about ceil(count/rows) wide. Returns early after abortWithCode
     * when the list is missing (6082) or empty (5).
     */
    public void populateAuthenticatorButtons(AuthenticatorInfo[][] arrAuthenticatorInfo, int orientation)
    {
        OnePassLogger.d(CLASS_NAME, AuthStatus.decode(""), ServerResponse.decode(""));
        final int numberOfCols;
        int numberOfRows;
        int colsInRow;
        int authTypeCount;
        int rowIndex = 0; // 현재 행
        int colIndex = 0; // 현재 열
        int buttonId = 0; // 버튼 ID

        // Layout
        LinearLayout linearLayoutButtonRows;
        LinearLayout linearLayoutButtonCols;

        LinearLayout viewButtonRow = null;
        View viewButtonCol = null;

        // Button
        ToggleButton toggleButton = null;

        OnePassLogger.i(CLASS_NAME, AuthStatus.decode(""), ServerResponse.decode("") + orientation);

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            numberOfCols = 8;
        }
        else{
            numberOfCols = 4;
        }

        // A fresh list each call, so a rebuild after rotation forgets which buttons were checked.
        listTypeButton = new ArrayList<ToggleButton>();

        // Row 레이아웃 설정
        linearLayoutButtonRows = (LinearLayout) findViewById(RaonUtil.getResourceID(AuthStatus.decode(""), ServerResponse.decode(""), this));
        LayoutInflater inflater = (LayoutInflater) getSystemService(AuthStatus.decode(""));

        AuthenticatorTypeList authTypeList = OPDataManager.getAuthenticatorTypeList();
        if(null == authTypeList){
            OnePassLogger.e(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
            abortWithCode((short) 6082);
            OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
            return;
        }

        OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        // The shared list is cleared first so items from an earlier build are not counted twice.
        authTypeList.clearItems();
        for (AuthenticatorInfo[] authenticatorInfo : arrAuthenticatorInfo) {
            for(AuthenticatorInfo info: authenticatorInfo) {
                // A null entry is only logged; it is still passed on to addAuthenticator.
                if (null == info) {
                    OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
                }

                authTypeList.addAuthenticator(info);
            }
        }

        OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        // Counts items in the type list after grouping, which can differ from the raw number of
        // authenticators.
        authTypeCount = authTypeList.getAuthTypeCount();

        if(authTypeCount <= 0) {
            OnePassLogger.e(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
            abortWithCode((short) 5);
            OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
            return;
        }

        // Example in portrait (limit 4) with 6 items: 6/4 = 1 row, and the remainder bumps it to
        // 2. Then colsInRow = 6/2 = 3, with no remainder, so the first row gets 3 buttons.
        numberOfRows = authTypeCount / numberOfCols;
        if(numberOfRows > 0)
        {
            // Round the row count up
            if(authTypeCount % numberOfCols != 0){
                ++numberOfRows;
            }

            colsInRow = authTypeCount / numberOfRows;

            // Round the column count up
            if(authTypeCount % numberOfRows != 0){
                ++colsInRow;
            }
        }
        else{
            // Fewer items than the limit: all of them go in one row.
            numberOfRows = 1;
            colsInRow = authTypeCount;
        }

        // Prepares the type list before the loops draw items from it with getNextItems.
        authTypeList.setInitPos();

        for(rowIndex = 0; rowIndex < numberOfRows; ++rowIndex) {
            // One row view is inflated per row, and buttons go into its inner container found on
            // the next line.
            viewButtonRow = (LinearLayout) inflater.inflate(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this), null);
            linearLayoutButtonCols = (LinearLayout) viewButtonRow.findViewById(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this));
            for(colIndex = 0; colIndex < colsInRow; ++colIndex){
                // Each button is inflated inside its own wrapper view, and the wrapper is added to
                // the row. When getNextItems returns null, the wrapper is dropped and buttonId
                // does not advance.
                viewButtonCol = (View)inflater.inflate(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this), null);
                toggleButton = (ToggleButton)viewButtonCol.findViewById(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this));
                AuthenticatorListItems aii = authTypeList.getNextItems();
                if(aii == null){
                    OnePassLogger.w(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
                    continue;
                }

                // Setting toggle button image and text
                toggleButton.setBackgroundDrawable(getResources().getDrawable(aii.backImage, null));
                toggleButton.setText("");
                toggleButton.setTextOff("");
                toggleButton.setTextOn("");
                // The plain tag holds the item group. onClick reads it back to learn how many
                // authenticators the button stands for.
                toggleButton.setTag(aii);
                // Ids start at 1000 and rise by one per placed button, so each button's id is
                // distinct among them. uncheckOtherButtons matches on this id.
                toggleButton.setId(buttonId + 1000);
                linearLayoutButtonCols.addView(viewButtonCol);
                listTypeButton.add(toggleButton);
                ++buttonId;
                toggleButton.setOnClickListener(this);

            }

            // Columns for the next row
            colsInRow = authTypeCount - buttonId;

            // If what remains still fills a full limit, the balanced width is reused; otherwise
            // the remainder becomes the width of the last row. In the 5-item example, 2/4 = 0, so
            // the last row has 2 buttons.
            if(colsInRow/numberOfCols > 0){
                colsInRow = authTypeCount / numberOfRows;

                // Round the column count up
                if( authTypeCount % numberOfRows != 0){
                    ++colsInRow;
                }
            }

            linearLayoutButtonRows.addView(viewButtonRow);
        }
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    /**
     * Loads the grouped authenticators and returns the number of groups, or -1 after
     * abortWithCode(5) when there are none. It also sizes arrSendAAID to the total across groups.
     * Example: groups of 2 and 3 return 2 and give arrSendAAID a length of 5.
     */
    private int prepareAuthenticatorInfos()
    {
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        int iAuthenticatorInfo = 0;
        uiheaders = 0;

        if ((UAFProcessor.getAuthenticatorInfos() == null) || (UAFProcessor.getAuthenticatorInfos().length == 0)) {
            abortWithCode((short) 5);
            OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
            return -1;
        }

        arrAuthenticatorInfo = UAFProcessor.getAuthenticatorInfos();
        uiheaders = arrAuthenticatorInfo.length;

        iAuthenticatorInfo = 0;
        for (AuthenticatorInfo[] authenticatorInfo : arrAuthenticatorInfo) {
            for(AuthenticatorInfo p_authenticatorInfo: authenticatorInfo) {
                iAuthenticatorInfo++;
            }
        }
        arrSendAAID = new AuthenticatorInfo[iAuthenticatorInfo];

        OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + uiheaders);
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        return uiheaders;
    }


    /**
     * Static access to the tag key, used from the anonymous dialog listeners as well as from
     * instance code.
     */
    public static int getContentViewResId(AsmListActivity asmListActivity) {
        return asmListActivity.contentViewResId;
    }

    private void reset() {

    }

    /**
     * Unchecks every button whose id differs from checkedButtonId and clears its keyed selection,
     * so at most one button stays chosen. onResume passes -1, which matches no button because
     * button ids start at 1000, so every button is cleared. A null list is only logged.
     */
    private void uncheckOtherButtons(int checkedButtonId) {
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        ToggleButton toggleButton;
        if(null == listTypeButton){
            OnePassLogger.w(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        } else {
            for (int i = 0; i<listTypeButton.size(); ++i) {
                toggleButton = listTypeButton.get(i);
                if(toggleButton.getId() == checkedButtonId ) {

                }
                else {
                    OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + ((View)toggleButton.getParent()).getId());
                    toggleButton.setChecked(false);
                    toggleButton.setTag(getContentViewResId(this), null);
                }
            }
        }
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    /**
     * Appends to arrSendAAID at indexSendAAID. prepareAuthenticatorInfos must have run first so
     * the array exists.
     */
    private void addSendAAID(AuthenticatorInfo authenticatorInfo)
    {
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        arrSendAAID[indexSendAAID++] = authenticatorInfo;
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }


    /**
     * Base cancel handling runs first, then the activity aborts with code 3.
     */
    @Override
    public void onCancel() {
        super.onCancel();
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        abortWithCode((short) 3);
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    /**
     * Static bridge that lets the anonymous dialog listener start the private submit path on the
     * activity it belongs to.
     */
    public static void runSelection(AsmListActivity instance)
    {
        instance.submitSelection();
    }

    /**
     * Static bridge that lets the confirm listener reach the private abortWithCode.
     */
    public static void reportError(AsmListActivity instance, short errCode)
    {
        instance.abortWithCode(errCode);
    }

    /**
     * Handles three kinds of view. The select button sends the selection, and a UAFException
     * aborts with its code. The cancel button aborts with code 3, or first asks for confirmation
     * when cancel popups are enabled. A toggle button records which authenticator was chosen. The
     * toggle branch matches the exact ToggleButton class, not subclasses.
     */
    @Override
    public void onClick(View v)
    {
        ToggleButton toggleButton;
        final int viewID = v.getId();
        OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + viewID);
        if (v.getId() == RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this)) {
            OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
            try {
                sendSelectedResult();
            } catch (UAFException e) {
                e.printStackTrace();
                abortWithCode((short) e.getErrorCode());
            }
        } else if(v.getId() == RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this)){
            OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));

            // check cancel popup.
            if(!OPPropertyManager.IsEnableCancelPopup()) {
                abortWithCode((short) 3);
            } else {
                AlertDialog.Builder alert = new RaonAlert(this);
                String header = getString(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this));
                alert
                       .setTitle(OPDataManager.getPopupTitle(this))
                       .setMessage(header)
                       .setNegativeButton(getString(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this)),
                               new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       OnePassLogger.i(CLASS_NAME, RaonWakeLock.decode(""), BuildConfig.decode(""));
                                       dialog.dismiss();
                                   }
                               })
                       .setPositiveButton(getString(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this)),
                               new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       OnePassLogger.i(CLASS_NAME, AuthenticatorVendorInfo.decode(""), AppendJobList.decode(""));
                                       dialog.dismiss();
                                       reportError(AsmListActivity.this, (short) 3);
                                   }
                               });
                   alert.show();
            }
        }
        else if (v.getClass() == ToggleButton.class) {
            toggleButton = (ToggleButton) v;

            // Only a newly checked button picks an authenticator.
            if(toggleButton.isChecked())
            {
                final AuthenticatorListItems tag = (AuthenticatorListItems)toggleButton.getTag();
                // A single-item group is chosen directly; a larger group asks the user to pick one
                // from a list.
                int cntAuthItem = tag.getCount();
                final ToggleButton tb = toggleButton;

                // 다른 버튼의 체크를 해제한다.
                uncheckOtherButtons(toggleButton.getId());

                if(cntAuthItem == 1)
                {
                    final AuthenticatorInfo authenticatorInfo = tag.arrAuth.get(0);
                    tb.setTag(getContentViewResId(this), authenticatorInfo /* Selected AAID */);

                    // In one-touch mode, choosing is enough to submit, with no press of the select
                    // button.
                    if(OPDataManager.IsOneTouch())
                    {
                        // Run Reg, Auth.
                        submitSelection();
                    }
                }
                else {
                    // Each label combines the item's title and its AAID, in the same order as
                    // tag.arrAuth, so the tapped index maps straight to an authenticator.
                    final String[] authItems = new String[cntAuthItem];

                    for ( int i = 0; i < cntAuthItem; i++ ){
                        authItems[i] = tag.getAuthItem(i).getTitle() + ServerResponse.decode("") + tag.getAuthItem(i).getAaid() + AuthStatus.decode("");
                    }

                    AlertDialog.Builder alert = new RaonAlert(this);
                    alert.setItems( authItems, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener's index picks the authenticator from the group, and it
                            // is stored under the keyed tag on the button captured in tb.
                            AuthenticatorInfo authenticatorInfo = tag.arrAuth.get(which);
                            tb.setTag(getContentViewResId(AsmListActivity.this), authenticatorInfo /* Selected AAID */);

                            if(OPDataManager.IsOneTouch()) {
                                // Run Reg, Auth.
                                runSelection(AsmListActivity.this);
                            }
                        }
                    } );

                    // Backing out of the list leaves the button unchecked, so sendSelectedResult
                    // does not count it.
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            tb.setChecked(false);
                        }
                    });

                    alert.create();
                    alert.show();
                }
            } else {
                // set tag to null to clear AAID
                toggleButton.setTag(getContentViewResId(this), null);
            }
        }
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    /**
     * Both orientations rebuild the whole layout so the column limit follows the new orientation;
     * other orientation values change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_LANDSCAPE:
                setupViews();
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                setupViews();
                break;
        }
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    /**
     * The result receiver and request type must be read before prepareAuthenticatorInfos, because
     * its abort path sends through the receiver and includes the type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));

        final Intent intent = getIntent();
        final Bundle extras_intent = intent.getExtras();
        uafType = extras_intent.getString("");

        mResultReceiver = intent.getParcelableExtra(ServerResponse.decode(""));

        // With exactly one group, no list is shown: requests go out for each of its
        // authenticators. A -1 result has already aborted; setupViews then only logs, since
        // arrAuthenticatorInfo is still null.
        if(1 == prepareAuthenticatorInfos())
        {
            String sAAID = new String(AuthStatus.decode(""));
            try {
                sendAuthenticatorRequests(arrAuthenticatorInfo[0]);
            } catch (UAFException e) {
                OnePassLogger.e(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + e.getMessage());
                // A request failure ends the activity with the exception's error code.
                abortWithCode((short) e.getErrorCode());
            }
        }
        else {
            setupViews();
        }
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));

        // Dropping the list lets later code see that no buttons exist.
        if(null != listTypeButton ){
            listTypeButton = null;
        }
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        isPaused = true;
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        // Coming back to the screen clears every selection.
        uncheckOtherButtons(-1);
        isPaused = false;
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Builds a bundle with the request type under "UAFIntentType" and the short code under
     * "errorCode". It sets result 255, finishes, then sends RESULT_CANCELED through
     * mResultReceiver, which must not be null.
     */
    private void finishWithErrorCode(short error) {
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + error);

        Bundle resultData = new Bundle();
        resultData.putString("UAFIntentType", uafType);
        resultData.putShort("errorCode", error);

        setResult(255);
        finish();
        mResultReceiver.send(Activity.RESULT_CANCELED, resultData);

        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    /**
     * For each authenticator in the group, it records it in arrSendAAID, then sends a registration
     * or an authentication request according to uafType. An unknown type throws UAFException(20)
     * at the first element. An empty array sends nothing and does not throw.
     */
    private void sendAuthenticatorRequests(AuthenticatorInfo[] authenticatorInfo) throws UAFException
    {
        OnePassLogger.d(CLASS_NAME, AuthStatus.decode(""), ServerResponse.decode(""));

        final Intent intent = getIntent();

        final Bundle extras_intent = intent.getExtras();

        // The request message comes from the same intent extras onCreate read.
        final String uiUAFMessage = extras_intent.getString("");
        RaonUtil.checkTimeEnd(AuthStatus.decode(""));
        RaonUtil.checkTimeStart(ServerResponse.decode(""));
        for (AuthenticatorInfo info : authenticatorInfo) {
            if (uafType.equals("Reg")) {
                addSendAAID(info);
                ASMRequester.sendRegRequest(this, uiUAFMessage, info);
            } else if (uafType.equals("Auth")) {
                addSendAAID(info);
                ASMRequester.sendAuthRequest(this, uiUAFMessage, info);
            } else {
                OnePassLogger.e(CLASS_NAME, AuthStatus.decode(""), ServerResponse.decode(""));
                OnePassLogger.d(CLASS_NAME, AuthStatus.decode(""), ServerResponse.decode(""));
                throw new UAFException(20);
            }
        }

        reset();
        OnePassLogger.d(CLASS_NAME, AuthStatus.decode(""), ServerResponse.decode(""));
    }

    /**
     * Walks the buttons and collects the AAID stored under the keyed tag of each checked one. A
     * checked button with no stored authenticator aborts with 6012 and returns without a result.
     * If at least one AAID was found, they go to the receiver with RESULT_OK and the activity
     * finishes. Otherwise a toast is shown and the screen stays open for another try.
     */
    private void sendSelectedResult() throws UAFException
    {
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));

        final Intent intent = getIntent();
        final Bundle extras_intent = intent.getExtras();
        final String uiUAFMessage = extras_intent.getString("");

        RaonUtil.checkTimeEnd(ServerResponse.decode(""));
        RaonUtil.checkTimeStart(AuthStatus.decode(""));
        int resultIdx = 0;
        final ArrayList<String> selectedAAIDStrings = new ArrayList<>();
        ToggleButton tb;
        for (int i = 0; i<listTypeButton.size(); ++i) {
            tb = listTypeButton.get(i);
            if (tb.isChecked()) {
                final AuthenticatorInfo authenticatorInfo = (AuthenticatorInfo) tb.getTag(getContentViewResId(this));
                if (null != authenticatorInfo) {
                    // resultIdx counts accepted selections; it decides below whether a result is
                    // sent at all.
                    ++resultIdx;
                    OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + authenticatorInfo.getAaid());
                    // Both accepted types handle the selection the same way; the type check only
                    // rejects other values.
                    if(uafType.equals("Reg")) {
                        addSendAAID(authenticatorInfo);
                        selectedAAIDStrings.add(authenticatorInfo.getAaid());
                    }
                    else if(uafType.equals("Auth")) {
                        addSendAAID(authenticatorInfo);
                        selectedAAIDStrings.add(authenticatorInfo.getAaid());
                    }
                    else {
                        OnePassLogger.e(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
                        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
                        throw new UAFException(20);
                    }
                }
                else{
                    OnePassLogger.e(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
                    abortWithCode((short) 6012);
                    OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
                    return;
                }
            }
        }

        reset();

        if(resultIdx > 0) {
            Bundle resultData = new Bundle();
            // The bundle carries RESULT_OK under RESULT as well as the list of chosen AAID
            // strings.
            resultData.putInt(RESULT, Activity.RESULT_OK);
            resultData.putStringArrayList(ServerResponse.decode(""), selectedAAIDStrings);
            // Unlike finishWithErrorCode, the receiver is told before finish is called.
            mResultReceiver.send(Activity.RESULT_OK, resultData);

            /* Close this activity.*/
            setResult(Activity.RESULT_OK);
            finish();

            OnePassLogger.d(CLASS_NAME, AuthStatus.decode(""), ServerResponse.decode(""));
        } else {
            Toast toast = Toast.makeText(this, RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this), Toast.LENGTH_SHORT);
            toast.show();
            OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + resultIdx);
            OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        }


    }

    /**
     * @brief Clears the ASM and UAF state and finishes with the given error code.
     */
    private void abortWithCode(short code)
    {
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + code);
        // Order: ASM state, then UAF state, then the cancel result to the caller.
        ASMManager.reset();
        UAFProcessor.reset();
        finishWithErrorCode(code);
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    /**
     * Runs sendSelectedResult and turns a UAFException into abortWithCode with its code. Used by
     * the one-touch paths.
     */
    private void submitSelection()
    {
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        try
        {
            sendSelectedResult();
        }catch (UAFException e) {
            abortWithCode((short) e.getErrorCode());
            OnePassLogger.e(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + e.getMessage());
        }
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }

    /**
     * Builds the screen unless the activity is paused or no authenticators are loaded. It sets the
     * layout and theme, fills the button grid, wires the select and cancel buttons to onClick, and
     * sets the title font. The title text is replaced only when the request type is not "Reg".
     */
    private void setupViews()
    {
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));

        if (isPaused) {
            OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + isPaused);
        } else if(arrAuthenticatorInfo == null) {
            OnePassLogger.w(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
        } else {
            // set theme and view for customized background
            final int orientation = getResources().getConfiguration().orientation;

            // Must be assigned before populateAuthenticatorButtons, because the button handlers
            // use this id as their tag key.
            contentViewResId = RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this);
            setContentView(contentViewResId);
            setTheme(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this));
            populateAuthenticatorButtons(arrAuthenticatorInfo, orientation);

            final Button button_Sel = (Button) findViewById(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this));
            final Button button_Cancel = (Button) findViewById(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this));

            // Either button may be absent from the layout, so each is wired only if found.
            if(button_Sel != null)
            {
                OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + button_Sel.getId());
                button_Sel.setOnClickListener(this);
            }

            if(button_Cancel != null)
            {
                OnePassLogger.i(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode("") + button_Cancel.getId());
                button_Cancel.setOnClickListener(this);
            }

            final TextView tv = (TextView) findViewById(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this));
            if(tv != null) {

                RaonUtil.setGlobalFont(tv, true);

                if(!uafType.equals("Reg"))
                {
                    tv.setText(RaonUtil.getResourceID(ServerResponse.decode(""), AuthStatus.decode(""), this));

                }
            }

        }
        OnePassLogger.d(CLASS_NAME, ServerResponse.decode(""), AuthStatus.decode(""));
    }
}
