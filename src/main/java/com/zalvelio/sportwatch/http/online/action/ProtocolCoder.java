/*
 * Base for JSON request and reply calls. A subclass sets the service, URL and encryption type in
 * its constructor, fills the request JSON in onPrepareData and reads the reply in
 * onParseSuccessResponse. execute() submits the coder through ActionRequest. run() builds the body
 * for the chosen type and sends it with the shared AsyncHttpClient as a form POST, a GET or a
 * raw-entity POST. The response handler decodes plain text or gunzips the bytes, parses the JSON
 * and calls parseResponseJSONObject, or routes errors to onParseFailResponse.
 */
package com.zalvelio.sportwatch.http.online.action;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.online.util.CompressUtil;
import com.loopj.android.http.JsonFromGzipHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtocolCoder<T> implements Runnable {
	
	protected Context context;
	private OnRequestListener<T> mListener;
	private String url;
	private RequestParams params;
	private HttpEntity entity;
	private String service; //步骤指令
	/**
	 * Read only by the NONE and NONE_GET body builder; when true, the sid from newParams is added
	 * as a form parameter.
	 */
	private boolean noneEncryptHasSid = false;
	
	//0-none, 1-gzip, 2-none get, 3-none file upload, 4-none new service get
	private int encryptType = ENCRYPT_TYPE_NONE; 
	public static final int ENCRYPT_TYPE_NONE = 0;
	public static final int ENCRYPT_TYPE_GZIP = 1;
	public static final int ENCRYPT_TYPE_NONE_GET = 2;
	public static final int ENCRYPT_TYPE_NONE_FILE_UPLOAD = 3;
	public static final int ENCRYPT_TYPE_NONE_NEW_SERVICE_GET = 4;
	
	private JsonFromGzipHttpResponseHandler responseHandler = new JsonFromGzipHttpResponseHandler() {
		
		@Override
		public void onSuccessByteArray(byte[] data, int byteCount, String charset) {
			LogPrinter.i("onSuccessByteArray >>data.length  :"+data.length+" , byteCount :"+byteCount);
			onParseResult(data, byteCount, charset);
		}
		
		private void onParseResult(byte[] data, int byteCount, String charset) {
			switch (ProtocolCoder.this.encryptType) {
			case ENCRYPT_TYPE_NONE:
			case ENCRYPT_TYPE_NONE_GET:
			case ENCRYPT_TYPE_NONE_FILE_UPLOAD:				
			case ENCRYPT_TYPE_NONE_NEW_SERVICE_GET:
				String str = null;
				try {
					// Only the first byteCount bytes are decoded, using UTF-8 when the server
					// gives no charset.
					str = new String(data, 0, byteCount, (TextUtils.isEmpty(charset) ? "UTF-8" : charset));
					ProtocolCoder.this.parseResponseJSONObject(new JSONObject(str));
					LogPrinter.i(">>parseResponseJSONObject success");
				}catch (Exception e) {
					// Charset or JSON errors become a failure that carries the raw text, or null
					// if decoding the bytes itself failed.
					onFailure(e, str);
					LogPrinter.i(">>noneEncryptResponse e:"+e);
				}
				break;
			
			case ENCRYPT_TYPE_GZIP:
				gzipResponse(data);
				break;
			}
        }
		
		private void gzipResponse(byte [] data) {
			if (data == null) {
            	LogPrinter.i(">>gzipResponse Data is null");
            	onFailure(new Exception("Data is null"), "Data is null");
                return;
            }
            String str = null;
            try {
                // Unlike the plain path, this ignores byteCount and the charset: it decompresses
                // the whole array and decodes it with the platform default charset.
                str = new String(CompressUtil.decompressGZip(data));
                ProtocolCoder.this.parseResponseJSONObject(new JSONObject(str));
                LogPrinter.i(">>gzipResponse parseResponseJSONObject success");
            } catch (Exception e) {
            	LogPrinter.i(">>gzipResponse e:"+e);
            	LogPrinter.i(">>gzipResponse str:"+new String(data));            	
                onFailure(e, str);
            }
		}

		@Override
        public void onFailure(Throwable error, String content) {
        	LogPrinter.i("response onFailure:"+error+" , content :"+content);
        	ProtocolCoder.this.onParseFailResponse(error, content);
        }
        
	};
	
	private boolean isDone = false;

	public ProtocolCoder(Context context) {
		this.context = context;
	}
	
	protected void setService(String service) {
		this.service = service;
	}
	
	protected void setNoneEncryptHasSid(boolean hasSid) {
		this.noneEncryptHasSid = hasSid;
	}
	

	protected void setUrl(String url) {
		// The stored URL is whatever getDebugUrl returns for the given value, not necessarily the
		// constant itself.
		this.url = ServiceConstant.getDebugUrl(url);
	}
	
	
	protected void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
		
	}

	public void setOnRequestListener(OnRequestListener<T> listener) {
		this.mListener = listener;
	}
	
	/**
	 * Runs on the submitted task before each send and rebuilds params or entity, so a coder
	 * resubmitted after a new handshake picks up the current sid.
	 */
	protected void onBodyData() {
		switch (encryptType) {
		case ENCRYPT_TYPE_NONE:
		case ENCRYPT_TYPE_NONE_GET:
			noneEncryptBodyData();
			break;
		case ENCRYPT_TYPE_GZIP:
			gzipBodyData();
			break;
		case ENCRYPT_TYPE_NONE_FILE_UPLOAD:
			noneEncryptBodyUploadFile();
			break;
		case ENCRYPT_TYPE_NONE_NEW_SERVICE_GET:
			noneEncryptNewServiceBodyData();
			break;
		}
	}
	
	private void noneEncryptBodyUploadFile() {
		JSONObject jsonObj = new JSONObject();
        RequestParams urlParams = new RequestParams();
        try {
            onPrepareData(jsonObj);
            loadSid(urlParams);
            urlParams.put("service", service);
            urlParams.put("json", jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // parameters go into the query string, the file is the body
        url = ActionRequest.getInstance().getAsyncHttpClient().getUrlWithQueryString(url, urlParams);
        // If getUploadFile is not overridden, or the file does not exist, no entity is built here.
        File file = getUploadFile();
        if (file != null && file.exists())
         entity = new FileEntity(file, "binary/octet-stream");
		
	}

	/**
	 * Calls newParams on a scratch object only to pull out sid; optString yields an empty string
	 * when no sid was put.
	 */
	private void loadSid(RequestParams urlParams) throws JSONException {
		JSONObject sidjsonObj = new JSONObject();
        newParams(sidjsonObj);
        urlParams.put("sid", sidjsonObj.optString("sid"));
	}
	
	protected File getUploadFile() {
		return null;
	}

	private void noneEncryptBodyData() {
		JSONObject jsonObj = new JSONObject();    
        params = new RequestParams();
        try {
            onPrepareData(jsonObj);
            if (noneEncryptHasSid) {
            	loadSid(params);
            }
            if (!TextUtils.isEmpty(service)) {
            	params.put("service", service);
            }
            // An empty request JSON is left out rather than sent as "{}".
            if (jsonObj.length() > 0)
            	params.put("json", jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        LogPrinter.i("none encrypt request >>"+params);
	}
	
	/**
	 * Flattens the top-level JSON keys into separate query parameters, e.g. {"id":"7"} is sent as
	 * id=7, with no service or json wrapper.
	 */
	private void noneEncryptNewServiceBodyData() {
		JSONObject jsonObj = new JSONObject();    
        params = new RequestParams();
        try {
            onPrepareData(jsonObj);
            if (jsonObj.length() > 0) {
            	for(Iterator<String> iter = jsonObj.keys(); iter.hasNext();)
    	        {
            		String key = iter.next();
    	            String value = jsonObj.getString(key);
    	            params.put(key, value);
    	        }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        LogPrinter.i("none encrypt new service request >>"+params);
		
	}
	
	/**
	 * Builds one outer object with service and sid (added through newParams) at the top level and
	 * the subclass JSON nested as a string under "json". The whole text is then gzipped into the
	 * POST body.
	 */
	private void gzipBodyData() {
		JSONObject resultjsonObj = new JSONObject();//param
        JSONObject jsonObj = new JSONObject();//json     
        try {
        	resultjsonObj.put("service", service);
        	newParams(resultjsonObj);
            onPrepareData(jsonObj);
            resultjsonObj.put("json", jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        String result = resultjsonObj.toString();
        LogPrinter.i("gzip encrypt request >>"+result);
        // 压缩数据
        byte[] gzipdata = CompressUtil.compressGZip(result.getBytes());
        entity = new ByteArrayEntity(gzipdata);  
	}

	/**
	 * NONE posts form params, while NONE_GET and NEW_SERVICE_GET send params as a query string.
	 * GZIP and FILE_UPLOAD post the prepared entity. NEW_SERVICE_GET appends the service name
	 * directly to the URL, so that URL has to end where the service path begins.
	 */
	private void postCoder() {
		LogPrinter.i("post url :"+url);
		switch (encryptType) {
		case ENCRYPT_TYPE_NONE:
			ActionRequest.getInstance().getAsyncHttpClient().post(context, url, params, responseHandler);
			break;		
		case ENCRYPT_TYPE_NONE_GET:
			ActionRequest.getInstance().getAsyncHttpClient().get(context, url, params, responseHandler);
			break;
			
		case ENCRYPT_TYPE_GZIP:
		case ENCRYPT_TYPE_NONE_FILE_UPLOAD:
			ActionRequest.getInstance().getAsyncHttpClient().postEmptyContentType(context, url, entity, responseHandler);
			break;
			
		case ENCRYPT_TYPE_NONE_NEW_SERVICE_GET:
			ActionRequest.getInstance().getAsyncHttpClient().get(context, url +  service, params, responseHandler);
			break;
		}
	}
	
	protected abstract void onPrepareData(JSONObject jsonObj) throws Exception;
	
	/**
	 * Adds nothing by default; BaseBusinessCoder overrides it to supply sid.
	 */
	protected void newParams(JSONObject jsonObj) throws JSONException{
		
	}
	
	/**
	 * Hook between decoding and the subclass; BaseBusinessCoder overrides it to check the type
	 * field before delegating.
	 */
	protected void parseResponseJSONObject(JSONObject jsonObj){
		LogPrinter.i("response >> parseResponseJSONObject");
		onParseSuccessResponse(jsonObj);
	}
	
	protected abstract void onParseSuccessResponse(JSONObject jsonObj);
	
	/**
	 * Network errors and undecodable bodies both end here and are reported with state -2 and the
	 * raw content.
	 */
	protected void onParseFailResponse(Throwable error, String content) {
		callbackFail(-2, content);
	}

	@Override
	public void run() {
		// The body is built before the done check, so a coder that already delivered a result
		// still runs onPrepareData if it is run again.
		onBodyData();
		if (!isDone)
			postCoder();
	}
	
	public void execute() {
		execute(this);
	}
	
	protected void execute(Runnable runable) {
		ActionRequest.getInstance().submit(runable);
	}
	
	protected void callbackSuccess(T t) {
		isDone = true;
		callbackResult(0, "success", t);
	}

	/**
	 * HandShakeCoder also forwards its failures here, so a failed handshake marks the wrapped
	 * coder done and reaches that coder's listener.
	 */
	protected void callbackFail(int state, String errorMsg) {
		isDone = true;
		callbackResult(state, errorMsg, null);
	}

	/**
	 * Delivers on the main looper of the stored context; without a listener the result is dropped.
	 */
	public void callbackResult(final int state, final String errorMsg, final T t) {
		LogPrinter.i("callbackResult");
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				LogPrinter.i("mListener.onResult");
				if (mListener != null)
					mListener.onResult(state, errorMsg, t);
			}
		});
	}
}
