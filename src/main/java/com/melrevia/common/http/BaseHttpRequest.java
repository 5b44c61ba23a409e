/*
 * Base for asynchronous HTTP calls that turn a JSON reply into a typed result for subclasses. Each
 * entry method (post, get, put, patch, delete, upload, download) writes the target into shared
 * instance fields and calls startRequest. startRequest may show a loading dialog and then runs
 * executeRequest on a background thread. executeRequest reads those fields, dispatches on
 * requestMode to RequestExecutor, and parseResponse splits out code, msg and data. Back on the
 * main thread, onPostExecute sends the result to handleResult or onSuccess, or sends the failure
 * to handleError. cancel sets a flag that drops the pending delivery and calls onRequestCancel.
 */
package com.melrevia.common.http;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.R;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.melrevia.common.view.dialog.CircleLoadingDialog;
import com.melrevia.common.view.dialog.DefaultLoadingDialog;
import com.tortemex.fread.framework.exception.NetworkException;
import com.tortemex.fread.framework.exception.SdcardException;

import callback.DownloadCallback;
import callback.RequestCallback;
import config.DialogConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpRequest {
	/**
	 * Compared with the parsed resultCode in handleResult; only an equal code reaches onSuccess.
	 */
	protected int successCode = 100;
	protected String codeKey = "code", msgKey = "msg", dataKey = "data";// api结果中的key，子类可覆盖
	/**
	 * Shared by every request on this instance; cancel stops all of its calls at once through
	 * cancelAll.
	 */
	private RequestExecutor executor = new RequestExecutor();// 网络请求delegate
	/**
	 * Built once in the constructor through createCommonParams and sent with every request. A
	 * subclass override of createCommonParams runs before that subclass's own field initializers.
	 */
	private Map<String, String> commonParams;
	/**
	 * Replaced only when the executor returns a UrlRouter; otherwise it keeps the headers of an
	 * earlier request.
	 */
	private Map<String, List<String>> responseHeaders;// http响应头
	protected RequestCallback requestCallback;// 请求回调

	/**
	 * Held weakly, so getActivity returns null once the activity is collected, and then no dialog
	 * is shown.
	 */
	private WeakReference<AppCompatActivity> activityRef = null;
	private BaseDialog loadingDialog = null;// 网络过程中的对话框
	protected String dialogMessage = null;// 对话框信息
	protected boolean cancelable = false;
	/**
	 * Recomputed by startRequest from dialogMessage, so a value set before the call is
	 * overwritten.
	 */
	protected boolean showDialog = true;// 是否显示对话框
	/**
	 * Reset when a new request starts, so cancel() drops only the pending result in
	 * onPostExecute.
	 */
	private boolean cancelled = false;// 记录取消事件

	// 请求模式
	private final int modePost = 0;// http post方式
	protected final int modeGet = 1;// http get方式
	private final int modeUpload = 2;// http 文件上传方式
	private final int modeDownload = 3;// 下载方式
	private final int modePut = 4;// put
	private final int modePatch = 5;// patch
	private final int modeDelete = 6;// delete
	protected int requestMode = modeGet;// 请求模式
	private String url = "";// 请求地址
	private String content = "";// 要下载的文件写入sd的地址
	private Map<String, String> params;// 请求参数
	/**
	 * Passed unchanged to executor.download by both the async and the synchronous download paths.
	 */
	private long rangeStart = 0L;// 断点下载起点
	private long rangeEnd = 0L;// 断点下载尾点
	private Map<String, File> files;// 要上传的文件
	protected DownloadCallback listener;// 下载监听者：断点下载
	/**
	 * download sets this for its own request only, because a download result is not a JSON string
	 * and must not go through parseResponse.
	 */
	protected boolean rawResult = false;// 为true时不解析json，直接回调原始结果
	/**
	 * Written by parseResponse on the background thread and read by handleResult on the main
	 * thread. When parsing throws, it keeps the previous request's value.
	 */
	protected int resultCode = -1;
	protected String resultMessage = "";// api结果描述
	/**
	 * Selects parseArray instead of parseObject for the data field in parseResponse.
	 */
	private boolean arrayResponse = false;// 处理顶级数据为数组的情况


	public void setArrayResponse(boolean arrayResponse) {
		this.arrayResponse = arrayResponse;
	}
	
	public BaseHttpRequest(AppCompatActivity activity, RequestCallback requestCallback) {
		super();
		this.activityRef = new WeakReference<>(activity);
		this.requestCallback = requestCallback;
		this.commonParams = createCommonParams();
	}

	/**
	 * 内部方法：发起请求的方法
	 *
	 * @return 返回请求结果
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private Object executeRequest() throws Exception {
		Object result = null;
		// An unmatched mode leaves result null.
		switch (requestMode) {
		case modePost:
			result = executor.post(url, params, commonParams);
			break;
		case modeGet:
			result = executor.get(url, params, commonParams);
			break;
		case modeUpload:
			result = executor.upload(url, params, files, commonParams);
			break;
		case modeDownload:
			result = executor.download(url, content, rangeStart, rangeEnd, listener, commonParams);
			break;
		case modePut:
			result = executor.put(url, params, commonParams);
			break;
		case modePatch:
			result = executor.patch(url, params, commonParams);
			break;
		case modeDelete:
			result = executor.delete(url, params, commonParams);
			break;
		default:
			break;
		}
		// The result is replaced by the router's url string, and its headers are saved for
		// getResponseHeaders. In non-raw mode that string is what parseResponse receives.
		if (result instanceof UrlRouter) {
			UrlRouter urlResult = (UrlRouter) result;
			result = urlResult.getUrl();
			this.responseHeaders = urlResult.getResponseHeaders();
		}
		return result;
	}

	/**
	 * Runs on the calling thread with no dialog, no JSON parsing and no cancelled check. It uses
	 * the same executor and common params as async requests, returns true once download returns,
	 * and lets any exception propagate.
	 */
	public final boolean downloadSync(String url, String content, DownloadCallback listener) throws NetworkException, SdcardException {
		try {
			executor.download(url, content, rangeStart, rangeEnd, listener, commonParams);
			return true;
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 网络请求入口
	 */
	private void startRequest() {
		final AppCompatActivity activity = getActivity();
		// Cleared before the task starts, so a cancel from an earlier request does not suppress
		// this one.
		cancelled = false;

		// A dialog is shown only when the activity is still alive and the message is non-empty.
		// For example, get(url, params, null) shows no dialog and sets showDialog false.
		if(activity != null && (dialogMessage != null && dialogMessage.length() > 0 )) {
			showDialog = true;
			// Dismisses a dialog left from an earlier request on this instance, so only one is on
			// screen.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			String activityName = activity.getClass().getSimpleName();

			if (activityRef != null) {
				// With no configured activity name the circle dialog is used. When the configured
				// name equals this activity's simple name, for example both "MainActivity", the
				// default dialog is used. Any other activity gets the circle dialog.
				if (TextUtils.isEmpty(DialogConfig.activityName)) {
					loadingDialog = new CircleLoadingDialog(activity);
					((CircleLoadingDialog) loadingDialog).showLoading(activity, dialogMessage, cancelable,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// cancel dismisses the dialog as well; both steps check
									// isShowing, so a dialog that is no longer showing is skipped.
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									cancel();
								}
							});

				} else if (DialogConfig.activityName.equals(activityName)) {
					loadingDialog = new DefaultLoadingDialog(activity);
					((DefaultLoadingDialog) loadingDialog).showLoading(activity, dialogMessage, cancelable,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									cancel();
								}
							});
				} else {
					loadingDialog = new CircleLoadingDialog(activity);
					((CircleLoadingDialog) loadingDialog).showLoading(activity, dialogMessage, cancelable,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									cancel();
								}
							});
				}

			} else {
				loadingDialog = new DefaultLoadingDialog(activity);
				((DefaultLoadingDialog) loadingDialog).showLoading(activity, dialogMessage, cancelable,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								cancel();
							}
						});
			}

			// Routes the dialog's cancel event to the same cancel path as the click listener.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel();
				}
			});

			loadingDialog.show();

		}else{
			// Also drops the reference to any earlier dialog.
			showDialog = false;
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}



		// download restores rawResult as soon as startRequest returns, which is before the task
		// runs. The task therefore must read this snapshot, not the field.
		final boolean raw = rawResult;
		// The thread-pool executor lets requests run in parallel instead of on AsyncTask's serial
		// default.
		new AsyncTask<String, Integer, Object>() {
			private Exception exception = null;

			protected Object doInBackground(String... urls) {
				Object result = null;
				try {
					// Both the network call and the JSON parsing stay off the main thread. Any
					// exception is kept for onPostExecute, and result may then be null.
					result = executeRequest();
					if (!raw) {
						result = parseResponse((String) result);
					}
				} catch (Exception e) {
					exception = e;
				}
				return result;
			}

			protected void onPostExecute(Object result) {
				// Runs on the main thread. After cancel() no callback fires; cancel() dismisses the
				// dialog.
				if (!cancelled) {
					try {
						// The dialog is dismissed before any callback, so callbacks that open new
						// UI find it already closed.
						if(loadingDialog !=null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						if (exception == null) {
							if (raw) {
								onSuccess(result);
							} else {
								handleResult(result);
							}
						} else {
							handleError(exception);
						}
					} catch (Exception e) {
						handleError(e);
					}
				}
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * 取消网络请求的入口
	 */
	public final void cancel() {
		// The flag is set first so that a result arriving on the main thread afterwards is
		// dropped. onRequestCancel runs on every call, even when no request is pending.
		cancelled = true;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		executor.cancelAll();
		dispatchCancel();
	}

	/**
	 * 内部方法：转移取消事件
	 */
	private void dispatchCancel() {
		onRequestCancel();
	}

	/**
	 * 内部方法：获取错误信息
	 *
	 * @param e
	 */
	private void handleError(Exception e) {
		// Starts empty. An unlisted NetworkException code therefore reaches interceptError and the
		// toast with an empty message.
		String errorMes = "";
		if (e instanceof NetworkException) {
			switch (((NetworkException) e).getErrorCode()) {
			case 1:
				errorMes = CommonUtils.getResString(R.string.error_network_new);
				break;
			case 3:
				errorMes = CommonUtils.getResString(R.string.error_timeout);
				break;
			case 4:
				errorMes = CommonUtils.getResString(R.string.error_network) + "(" + e.getMessage() + ")";
				break;
			case 5:
				if (TextUtils.isEmpty(e.getMessage())) {
					errorMes = CommonUtils.getResString(R.string.error_unknownetwork);
				} else {
					errorMes = CommonUtils.getResString(R.string.error_unknownetwork);
				}
				break;
			// Code 2 is the cancel case; it returns with no interceptError call and no toast.
			case 2:// 取消事件
				return;
			case 6:
				errorMes = CommonUtils.getResString(R.string.error_unknowhost);
				break;
			default:
				break;
			}
		} else if (e instanceof SdcardException) {
			// Code 1 means a write failure and code 3 a full card; every other code falls back to
			// the generic sdcard message.
			if (((SdcardException) e).getErrorCode() == 1) {
				errorMes = CommonUtils.getResString(R.string.error_write_sdcard);
			} else if (((SdcardException) e).getErrorCode() == 3) {
				errorMes = CommonUtils.getResString(R.string.error_sdcard_full);
			} else {
				errorMes = CommonUtils.getResString(R.string.error_sdcard_other);
			}
		} else if (e instanceof JSONException) {
			errorMes = CommonUtils.getResString(R.string.error_parser);
		} else {
			errorMes = CommonUtils.getResString(R.string.error_unknown);
			e.printStackTrace();
		}
		
		// A subclass returning true takes over error display, and the toast is skipped.
		if (interceptError(errorMes)) {
			return;
		}else{
			ToastUtils.showErrorToast(errorMes);
		}
	}

	/**
	 * 内部方法：处理http请求结果
	 *
	 * @throws Exception
	 */
	protected void handleResult(Object data) throws Exception {

		// The subclass sees code, message and parsed data first; returning true stops both
		// onSuccess and the toast.
		if (interceptResult(resultCode,resultMessage,data)) {
			return;
		}

		// With successCode 100, a reply whose code is 100 calls onSuccess with the parsed data. A
		// code of 200 only shows the reply's msg as a toast.
		if (resultCode == successCode) {
			onSuccess(data);
		} else {
			CommonUtils.showToast(resultMessage, false);
		}
	}

	/**
	 * 获取当前activity
	 *
	 * @return
	 */
	protected AppCompatActivity getActivity() {
		// Null when the request was built without an activity or the activity has been collected.
		if (activityRef == null || activityRef.get() == null) {
			return null;
		} else {
			return activityRef.get();
		}
	}

	/**
	 * 获取全部通用参数
	 *
	 * @return
	 */
	protected Map<String, String> createCommonParams() {
		// Called from the constructor, so overrides must not rely on subclass fields.
		return CommonParams.buildCommonParams();
	}

	/**
	 * Headers from the most recent UrlRouter result, or null before any.
	 */
	protected Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	protected Object parseResponse(final String jsonData) throws Exception {
		try {
			JSONObject result = new JSONObject(jsonData);
			// optInt yields 0 when the code key is missing, and optString yields "" when msg is
			// missing.
			resultCode = result.optInt(codeKey);
			resultMessage = result.optString(msgKey);
			// For {"code":100,"msg":"ok","data":{...}}, resultCode becomes 100 and the data object
			// goes to parseObject. A missing or null data field sends the whole object instead.
			if (!result.isNull(dataKey)) {
				if (arrayResponse) {
					// optJSONArray returns null when data is not an array, so parseArray may
					// receive null.
					return parseArray(result.optJSONArray(dataKey));// 数组类型数据转换
				} else {
					// getJSONObject throws JSONException when data is not an object, for example
					// an array while arrayResponse is false. handleError then shows the parser
					// error.
					return parseObject(result.getJSONObject(dataKey));// 对象类型数据转换
				}
			} else {
				return parseObject(result);// 没有data字段时解析整个对象
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 下载文件 实际调用startRequest请求网络
	 *
	 * @param url
	 *            地址
	 * @param content
	 *            文件保存地址
	 */
	protected final void download(String url, String content, String msg, DownloadCallback mlistener) {
		// Raw mode sends the executor's download result straight to onSuccess. The old flag is
		// restored after startRequest has captured it.
		boolean previousRaw = rawResult;
		rawResult = true;
		requestMode = modeDownload;
		this.url = url;
		this.content = content;
		this.dialogMessage = msg;
		this.listener = mlistener;
		startRequest();
		rawResult = previousRaw;
	}


	/**
	 * 发起post提交请求 调用此方法实际调用startRequest请求网络
	 *
	 * @param url
	 *            url
	 * @param params
	 *            请求参数
	 */
	protected final void post(String url, Map<String, String> params, String msg) {
		// Each entry method overwrites the shared url, params and dialogMessage fields. A null or
		// empty msg means no dialog is shown.
		requestMode = modePost;
		this.url = url;
		this.params = params;
		this.dialogMessage = msg;
		startRequest();
	}

	/**
	 * 发起get请求 调用此方法实际调用startRequest请求网络
	 *
	 * @param url
	 *            url
	 * @param params
	 *            请求参数
	 */
	protected final void get(String url, Map<String, String> params, String msg) {
		requestMode = modeGet;
		this.url = url;
		this.params = params;
		this.dialogMessage = msg;
		startRequest();
	}

	/**
	 * 发起put请求 调用此方法实际调用startRequest请求网络
	 *
	 * @param url
	 *            url
	 * @param params
	 *            请求参数
	 */

	protected final void put(String url, Map<String, String> params, String msg) {
		requestMode = modePut;
		this.url = url;
		this.params = params;
		this.dialogMessage = msg;
		startRequest();
	}

	/**
	 * 发起delete请求 调用此方法实际调用startRequest请求网络
	 *
	 * @param url
	 *            url
	 * @param params
	 *            请求参数
	 */
	protected final void delete(String url, Map<String, String> params, String msg) {
		requestMode = modeDelete;
		this.url = url;
		this.params = params;
		this.dialogMessage = msg;
		startRequest();
	}

	/**
	 * 发起patch请求 调用此方法实际调用startRequest请求网络
	 *
	 * @param url
	 *            url
	 * @param params
	 *            请求参数
	 */
	protected final void patch(String url, Map<String, String> params, String msg) {
		requestMode = modePatch;
		this.url = url;
		this.params = params;
		this.dialogMessage = msg;
		startRequest();
	}

	/**
	 * 文件上传
	 *
	 * @param url
	 *            上传采地址
	 * @param params
	 *            参数
	 * @param files
	 *            文件
	 */
	protected final void upload(String url, Map<String, String> params, Map<String, File> files, String msg) {
		requestMode = modeUpload;
		this.url = url;
		this.params = params;
		// Files stay stored after the call and are read only in upload mode.
		this.files = files;
		this.dialogMessage = msg;
		startRequest();
	}

	/**
	 * 解析json对象，由子类实现
	 *
	 * @param result
	 * @return Object
	 * @throws Exception
	 */
	public abstract Object parseObject(JSONObject result) throws Exception;

	/**
	 * 解析json数组，子类可覆盖
	 *
	 * @param result
	 * @return Object
	 * @throws Exception
	 */
	public Object parseArray(JSONArray result) throws Exception {
		// Without an override, arrayResponse true makes onSuccess receive null.
		return null;
	}

	/**
	 * 请求成功后的回调，由子类实现
	 * @param result
	 */
	public abstract void onSuccess(Object result);

	/**
	 * 网络错误的回调，返回true时不再显示错误提示
	 * @param result
	 */
	public abstract boolean interceptError(String result);

	/**
	 * 请求取消的回调，由子类实现
	 */
	public abstract void onRequestCancel();

	/**
	 * Receives the code and message from parseResponse; returning true suppresses the default
	 * success and failure handling.
	 */
	public abstract boolean interceptResult(int resultCode,String resultMessage,Object result);

}
