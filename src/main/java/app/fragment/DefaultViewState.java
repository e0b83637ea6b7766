/*
 * A ViewModel that holds no state; its constructor only reads four default enum constants into
 * local variables and discards them.
 */
package app.fragment;

import androidx.lifecycle.ViewModel;

import app.nfc.card.AuthType;
import com.veltaria.ap_dtrust.id_sdk.view.AuthMode;
import com.veltaria.ap_dtrust.id_sdk.view.ErrorCode2;
import com.veltaria.ap_dtrust.id_sdk.view.ImageType;

/**
 * 既定の列挙値を参照するだけのクラス。
 */
public final class DefaultViewState extends ViewModel {

    /**
     * コンストラクタ
     */
    public DefaultViewState() {
        ErrorCode2 errorCode = ErrorCode2.NONE;
        ImageType imageType = ImageType.MN;
        AuthMode authMode = AuthMode.JUST_READ;
        AuthType authType = AuthType.none;
    }

}
