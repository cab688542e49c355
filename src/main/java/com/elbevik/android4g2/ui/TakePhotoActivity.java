package com.elbevik.android4g2.ui;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.extcmd.takephotos.TakePhotoManager;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.MediaScanUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TakePhotoActivity extends ActivityBase implements View.OnClickListener, SurfaceHolder.Callback, TakePhotoManager.OnTakePhotoListener {
	private SurfaceView mSurfaceView;
	private ImageView mBackView;
	private ImageView mCenterView;
	private boolean isTaking = false;
	private Handler mHandler;
	private Camera mCamera;
	private MediaScanUtils mMediaScanUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);
		
		mMediaScanUtils = new MediaScanUtils(this);
		
		mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1){
                    mMediaScanUtils.connectAndScan(msg.obj.toString());
                }
            };
        };
        
		mCenterView = (ImageView) findViewById(R.id.btn_takephoto);
		mBackView = (ImageView) findViewById(R.id.btn_back);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		
		mCenterView.setOnClickListener(this);
		findViewById(R.id.btn_camera_switch).setOnClickListener(this);
		mBackView.setOnClickListener(this);
		
		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		TakePhotoManager.getInstance().setOnTakePhotoListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is cleared so the shared manager no longer calls takePhoto on a destroyed
		// activity.
		TakePhotoManager.getInstance().setOnTakePhotoListener(null);
		stopPreview();
		// Pending scan requests are dropped before the scanner is destroyed, so none reaches it
		// afterwards.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		mMediaScanUtils.destory();
	}
	@Override
	public void onTakePhoto() {
		takePhoto();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			btnLeftClick();
			break;
		case R.id.btn_camera_switch:
		{
			// Toggles between camera ids 0 and 1. Any value other than 0 becomes 0.
			if(cameraId==0)
				cameraId = 1;
			else
				cameraId = 0;
			// The open camera is released before another is opened, because Camera.open fails
			// while this process still holds a camera.
			this.releaseCamera();
			this.createCamera(cameraId);
			mCamera.autoFocus(new Camera.AutoFocusCallback() {  
				  
				public void onAutoFocus(boolean success, Camera camera) {  
					if (success) {  
						initCamera();
						camera.cancelAutoFocus();  
		            }  
		        }  
		    }); 
			break;
		}
		case R.id.btn_takephoto:
			takePhoto();
			break;
		default:
			break;
		}
	}
	
	private void takePhoto(){
		// isTaking blocks a second capture until the previous image is saved. It is reset only on
		// the main thread, after preview restarts.
		if(isTaking){
			return;
		}
		if(mCamera!= null){
			isTaking = true;
			mCamera.takePicture(null, null,new Camera.PictureCallback() {

				@Override
				public void onPictureTaken(final byte[] data, Camera camera) {
					// The save runs off the main thread. The toast and preview restart are posted
					// back through mHandler.
					new Thread() {
						public void run() {
							System.out.println("mSurfaceView.getHeight() :"+mSurfaceView.getHeight()+",w :"+mSurfaceView.getWidth());
							
							final String path = Environment.getExternalStorageDirectory()+File.separator+"DCIM"+File.separator+"Camera"+File.separator+System.currentTimeMillis()+".png";
							BitmapUtils.saveImageData(data, path);
							// Message what=1 makes the handler run a media scan of the saved file.
							mHandler.obtainMessage(1, path).sendToTarget();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "图片已保存到"+path, Toast.LENGTH_SHORT).show();
									mCamera.startPreview();
									isTaking = false;
								}
							});
						};
					}.start();
				}
			});
		}
		
	}
	
	/**
	 * Expects a non-empty list. The preview is rotated 90 degrees, so a size fits when its width
	 * covers the screen height and its height covers the screen width. On a 1080x1920 screen,
	 * 1920x1080 qualifies. The first fitting size wins; otherwise the largest area does.
	 */
	private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
		Camera.Size largestSize = sizes.get(0);
		int largestArea = sizes.get(0).height * sizes.get(0).width;
		
		System.out.println("size....................................... dw :"+DeviceUtils.getScreenWidth(this) + ",dw :"+
				DeviceUtils.getScreenHeigth(this));
		for (Camera.Size s : sizes) { 
			int area = s.width * s.height;
			System.out.println("size w:"+s.width+",h:"+s.height);
			if((s.width == DeviceUtils.getScreenHeigth(this) && s.height == DeviceUtils.getScreenWidth(this)) ||
					(s.width>=DeviceUtils.getScreenHeigth(this) && s.height>= DeviceUtils.getScreenWidth(this))){
				return s; 
			}
			if (area > largestArea) {
				largestArea = area; 
				largestSize = s; 
			} 
		} 
		return largestSize;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		createCamera(1);
	}
	
	private int cameraId;
	private void createCamera(int cameraId){
		mCamera = Camera.open(cameraId);
		// Rotates the preview 90 degrees for portrait display.
		mCamera.setDisplayOrientation(90);
		try {
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			initCamera();
			// cameraId is updated only once the preview display is attached. On IOException the
			// camera is released and mCamera stays null.
			this.cameraId = cameraId;
		} catch (IOException e) {
			e.printStackTrace();
			this.releaseCamera();
		}
	}
	
	private void releaseCamera(){
		if(mCamera != null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		focus();
	}
	
	private void focus(){
		initCamera();
		mCamera.autoFocus(new Camera.AutoFocusCallback() {  
			  
			public void onAutoFocus(boolean success, Camera camera) {  
				if (success) {  
					initCamera();
					camera.cancelAutoFocus();  
	            }  
	        }  
	    });
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
	}

	private void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Requires a non-null mCamera.
	 */
	private void initCamera() {
        Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPictureFormat(ImageFormat.JPEG);// 设置拍照后存储的图片格式  
		Camera.Size size = getBestSupportedSize(parameters.getSupportedPreviewSizes());
		System.out.println("TakePhotoActivity  setPreviewSize "+"weight:"+size.width+" , height:"+size.height);
		parameters.setFocusMode("continuous-picture");
		try {
			// A rejected parameter set, such as an unsupported focus mode, is only logged, so the
			// preview still starts.
			mCamera.setParameters(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		mCamera.cancelAutoFocus();
	}
}
