/*
 * Adds async-result plumbing to BaseActivity. showProgressDialog marks a call as running, SDK
 * callbacks post results through sendMessage, and the handler runs callbackHandler, which
 * dismisses the dialog, hands the result to the subclass's callback, then handles errors. The
 * running flag is cleared afterward. Error codes -100, 3004 and -15 lead to goLogin; any other
 * nonzero code shows its prompt.
 */
package com.ixralin.std.base;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.ixralin.std.util.GlobalStatic;

public abstract class LibNewActivity extends BaseActivity {
	protected ProgressDialog progressDialog;
	protected Boolean isExecing = false;
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so results
	 * are handled there whatever thread sent them.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			callbackHandler(msg);
			// The running flag is reset only after the callback and error handling have finished.
			isExecing = false;
		}
	};
	protected void callbackHandler(Message msg){
		synchronized (isExecing) {
			int funId = msg.what;
			int errCode = msg.arg1;
			Object object = msg.obj;
			cancelProgressDialog();
			// callback always runs before error handling, even on failure, so subclasses see every
			// errCode.
			callback(funId, errCode, object);
			if (errCode != 0) {
				if (errCode == -100||errCode == 3004||errCode == -15) {
					goLogin();
				} else {
					showMsgByErrCode(errCode);
				}
			}
		}
	}
	/**
	 * 发送信息
	 * @param funId 方法名(测试值)
	 * @param errCode 错误码
	 * @param object 任意值
	 */
	public void sendMessage(int funId,int errCode,Object object){
		// obtainMessage takes a message from the shared pool instead of allocating one.
		Message msg = handler.obtainMessage();
		msg.what = funId;
		msg.arg1 = errCode;
		msg.obj = object;
		handler.sendMessage(msg);
	}
	/**
	 * 回调
	 * @param funId　方法名(测试值)
	 * @param errCode 错误码
	 * @param object　传递值
	 */
	public abstract void callback(int funId, int errCode, Object object);
	/**
	 * 显示进度条(不可取消)
	 * @param msg 提示信息
	 */
	public void showProgressDialog(CharSequence msg) {
		showProgressDialog(msg, false);
	}
	/**
	 * 显示进度条
	 * @param msg　提示信息
	 * @param cancelable 是否取消
	 */
	public void showProgressDialog(CharSequence msg, boolean cancelable) {
		// A null message, as BaseMainActivity passes, shows no dialog but still marks a call as
		// running; an existing dialog is reused with the new text.
		if (msg != null) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, "", msg, false, cancelable);
			} else {
				progressDialog.setCancelable(cancelable);
				progressDialog.setMessage(msg);
			}
		}
		synchronized (isExecing) {
			if(!isExecing) isExecing = true;
		}
	}
	/**
	 * 取消进度条
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next showProgressDialog creates a fresh dialog rather than updating a
			// dismissed one.
			progressDialog = null;
		}
	}
	/**
	 * 获取用户名
	 * @return 用户名
	 */
	public String getUserName(){
		return GlobalStatic.getLoginUser(this);
	}
	
}
