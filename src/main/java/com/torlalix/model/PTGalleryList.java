package com.torlalix.model;

import java.util.List;

/**
 * Holds a reply with a status flag, a message and a list of pictures, each with an id, an image
 * string and a title. The fields have no annotations and no setters, so only reflection can fill
 * them.
 */
public class PTGalleryList {
    private boolean Status;
    private String Message;
    private List<Datum> Data;

    public boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public List<Datum> getData() {
        return Data;
    }

    public static class Datum {
        private String Id;
        /**
         * The gallery adapter hands this string straight to Glide, so it must be something Glide
         * can load from a string.
         */
        private String Image;
        private String ImageTitle;

        public String getId() {
            return Id;
        }

        public String getImage() {
            return Image;
        }

        public String getImageTitle() {
            return ImageTitle;
        }

    }

}
