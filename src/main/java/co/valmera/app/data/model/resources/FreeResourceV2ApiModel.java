package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.freeresources.FolderModel;
import java.util.ArrayList;

/**
 * A page of a folder's resources: its folders and videos, with the totals of each that the
 * listing holds.
 */
public class FreeResourceV2ApiModel {
    private Data data;

    /**
     * Null when the reply has no data object, so check it before reading the lists.
     */
    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The lists stay null when the reply omits them, while the int counts fall back to 0.
         */
        private ArrayList<FolderModel> folders;
        private ArrayList<ResourceItem> videos;
        private int foldersCount;
        private int videoCount;

        public ArrayList<FolderModel> getFolders() {
            return folders;
        }

        public ArrayList<ResourceItem> getVideos() {
            return videos;
        }

        public int getFoldersCount() {
            return foldersCount;
        }

        public int getVideoCount() {
            return videoCount;
        }
    }
}
