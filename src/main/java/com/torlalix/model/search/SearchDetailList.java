/*
 * Holds a StudentDetail list, stored and returned as the same reference; it stays null until
 * setStudentDetailList is called.
 */
package com.torlalix.model.search;

import java.util.ArrayList;

public class SearchDetailList {
    ArrayList<StudentDetail> studentDetails;

    public void setStudentDetailList(ArrayList<StudentDetail> studentDetails) {
        this.studentDetails = studentDetails; }

    public ArrayList<StudentDetail> getStudentDetails() {
        return studentDetails; }
}
