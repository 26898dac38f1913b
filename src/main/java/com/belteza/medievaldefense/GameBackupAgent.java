package com.belteza.medievaldefense;

import android.annotation.SuppressLint;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import com.solsadex.android.engine.io.FilesManagerImpl;

import java.io.IOException;

@SuppressLint("NewApi")
public class GameBackupAgent extends BackupAgentHelper {

	// Allocate a helper and add it to the backup agent
	@Override
	public void onCreate() {
		// Both files are backed up and restored together under one helper key.
		FileBackupHelper helper = new FileBackupHelper(this,
				"settings.dat", "save.data");
		addHelper("user_preferences", helper);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		// Holds the same lock object exposed by FilesManagerImpl, so copying does not overlap
		// other code that holds it.
		synchronized (FilesManagerImpl.lock) {
			// Hold the lock while the FileBackupHelper performs backup
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		synchronized (FilesManagerImpl.lock) {
			// Hold the lock while the FileBackupHelper restores the file
			super.onRestore(data, appVersionCode, newState);
		}
	}
}
