/*
 * Declares an empty type with no fields or methods.
 */
package com.torlalix.model;

public class PTAttendance {
}
