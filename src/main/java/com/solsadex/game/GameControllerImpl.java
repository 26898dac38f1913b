/*
 * Runs one game session at a time. The constructor loads factor and terrain definitions and tuning
 * values. start builds a Scenario from a level's map and level assets, or from given objects,
 * registers it and a fresh task executor with the listener, and restores saved state for a
 * continued game. release saves and tears everything down; reloadCurrentLevel and loadNextLevel
 * only swap the scenario. save and load hold the files manager's lock and must keep exactly the
 * same field order in the save file.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class GameControllerImpl extends GameController implements LevelLoader {

    /**
     * Created once in the constructor and shared by every scenario; release sets it to null, so
     * the controller cannot be started again afterwards.
     */
    private GameContext ctx;
    private Scenario scenario;
    private GameListener gameListener;
    /**
     * Compared as strings against String.valueOf(n + 1), so a name such as "04" never matches a
     * computed "4".
     */
    private List<String> availableLevels;
    /**
     * Must parse as an integer for save, loadNextLevel and levelFinished; for example "3" gives
     * next level "4".
     */
    private String currentLevel;
    private LevelParameters levelParameters;
    /**
     * Replaced by init on every start.
     */
    private TaskExecutor taskExecutor;

    public GameControllerImpl(GameListener gameListener, List<String> availableLevels) {
        this.gameListener = gameListener;
        this.availableLevels = availableLevels;
        // ctx must exist before the next line, which reads its files manager.
        ctx = new GameContext(this, gameListener);
        // Called only so that SpecificFactors' static factor constants are created.
        SpecificFactors.init();
        TerrainDefinitions.addFromFile(ctx.getFilesManager());
        readGameProperties(this.gameListener);
    }

    private void init() {
        // A new executor per start, since releaseScenario and release release the old one.
        taskExecutor = new TaskExecutor();
        ctx.setTaskExecutor(taskExecutor);
        // Null stays registered as the playable until postInit registers the new scenario.
        gameListener.registerPlayable(null);
        gameListener.registerExecutable(taskExecutor);
    }

    private void postInit(boolean newGame) {
        // load runs only after registration and only for continued games, overwriting gold,
        // entities, wave and stats of the freshly built scenario.
        gameListener.registerPlayable(scenario);
        gameListener.registerTiledBackground(scenario.getTiledBackground());
        if (!newGame) {
            load();
        }
    }

    @Override
    public void start(boolean newGame, String saveSlot, String levelName, LevelParameters levelParameters) {
        init();
        this.currentLevel = levelName;
        this.levelParameters = levelParameters;
        try {
            // Both assets come from MAP_DIRECTORY/levelName plus MAP_SUFFIX or LEVEL_SUFFIX; the
            // fourth argument is true only for level "1".
            scenario = new Scenario(ctx, readTiledBackgroundLevel(levelName),
                    (SpecificGameLevel) readGameLevel(levelName),
                    levelName.equals("1"), levelParameters.getDifficulty());
        } catch (Exception e) {
            // On any failure scenario is not assigned by this call, so after releaseScenario it
            // stays null, which loadNextLevel checks.
            L.error(this, "Error during starting game", e);
            gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "start: " + e.getLocalizedMessage());
            return;
        }
        postInit(newGame);
        scenario.startRequest(newGame);
    }

    @Override
    public void start(TiledBackground tiledBackground, GameLevel gameLevel, LevelParameters levelParameters) {
        init();
        this.currentLevel = gameLevel.getLevelName();
        this.levelParameters = levelParameters;
        scenario = new Scenario(ctx, tiledBackground, (SpecificGameLevel) gameLevel, true, levelParameters.getDifficulty());
        postInit(true);
        scenario.startRequest(true);
    }

    @Override
    public void release() {
        // Call only once: it dereferences taskExecutor and ctx, and sets both to null below.
        taskExecutor.release();
        if (scenario != null) {
            // Saving happens before scenario.release while its state is still readable.
            save();
            scenario.release();
        }
        taskExecutor = null;
        gameListener = null;
        scenario = null;
        ctx.release();
        ctx = null;
    }

    private GameLevel readGameLevel(String levelName) throws IOException {
        InputStream is = ctx.getFilesManager().openAssetsInputStream(SpecificGS.MAP_DIRECTORY + "/" + levelName + SpecificGS.LEVEL_SUFFIX);
        SpecificGameLevel gameLevel = SpecificGameLevel.readGameLevel(is);
        IOUtil.closeQuietly(is);
        // The name is set after parsing, since the stream carries only level data.
        gameLevel.setLevelName(levelName);
        return gameLevel;
    }

    private TiledBackground readTiledBackgroundLevel(String levelName) throws IOException {
        InputStream is = ctx.getFilesManager().openAssetsInputStream(SpecificGS.MAP_DIRECTORY + "/" + levelName + SpecificGS.MAP_SUFFIX);
        TiledBackground tiledBackground = TiledBackground.readTiledBackground(is);
        IOUtil.closeQuietly(is);
        tiledBackground.setMapName(levelName);
        return tiledBackground;
    }

    /**
     * A missing file, missing key or non-integer value is caught and printed; a failure on the
     * first key leaves both SpecificGS deltas unchanged.
     */
    private void readGameProperties(GameListener gameListener) {
        Properties settings = new Properties();
        InputStream is = null;
        try {
            is = gameListener.getFilesManager().openAssetsInputStream(SpecificGS.GAME_PROPERTIES_FILE);
            settings.load(is);
            SpecificGS.MAX_LIFE_MYUNIT_DIFFICULTY_DELTA = Integer.valueOf(settings.getProperty("MAX_LIFE_MYUNIT_DIFFICULTY_DELTA"));
            SpecificGS.MAX_LIFE_TOWER_DIFFICULTY_DELTA = Integer.valueOf(settings.getProperty("MAX_LIFE_TOWER_DIFFICULTY_DELTA"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(is);
        }
    }

    private void save() {
        // Same lock as load, so a save and a load never interleave on the same files.
        synchronized(ctx.getFilesManager().getLock()) {
        if (scenario != null) {
            DataOutputStream dataOut = null;
            try {
                //strategy: if level is complete then update for next level
                if (scenario.isFinished()) {
                    // A finished level writes no snapshot; on victory with the next level
                    // available, for example "3" finished and "4" listed, the settings point to
                    // "4" as a new game. A lost level changes nothing.
                    if (scenario.isVictory()) {
                        String nextLevel = String.valueOf(Integer.valueOf(currentLevel) + 1);
                        if (availableLevels.contains(nextLevel)) {
                            ctx.getFilesManager().saveSetting(GS.NEW_GAME_PROPERTY, "true");
                            ctx.getFilesManager().saveSetting(GS.LEVEL_PROPERTY, nextLevel);
                        }
                    }
                } else {
                    // These settings are written before the snapshot, so if writing the snapshot
                    // fails they still mark a continued game.
                    ctx.getFilesManager().saveSetting(GS.NEW_GAME_PROPERTY, "false");
                    ctx.getFilesManager().saveSetting(GS.LEVEL_PROPERTY, scenario.getGameLevel().getLevelName());
                    // Layout: version byte, gold, entity count, then per entity id byte, x, y,
                    // factor count byte and (factor id byte, int value) pairs, then wave, seven
                    // stat ints, time long and the screen offset in tiles.
                    dataOut = new DataOutputStream(ctx.getFilesManager().openOutputStream(SpecificGS.SAVE_FILE));
                    // save format version
                    dataOut.writeByte(SpecificGS.SAVE_FILE_VERSION);
                    dataOut.writeInt(scenario.getGameResources().getResource(SpecificGameResource.GOLD));
                    ArrayList<Entity> entities = scenario.getEntityManager().getAllEntities();
                    dataOut.writeInt(entities.size());
                    for (Entity entity : entities) {
                        // Entity id and factor counts take one byte and load reads them with
                        // signed readByte, so only 0..127 come back unchanged.
                        dataOut.writeByte(entity.getId());
                        dataOut.writeInt(entity.getPosition().getX());
                        dataOut.writeInt(entity.getPosition().getY());
                        HashMap<FactorType, Integer> factors = entity.getFactors();
                        dataOut.writeByte(factors.size());
                        for (Map.Entry<FactorType, Integer> item : factors.entrySet()) {
                            dataOut.writeByte(item.getKey().getId());
                            dataOut.writeInt(item.getValue());
                        }
                    }
                    dataOut.writeInt(scenario.getGameLevel().getCurrentWaveNumber());
                    dataOut.writeInt(scenario.getGameStats().getBuild());
                    dataOut.writeInt(scenario.getGameStats().getKilled());
                    dataOut.writeInt(scenario.getGameStats().getLost());
                    dataOut.writeInt(scenario.getGameStats().getRepaired());
                    dataOut.writeInt(scenario.getGameStats().getScore());
                    dataOut.writeInt(scenario.getGameStats().getSold());
                    dataOut.writeInt(scenario.getGameStats().getUpgraded());
                    dataOut.writeLong(scenario.getGameStats().getTime());
                    // Integer division drops the remainder: an offset of 100 pixels is stored as
                    // tile 3.
                    dataOut.writeInt(scenario.getTiledBackground().getOffset().getX() / GS.TILE_SIZE);
                    dataOut.writeInt(scenario.getTiledBackground().getOffset().getY() / GS.TILE_SIZE);
                }
            } catch (IOException e) {
                L.error(this, "Saving error", e);
                // Failures are only logged and reported; the finally block still closes the
                // stream.
                gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "save: " + e.getLocalizedMessage());
            } finally {
                IOUtil.closeQuietly(dataOut);
            }
        }
        }
    }

    private void load() {
        synchronized(ctx.getFilesManager().getLock()) {
        // A null stream means there is no save file, and nothing is restored.
        InputStream inputStream = ctx.getFilesManager().openInputStream(SpecificGS.SAVE_FILE);
        if (inputStream != null) {
            DataInputStream dataIn = null;

            try {
                dataIn = new DataInputStream(inputStream);
                byte saveVersion = dataIn.readByte();
                // saves older than version 5 are not supported
                if (saveVersion < 5) {
                    // The finally block still closes the stream on this early return.
                    return;
                }
                // Every read below mirrors the order in save; a change on one side must be made on
                // the other.
                scenario.getGameResources().setResource(SpecificGameResource.GOLD, dataIn.readInt());
                int entitiesCount = dataIn.readInt();
                for (int i = 0; i < entitiesCount; i++) {
                    int id = dataIn.readByte();
                    V2d position = new V2d(dataIn.readInt(), dataIn.readInt());
                    int factorsCount = dataIn.readByte();
                    HashMap<FactorType, Integer> factors = new HashMap<FactorType, Integer>(factorsCount);
                    for (int c = 0; c < factorsCount; c++) {
                        // FactorType.getFactor turns the stored one-byte id back into the factor
                        // type.
                        factors.put(FactorType.getFactor(dataIn.readByte()), dataIn.readInt());
                    }
                    scenario.getEntityManager().createEntity(id, position, factors, false);
                }
                scenario.getGameLevel().setCurrentWaveNumber(dataIn.readInt());
                // Read into locals in written order, matching updateAll's parameter order.
                int build = dataIn.readInt();
                int killed = dataIn.readInt();
                int lost = dataIn.readInt();
                int repaired = dataIn.readInt();
                int score = dataIn.readInt();
                int sold = dataIn.readInt();
                int upgraded = dataIn.readInt();
                long time = dataIn.readLong();
                scenario.getGameStats().updateAll(build, killed, lost, repaired, score, sold, upgraded, time);
                // the screen position is stored since version 6
                if (saveVersion > 5) {
                    // Version 5 files end after the time field, so for them the level keeps its
                    // own screen position.
                    scenario.getGameLevel().setScreenPosition(new V2d(dataIn.readInt(), dataIn.readInt()));
                }
            } catch (IOException e) {
                L.error(this, "Loading error", e);
                gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "load: " + e.getLocalizedMessage());
            } finally {
                IOUtil.closeQuietly(dataIn);
            }
        }
        }
    }

    /**
     * Builds the level-select list from map files and the passed-level setting. Every entry in the
     * map directory must start with digits before its first dot, because the comparator parses
     * that prefix and its exceptions propagate from here.
     */
    public static List<LevelVO> getLevels(FilesManager filesManager, ArrayList<String> availableMaps) {
        int passedLevel = getPassedLevel(filesManager);
        List<LevelVO> levels;
        String[] fileList = filesManager.dirList(SpecificGS.MAP_DIRECTORY);
        Arrays.sort(fileList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // Numeric order, so "10" sorts after "9".
                return Integer.valueOf(s1.substring(0, s1.indexOf('.'))) - Integer.valueOf(s2.substring(0, s2.indexOf('.')));
            }
        });
        // Capacity guesses two files per level; the list still grows if it is wrong.
        levels = new ArrayList<LevelVO>(fileList.length / 2);

        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].endsWith(SpecificGS.MAP_SUFFIX)) {
                try {
                    // split takes a regex, so the dot matches any character; "12.tileset" yields
                    // "12".
                    String name = fileList[i].split(".tileset")[0];
                    // A null availableMaps makes every level available; a level is unlocked when
                    // its number is at most passed+1, so with passed level 4, levels 1 to 5 are.
                    LevelVO level = new LevelVO(name,
                            availableMaps != null ? availableMaps.contains(name) : true,
                            Integer.valueOf(name) <= passedLevel + 1);
                    levels.add(level);
                } catch (NumberFormatException e) {
                }
            }
        }
        return levels;
    }

    private static int getPassedLevel(FilesManager filesManager) {
        // "0" when nothing is stored, which unlocks only level 1; a non-numeric stored value
        // throws.
        return Integer.parseInt(filesManager.readSetting(SpecificGS.PASSED_LEVEL, "0"));
    }

    @Override
    public void reloadCurrentLevel() {
        // Does not save, unlike release, and needs a non-null scenario.
        releaseScenario();
        start(true, "", currentLevel, levelParameters);
    }

    /**
     * Releases only the executor and scenario; ctx and the listener stay for the next start.
     */
    private void releaseScenario() {
        taskExecutor.release();
        scenario.release();
        scenario = null;
    }

    @Override
    public void loadNextLevel() {
        releaseScenario();
        String nextLevel = String.valueOf(Integer.valueOf(currentLevel) + 1);
        if (availableLevels.contains(nextLevel)) {
            try {
                start(true, "", nextLevel, levelParameters);
                // start catches its own failures and leaves scenario null, so this detects them.
                if (scenario == null) {
                    gameListener.onEndGame();
                }
            } catch (Throwable e) {
                gameListener.onEndGame();
            }
        } else {
            // Reached when, for example, "7" was current and "8" is not listed.
            gameListener.onEndGame();
        }
    }

    @Override
    public void levelFinished() {
        int passedLevel = getPassedLevel(ctx.getFilesManager());
        // Only raises the stored value: with passed level 3, finishing level 2 changes nothing,
        // and finishing 5 stores "5" and requests a backup.
        if (Integer.valueOf(currentLevel) > passedLevel) {
            ctx.getFilesManager().saveSetting(SpecificGS.PASSED_LEVEL, currentLevel);
            ctx.getGameListener().doBackup();
        }
    }

    @Override
    public String getCurrentLevelName() {
        return currentLevel;
    }

    @Override
    public boolean loadLevel(String levelName, LevelParameters levelParameters) {
        // Always false; nothing is loaded.
        return false;
    }
}
