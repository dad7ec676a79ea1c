/*
 * Manages the app's media folder under the app-specific external files directory, with Aipro/ as
 * the root and Aipro/emer/ holding emergency clips. It scans these folders by file-name extension
 * and builds playlist paths that start with FileSystemManager's download directories. It also
 * offers helpers to create, copy, write, size and delete files. setContext must run before the
 * first getInstance, because construction resolves SDPATH from that context. getCollectFile and
 * searchAllFile both reopen the greenDAO "db" database and replace the static DAO fields and
 * collectList that they share.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.manager.FileSystemManager;

import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {
    /**
     * Sends the message to BaseApplication's logger under the "FileUtils" tag.
     */
    void Logd(String info)
    {
        BaseApplication.Logd(TAG, info);
    }

    /**
     * The external files directory with a trailing "/", so relative names can be appended
     * directly.
     */
    String SDPATH;

    /**
     * Read only once in init and never refreshed, so it reflects the storage state at construction
     * time.
     */
    boolean mIsHaveExternalStorage;

    String[] defaultDirectory;
    public ArrayList<String> videoList;
    public ArrayList<String> PictureList;
    public ArrayList<String> UrgentList;

    public ArrayList<String> GpsList;
    public ArrayList<String> CollectList;
    /**
     * The holder class is loaded on the first getInstance call, and that is when the shared
     * instance is constructed.
     */
    private static class FileUtilsProduce {
        public static FileUtils instance = new FileUtils();
    }
    /**
     * The constructor is public, so each new FileUtils runs init again and gets its own empty
     * lists.
     */
    public FileUtils()
    {
        super();
        init();
    }

    public static FileUtils getInstance() {
        return FileUtilsProduce.instance;

    }

    public void init() {
        // Requires mContext to have been set by setContext, since it is dereferenced here.
        SDPATH = mContext.getExternalFilesDir(null).getAbsolutePath()+"/";
        this.mIsHaveExternalStorage = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        // These are the folders that createDefaultDir ensures exist, all under SDPATH.
        defaultDirectory=new String[]{	SDPATH + "Aipro/",
                SDPATH + "Aipro/cache/",
                SDPATH + "Aipro/update/",
                SDPATH + "Aipro/update2/",
                SDPATH + "Aipro/emer/"};
        videoList = new ArrayList<String>();
        PictureList = new ArrayList<String>();
        UrgentList = new ArrayList<String>();
        CollectList = new ArrayList<String>();
        GpsList = new ArrayList<String>();
    }
    /**
     * Sums the sizes of matching files in every subfolder, depth first. f must be a directory,
     * because listFiles returns null for anything else. Example: a folder holding a.MP4 (100
     * bytes) and b.jpg (50 bytes), with reg ".mp4", gives 100.
     */
    public long getFileSizesTraverse(File f,String reg) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizesTraverse(flist[i],reg);
            } else {
                size = size + getFileSize(flist[i],reg);
            }
        }
        return size;
    }

    /**
     * Matching ignores case because both reg and the name are lowercased. A missing file or a name
     * that does not contain reg adds 0 and logs an error.
     */
    public long getFileSize(File file,String reg) throws Exception {
        long size = 0;
        reg = reg.toLowerCase();
        if (file.exists() && file.getName().toLowerCase().contains(reg)) {
            size = file.length();
        } else {
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    public String getSDPATH() {
        return SDPATH;
    }

    public boolean externalIsExist() {
        return mIsHaveExternalStorage;
    }

    /**
     * The name is resolved against SDPATH. createNewFile does nothing to an existing file, and it
     * throws IOException if the parent folder is missing.
     */
    public File creatSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Takes an absolute path, not one relative to SDPATH. A file that does not exist counts as
     * deleted and returns true.
     */
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }
    public boolean deleteFileByLocation(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }
    /**
     * Only logs whether the file exists; it always returns true.
     */
    public boolean shareFileByLocation(String filePath)
    {
        File file = new File(filePath);
        if (file.exists())
        {
            Logd("File is exist");
        }
        return true;
    }
    /**
     * Deletes children before their directory, because File.delete fails on a directory that is
     * not empty. A null listing, such as from an unreadable folder, is treated as empty, and the
     * directory itself is still removed.
     */
    public void RecursionDeleteFile(File file)
    {
        if(file.isFile())
        {
            file.delete();
            return;
        }
        if(file.isDirectory())
        {
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0)
            {
                file.delete();
                return;
            }
            for(File f : childFile)
            {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    public void createDefaultDir()
    {
        // mkdirs also creates missing parents, so Aipro/ appears together with its subfolders.
        for(String st:defaultDirectory) {
            File file = new File(st);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
    /**
     * The line is written only when the file is newly created, so later calls leave existing
     * content alone; any exception is ignored.
     */
    public void createDefaultFile()
    {
        File f=new File(SDPATH+"Aipro/android_update.txt");
        try {
            if (!f.exists()) {
                f.createNewFile();
                print("hello",SDPATH+"Aipro/android_update.txt");
            }
        }
        catch (Exception e)
        {

        }

    }
    /**
     * Appends to the file at path. Each entry is written as time + "[]" + msg followed by "\n" and
     * then a platform newline, so entries are separated by a blank line. The "hh" pattern gives
     * hours on a 12-hour clock.
     */
    public void print(String msg,String path) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        String time = sdf.format(new Date()).toString();
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            String filepath = path;
            fw = new FileWriter(filepath, true);
            bw = new BufferedWriter(fw);
            String logStr = time + "[]"+msg;
            bw.write(logStr + "\n");
            bw.newLine();
            bw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ex) {

            }
        }

    }
    public boolean isFilePathExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * path and fileName are relative to SDPATH, and path needs a trailing separator so that path +
     * fileName forms a child path. Data is copied in 4 KB chunks. The input stream is not closed
     * here, so the caller still owns it. The return is null if the file could not be created, and
     * a partly written file if reading failed later.
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            creatSDDir(path);
            file = creatSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return file;
    }

    /**
     * isVideo is compared with the upper-cased name, so it must be upper case, for example ".MP4".
     * indexOf > 0 rejects a match at position 0. Returns null if Aipro/ had to be created, and
     * returns the list untouched when storage was absent at init. Existing entries are kept, so
     * two calls add each match twice.
     */
    public List<Map<String, Object>> getLocalFile(List<Map<String, Object>> playList,String isVideo) {
        FileUtils fileUtils = FileUtils.getInstance();
        if (fileUtils.externalIsExist()) {

            File file = new File(fileUtils.getSDPATH() + "Aipro/");
            if (!file.exists()) {
                file.mkdirs();
                return null;
            } else {
                File mFile[] = file.listFiles();
                for (int i = 0; i < mFile.length; i++) {
                    if (mFile[i].getName().toUpperCase().indexOf(isVideo) > 0) {
                        Map<String,Object> map=new HashMap<>();
                        // The map stores the download-directory path, not the local SDPATH path,
                        // under "fileName".
                        map.put("fileName",FileSystemManager.getInstance().getFileDownDirectory()+mFile[i].getName());
                        playList.add(map);
                        Logd("----------------" + mFile[i].getName() + "-size:" + mFile[i].length());
                    }
                }
            }
        }
        return playList;
    }
    /**
     * Works like the map version but adds plain path strings and always includes .MOV files as
     * well as those matching isVideo.
     */
    public ArrayList<String> getLocalFile(ArrayList<String> playList,String isVideo) {
        FileUtils fileUtils = FileUtils.getInstance();
        if (fileUtils.externalIsExist()) {

            File file = new File(fileUtils.getSDPATH() + "Aipro/");
            if (!file.exists()) {
                file.mkdirs();
                return null;
            } else {
                File mFile[] = file.listFiles();
                for (int i = 0; i < mFile.length; i++) {
                    if (mFile[i].getName().toUpperCase().indexOf(isVideo) > 0) {
                        playList.add(FileSystemManager.getInstance().getFileDownDirectory() + mFile[i].getName());
                        Logd("----------------" + mFile[i].getName() + "-size:" + mFile[i].length());
                    } else if (mFile[i].getName().toUpperCase().indexOf(".MOV") > 0) {
                        playList.add(FileSystemManager.getInstance().getFileDownDirectory() + mFile[i].getName());
                        Logd("----------------" + mFile[i].getName() + "-size:" + mFile[i].length());
                    }
                }
            }
        }
        return playList;
    }
    /**
     * Loads every Collect row and adds a file in Aipro/ once for each row whose name equals the
     * file name fully upper-cased or fully lower-cased. For example, "Clip.MP4" matches a row
     * "CLIP.MP4" or "clip.mp4" but not one stored as "Clip.MP4". Duplicate rows add duplicate
     * paths.
     */
    public ArrayList<String> getCollectFile(ArrayList<String> playList, Context context) {
        final DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        collectDao = daoSession.getCollectDao();
        collectList=collectDao.loadAll();
        ArrayList<String> mList=new ArrayList<>();
        FileUtils fileUtils = FileUtils.getInstance();
        if (fileUtils.externalIsExist()) {

            File file = new File(fileUtils.getSDPATH() + "Aipro/");
            if (!file.exists()) {
                file.mkdirs();
                return null;
            } else {
                File mFile[] = file.listFiles();
                for (int i = 0; i < mFile.length; i++) {
                    for (Collect item : collectList) {
                        if ((mFile[i].getName().toUpperCase().equals(item.getName()))
                                ||(mFile[i].getName().toLowerCase().equals(item.getName())))
                        {
                            playList.add(FileSystemManager.getInstance().getFileDownDirectory() + mFile[i].getName());
                            Logd("----------------" + mFile[i].getName() + "-size:" + mFile[i].length());
                        }
                    }
                }
            }
        }
        return playList;
    }
    /**
     * Scans Aipro/emer/ and prefixes paths with the emergency download directory. Unlike the
     * Aipro/ scans, it returns the list itself, not null, when it has to create the folder.
     */
    public ArrayList<String> getLocalUrgentVideo(ArrayList<String> playList,String isVideo) {
        FileUtils fileUtils = FileUtils.getInstance();
        if (fileUtils.externalIsExist()) {

            File file = new File(fileUtils.getSDPATH() + "Aipro/emer/");
            if (!file.exists()) {
                file.mkdirs();
            } else {
                File mFile[] = file.listFiles();
                for (int i = 0; i < mFile.length; i++) {
                    if (mFile[i].getName().toUpperCase().indexOf(isVideo) > 0) {
                        playList.add(FileSystemManager.getInstance().getEmerFileDownDirectory() + mFile[i].getName());
                        Logd("----------------" + mFile[i].getName() + "-size:" + mFile[i].length());
                    } else if (mFile[i].getName().toUpperCase().indexOf(".MOV") > 0) {
                        playList.add(FileSystemManager.getInstance().getEmerFileDownDirectory() + mFile[i].getName());
                        Logd("----------------" + mFile[i].getName() + "-size:" + mFile[i].length());
                    }
                }
            }
        }
        return playList;
    }
    /**
     * Looks for an exact, case-sensitive file name in Aipro/update/, and creates the folder and
     * returns false if it is missing.
     */
    public boolean searchUpdatePacket()
    {
        File file = new File(getSDPATH() + "Aipro/update/");
        if (!file.exists()) {
            file.mkdirs();
            return false;
        } else {
            File mFile[] = file.listFiles();
            for (int i=0;i<mFile.length;i++)
            {
                if (mFile[i].getName().equals("M17W-zip.zip"))
                {
                    return true;
                }
            }
        }
        return  false;
    }
    static final String TAG = "FileUtils";
    /**
     * Static and set through setContext, so every instance resolves paths from the same context.
     */
    private static Context mContext;
    static private DaoMaster daoMaster;
    static private DaoSession daoSession;
    private static CollectDao collectDao;
    private static SQLiteDatabase db;
    private static List<Collect> collectList;
    public static void setContext(Context context)
    {
        mContext = context;
    }
    /**
     * Fills PictureList with .JPG paths and videoList with .MP4 and .MOV paths. Neither list is
     * cleared first, so repeated calls accumulate entries. It also reloads the shared collectList.
     * Nothing is scanned when Aipro/ did not exist yet.
     */
    public void searchAllFile(Context context)
    {
        File file = new File(getSDPATH() + "Aipro/");
        if (!file.exists()) {
            file.mkdirs();
        } else {
            final DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "db", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            collectDao = daoSession.getCollectDao();
            collectList=collectDao.loadAll();
            ArrayList<String> mList=new ArrayList<>();
            File mFile[] = file.listFiles();
            Logd("DBG - Aipro文件数目 : " + mFile.length);
            for (int i = 0; i < mFile.length; i++) {
                if (mFile[i].getName().toUpperCase().indexOf(".JPG") > 0) {
                    PictureList.add(FileSystemManager.getInstance().getFileDownDirectory() + mFile[i].getName());
                    Logd("----------------PictureList:" + mFile[i].getName() + "-size:" + mFile[i].length());
                } else if (mFile[i].getName().toUpperCase().indexOf(".MP4") > 0) {
                    videoList.add(FileSystemManager.getInstance().getFileDownDirectory() + mFile[i].getName());
                } else if (mFile[i].getName().toUpperCase().indexOf(".MOV") > 0) {
                    videoList.add(FileSystemManager.getInstance().getFileDownDirectory() + mFile[i].getName());
                }
            }
        }
    }


    /**
     * Returns false without writing if dstFile already exists. Otherwise it creates dstFile and
     * copies the source in 1 KB chunks.
     */
    public boolean copyFile(File dstFile, File srcFile) throws IOException {
        if (dstFile.exists()) return false;
        dstFile.createNewFile();
        InputStream input = new FileInputStream(srcFile);
        OutputStream output = new FileOutputStream(dstFile);
        byte buffer[] = new byte[1024];
        int len;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
        input.close();
        output.close();
        return true;
    }

    /**
     * File.length returns 0 for a path that does not exist, so a missing file reads as empty.
     */
    public long getFileSize(String filePath){
        File file = new File(filePath);
        return file.length();
    }

}
