/*
 * Runs one JSON API call for a subclass. requestGet, requestPost or upload store the URL and an
 * optional loading message, show a dialog, then build an HttpRequest against the AppConstants API
 * host and run it. The library callback stores the reply's code and message in instance fields and
 * asks the subclass's parseObject or parseArray for the payload. It then hands the parsed result
 * to handleResponse, which chooses between login, interception, onSuccess and a toast. Success,
 * failure and cancellation all close the dialog first. Because apiUrl, the response fields, the
 * dialog and the request are instance fields, an instance holds the state of one call at a time.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.melrevia.common.view.dialog.CircleLoadingDialog;
import com.melrevia.common.view.dialog.DefaultLoadingDialog;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.HttpRequest;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.JsonCallback;
import com.tortemex.http.callback.JsonUploadCallback;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callback.RequestCallback;
import config.DialogConfig;
import app.router.RouterServices;

public abstract class ApiRequest {
    /**
     * sendRequest builds a request only for modeGet and modePost; upload builds its own.
     */
    private final int modeGet = 0;
    private final int modePost = 1;
    private final int modeUpload = 2;
    private final int modeExtra=3;
    protected String apiUrl = "";
    /**
     * Held weakly, so this reference alone does not keep the activity from being collected;
     * getActivity returns null once it is gone or when none was given.
     */
    private WeakReference<AppCompatActivity> activityRef;
    /**
     * The bound lifecycle ends GET and POST requests at this event, PAUSE by default; upload binds
     * the lifecycle but never applies an end event.
     */
    protected ActivityEvent lifecycleEvent;
    protected LifecycleProvider lifecycleProvider;
    public RequestCallback listener;
    private BaseDialog loadingDialog;
    protected String loadingMessage;
    protected boolean dialogCancelable;
    /**
     * Overwritten by showDialog on every call: true when a loading dialog is shown, false
     * otherwise. handleResponse opens login on code 152 only while this is true.
     */
    protected boolean needLogin;
    /**
     * Passed to JsonCallback by sendRequest only; upload's JsonUploadCallback never receives it.
     */
    private boolean dataIsArray;
    /**
     * Set by onResult from the latest reply; -1 and empty until a reply arrives.
     */
    public int responseCode;
    public String responseMessage;
    /**
     * handleResponse calls onSuccess only when responseCode equals this value.
     */
    public int successCode;
    public String codeKey;
    public String msgKey;
    public String dataKey;
    /**
     * The most recently built request; each new call replaces it, and cancelRequest acts on it.
     */
    protected HttpRequest request;
    /**
     * The activity must be both an MvpAppCompatActivity and an AppCompatActivity, or the casts
     * throw. A null leaves both the provider and the activity unset, so requests are not
     * lifecycle-bound, showDialog never shows a dialog and JsonCallback gets showToast true.
     */
    public ApiRequest(Activity lifecycle, RequestCallback listener) {
        this.lifecycleEvent = ActivityEvent.PAUSE;
        this.loadingDialog = null;
        this.loadingMessage = null;
        this.dialogCancelable = false;
        this.needLogin = true;
        this.dataIsArray = false;
        this.responseCode = -1;
        this.responseMessage = "";
        this.successCode = 100;
        this.codeKey = "code";
        this.msgKey = "msg";
        this.dataKey = "data";
        if (lifecycle == null) {
            LogUtils.log("lifecycle is null");
        } else {
            this.lifecycleProvider = (com.tortemex.mvp.MvpAppCompatActivity)lifecycle;
            ApiRequest.this.activityRef = new WeakReference((AppCompatActivity) lifecycle);
        }

        this.listener = listener;
    }
    
    /**
     * Shows the failure message as an error toast unless the subclass's shouldIgnoreError returns
     * true for it.
     */
    private void showErrorMessage(String errorMsg){
        boolean ignore = shouldIgnoreError(errorMsg);
        if(!ignore){
            ToastUtils.showErrorToast(errorMsg);
        }
    }

    /**
     * Prints the throwable, including its causes, into a string so the callbacks can log it in one
     * line.
     */
    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    /**
     * Does nothing when no request has been built yet or the last one is already cancelled.
     */
    public void cancelRequest() {
        if(request!=null && !request.isCanceled()){
            request.cancel();
        }
    }


    /**
     * Builds a GET or POST from the current apiUrl, the given parameters, the default headers and
     * the lifecycle binding, then executes it with a callback that feeds each outcome back into
     * this object. Any exception thrown while building or starting the request is caught here with
     * no further action, so no subclass hook runs for that call.
     */
    protected void sendRequest(final int mode, Map parameters) {
        try {
            Map<String,Object> headers=RequestHeaders.getHeaders();
            if(mode==modeGet){
                request =new RequestBuilder().get().host(AppConstants.getApiHost())
                        .url(this.apiUrl)
                        .params(parameters)
                        .bindLifecycle(this.lifecycleProvider)
                        .untilEvent(this.lifecycleEvent)
                        .headers(headers)
                        .build();
            }else if(mode==modePost){
                request =new RequestBuilder().post().host(AppConstants.getApiHost())
                        .url(this.apiUrl)
                        .params(parameters)
                        .bindLifecycle(this.lifecycleProvider)
                        .untilEvent(this.lifecycleEvent)
                        .headers(headers)
                        .build();
            }
            // showToast is true only when no lifecycle provider exists, which is the case when the
            // constructor got a null activity.
            boolean showToast = this.lifecycleProvider == null;
            request.execute(new JsonCallback(this.dataIsArray,showToast) {
                @Override
                public void onResult(int responseCodeParam, String responseMessageParam) throws Exception {
                    LogUtils.debug("time:"+System.currentTimeMillis());
                    LogUtils.log("doRequest responseCodeParam:"+responseCodeParam+" responseMessageParam:"+responseMessageParam);
                    // Kept on the instance because handleResponse reads the code and message from
                    // these fields, not from its argument.
                    ApiRequest.this.responseCode = responseCodeParam;
                    ApiRequest.this.responseMessage = responseMessageParam;
                }
                @Override
                public Object parseObject(JSONObject jsonObject) throws Exception{
                    LogUtils.debug("time:"+System.currentTimeMillis());
                    LogUtils.trace();
                    // The subclass's parseObject turns an object reply into the payload.
                    return ApiRequest.this.parseObject(jsonObject);
                }

                @Override
                public Object parseArray(JSONArray array) throws Exception{
                    LogUtils.debug("time:"+System.currentTimeMillis());
                    LogUtils.trace();
                    // Yields null unless a subclass overrides parseArray.
                    return ApiRequest.this.parseArray(array);
                }

                @Override
                public void onParsedData(Object result) {
                    LogUtils.log("HttpObserver onSuccess");
                    LogUtils.log("doRequest onSuccess:"+apiUrl);
                    LogUtils.debug("time:"+System.currentTimeMillis());
                    try {
                        // The dialog is closed before handleResponse, so it is gone even if the
                        // subclass throws; such exceptions are only logged.
                        dismissDialog();
                        handleResponse(result);
                    } catch (Exception e) {
                        LogUtils.log("exception:"+getStackTrace(e));
                    }
                }

                @Override
                public void onFailed(int responseCode, String message) {
                    LogUtils.log("HttpObserver onError");
                    LogUtils.log("doRequest onError:"+apiUrl);
                    try {
                        dismissDialog();
                        // Transport failures go to a toast and never reach handleResponse, so
                        // interceptResponse and onSuccess do not run for them. Exceptions here are
                        // dropped without logging.
                        showErrorMessage(message);
                    } catch (Exception e) {

                    }
                }
                @Override
                public void onCancelTask() {
                    LogUtils.log("HttpObserver onCancel");
                    LogUtils.trace();
                    // The subclass hook runs first, then the dialog is closed.
                    onRequestCancel();
                    dismissDialog();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Decides what a parsed reply does, using the code and message that onResult stored. Outside
     * the 152 case, interceptResponse may claim the reply; if it does not, successCode leads to
     * onSuccess and any other code shows responseMessage as a toast. Example: code 100 with
     * interceptResponse returning false calls onSuccess(data); code 200 only shows the toast.
     */
    protected void handleResponse(Object data)throws Exception{
        LogUtils.log("responseCode:"+this.responseCode+" responseMessage:"+this.responseMessage);
        // Code 152 with needLogin opens login and skips interceptResponse and onSuccess
        // entirely. Without the service, nothing at all happens for this reply.
        if (this.responseCode == 152 && this.needLogin) {
            FYUCenterService service = RouterServices.getUCenterService();
            if(service!=null){
                service.openLogin(getActivity());
            }
        } else {
            // Returning true skips both onSuccess and the toast, leaving the reply entirely to the
            // subclass.
            final boolean isIntercepted = interceptResponse(this.responseCode, this.responseMessage, data);
            if(!isIntercepted) {
                if (this.responseCode == successCode) {
                    onSuccess(data);
                } else {
                    CommonUtils.showToast(responseMessage,false);
                }
            }
        }
    }
    /**
     * Returns null when no activity was given or it has been collected; showDialog checks for this
     * before using it.
     */
    protected AppCompatActivity getActivity(){
        if(activityRef!=null && activityRef.get()!=null){
            return activityRef.get();
        }
        return null;
    }

    /**
     * Closes the dialog only while the activity is not finishing. With no activity, the exception
     * from the null call is absorbed by the catch and nothing is dismissed.
     */
    public void dismissDialog() {
        try {
            if(!getActivity().isFinishing()){
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The order matters: apiUrl and loadingMessage are set before showDialog, which reads the
     * message and sets needLogin, and before sendRequest, which reads apiUrl. A null or empty
     * message means no dialog and no login redirect on code 152.
     */
    public void requestPost(String url, Map parameters, String loadingMessage) {
        LogUtils.log("API_URL:"+url);
        this.apiUrl = url;
        this.loadingMessage = loadingMessage;
        this.showDialog();
        this.sendRequest(this.modePost, parameters);
    }

    /**
     * Follows the same sequence as requestPost but sends a GET.
     */
    public void requestGet(String url, Map parameters, String loadingMessage) {
        this.apiUrl = url;
        LogUtils.log("API_URL:"+this.apiUrl);
        this.loadingMessage = loadingMessage;
        this.showDialog();
        this.sendRequest(this.modeGet, parameters);
    }

    /**
     * Sends a multipart POST of string parameters plus files, adding fixed Accept,
     * Accept-Language, Accept-Encoding and charset entries to the default headers. Unlike
     * sendRequest, it sets no lifecycle end event and does not catch exceptions from building or
     * starting the request.
     */
    protected void upload(String url, Map<String,String> parameters,Map<String,File> files,String loadingMessage) {
        LogUtils.log("API_URL:"+url);
        this.apiUrl = url;
        this.loadingMessage = loadingMessage;
        this.showDialog();
        Map<String,Object> headers=RequestHeaders.getHeaders();
        headers.put("Accept-Language","zh-Hans-CN;q=1");
        headers.put("Accept","*/*");
        headers.put("Accept-Encoding","br, gzip, deflate");
        headers.put("charset","utf-8");
        request =new RequestBuilder().post().host(AppConstants.getApiHost())
                .url(this.apiUrl)
                .params((Map) parameters)
                .files(files)
                .bindLifecycle(this.lifecycleProvider)
                .headers(headers)
                .build();
        // The callbacks mirror sendRequest's: onResult stores the code and message, parsed data
        // goes to handleResponse, failures go to showErrorMessage, and cancellation goes to
        // onRequestCancel.
        request.upload(new JsonUploadCallback() {
            @Override
            public void onResult(int responseCodeParam, String responseMessageParam) throws Exception {
                LogUtils.log("doRequest responseCodeParam:"+responseCodeParam+" responseMessageParam:"+responseMessageParam);
                ApiRequest.this.responseCode = responseCodeParam;
                ApiRequest.this.responseMessage = responseMessageParam;
            }

            @Override
            public Object parseObject(JSONObject jsonObject) throws Exception{
                LogUtils.trace();
                return ApiRequest.this.parseObject(jsonObject);
            }

            @Override
            public Object parseArray(JSONArray array) throws Exception{
                LogUtils.trace();
                return ApiRequest.this.parseArray(array);
            }

            @Override
            public void onProgressData(File file, long current, long total, float progress, int fileCount, int index) {
                // Upload progress is only traced; no subclass hook receives it.
                LogUtils.trace();
            }

            @Override
            public void onParsedData(Object result) {
                LogUtils.log("doRequest onSuccess:"+apiUrl);
                try {
                    dismissDialog();
                    handleResponse(result);
                } catch (Exception e) {
                    LogUtils.log("exception:"+getStackTrace(e));
                }
            }

            @Override
            public void onFailed(int responseCode, String message) {
                LogUtils.log("doRequest onError:"+apiUrl);
                try {
                    dismissDialog();
                    showErrorMessage(message);
                } catch (Exception e) {

                }
            }
            @Override
            public void onCancelTask() {
                LogUtils.trace();
                onRequestCancel();
                dismissDialog();
            }
        });
    }


    /**
     * Must be set before requestGet or requestPost to reach JsonCallback.
     */
    public void setDataIsArray(boolean dataIsArray) {
        this.dataIsArray = dataIsArray;
    }

    /**
     * Affects only requests built after this call.
     */
    public void setLifecycleEvent(ActivityEvent lifecycleEvent) {
        this.lifecycleEvent = lifecycleEvent;
    }

    /**
     * Shows a loading dialog only when an activity is available and loadingMessage is non-empty,
     * first closing any dialog that is already showing; otherwise it closes and drops the current
     * dialog. It also sets needLogin to match, which ties the code-152 login redirect to whether a
     * dialog was requested.
     */
    public void showDialog() {
        final AppCompatActivity activity = getActivity();
        if(activity!=null && this.loadingMessage!=null && this.loadingMessage.length()>0){
            this.needLogin=true;
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
                this.loadingDialog=null;
            }
            if(this.lifecycleProvider!=null) {
                // The provider is the same object as the activity, so this is the activity's own
                // simple class name.
                String pageName = this.lifecycleProvider.getClass().getSimpleName();
                // DefaultLoadingDialog is used only when DialogConfig.activityName equals
                // this activity's simple class name. Every other case gets a CircleLoadingDialog.
                if(TextUtils.isEmpty(DialogConfig.activityName)){
                    loadingDialog = new CircleLoadingDialog(activity);
                    ((CircleLoadingDialog)loadingDialog).showLoading(activity, this.loadingMessage, this.dialogCancelable, new View.OnClickListener(){
                        public void onClick(View v) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ApiRequest.this.onDialogCancel();
                        }
                    });
                }else{
                    if(DialogConfig.activityName.equals(pageName)){
                        loadingDialog = new DefaultLoadingDialog(activity);
                        ((DefaultLoadingDialog) loadingDialog).showLoading(activity, this.loadingMessage, this.dialogCancelable, new View.OnClickListener() {
                            public void onClick(View v) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ApiRequest.this.onDialogCancel();
                            }
                        });
                    }else{
                        loadingDialog = new CircleLoadingDialog(activity);
                        ((CircleLoadingDialog)loadingDialog).showLoading(activity, this.loadingMessage, this.dialogCancelable, new View.OnClickListener(){
                            public void onClick(View v) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ApiRequest.this.onDialogCancel();
                            }
                        });
                    }
                }
            }else{
                loadingDialog = new CircleLoadingDialog(activity);
                ((CircleLoadingDialog) loadingDialog).showLoading(activity, this.loadingMessage, this.dialogCancelable, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ApiRequest.this.onDialogCancel();
                    }
                });
            }

            // A system cancel of the dialog, such as a back press while it is cancelable, also
            // reaches onDialogCancel.
            this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ApiRequest.this.onDialogCancel();
                }
            });
            // Showing a window for an activity that is finishing can fail in Android, so the
            // dialog is then built but not shown.
            if (!activity.isFinishing()) {
                this.loadingDialog.show();
            }
        }else {
            // No dialog for this call means a code-152 reply will not open login.
            this.needLogin=false;
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = null;
        }
    }

    /**
     * Runs when the request task is cancelled, before the dialog is closed; empty by default.
     */
    public void onRequestCancel() {
    }

    /**
     * Return true to suppress the error toast for this failure message.
     */
    public boolean shouldIgnoreError(String responseMessage) {
        return false;
    }

    /**
     * Called when the user cancels the loading dialog; empty by default, so the request keeps
     * running.
     */
    public void onDialogCancel() {
    }

    /**
     * Called only for replies whose code equals successCode and that interceptResponse did not
     * claim.
     */
    public void onSuccess(Object result) {
    }

    public Object parseArray(JSONArray array) throws Exception{
        return null;
    }

    /**
     * Runs after the 152 check. Returning false lets handleResponse choose between onSuccess and
     * the toast.
     */
    public abstract boolean interceptResponse(int responseCode, String responseMessage, Object data);
    public abstract Object parseObject(JSONObject object)throws  Exception;
}
