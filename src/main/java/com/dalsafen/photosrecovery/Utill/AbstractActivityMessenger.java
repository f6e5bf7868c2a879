/*
 * Base activity that must handle an operation finishing, being aborted, or failing with a message.
 */
package com.dalsafen.photosrecovery.Utill;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsafen.photosrecovery.Model.SimpleFileDetail;

public abstract class AbstractActivityMessenger extends AppCompatActivity{

	public abstract void onOpeartionCompleted();
	public abstract void onOpeartionAborted();
	public abstract void onOpeartionFailed(String msg);

	/**
	 * Empty by default, so nothing happens unless a subclass overrides it.
	 */
	public void SendFileDetailObject(byte[] bytes, SimpleFileDetail fileDetail, int allHistory) {
	}
}
