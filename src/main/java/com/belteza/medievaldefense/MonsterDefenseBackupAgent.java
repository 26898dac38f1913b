/*
 * Backs up and restores the settings.dat and save.data files through the Android backup framework,
 * under a single helper key. onBackup and onRestore both hold FilesManagerImpl.lock for the whole
 * transfer. Any file access that synchronizes on the same lock therefore cannot interleave with a
 * backup or a restore.
 */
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
public class MonsterDefenseBackupAgent extends BackupAgentHelper {
	@Override
	public void onCreate() {
		// FileBackupHelper resolves these names against the app's files directory.
		FileBackupHelper helper = new FileBackupHelper(this, "settings.dat", "save.data");

		addHelper("user_preferences", helper);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		synchronized (FilesManagerImpl.lock) {
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
			throws IOException {
		synchronized (FilesManagerImpl.lock) {
			super.onRestore(data, appVersionCode, newState);
		}
	}
}
