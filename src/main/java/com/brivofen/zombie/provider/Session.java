/*
 * Application subclass used as a process-wide holder for shared game objects: bitmap caches for
 * buildings and scenes, the display scale, handlers, the saved build list, the fensi list, the
 * media player and a shame-weibo counter. Some fields are static and reachable without the
 * Application object; the rest belong to the instance. The bitmap maps must be set through their
 * setters before their getters run, since the getters read them without null checks. The getters
 * reload an id's bitmaps when the first one is missing or recycled.
 */
package com.brivofen.zombie.provider;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;

import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.entity.Fensi;
import com.brivofen.zombie.util.GameMediaPlayer;
import com.brivofen.zombie.util.UtilTools;

import java.util.ArrayList;
import java.util.HashMap;

public class Session extends Application {

    /**
     * Keyed by id, each value a list of bitmaps. Entries are replaced whenever their first bitmap
     * needs reloading.
     */
    private static HashMap<Integer, ArrayList<Bitmap>> BuildResourcesManager;
    private static HashMap<Integer, ArrayList<Bitmap>> SceneResourcesManager;

    private static float scale;

    /**
     * Lives only in memory here and only ever increases, starting from 0 in each process.
     */
    private static int shameweibo_count = 0;

    private ArrayList<Bitmap> PublicResources;

    private ArrayList<Bitmap> CoinsBitArray;

    private Bitmap bitmap;

    private GameMediaPlayer mediaPlayer;

    private Build build;
    /**
     * Static, while its setter is an instance method. Any Session sets the shared value that
     * static getHandler returns. secondHandler below is per instance.
     */
    private static Handler handler;

    private Handler secondHandler;

    private ArrayList<Fensi> fensiList;

    private ArrayList<Build> fileBuildList;

    // 位图被回收后重新加载
    public static ArrayList<Bitmap> getBuildResourceById(Resources res, int id) {

        // Only the first bitmap is checked, so a list whose later bitmaps were recycled is
        // returned as it is. An id with no entry throws NullPointerException, and an empty list
        // throws IndexOutOfBoundsException.
        if (BuildResourcesManager.get(id).get(0) == null || BuildResourcesManager.get(id).get(0).isRecycled()) {
            // The reloaded list replaces the map entry, so later calls get the fresh bitmaps
            // without reloading again.
            BuildResourcesManager.put(id, UtilTools.getBuildBitmapArray(res, id));
        }
        return BuildResourcesManager.get(id);
    }

    public static void setBuildResourcesManager(HashMap<Integer, ArrayList<Bitmap>> buildResourcesManager) {
        BuildResourcesManager = buildResourcesManager;
    }

    public static ArrayList<Bitmap> getSceneResourceById(Resources res, int id) {
        // Same reload rule as the building cache, applied to scene bitmaps through
        // UtilTools.getSceneBitmapArray.
        if (SceneResourcesManager.get(id).get(0) == null || SceneResourcesManager.get(id).get(0).isRecycled()) {
            SceneResourcesManager.put(id, UtilTools.getSceneBitmapArray(res, id));
        }
        return SceneResourcesManager.get(id);
    }

    public static void setSceneResourcesManager(HashMap<Integer, ArrayList<Bitmap>> sceneResourcesManager) {
        SceneResourcesManager = sceneResourcesManager;
    }

    public static float getScale() {
        return scale;
    }

    public static void setScale(float scale) {
        Session.scale = scale;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Writes the static field, so the handler set here is the one every caller of getHandler
     * receives.
     */
    public void setHandler(Handler handler) {
        Session.handler = handler;
    }

    public Handler getSecondHandler() {
        return secondHandler;
    }

    public void setSecondHandler(Handler handler) {
        this.secondHandler = handler;
    }

    public void setFileBuildList(ArrayList<Build> fileList) {
        fileBuildList = fileList;
    }

    public ArrayList<Build> getFileBuildList() {
        return fileBuildList;
    }

    public ArrayList<Bitmap> getPublicResources() {
        return PublicResources;
    }

    public void setPublicResources(ArrayList<Bitmap> publicResources) {
        PublicResources = publicResources;
    }

    public ArrayList<Bitmap> getCoinsBitArray() {
        return CoinsBitArray;
    }

    public void setCoinsBitArray(ArrayList<Bitmap> CoinsBitArray) {
        this.CoinsBitArray = CoinsBitArray;
    }

    public Build getBuild() {
        return build;
    }

    public void setBuild(Build build) {
        this.build = build;
    }

    public ArrayList<Fensi> getFensiList() {
        return fensiList;
    }

    public void setFensiList(ArrayList<Fensi> fensiList) {
        this.fensiList = fensiList;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public GameMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(GameMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public static int getShameWeiboCount() {
        return shameweibo_count;
    }

    public static void addOneShameWeiboRecord() {
        shameweibo_count += 1;
    }

}
