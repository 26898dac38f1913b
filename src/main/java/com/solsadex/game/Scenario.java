/*
 * Runs one playable level: the constructor sorts map tiles into terrain types, builds the HUD
 * buttons, counters and mini-map, and registers the entity manager's listeners, but starts
 * nothing. startRequest queues a START event, and onEvent dispatches it to start(). onEvent also
 * lays out the HUD on screen resize and gives gestures and clicks to the layer manager before the
 * scene acts on them. Progress comes back through callbacks: gold changes refresh the counter and
 * build menu, entity removals decide kill bonuses, victory or defeat, and sendNextWave spawns wave
 * units. The finished, started, newGame and offsetSet flags are shared by these paths and gate
 * what each one does.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.GameResource;
import com.solsadex.game.model.GameResources;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ResourceListener;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FPS;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.WaveNumber;
import com.solsadex.game.model.ui.impl.BuildButton;
import com.solsadex.game.model.ui.impl.MiniMap;
import com.solsadex.game.model.ui.impl.MultipleSelector;
import com.solsadex.game.model.ui.impl.NextWaveTimer;
import com.solsadex.game.model.ui.impl.SingleSelector;
import com.solsadex.game.model.ui.impl.WaveExecutor;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.LayerManager;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills four roles at once: resource listener, wave executor for the next-wave timer, entity
 * listener and the context's resource manager. The constructor hands `this` to each of them.
 */
public class Scenario extends Playable implements ResourceListener,
		WaveExecutor, EntitiesListener, ResourceManager {

	/**
	 * Buttons of the open build menu. A non-empty list means the menu is showing, and the build
	 * button toggles on that.
	 */
	private ArrayList<Button> towerButtons = new ArrayList<Button>();
	private HashMap<GameResource, Icon> resourcesIcons = new HashMap<GameResource, Icon>();
	private SpecificGameStats gameStats = new SpecificGameStats();
	/**
	 * finished is set once by showEndGame. started turns true at the end of the first start().
	 * newGame chooses between creating entities from level data and restarting existing ones.
	 * offsetSet records that the camera has already been placed.
	 */
	private boolean finished, started, newGame, buildingNow = false,
			victory, offsetSet = false;
	private V2d screenSize;
	private Button endGameButton;
	private Icon shadow;
	private Playable waitIcon;
	private Number goldCounter;
	private WaveNumber waveNumber;
	private MiniMap miniMap;
	private TiledBackground tiledBackground;
	private GameMap gameMap;
	private LayerManager layerManager;
	private MultipleSelector multipleSelector;
	private GameResources resources;
	private int difficulty;
	private Button selectAll, buildButton, zoomIn, zoomOut;
	private Tutorial tutorial;
	private EntityManager entityManager;
	private SpecificGameLevel gameLevel;
	private Button changeSpeedButton;
	private NextWaveTimer sendWaveButton;
	private SingleSelector selector;
	private FPS fps;
	/**
	 * Reassigned on every pass of the constructor's resource loop, so it ends up holding the icon
	 * of the last resource.
	 */
	private Icon goldIcon;
	/**
	 * Wall-clock milliseconds of the previous counted enemy kill, used for the double-kill bonus.
	 * It starts at 0.
	 */
	private long lastKilledTime;
	/**
	 * The end-game button ignores clicks until the full-screen advert has reported it is loaded.
	 */
	private boolean fullScreenAddLoaded;

	/**
	 * The tutorial exists only when displayTutorial is true, which is why every later tutorial
	 * call checks for null. startRequest must follow construction to begin play.
	 */
	public Scenario(GameContext ctx, TiledBackground tiledBackground,
			SpecificGameLevel gameLevel, boolean displayTutorial, int difficulty) {
		super(ctx);
		// derive terrain types from the ground types of the map tiles
		for (int i = 0; i < tiledBackground.getMapTilesSize().getX(); i++) {
			for (int j = 0; j < tiledBackground.getMapTilesSize().getY(); j++) {
				BigTile bigTile = tiledBackground.getBigTile(i, j);
				int grType = bigTile.getGroundType();
				// Ground type 4 is an obstacle, any other value below 9 is ground, and 9 is water.
				// Values above 9 keep whatever terrain type the tile already had. For example,
				// type 3 becomes ground and type 12 is left untouched.
				if (grType == 4) {
					bigTile.setTerrainType(TerrainTypeDefinitions.OBSTACLE
							.getId());
				} else if (grType < 9) {
					bigTile.setTerrainType(TerrainTypeDefinitions.GROUND
							.getId());
				} else if (grType == 9) {
					bigTile.setTerrainType(TerrainTypeDefinitions.WATER
							.getId());
				}
			}
		}

		// The banner advert is shown and any full-screen advert hidden while the level is being
		// played.
		ctx.getGameListener().setAdvertVisible(true);
		ctx.getGameListener().hideFullScreenAdvert();

		// All HUD widgets start at V2d.V0. Their real positions are assigned on the first full
		// screen-resize event.
		goldCounter = new Number(ctx, V2d.V0, 0L, FontType.BLACK,
				UIHelper.getIconSize().getX() / 3, false);
		waveNumber = new WaveNumber(this.ctx, V2d.V0, 0, 0, FontType.BLACK,
				(int) (UIHelper.getIconSize().getX() / 1.5), false);
		waveNumber.getSpriteModel().setContainsRelativePositioning(false);
		waveNumber.setWaves(gameLevel.getCurrentWaveNumber(), gameLevel
				.getWaves().size());
		this.miniMap = new MiniMap(ctx);
		this.ctx.setResourceManager(this);
		this.tiledBackground = tiledBackground;
		this.gameMap = new GameMap(tiledBackground, ctx, SpecificGS.MAX_SEARCH_PATH, false, -100);
		this.layerManager = new LayerManager(ctx);
		this.resources = new GameResources(SpecificGameResource.values());
		this.difficulty = difficulty;
		this.selectAll = new Button(ctx, new TextureInfo(
				SpecificPack.UI_CONTROLLS, 14), V2d.V0, false);
		this.buildButton = new Button(ctx, new TextureInfo(
				SpecificPack.UI_CONTROLLS, 13), V2d.V0, false);
		this.zoomIn = new Button(ctx, new TextureInfo(SpecificPack.UI_ZOOM, 0),
				V2d.V0, false);
		this.zoomOut = new Button(ctx,
				new TextureInfo(SpecificPack.UI_ZOOM, 1), V2d.V0, false);
		if (displayTutorial) {
			this.tutorial = new Tutorial(ctx);
		}
		this.entityManager = new EntityManager(ctx, resources, gameStats,
				difficulty, gameLevel.getAvailableBuildings());
		this.gameLevel = gameLevel;
		this.changeSpeedButton = new Button(ctx, new TextureInfo(
				SpecificPack.UI_CONTROLLS, 3), V2d.V0, false);
		// Every resource gets its own icon with the same texture. This scene subscribes to that
		// resource before its starting value is copied from the level.
		for (GameResource gr : SpecificGameResource.values()) {
			goldIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS,
					7), V2d.V0, false);
			resourcesIcons.put(gr, goldIcon);
			layerManager.getUserLayer().addPlayable(goldIcon);
			resources.listenForResource(gr, this);
			resources.setResource(gr, gameLevel.getResource(gr));
		}
		// The score starts at 500 before any play happens.
		gameStats.increaseScore(500);
		sendWaveButton = new NextWaveTimer(ctx, this, resources);

		layerManager.getUserLayer().addPlayable(goldCounter);
		layerManager.getUserLayer().addPlayable(miniMap);
		layerManager.getUserLayer().addPlayable(changeSpeedButton);
		layerManager.getUserLayer().addPlayable(sendWaveButton);
		layerManager.getUserLayer().addPlayable(selectAll);
		layerManager.getUserLayer().addPlayable(buildButton);
		layerManager.getUserLayer().addPlayable(zoomIn);
		layerManager.getUserLayer().addPlayable(zoomOut);
		layerManager.getUserLayer().addPlayable(waveNumber);
		if (GS.SHOW_FPS) {
			this.fps = new FPS(ctx, V2d.V0);
			layerManager.getUserLayer().addPlayable(fps);
		}
		// Listeners are added in this order: game map, mini-map, then this scene.
		entityManager.addEntitiesListener(gameMap);
		entityManager.addEntitiesListener(miniMap);
		entityManager.addEntitiesListener(this);

		changeSpeedButton.setOnClickListener(new OnClickListener() {

			public boolean onClick() {
				// Only exactly 1.0 switches to double speed; any other speed resets to 1.0. At icon
				// size 48 the small texture pack is used unscaled, otherwise the large one is
				// resized to the icon size.
				if (ctx.getTaskExecutor().getSpeed() == 1.0) {
					ctx.getTaskExecutor().setSpeed(0.5);
					if (UIHelper.getIconSize().getX() == 48) {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS_SMALL, 1));
					} else {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS, 4));
						changeSpeedButton.getSpriteModel().setRequestedSize(
								UIHelper.getIconSize());
					}
				} else {
					ctx.getTaskExecutor().setSpeed(1.0);
					if (UIHelper.getIconSize().getX() == 48) {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS_SMALL, 0));
					} else {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS, 3));
						changeSpeedButton.getSpriteModel().setRequestedSize(
								UIHelper.getIconSize());
					}
				}
				return true;
			}
		});

		selectAll.setOnClickListener(new OnClickListener() {

			public boolean onClick() {
				// Only on-screen units are selected. Subtracting the background offset moves each
				// sprite position into screen space before the visibility test. The previous
				// selection is replaced even when the list is empty.
				ArrayList<Entity> selectable = new ArrayList<Entity>();
				ArrayList<Entity> entities = entityManager
						.getEntities(EntityTypeDefinitions.UNIT);

				for (Entity e : entities) {
					V2d ePos = V2d.sub(e.getSpriteModel().getPosition(),
							tiledBackground.getOffset());
					if(tiledBackground.isVisible(ePos, e.getSpriteModel().getRequestedSize())){
						selectable.add(e);
					}
				}
				ctx.getEntityManager().onEntitySelected(selectable);
				return true;
			}
		});

		zoomIn.setOnClickListener(new OnClickListener() {

			public boolean onClick() {
				// Zoom-in sends -50 and zoom-out sends +50 to the game listener.
				ctx.getGameListener().zoom(-50);
				return true;
			}
		});

		zoomOut.setOnClickListener(new OnClickListener() {

			public boolean onClick() {
				ctx.getGameListener().zoom(50);
				return true;
			}
		});

		buildButton.setOnClickListener(new OnClickListener() {

			public boolean onClick() {
				// Closes an open menu. Otherwise it builds the tower buttons, clears the unit
				// selection with an empty list, and tells the tutorial that the menu opened.
				if (towerButtons.size() > 0) {
					hideBuildButtons();
				} else {
					updateBuildButtons();
					ctx.getEntityManager().onEntitySelected(
							new ArrayList<Entity>());
					if (tutorial != null) {
						tutorial.openBuild();
					}
				}
				return true;
			}
		});
	}

	/**
	 * The start runs later from the task executor with zero delay, not on the caller's stack.
	 */
	public void startRequest(boolean newGame) {
		this.newGame = newGame;
		ctx.getTaskExecutor().addTask(this, Event.startEvent, 0L);
	}

	/**
	 * Can run twice for a new game. The first pass creates the level's entities and shows the
	 * intro dialog, and the second (after DIALOG_CLOSED or directly) takes the resume path. Music
	 * starts only on the first pass because of the started flag.
	 */
	private void start() {
		ctx.getGameListener().putCustomDataForBugReport("game_level",
				gameLevel.getLevelName());
		if (!started) {
			ctx.getEffectsManager().playMusic();
		}
		waveNumber.setWaves(gameLevel.getCurrentWaveNumber(), gameLevel
				.getWaves().size());
		if (newGame) {
			for (EntityVO it : this.gameLevel.getEntities()) {
				entityManager.createEntity(it.getEntityId(), it.getPosition(),
						false);
			}
		} else {
			for (Entity cur : ctx.getEntityManager().getAllEntities()) {
				cur.start();
				// Centering on resume needs a known screen size. The loop does not break, so the
				// last must-survive entity decides the camera position.
				if (screenSize != null && cur.needToSurvive()) {
					tiledBackground.setCenter(cur.getSpriteModel().getPosition());
					offsetSet = true;
				}
			}
		}

		// Set only after entity creation, so onEntityCreated and onEntityRemoved ignore the
		// entities created during the first pass.
		this.started = true;

		if (!newGame) {
			sendWaveButton.start();
			if (tutorial != null) {
				tutorial.start();
			}
		} else {
			// When no dialog is shown, the recursive call clears newGame and restarts the
			// just-created entities. It also starts the wave timer and tutorial, exactly as
			// DIALOG_CLOSED would.
			if (!ctx.getNotificationsManager().showDialog(
					gameLevel.getLevelName())) {
				newGame = false;
				start();
			}
		}
	}

	/**
	 * A mini-map-only resize returns at once. A full resize does not return: it falls through the
	 * chain below to the final else, which also passes it to the layer manager.
	 */
	public boolean onEvent(Event event) {
		boolean ret = false;
		// screen resize
		if (event.getEventType() == ScreenResizeEvent.SCREEN_RESIZE) {

			if (((ScreenResizeEvent) event).isMiniMapOnly()) {
				V2d mapSize = ((ScreenResizeEvent) event).getSize();
				this.tiledBackground.setScreenSize(mapSize);
				this.miniMap.setVisibleMapSize(mapSize);

				// A new game centers on the first entity that must survive. Failing that, or on
				// resume, it falls back to the level's screen position scaled by 32 (load() sets
				// the saved one). offsetSet is forced true afterwards,
				// so later mini-map resizes never move the camera again.
				if (!offsetSet && newGame) {
					ArrayList<Entity> entities = ctx.getEntityManager().getAllEntities();
					for (int i = 0; i < entities.size(); i++) {
						if (entities.get(i).needToSurvive()) {
							tiledBackground.setCenter(entities.get(i).getSpriteModel().getPosition());
							offsetSet = true;
							break;
						}
					}
				}
				if (!offsetSet) {
					V2d pos = V2d.mul(gameLevel.getScreenPosition(), GS.TILE_SIZE);
					tiledBackground.addOffset(pos);
				}
				
				offsetSet = true;
				miniMap.setOffset(tiledBackground.getOffset());
				return true;
			} else {

				// isInit is true only on the first full resize, so UIHelper.init runs once, before
				// anything below reads UIHelper's icon sizes.
				boolean isInit = this.screenSize == null;
				this.screenSize = ((ScreenResizeEvent) event).getSize();
				ctx.getLayerManager().setScreenSize(screenSize);

				if (isInit) {
					UIHelper.init(ctx.getFilesManager(), screenSize);
				}

				// The mini-map is square, with a side of 1.5 icon sizes, e.g. 72 for an icon size
				// of 48.
				miniMap.setSize(new V2d((int) (UIHelper.getIconSize().getX() * 1.5)));
				miniMap.setOffset(tiledBackground.getOffset());
				if (GS.SHOW_FPS) {
					fps.setPosition(new V2d(20, 100));
				}

				// An icon size of 48 switches every control to the small texture packs. The speed
				// icon is chosen from the current speed, so a resize keeps the toggle's state.
				// Other sizes keep the large textures set in the constructor.
				if (UIHelper.getIconSize().getX() == 48) {
					selectAll.setTextureInfo(new TextureInfo(
							SpecificPack.UI_CONTROLLS_SMALL, 3));
					buildButton.setTextureInfo(new TextureInfo(
							SpecificPack.UI_CONTROLLS_SMALL, 2));
					zoomIn.setTextureInfo(new TextureInfo(
							SpecificPack.UI_ZOOM_SMALL, 0));
					zoomOut.setTextureInfo(new TextureInfo(
							SpecificPack.UI_ZOOM_SMALL, 1));
					if (ctx.getTaskExecutor().getSpeed() == 0.5) {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS_SMALL, 1));
					} else {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS_SMALL, 0));
					}
				}
				sendWaveButton.setSize(UIHelper.getIconSize());
				zoomIn.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
				zoomOut.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
				selectAll.getSpriteModel().setRequestedSize(
						UIHelper.getIconSize());
				buildButton.getSpriteModel().setRequestedSize(
						UIHelper.getIconSize());
				changeSpeedButton.getSpriteModel().setRequestedSize(
						UIHelper.getIconSize());
				sendWaveButton.getSpriteModel().setRequestedSize(
						UIHelper.getIconSize());

				// Worked example for icon size 48: margin = (int) 28.8 = 28 and iSize = (int)
				// 50.88 = 50. So the HUD sits 28 from the screen edges, and neighbouring buttons
				// are 50 apart.
				int iconSize = UIHelper.getIconSize().getX();
				int margin = (int) (iconSize * 0.6);
				int iSize = (int) (iconSize + iconSize * 0.06);

				// The zoom buttons stack one iSize apart above the mini-map, at x = margin * 0.75
				// (21 for a margin of 28).
				zoomIn.setPosition(new V2d((int) (margin*0.75),
						screenSize.getY() - miniMap.getSize().getY() - margin));
				zoomOut.setPosition(new V2d((int) (margin*0.75),
						screenSize.getY() - miniMap.getSize().getY() -iSize - margin));

				// The mini-map's position is half its side in from the x = 0 and y = screen height
				// edges, e.g. (36, height - 36) for a side of 72. Its x size is used for both
				// coordinates.
				miniMap.setPosition(new V2d(miniMap.getSize().getX() / 2,
						screenSize.getY() - miniMap.getSize().getX() / 2));
				// Right-hand controls: select-all at the corner, the build button one iSize inward
				// along y, and the speed button one iSize inward along x.
				selectAll.setPosition(new V2d(screenSize.getX() - margin,
						screenSize.getY() - margin));

				buildButton.setPosition(new V2d(screenSize.getX() - margin,
						screenSize.getY() - margin - iSize));
				// The wave timer and the resource icons share x = mini-map width + margin. The
				// wave number and gold counter sit at mini-map width + iSize, one column further.
				sendWaveButton.setPosition(new V2d(miniMap.getSize().getX()
						+ margin, screenSize.getY() - margin));

				waveNumber.setTextSize(UIHelper.getIconSize().getX() / 2);
				waveNumber.setPosition(new V2d(miniMap.getSize().getX()
						+ iSize, screenSize.getY() - margin));
				changeSpeedButton.setPosition(new V2d(screenSize.getX() - margin
						- iSize, screenSize.getY() - margin));
				// Resource icons are scaled to 0.6 of the icon size and placed one iSize row
				// inward from the wave timer.
				for (GameResource gr : SpecificGameResource.values()) {
					resourcesIcons
							.get(gr)
							.getSpriteModel()
							.setRequestedSize(
									UIHelper.getScaledIconSize(0.6));
					resourcesIcons.get(gr).setPosition(
							new V2d(miniMap.getSize().getX() + margin,
									screenSize.getY() - iSize - margin / 2));
				}
				goldCounter.setTextSize(UIHelper.getIconSize().getX() / 2);
				goldCounter
						.setPosition(new V2d(miniMap.getSize().getX()
								+ iSize, screenSize.getY()
								- iSize - margin / 2));

				// The end screen exists only after showEndGame. A resize re-centres it and sizes
				// the shadow to the screen plus 4.
				if (shadow != null && endGameButton != null) {
					V2d pos = V2d.div(screenSize, 2);
					shadow.setPosition(pos);
					endGameButton.setPosition(pos);
					shadow.getSpriteModel().setRequestedSize(
							V2d.add(screenSize, 4));
				}

			}

		}
		// Each gesture below goes to the layer manager first. The scene acts only if no layer
		// consumed it, but still reports it as handled.
		if (event.getEventType() == Event.MOVE) {
			ret = true;
			if (!layerManager.onEvent(event)) {
				scrollBy(((UIEvent) event).getMove());
			}

		} else if (event.getEventType() == Event.LONG_CLICK_MOVE) {
			ret = true;
			if (!layerManager.onEvent(event)) {
				// A long-press drag creates the rubber-band selector on its first event and
				// stretches it afterwards. The matching FINISHED event applies the selection and
				// discards the selector.
				if (multipleSelector == null) {
					multipleSelector = new MultipleSelector(ctx,
							((UIEvent) event).getShiftedPosition());
					this.layerManager.getForegroundLayer().addPlayable(
							multipleSelector);
				} else {
					multipleSelector.updatePosition(((UIEvent) event)
							.getShiftedPosition());
				}

			}
		} else if (event.getEventType() == Event.LONG_CLICK_MOVE_FINISHED) {
			ret = true;
			if (!layerManager.onEvent(event)) {
				if (multipleSelector != null) {
					multipleSelector.setSelected(((UIEvent) event)
							.getShiftedPosition());
					this.layerManager.getForegroundLayer().remove(
							multipleSelector);
					multipleSelector = null;
				}
			}
		} else if (event.getEventType() == Event.MULTI_DOUBLE_MOVE) {
			ret = true;
			if (!layerManager.onEvent(event)) {
				UIEvent uie = (UIEvent) event;
				// The two-finger variant starts the selector at the first finger and then spans it
				// between both fingers.
				if (multipleSelector == null) {
					multipleSelector = new MultipleSelector(ctx,
							uie.getShiftedPosition());
					this.layerManager.getForegroundLayer().addPlayable(
							multipleSelector);
				}
				multipleSelector.updatePosition(uie.getShiftedPosition(),
						uie.getShiftedSecondPosition());
			}
		} else if (event.getEventType() == Event.MULTI_DOUBLE_MOVE_FINISHED) {
			ret = true;
			if (!layerManager.onEvent(event)) {
				if (multipleSelector != null) {
					UIEvent uie = (UIEvent) event;
					multipleSelector.setSelected(uie.getShiftedPosition(),
							uie.getShiftedSecondPosition());
					this.layerManager.getForegroundLayer().remove(
							multipleSelector);
					multipleSelector = null;
				}
			}
		} else if (event.getEventType() == Event.DIALOG_CLOSED) {
			// Clearing newGame makes start() take the resume path, which starts the wave timer and
			// tutorial.
			newGame = false;
			start();
			ret = true;
		} else if (event.getEventType() == Event.START) {
			start();
			ret = true;
		} else if (event.getEventType() == Event.KEY_BACK) {
			ctx.getGameListener().onEndGame();
			ret = true;
		} else if (event.getEventType() == Event.FULL_SCREEN_ADD_LOADED) {
			// full screen advert loaded
			fullScreenAddLoaded = true;
			// If the end screen is already waiting, the banner is hidden and the wait icon
			// removed. Otherwise the flag alone lets the end-game button work later.
			if (waitIcon != null) {
				ctx.getGameListener().setAdvertVisible(false);
				layerManager.getUserLayer().remove(waitIcon);
			}
			ret = true;
		} else if (event.getEventType() == Event.SINGLE_CLICK) {
			if (selector != null) {
				layerManager.getForegroundLayer().remove(selector);
			}
			// Layers get the click first. ret then only decides whether units are moved, because
			// the branch always ends by reporting the click as handled.
			ret = layerManager.onEvent(event);
			if (!finished) {
				V2d position = ((UIEvent) event).getShiftedPosition();
				// Converts the click from pixels to tile coordinates by dividing by GS.TILE_SIZE.
				// This is the unit gameMap.isInMap and tryToGo work in.
				position.div(GS.TILE_SIZE);
				if (gameMap.isInMap(position) && !ret) {
					boolean found = false;
					for (Entity entity : entityManager
							.getEntities(EntityTypeDefinitions.UNIT)) {
						// Every selected unit is ordered to the clicked tile. With no unit
						// selected, the click still falls through to ret = true.
						MyUnit unit = (MyUnit) entity;
						if (unit.isSelected()) {
							unit.tryToGo(position);
							found = true;
						}
					}
					if (found) {
						return true;
					}
				}
			}
			ret = true;
		} else {
			ret = layerManager.onEvent(event);
		}
		return ret;
	}

	/**
	 * Moves the camera and keeps the mini-map's view rectangle in step with the new background
	 * offset.
	 */
	private void scrollBy(V2d move) {
		tiledBackground.addOffset(move);
		this.miniMap.setOffset(tiledBackground.getOffset());
	}

	/**
	 * Does nothing when the menu is already closed. After it runs, the build button will open the
	 * menu again on the next click.
	 */
	public void hideBuildButtons() {
		for (Playable p : towerButtons) {
			layerManager.getUserLayer().remove(p);
		}
		towerButtons.clear();
	}

	private void updateBuildButtons() {
		if (gameLevel.getAvailableBuildings().size() == 0) {
			return;
		}

		hideBuildButtons();
		// Only tower types get buttons. They fill columns of three from the right edge, starting
		// below the advert. Buttons 1 to 3 go at rows 0 to 2 with shift 0, then row resets and
		// columnShift becomes -iSize, so button 4 starts the next column at row 0.
		int row = 0;
		int columnShift = 0;
		for (Integer type : gameLevel.getAvailableBuildings()) {
			Entity e = entityManager.getEntity(type);
			if (e.getType() == EntityTypeDefinitions.TOWER) {
				Tower t = (Tower) e;
				row++;
				int advertHeight = ctx.getGameListener().getAdvertSize().getY();
				int size = UIHelper.getIconSize().getX();
				int margin = (int) (size * 0.6);
				int iSize = (int) (size + size * 0.06);

				Button towerButton = new BuildButton(ctx, this, t, new V2d(
						screenSize.getX() - margin + columnShift, advertHeight + margin + (row - 1)*iSize));
				// row is incremented before it is used, so the third button lands at row 2 and
				// only then is the column wrapped.
				if (row > 2) {
					row = 0;
					columnShift -= iSize;
				}

				towerButtons.add(towerButton);
				layerManager.getUserLayer().addPlayable(towerButton);
			}
		}
	}

	/**
	 * After release, the map, entity manager and layer manager are null. sendNextWave checks
	 * entityManager, so a late wave timer spawns nothing.
	 */
	public void release() {
		gameMap.release();
		entityManager.release();
		layerManager.release();
		this.gameMap = null;
		this.entityManager = null;
		this.layerManager = null;
	}

	public EntityManager getEntityManager() {
		return this.entityManager;
	}

	public ArrayList<Playable> getContainedPlayables() {
		return this.layerManager.getContainedPlayables();
	}

	public TiledBackground getTiledBackground() {
		return this.tiledBackground;

	}

	/**
	 * Only gold changes matter here. While the menu is open and no placement is in progress, the
	 * menu is rebuilt after each gold change.
	 */
	public void onResourceChanged(GameResource targetResource, int resourceValue) {
		if (targetResource == SpecificGameResource.GOLD) {
			goldCounter.setNumber(resourceValue);
			if (towerButtons.size() > 0 && !isBuildingNow()) {
				updateBuildButtons();
			}
		}
	}

	/**
	 * Runs at most once because of the finished flag. The local screenCentre is half the real
	 * screen size, which is the screen centre used for every end-screen element.
	 */
	private void showEndGame(final boolean won) {
		if (finished) {
			return;
		}
		this.victory = won;
		// Time is updated before trackLevelTime reads it below.
		gameStats.updateTime();
		V2d screenCentre = V2d.div(this.screenSize, 2);
		hideBuildButtons();
		// The score is submitted only for a win with a positive score.
		if(won){
			ctx.getGameController().levelFinished();
			if(gameStats.getScore() > 0){
				ctx.getGameListener().sendScore(gameStats.getScore(), difficulty, ctx.getGameController().getCurrentLevelName());
			}
		}
		this.ctx.getAnalytics().trackGameEnd(won, ctx.getGameController().getCurrentLevelName());
		this.ctx.getAnalytics().trackDifficulty(difficulty, ctx.getGameController().getCurrentLevelName());
		this.ctx.getAnalytics().trackLevelTime(gameStats.getTime(), ctx.getGameController().getCurrentLevelName());
		
		finished = true;
		shadow = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 9),
				screenCentre, V2d.add(this.screenSize, 4), false);
		endGameButton = new Button(ctx, new TextureInfo(
				(won ? SpecificPack.VICTORY : SpecificPack.DEFEATED), 0),
				screenCentre, false);

		// Clicks are refused until FULL_SCREEN_ADD_LOADED arrives. After that, a win loads the
		// next level and a loss reloads the current one.
		endGameButton.setOnClickListener(new OnClickListener() {
			
			public boolean onClick() {
				boolean ret = false;
				if (fullScreenAddLoaded) {
					if (won) {
						ctx.getGameController().loadNextLevel();
					} else {
						ctx.getGameController().reloadCurrentLevel();
					}
					ret = true;
				}

				return ret;
			}
		});
		
		layerManager.getUserLayer().addPlayable(shadow);
		layerManager.getUserLayer().addPlayable(endGameButton);
		// The wait icon stays over the end screen until the loaded event removes it.
		waitIcon = new WaitIcon(ctx, screenCentre);
		layerManager.getUserLayer().addPlayable(waitIcon);
		
		ctx.getGameListener().showFullScreenAdvert();
	}

	public GameResources getGameResources() {
		return resources;
	}

	public void sendNextWave() {

		// A null wave means no wave is left to send. A released scene (entityManager null) also
		// sends nothing.
		Wave wave = gameLevel.takeCurrentWave();
		if (wave == null || this.entityManager == null) {
			return;
		}
		
		// When no losses have been recorded and the remaining wave count, measured after taking
		// this wave, equals the bonus threshold, every tower gets the damage bonus and a medal
		// event. Example: 10 waves, current number 7, threshold 3 gives the bonus.
		if (gameStats.getLost() == 0
				&& gameLevel.getWaves().size()
						- gameLevel.getCurrentWaveNumber() == SpecificGS.NO_TOWER_LOST_BONUS_WAVES_TO_END) {
			ctx.getNotificationsManager().showNotification(
					SpecificGS.NO_TOWER_LOST_BONUS_MSG, GS.NOTIFICATION_SHORT_TIME);
			for (Entity e : entityManager.getEntities(EntityTypeDefinitions.TOWER)) {
				e.changeFactor(FactorType.DAMAGE, SpecificGS.NO_TOWER_LOST_BONUS_DAMAGE);
				ctx.getTaskExecutor().addTask(e, new Event(GameEvent.SHOW_MEDAL), 0L);
			}
		}
		boolean showMsg = false;
		for (EntityVO item : wave.getUnits()) {
			Entity newUnit = entityManager.createEntity(item.getEntityId(),
					item.getPosition());

			// Spawned entities that are not player units get no notification or orders. The
			// notification is shown only for the first unit of the wave.
			if (newUnit != null&& newUnit.getType() == EntityTypeDefinitions.UNIT) {
				if(!showMsg){
					this.ctx.getNotificationsManager().showNotification(
							SpecificGS.OUR_UNITS_APPEARED, GS.NOTIFICATION_SHORT_TIME);
					showMsg = true;
				}
				MyUnit unit = (MyUnit) newUnit;
				ArrayList<EntityType> types = new ArrayList<EntityType>();
				types.add(EntityTypeDefinitions.UNIT);
				types.add(EntityTypeDefinitions.TOWER);
				// Each new unit heads for the first must-survive unit or tower in the returned
				// list. If there is none, it stays where it spawned.
				ArrayList<Entity> entities = entityManager.getEntities(types);
				for (Entity e : entities) {
					if (e.needToSurvive()) {
						unit.tryToGo(e.getPosition());
						break;
					}
				}
			}
		}
		// The wave counter is refreshed after takeCurrentWave, so it shows the number as it stands
		// after this wave was taken.
		waveNumber.setWaves(gameLevel.getCurrentWaveNumber(), gameLevel.getWaves().size());

	}

	public Wave getCurrentWave() {
		return gameLevel.getCurrentWave();
	}

	public SpecificGameStats getGameStats() {
		return gameStats;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Removals before start() finishes are ignored, so level setup cannot end the game.
	 */
	public void onEntityRemoved(Entity entity) {
		if (!started) {
			return;
		}
		if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
			// An enemy removed while enemies remain or more waves are pending counts as a kill.
			// Two kills closer together than DOUBLE_KILL_BONUS_TIME grant bonus gold. The removal
			// that leaves no enemies and no waves means victory.
			if (!entityManager.getEntities(EntityTypeDefinitions.ENEMY_UNIT).isEmpty()
					|| gameLevel.hasNextWave()) {
				long current = System.currentTimeMillis();
				if(current - lastKilledTime < SpecificGS.DOUBLE_KILL_BONUS_TIME){
					this.resources.changeResource(SpecificGameResource.GOLD, SpecificGS.DOUBLE_KILL_BONUS_GOLD);
					ctx.getNotificationsManager().showNotification(
							SpecificGS.DOUBLE_KILL_BONUS_MSG, GS.NOTIFICATION_SHORT_TIME);
				}
				lastKilledTime = current;
			} else {
				showEndGame(true);
			}
		} else if (entity.needToSurvive()) {
			showEndGame(false);
		}
	}

	/**
	 * These entity callbacks need no action in this scene.
	 */
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
	}

	public void onEntityPositionChanged(Entity e, V2d previousPosition) {
	}

	public void onEntityCreated(Entity newUnit) {
		if (!started) {
			return;
		}
		// The tutorial is told about player units created after the start, such as those from
		// waves or buildings.
		if (newUnit instanceof MyUnit) {
			if (tutorial != null) {
				tutorial.createdMyUnit();
			}
		}
	}

	public SpecificGameLevel getGameLevel() {
		return gameLevel;
	}

	public GameMap getGameMap() {
		return gameMap;
	}

	public boolean hasWave() {
		return gameLevel.hasNextWave();
	}

	public LayerManager getLayerManager() {
		return this.layerManager;
	}

	public void build(Building newTower, V2d position) {
		// The build cost is subtracted by writing the new gold total directly, which goes through
		// the same resource channel as every other gold change.
		this.resources.setResource(
				SpecificGameResource.GOLD,
				this.resources.getResource(SpecificGameResource.GOLD)
						- newTower.getBuildCost());
		this.entityManager.createEntity(newTower.getId(), position);
		this.gameStats.increaseBuild();
		if (tutorial != null) {
			tutorial.buildTower();
		}
		hideBuildButtons();
	}

	public void onEntityAction(EntityAction action, Entity source) {
	}

	/**
	 * Set while a placement is in progress so that onResourceChanged does not rebuild the menu in
	 * the middle of it.
	 */
	public void setIsBuildingNow(boolean isBuildingNow) {
		this.buildingNow = isBuildingNow;
	}

	public boolean isBuildingNow() {
		return buildingNow;
	}

	public boolean isVictory() {
		return victory;
	}

}
