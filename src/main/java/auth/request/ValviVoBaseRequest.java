/*
 * Abstract base for the app's JSON POST calls to the bridge server, built on the network library's
 * OkHttp JSON request interface. A subclass supplies the request parameter object, which is
 * returned as the parameters, and the response type T, which the per-instance Gson converter
 * decodes. This base fixes the URL, method, headers and the 30000 connect and read timeouts, and
 * it sends errors through GatewayErrorHandler. Every other interface member defers to the
 * interface's DefaultImpls, which gives the library's default behaviour.
 */
package auth.request;

import android.os.Build;

import com.renlazo.network.adapter.http.BMRequestType;
import com.renlazo.network.converter.BMIConverter;
import com.renlazo.network.converter.impl.BMGsonConverter;
import com.renlazo.network.error.BMIErrorHandler;
import com.renlazo.network.request.BMHttpMethod;
import com.renlazo.network.request.BMIRequestParameter;
import com.renlazo.network.request.okhttp.BMIOKHttpJsonRequest;
import com.renlazo.network.response.BMResponseWrapper;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseRequestParam;
import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseResponse;

import kotlin.coroutines.Continuation;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.settings.AppUrls;

public abstract class ValviVoBaseRequest<T  extends ValviVoBaseResponse> implements BMIOKHttpJsonRequest<T>{
    @NotNull
    public final ValviVoBaseRequestParam requestParam;
    @Nullable
    public final BMIConverter<T> converter;

    /**
     * Holds the call as stored by setCall; it is null until one is set.
     */
    @Nullable
    public Call call;

    public ValviVoBaseRequest(@NotNull ValviVoBaseRequestParam requestParam){
        this.requestParam = requestParam;
        // Set only here, so getUniqueResponseConverter returns a converter for this class despite
        // the Nullable annotation.
        converter = new BMGsonConverter<>();
    }

    @Override
    public BMIRequestParameter getParameters() {
        return requestParam;
    }

    @Override
    public long getConnectTimeout() {
        // Connect and read use the same value; write and call timeouts come from the library
        // defaults.
        return 30000;
    }

    @Override
    public long getReadTimeout() {
        return 30000;
    }

    @NotNull
    @Override
    public String getBaseUrl() {
        return AppUrls.bridgeUrl;
    }

    @NotNull
    @Override
    public LinkedHashMap<String, String> getHeaders() {
        // Starts from the library's default headers and then adds two; put replaces any default
        // that has the same key.
        LinkedHashMap<String, String> headers = BMIOKHttpJsonRequest.DefaultImpls.getHeaders(this);
        headers.put("accept", "application/json");
        // Ends with the device model and the Android release, so a Pixel 8 on Android 14 gives
        // "(Pixel 8/14)".
        headers.put("User-Agent", "ExampleAuthAndroid/1.1.20(" + Build.MODEL + "/" + Build.VERSION.RELEASE + ")");
        return headers;
    }

    @NotNull
    @Override
    public BMHttpMethod getApiMethod() {
        // Every request built on this base uses POST.
        return BMHttpMethod.Post.INSTANCE;
    }

    @NotNull
    @Override public BMIErrorHandler getUniqueErrorHandler() {
        // Errors for these requests go through GatewayErrorHandler, which wraps them as
        // ValviVoGatewayException.
        return new GatewayErrorHandler();
    }

    @Nullable
    @Override public BMIConverter<T> getUniqueResponseConverter() {
        return converter;
    }

    @Nullable
    @Override public Call getCall() {
        return this.call;
    }

    @Override public void setCall(@Nullable Call call) {
        this.call = call;
    }

    @NotNull
    @Override
    public String buildQueryParameter(@NotNull String parameter) {
        return BMIOKHttpJsonRequest.DefaultImpls.buildQueryParameter(this, parameter);
    }

    @Nullable
    @Override
    public Object call(@NotNull Continuation<? super BMResponseWrapper> continuation) {
        // Runs the request through the library's default suspend implementation; it returns either
        // the BMResponseWrapper or Kotlin's coroutine suspension marker.
        return BMIOKHttpJsonRequest.DefaultImpls.call(this, continuation);
    }

    @Override
    public void cancel() {
        BMIOKHttpJsonRequest.DefaultImpls.cancel(this);
    }

    @Nullable
    @Override
    public RequestBody generateRequestBody() {
        return BMIOKHttpJsonRequest.DefaultImpls.generateRequestBody(this);
    }

    @Override
    public long getCallTimeout() {
        return BMIOKHttpJsonRequest.DefaultImpls.getCallTimeout(this);
    }

    @NotNull
    @Override
    public OkHttpClient getHttpClient() {
        return BMIOKHttpJsonRequest.DefaultImpls.getHttpClient(this);
    }

    @NotNull
    @Override
    public Charset getRequestEncoding() {
        return BMIOKHttpJsonRequest.DefaultImpls.getRequestEncoding(this);
    }

    @NotNull
    @Override
    public BMRequestType getRequestType() {
        return BMIOKHttpJsonRequest.DefaultImpls.getRequestType(this);
    }

    @NotNull
    @Override
    public Charset getResponseEncoding() {
        return BMIOKHttpJsonRequest.DefaultImpls.getResponseEncoding(this);
    }

    @Override
    public boolean getUseCustomizeHttpClient() {
        return BMIOKHttpJsonRequest.DefaultImpls.getUseCustomizeHttpClient(this);
    }

    @Override
    public long getWriteTimeout() {
        return BMIOKHttpJsonRequest.DefaultImpls.getWriteTimeout(this);
    }
}
