/*
 * Scans a QR code from the camera preview. The camera opens once the preview surface exists and
 * the camera permission is held, which happens in onResume or in surfaceCreated, whichever comes
 * last. It is released in onPause or surfaceDestroyed. One QRCodeReader decodes every preview
 * frame. The first frame that decodes releases the camera, returns result code 100 and finishes.
 * The shared camera, size and hasSurface fields tie these callbacks together.
 */
package com.ixralin.std.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixralin.std.base.BaseActivity;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import java.io.IOException;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫描二维码：相机预览的每一帧交给 zxing 解码，解出后以结果码 100 返回，文字在 "result" 中
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.preview_view)
	private SurfaceView preview_view;

	private final QRCodeReader reader = new QRCodeReader();
	private Camera camera;
	private Camera.Size size;
	/**
	 * 预览表面已建好：相机只能在此之后开始预览
	 */
	private boolean hasSurface = false;

	@Override
	public int getContentViewId() {
		return R.layout.activity_capture;
	}

	@Override
	protected void initView() {
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.capture_title);
		// canUseCamera can be false only on API 23 and later, so requestPermissions, an API 23
		// method, is reached only there.
		if (!canUseCamera()) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	public void addEvent() {
		preview_view.getHolder().addCallback(this);
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_text) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the surface is not ready, this call returns early and surfaceCreated opens the camera
		// instead. For example, onResume first sees hasSurface false; then surfaceCreated sets it
		// true and opens the camera.
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 允许后 onResume 会打开相机；拒绝则关闭本画面
		if (!canUseCamera()) {
			showMsg(getString(R.string.capture_no_camera));
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		releaseCamera();
	}

	private boolean canUseCamera() {
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 有预览表面和相机权限时打开后置相机，开始预览并接收每一帧
	 */
	private void openCamera() {
		// The camera != null check turns the second of onResume and surfaceCreated into a no-op,
		// so Camera.open is not called twice.
		if (camera != null || !hasSurface || !canUseCamera()) {
			return;
		}
		try {
			// 没有后置相机时 open() 返回 null，相机被占用时抛出异常
			camera = Camera.open();
			if (camera != null) {
				camera.setPreviewDisplay(preview_view.getHolder());
				// size is read before any frame is delivered, because onPreviewFrame uses it to
				// size the luminance source.
				size = camera.getParameters().getPreviewSize();
				camera.setPreviewCallback(this);
				camera.startPreview();
				return;
			}
		} catch (IOException | RuntimeException e) {
			// If open succeeded but setPreviewDisplay or startPreview threw, this frees the
			// camera. Control then falls through to the error message, as it does after a null
			// open.
			releaseCamera();
		}
		showMsg(getString(R.string.capture_no_camera));
		finish();
	}

	private void releaseCamera() {
		if (camera != null) {
			// Clearing the callback before stopPreview keeps frames from reaching onPreviewFrame
			// after the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 预览帧为 NV21，其前 width*height 字节就是亮度，直接交给 zxing
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The crop starts at 0,0 with the full width and height, so the whole frame is scanned; a
		// 640x480 preview gives a 640x480 source.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Releasing first stops further frames, so a second decode cannot set the result again
			// after finish.
			releaseCamera();
			setResult(100, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// 这一帧没有可识别的二维码，等下一帧
		} finally {
			// reset runs after both a hit and a miss, so the shared reader starts each frame
			// clean.
			reader.reset();
		}
	}
}
