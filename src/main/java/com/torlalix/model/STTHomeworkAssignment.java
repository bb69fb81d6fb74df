/*
 * Holds a status, a message and a list of entries that pair a subject name with its description
 * text. Nothing here can change after deserialization.
 */
package com.torlalix.model;

import java.util.List;

public class STTHomeworkAssignment {
    private boolean Status;
    private String Message;
    private List<Datum> Data;

    public boolean getStatus() {
        return Status;
    }

    public String getMesssage() {
        return Message;
    }

    public List<Datum> getData() {
        return Data;
    }

    public static class Datum {
        private String SubjectName;
        private String SubjectDescription;

        public String getSubjectName() {
            return SubjectName;
        }

        public String getSubjectDescription() {
            return SubjectDescription;
        }

    }

}
