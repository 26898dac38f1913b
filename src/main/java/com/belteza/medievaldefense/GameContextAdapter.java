/*
 * Builds a GameContext from a stub controller and a listener whose file manager is made from the
 * static context field.
 */
package com.belteza.medievaldefense;

import android.content.Context;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameControllerStub;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.util.FilesManager;

public class GameContextAdapter extends GameContext {

	public static Context context;

	public GameContextAdapter(Context pContext) {
		super(new GameControllerStub(), new GameListenerStub2());
	}

	public static class GameListenerStub2 extends GameListenerStub {
		@Override
		public FilesManager getFilesManager() {
			return new FilesManagerImpl(context);
		}
	}
}
