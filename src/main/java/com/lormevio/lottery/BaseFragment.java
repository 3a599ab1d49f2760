/*
 * Base fragment that gives subclasses a loading dialog bound to the host activity, toast helpers
 * and a default key-up hook. The dialog is created lazily, shown only while the fragment is added,
 * and dismissed in onDetach before the host is released.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormevio.utils.Utility;

public class BaseFragment extends Fragment {

	protected String mTag;
	private ProgressDialog mLoadingProgress;
	private boolean mProgressCancelable = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public String getTags() {
		return mTag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = super.onCreateView(inflater, container, savedInstanceState);
		return content;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onDetach() {
		// Dismissed before detaching, while the host activity is still available.
		hideLoadingProgress();
		super.onDetach();
	}
	
	/**
	 * Returns false by default, so a caller treating the result as "handled" sees the key as not
	 * consumed.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	protected void showLoadingProgress() {
		// isAdded guards the getActivity call below against a detached fragment.
		if(isAdded()){
			if (mLoadingProgress == null) {
				mLoadingProgress = Utility.createProgressDialog(getActivity());
			}
			mLoadingProgress.setCancelable(mProgressCancelable);
			mLoadingProgress.show();
		}
		
	}

	protected void hideLoadingProgress() {
		if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
			mLoadingProgress.dismiss();
		}
	}

	protected void setProgressCancelable(boolean cancelable) {
		mProgressCancelable = cancelable;
	}

	protected void showToast(int resId) {
		// No toast is shown when the fragment has no host activity.
		if (getActivity() != null)
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String str) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}
}
